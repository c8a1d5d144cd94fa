/*
 * Shows a crash report in a dialog that cannot be cancelled, and ends the process whichever button
 * is pressed. The constructor displays the report text and sizes the window. onClick either hands
 * the same text to an app chosen through a send chooser or does nothing, then calls System.exit.
 * The report is kept in a field so the text that is sent matches the text that was shown.
 */
package com.lorravex.guoshoutongffg.views;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.utils.ResUtil;

public class ErrorTipDialog extends Dialog implements android.view.View.OnClickListener {

    private Application mContext;
    /**
     * Holds the same string the constructor puts in the TextView, so the text in EXTRA_TEXT is
     * exactly what the user saw.
     */
    private String crashReport;

    public ErrorTipDialog(Application context, String content) {
        super(context, R.style.myDialog);
        mContext = context;
        crashReport = content;
        View layout = ResUtil.getView(context, R.layout.dialog_error);
        TextView error_content = (TextView) layout.findViewById(R.id.error_content);
        error_content.setText(content);
        Button cancel = (Button) layout.findViewById(R.id.cancel_post);
        cancel.setOnClickListener(this);
        Button update = (Button) layout.findViewById(R.id.go_post);
        update.setOnClickListener(this);
        setContentView(layout);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is three quarters of the screen width in integer arithmetic, dividing first. A
        // 1080-pixel-wide screen gives 1080 / 4 = 270, then 270 * 3 = 810.
        lp.width = ResUtil.getScreenSize(context).getDefaultDisplay().getWidth() / 4 * 3;
        getWindow().setAttributes(lp);
        // Back key and outside touches are both disabled, so only a button closes the dialog, and
        // both buttons end in System.exit.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }

    @Override
    public void onClick(View arg0) {
        dismiss();
        switch (arg0.getId()) {
        case R.id.go_post:
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String[] tos = { "crash-report@example.com" };
            intent.putExtra(Intent.EXTRA_EMAIL, tos);
            intent.putExtra(Intent.EXTRA_SUBJECT, "国寿通错误信息");
            intent.putExtra(Intent.EXTRA_TEXT, crashReport);
            Intent chooser = Intent.createChooser(intent, "提示");
            // started from an Application context, so a new task is required
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(chooser);
            break;
        default:
            break;
        }
        // Reached after either button, including straight after startActivity returns, so the
        // process exits whether or not the report was actually sent.
        System.exit(0);
    }

}
