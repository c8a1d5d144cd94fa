package com.sylarix.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobile.net.HttpClient;
import com.sylarix.mobile.net.HttpClientResponse;
import com.sylarix.mobile.task.WeakAsyncTask;
import com.sylarix.mobilebiz.chinalife.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the plug-in screens: a title bar (back, title, right button) above the content, server
 * calls in the background with a progress dialog (asynExecute → afterWeakAsyncTask), and exit()
 * closing every open screen.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	/** Title bar button ids for handleTitleBarEvent. */
	public static final int TITLE_BACK = 1;
	public static final int TITLE_RIGHT = 2;

	/** The open plug-in screens, for exit(). */
	private static final List<BaseActivity> activities = new ArrayList<BaseActivity>();

	private TextView titleText;
	private Button titleBack;
	private Button titleRight;
	private ProgressDialog progressDialog;
	/** Requests still running; the progress dialog closes when this is back to 0. */
	private int pending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activities.add(this);
	}

	@Override
	protected void onDestroy() {
		activities.remove(this);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/** Shows the layout under the title bar. */
	@Override
	public void setContentView(int layoutResID) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(this);
		View titleBar = inflater.inflate(R.layout.sylarix_title, root, false);
		root.addView(titleBar);
		View content = inflater.inflate(layoutResID, root, false);
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		super.setContentView(root);

		titleText = (TextView) titleBar.findViewById(R.id.sylarix_title_text);
		titleBack = (Button) titleBar.findViewById(R.id.sylarix_title_back);
		titleRight = (Button) titleBar.findViewById(R.id.sylarix_title_right);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleTitleBarEvent(TITLE_BACK);
			}
		});
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleTitleBarEvent(TITLE_RIGHT);
			}
		});
	}

	/** Shows the layout without the title bar. */
	public void setContentViewNoTitle(int layoutResID) {
		super.setContentView(layoutResID);
	}

	/** Title with or without the back button, no right button. */
	public void setTitle(boolean back, String title) {
		setTitle(back, title, null);
	}

	/** Title without the back button, with a right button. */
	public void setTitle(String title, String rightBtnText) {
		setTitle(false, title, rightBtnText);
	}

	/** Title; the right button shows only with a text. */
	public void setTitle(boolean back, String title, String rightBtnText) {
		titleText.setText(title);
		titleBack.setVisibility(back ? View.VISIBLE : View.INVISIBLE);
		if (TextUtils.isEmpty(rightBtnText)) {
			titleRight.setVisibility(View.INVISIBLE);
		} else {
			titleRight.setText(rightBtnText);
			titleRight.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A title bar button was pressed: TITLE_BACK (1) finishes the screen, TITLE_RIGHT (2) is for
	 * the screen to handle.
	 */
	protected void handleTitleBarEvent(int id) {
		if (id == TITLE_BACK) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
	}

	/** Calls service/method with {key, value} rows; the reply goes to afterWeakAsyncTask(requestCode, …). */
	public void asynExecute(int requestCode, String service, String method, String[][] params) {
		execute(requestCode, service, method, params, null);
	}

	/** Calls service/method with map parameters; the reply goes to afterWeakAsyncTask(requestCode, …). */
	public void asynExecute(int requestCode, String service, String method, Map<String, Object> params) {
		execute(requestCode, service, method, null, params);
	}

	private void execute(final int requestCode, final String service, final String method,
			final String[][] kv, final Map<String, Object> map) {
		new WeakAsyncTask<Void, Void, HttpClientResponse, BaseActivity>(this) {
			@Override
			protected void onPreExecute(BaseActivity target) {
				target.showProgress();
			}

			@Override
			protected HttpClientResponse doInBackground(BaseActivity target, Void... params) {
				if (kv != null) {
					return HttpClient.getResponse(target, service, method, kv);
				}
				return HttpClient.getResponse(target, service, method, map);
			}

			@Override
			protected void onPostExecute(BaseActivity target, HttpClientResponse result) {
				target.pending--;
				target.dismissProgress();
				target.afterWeakAsyncTask(requestCode, result);
			}
		}.execute();
	}

	private void showProgress() {
		pending++;
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在加载，请稍候...");
			progressDialog.setCancelable(false);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	private void dismissProgress() {
		if (pending <= 0 && progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** The reply of asynExecute, on the UI thread; the base closes the progress dialog. */
	public void afterWeakAsyncTask(int requestCode, HttpClientResponse result) {
		dismissProgress();
	}

	/** Finishes every open plug-in screen. */
	public void exit() {
		for (BaseActivity activity : new ArrayList<BaseActivity>(activities)) {
			activity.finish();
		}
	}
}
