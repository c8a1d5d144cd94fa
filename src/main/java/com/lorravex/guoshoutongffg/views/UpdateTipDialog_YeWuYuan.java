/*
 * Shows the same update prompt as UpdateTipDialog, but with its own layout, and starts the
 * download task with null instead of the stored update type. The cancel path still uses the type
 * set through setUpdateType: "1" finishes the activity and exits the process, while any other
 * value or none only closes the dialog. The dialog fills the screen and closes only through its
 * buttons.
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

public class UpdateTipDialog_YeWuYuan extends Dialog implements android.view.View.OnClickListener {

    private Activity mContext;
    private String _url = null;
    private String _updateType = null;

    public UpdateTipDialog_YeWuYuan(Activity context, String content, String url, int theme) {
        super(context, theme);
        mContext = context;
        this._url = url;
        // Uses its own layout resource, but looks up the same view ids as UpdateTipDialog, so both
        // layouts must define update_content, cancel_update and go_update.
        View layout = ResUtil.getView(context, R.layout.dialog_uodate_yewuyuan);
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
            // Passing null here means the value given to setUpdateType affects only the cancel
            // button, never the download.
            APKDownLoadService2 progress2 = new APKDownLoadService2(mContext, null);
            progress2.execute(_url);
            break;
        case R.id.cancel_update:
            // Only the exact type "1" closes the app on cancel: the activity is finished first and
            // then the process exits.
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
     * The field defaults to null, so without this call cancel only closes the dialog.
     */
    public void setUpdateType(String updateType) {
        _updateType = updateType;
    }

}
