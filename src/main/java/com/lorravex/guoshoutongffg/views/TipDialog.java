/*
 * Shows a full-screen confirmation message with cancel and confirm buttons. Only the confirm
 * choice is reported, through a caller-supplied TipSureListener. Callers construct it with the
 * text, register a listener with setSureListener, then show it; cancel only dismisses.
 */
package com.lorravex.guoshoutongffg.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.utils.ResUtil;

public class TipDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * onClick calls this without a null check, so a listener must be registered through
     * setSureListener before the confirm button can be pressed.
     */
    private TipSureListener mTipSureListener;
    private Activity mContext;

    public TipDialog(Activity context, String content) {
        super(context, R.style.myDialog);
        mContext = context;
        View layout = ResUtil.getView(context, R.layout.dialog_tip);
        TextView tipContent = (TextView) layout.findViewById(R.id.tip_content);
        tipContent.setText(content);
        Button cancel = (Button) layout.findViewById(R.id.tip_cancel);
        cancel.setOnClickListener(this);
        Button update = (Button) layout.findViewById(R.id.tip_sure);
        update.setOnClickListener(this);
        setContentView(layout);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(lp);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }

    public void setSureListener(TipSureListener tipSureListener) {
        mTipSureListener = tipSureListener;

    }

    @Override
    public void onClick(View arg0) {
        // Dismissed before dispatch, so the dialog is already closed when onSure runs and also
        // when cancel is pressed.
        dismiss();
        switch (arg0.getId()) {
        case R.id.tip_sure:
            mTipSureListener.onSure();
            break;
        default:
            break;
        }
    }

    /**
     * Callback for the confirm button only; pressing cancel reports nothing to the caller.
     */
    public interface TipSureListener {
        public void onSure();
    }

}
