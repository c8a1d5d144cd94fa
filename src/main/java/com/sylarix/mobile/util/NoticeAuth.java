package com.sylarix.mobile.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobile.net.HttpClient;
import com.sylarix.mobile.net.HttpClientResponse;
import com.sylarix.mobile.task.WeakAsyncTask;

import java.util.Map;

/**
 * The platform check-code dialog of the premium trial: shows the commercial (BS) and/or
 * compulsory (BZ) check code sent by the server, takes the codes the user reads off, resends
 * RiskAndTax/PremiumCaculateQueryFirst with them and hands the reply to the handler (msg.obj).
 */
public class NoticeAuth {

	private final Activity activity;
	private final String carSerialNo;
	private final String styleSerialNo;
	private final String bs;
	private final String bz;
	private final String checkCodeBus;
	private final String checkCodeBZ;
	private final Map<String, Object> premiumRequest;
	private final Handler handler;

	/**
	 * @param bs "BS" when the commercial part needs a check code, else ""
	 * @param bz "BZ" when the compulsory part needs a check code, else ""
	 * @param premiumRequest the PremiumCaculateQueryFirst parameters to send again
	 */
	public NoticeAuth(Activity activity, String CarSerialNo, String StyleSerialNo, String bs,
			String bz, String CheckCodeBus, String CheckCodeBZ, Map<String, Object> premiumRequest,
			Handler handler) {
		this.activity = activity;
		this.carSerialNo = CarSerialNo;
		this.styleSerialNo = StyleSerialNo;
		this.bs = bs;
		this.bz = bz;
		this.checkCodeBus = CheckCodeBus;
		this.checkCodeBZ = CheckCodeBZ;
		this.premiumRequest = premiumRequest;
		this.handler = handler;
	}

	/** Shows the dialog; "确定" sends the typed codes. */
	public void showAuth() {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		final EditText busInput = "BS".equals(bs) ? addCode(layout, "商业险平台验证码", checkCodeBus) : null;
		final EditText bzInput = "BZ".equals(bz) ? addCode(layout, "交强险平台验证码", checkCodeBZ) : null;

		new AlertDialog.Builder(activity).setTitle("提示").setView(layout).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						premiumRequest.put("CheckCodeBus", busInput == null ? "" : busInput.getText().toString());
						premiumRequest.put("CheckCodeBZ", bzInput == null ? "" : bzInput.getText().toString());
						premiumRequest.put("CarSerialNo", carSerialNo);
						premiumRequest.put("StyleSerialNo", styleSerialNo);
						resend();
					}
				}).setNegativeButton("取消", null).show();
	}

	/** Adds the label, the code the server sent (a picture when it is a base64 image) and an input. */
	private EditText addCode(LinearLayout layout, String label, String code) {
		TextView title = new TextView(activity);
		title.setText(label + "：");
		layout.addView(title);
		Bitmap picture = null;
		if (code != null && (code.startsWith("iVBOR") || code.startsWith("/9j/") || code.startsWith("R0lGOD"))) {
			byte[] bytes = Base64.decode(code, Base64.DEFAULT);
			picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
		View shown;
		if (picture != null) {
			ImageView image = new ImageView(activity);
			image.setImageBitmap(picture);
			shown = image;
		} else {
			TextView text = new TextView(activity);
			text.setText(code);
			text.setTextSize(22);
			shown = text;
		}
		layout.addView(shown);
		EditText input = new EditText(activity);
		input.setSingleLine(true);
		input.setHint("请输入验证码");
		layout.addView(input);
		return input;
	}

	private void resend() {
		new WeakAsyncTask<Void, Void, HttpClientResponse, Activity>(activity) {
			private ProgressDialog progress;

			@Override
			protected void onPreExecute(Activity target) {
				progress = ProgressDialog.show(target, null, "正在计算保费，请稍候...", true, false);
			}

			@Override
			protected HttpClientResponse doInBackground(Activity target, Void... params) {
				return HttpClient.getResponse(target, "RiskAndTax", "PremiumCaculateQueryFirst",
						premiumRequest);
			}

			@Override
			protected void onPostExecute(Activity target, HttpClientResponse result) {
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				if (result.isSuccess()) {
					Message msg = handler.obtainMessage();
					msg.obj = result;
					handler.sendMessage(msg);
				} else {
					Notice.alert(target, result.getError());
				}
			}
		}.execute();
	}
}
