/* Stand-in for the exocr ID-card OCR SDK, which cannot be had here; written from its callers only. */
package exocr.idcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import exocr.exocrengine.EXIDCardResult;

/**
 * Stand-in for the exocr ID-card OCR SDK's camera screen (written from its caller
 * CustomInsureStep5_3): with no camera here, the card's name and number are typed in, and "确定"
 * answers them as a front-side scan result.
 */
public class CaptureActivity extends Activity {

	private EditText nameEdit;
	private EditText cardnumEdit;

	/** Whether the device can scan; the typed-in screen always can. */
	public static boolean hardwareSupportCheck() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		nameEdit = new EditText(this);
		nameEdit.setHint("姓名");
		cardnumEdit = new EditText(this);
		cardnumEdit.setHint("身份证号码");
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EXIDCardResult result = new EXIDCardResult();
				result.type = 1;
				result.name = nameEdit.getText().toString();
				result.cardnum = cardnumEdit.getText().toString();
				Intent data = new Intent();
				data.putExtra("exocr.idcard.scanResult", result);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		layout.addView(nameEdit);
		layout.addView(cardnumEdit);
		layout.addView(ok);
		setContentView(layout);
	}
}
