/*
 * Offers an app update with a description and a download URL, full screen and closable only by its
 * buttons. The update button starts APKDownLoadService2 on the URL and passes along the update
 * type. The cancel button finishes the activity and exits the process when the type is "1", and
 * otherwise only closes the dialog. The type starts as null, so setUpdateType must be called
 * before a button is pressed for it to have any effect.
 */
package com.lorravex.guoshoutongffg.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.network.APKDownLoadService2;
import com.lorravex.guoshoutongffg.utils.ResUtil;

public class UpdateTipDialog extends Dialog implements android.view.View.OnClickListener {

    private Activity mContext;
    private String _url = null;
    private String _updateType = null;

    public UpdateTipDialog(Activity context, String content, String url, int theme) {
        // The theme comes from the caller, unlike the dialogs here that fix R.style.myDialog.
        super(context, theme);
        mContext = context;
        this._url = url;
        View layout = ResUtil.getView(context, R.layout.dialog_uodate);
        TextView update_content = (TextView) layout.findViewById(R.id.update_content);
        update_content.setText(content);
        Button cancel = (Button) layout.findViewById(R.id.cancel_update);
        cancel.setOnClickListener(this);
        Button update = (Button) layout.findViewById(R.id.go_update);
        update.setOnClickListener(this);
        setContentView(layout);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(lp);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }

    @Override
    public void onClick(View arg0) {
        dismiss();
        switch (arg0.getId()) {
        case R.id.go_update:
            // A new download task is built on each press, given the current update type, and
            // started with the URL as its single execute argument.
            APKDownLoadService2 progress2 = new APKDownLoadService2(mContext, _updateType);
            progress2.execute(_url);
            break;
        case R.id.cancel_update:
            // A missing type, or any value other than "1", leaves the app running after cancel.
            // Only "1" finishes the activity and then exits the process.
            if (!ResUtil.isEmpty(_updateType)) {
                if (_updateType.equals("1")) {
                    mContext.finish();
                    System.exit(0);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Must be called before show for the cancel behaviour and the download task to see the type.
     */
    public void setUpdateType(String updateType) {
        _updateType = updateType;
    }

}
