/* Stand-in for the handwriting-signature SDK (com.rsc), which cannot be had here; written from its callers only. */
package com.rsc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for the handwriting-signature SDK's signing screen (written from its caller
 * CustomSignActivity): shows the page to sign, and "签名完成" answers a copy of the page's PDF,
 * signed_<name> beside it, as the signed file.
 */
public class OpenFileActivity extends Activity {

	/** The PDF to sign, from the request's FILE_PATH tag. */
	private File source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String xmlRequest = getIntent().getStringExtra("xmlRequest");
		source = new File(ModelManager.tagText(xmlRequest, "FILE_PATH"));

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView page = new TextView(this);
		page.setText(source.getName());
		Button done = new Button(this);
		done.setText("签名完成");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sign();
			}
		});
		layout.addView(page);
		layout.addView(done);
		setContentView(layout);
	}

	/**
	 * Writes the signed copy and answers xmlResponse with RET_CODE ("0" = signed), FILE_PATH and
	 * RET_MSG.
	 */
	private void sign() {
		File signed = new File(source.getParentFile(), "signed_" + source.getName());
		String response;
		try {
			ModelManager.copy(new FileInputStream(source), signed);
			response = "<RET_CODE>0</RET_CODE><FILE_PATH>" + signed.getAbsolutePath()
					+ "</FILE_PATH><RET_MSG>签名成功</RET_MSG>";
		} catch (IOException e) {
			response = "<RET_CODE>1</RET_CODE><FILE_PATH></FILE_PATH><RET_MSG>签名文件保存失败："
					+ e.getMessage() + "</RET_MSG>";
		}
		Intent data = new Intent();
		data.putExtra("xmlResponse", response);
		setResult(RESULT_OK, data);
		finish();
	}
}
