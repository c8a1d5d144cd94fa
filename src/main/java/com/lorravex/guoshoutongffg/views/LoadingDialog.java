/*
 * Shows a small loading dialog with a message that can be replaced, sized as a fraction of the
 * screen. Callers construct it, optionally call setLoadText, and show and dismiss it themselves.
 */
package com.lorravex.guoshoutongffg.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.utils.ResUtil;

public class LoadingDialog extends Dialog {

    private LayoutInflater inflater;
    private TextView loadtext;


    public LoadingDialog(Context context) {
        super(context, R.style.myDialog_loading);
        inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_loading, null);
        loadtext = (TextView) layout.findViewById(R.id.loading_text);

        setContentView(layout);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window is 30% of screen width and 15% of screen height, truncated to int. A 1080 x
        // 1920 screen gives 324 x 288 pixels.
        lp.width = (int) (ResUtil.getScreenSize(context).getDefaultDisplay().getWidth() * 0.3);
        lp.height = (int) (ResUtil.getScreenSize(context).getDefaultDisplay().getHeight() * 0.15);
        getWindow().setAttributes(lp);

    }

    /**
     * Only updates the TextView captured in the constructor, so it works whether or not the dialog
     * is showing.
     */
    public void setLoadText(String content) {
        loadtext.setText(content);
    }
}
