/*
 * Sends a payment notice for one payment slip to a mobile number. The slip's serial number, both
 * proposal numbers and the flag come from the intent. The number starts as the holder's mobile
 * from customInfo, and the server's answer is written into sendState.
 */
package com.sylarix.mobilebiz.chinalife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.BaseActivity;
import com.sylarix.mobile.net.HttpClientResponse;
import com.sylarix.mobile.util.Notice;
import com.sylarix.mobile.util.ValidateUtils;
import com.sylarix.mobile.util.ViewClickUtils;
import com.sylarix.mobile.widget.InputView;

/**
 * 缴费通知：把这张缴费单（支付方式页面传来的 SerialNo、投保单号和 flag）的缴费通知发到投保人手机
 * (InsureAffirm / PaymentNotice)，并显示是否发出。
 */
public class CustomInsureStep9_1 extends BaseActivity {

	private String SerialNo, ProposalNo, ProposalNoBz, flag;
	private InputView Mobile;
	private TextView sendState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_insure_step9_1);
		setTitle(true, "缴费通知");
		Intent intent = getIntent();
		SerialNo = intent.getStringExtra("SerialNo");
		ProposalNo = intent.getStringExtra("ProposalNo");
		ProposalNoBz = intent.getStringExtra("ProposalNoBz");
		flag = intent.getStringExtra("flag");
		((TextView) findViewById(R.id.ProposalNo)).setText(ProposalNo);
		((TextView) findViewById(R.id.ProposalNoBz)).setText(ProposalNoBz);
		Mobile = (InputView) findViewById(R.id.Mobile);
		Mobile.setVerify(ValidateUtils.VERIFY_MOBILE);
		// Prefilled with the holder's mobile saved in Step7; it can be edited before sending.
		Mobile.setText(CustomApp.customInfo.getAppntMobile());
		sendState = (TextView) findViewById(R.id.sendState);
	}

	public void send(View view) {
		// The number is validated as a mobile only when the tap passes isFastClick; a failed check
		// stops the send.
		if (!ViewClickUtils.isFastClick() && ValidateUtils.validate(this, Mobile)) {
			asynExecute(0, "InsureAffirm", "PaymentNotice", new String[][] {
					{ "SerialNo", SerialNo },
					{ "ProposalNo", ProposalNo },
					{ "ProposalNoBz", ProposalNoBz },
					{ "Flag", flag },
					{ "Mobile", Mobile.getText() } });
		}
	}

	@Override
	public void afterWeakAsyncTask(int requestCode, HttpClientResponse result) {
		super.afterWeakAsyncTask(requestCode, result);
		if (result.isSuccess()) {
			// sendState shows only the latest outcome; each later answer overwrites it.
			sendState.setText("缴费通知已发送至 " + Mobile.getText());
		} else {
			sendState.setText("缴费通知发送失败");
			Notice.alert(this, result.getError());
		}
	}
}
