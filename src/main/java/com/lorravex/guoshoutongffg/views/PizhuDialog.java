/*
 * Lets the user write or edit an annotation for a policy and send it to the server. The
 * constructor prefills the text box with any existing content. When submit is pressed, onClick
 * copies identifiers from the query request, plus the typed text, into a PizhuSubmit and sends it
 * through NetAsyncThread. The dialog fills the screen and closes only through its buttons.
 */
package com.lorravex.guoshoutongffg.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.models.PizhuQueryReq;
import com.lorravex.guoshoutongffg.models.PizhuSubmit;
import com.lorravex.guoshoutongffg.network.NetAsyncThread;
import com.lorravex.guoshoutongffg.network.OnResponseListener;
import com.lorravex.guoshoutongffg.utils.ResUtil;
import com.lorravex.guoshoutongffg.utils.ToastUtils;
import com.lorravex.guoshoutongffg.utils.UrlUtil;

public class PizhuDialog extends Dialog implements android.view.View.OnClickListener {

    private Context mContext;
    /**
     * Supplies the user, risk, policy and user-type values copied into each submission, so it must
     * be non-null by the time submit is pressed.
     */
    private PizhuQueryReq mReq;
    private EditText pizhu_content;
    private String mContent;

    public PizhuDialog(Context context, PizhuQueryReq req, String content) {
        super(context, R.style.myDialog);
        mContext = context;
        mReq = req;
        mContent = content;
        View layout = ResUtil.getView(context, R.layout.dialog_pizhu);
        pizhu_content = (EditText) layout.findViewById(R.id.pizhu_content);
        // Prefills only when there is existing text, so a new annotation starts with a blank box.
        if (!ResUtil.isEmpty(content)) {
            pizhu_content.setText(mContent);
        }
        Button cancel = (Button) layout.findViewById(R.id.cancel_submit);
        cancel.setOnClickListener(this);
        Button update = (Button) layout.findViewById(R.id.go_submit);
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
        // The dialog closes before the content check. An empty submission therefore shows the
        // toast after the dialog is gone.
        dismiss();
        switch (arg0.getId()) {
        case R.id.go_submit:
            // length() counts the characters currently in the EditText, so text made only of
            // spaces still counts as non-empty and is submitted.
            if (pizhu_content != null && pizhu_content.length() > 0) {
                submitPizhuMes();
            } else {
                ToastUtils.showToast(mContext, "批注不能为空!");
            }
            break;
        default:
            break;
        }
    }

    private void submitPizhuMes() {
        PizhuSubmit submit = new PizhuSubmit();
        submit.setUserForId(mReq.getUserForId());
        submit.setPostil(pizhu_content.getText().toString());
        // The request's risk type fills the submission's risk code, and its user code fills the
        // user id, because the two models name these values differently.
        submit.setRiskCode(mReq.getRiskType());
        submit.setPolicyNo(mReq.getPolicyNo());
        submit.setUserId(mReq.getUserCode());
        submit.setUsType(mReq.getUsType());
        // The response callback does nothing with the result, so the user sees nothing from this
        // dialog on success or failure.
        new NetAsyncThread(mContext, UrlUtil.RequestType.SUBMIT_DETAIL_PIZHU, submit, new OnResponseListener() {

            @Override
            public void onResult(String result) {

            }
        }).startReq(true);
    }

}
