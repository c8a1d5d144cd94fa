/*
 * Shows a full-screen dialog with a horizontal progress bar, percentage text and a cancel button
 * while an AsyncTask downloads an APK, then installs it automatically. execute() starts the task
 * and shows the dialog. Progress from the background download reaches the bar and the text through
 * onProgressUpdate, and onPostExecute calls success() or failed() depending on whether the result
 * is non-empty. Every dismissal cancels the task and, for update type "1", also finishes the
 * activity and exits the process.
 */
package com.lorravex.guoshoutongffg.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.Gloabals;
import com.lorravex.guoshoutongffg.MyApplication;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.utils.AppUtil;
import com.lorravex.guoshoutongffg.utils.LogUtil;
import com.lorravex.guoshoutongffg.utils.ResUtil;
import com.lorravex.guoshoutongffg.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class APKDownLoadService2 extends Dialog implements
		View.OnClickListener, DialogInterface.OnDismissListener {
	private static String TAG = APKDownLoadService2.class.getName();
	private Activity mContext;
	private ProgressBar mBar;
	private TextView mResult;
	private Button cancel;
	private DownLoadService downloadTask;
	private String _updateType = null;
	private String apkPath = null;

	public APKDownLoadService2(Activity context, String updateType) {
		super(context, R.style.myDialog);
		this.mContext = context;
		this._updateType = updateType;
		View layout = LayoutInflater.from(context).inflate(
				R.layout.dialog_apk_progress2, null);
		mBar = (ProgressBar) layout.findViewById(R.id.downloadbar);
		mResult = (TextView) layout.findViewById(R.id.result);
		cancel = (Button) layout.findViewById(R.id.btn_cancle);
		downloadTask = new DownLoadService();
		setContentView(layout);
		// The back key and outside touches cannot close the dialog, so the cancel button is the
		// only way for the user to leave it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setOnDismissListener(this);
		cancel.setOnClickListener(this);
		// Stretching the window to MATCH_PARENT in both directions makes the dialog cover the
		// screen instead of wrapping its content.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		// A cancelled AsyncTask skips onPostExecute, so no install and no failure toast follow a
		// user cancel.
		downloadTask.cancel(true);
		// This also runs for the dismiss calls in success() and failed(), so with update type "1"
		// the process ends on every path out of this dialog.
		if(!ResUtil.isEmpty(_updateType) && _updateType.equals("1")){
			this.mContext.finish();
            System.exit(0);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.btn_cancle:
			this.dismiss();
			break;
		}
	}

	public void execute(String pams) {
		downloadTask.execute(pams);
		this.show();
	}

	private void success() {
		LogUtil.i(TAG, "下载apk完成");
		mResult.setText("下载完成");
		// Dismisses the dialog, then launches the installer with the path that createApkFile
		// recorded.
		this.dismiss();
		AppUtil.installApk(this.mContext, this.apkPath);
	}

	private void failed() {
		this.dismiss();
		ToastUtils.showToast(mContext, "下载失败");
		if(!ResUtil.isEmpty(_updateType) && _updateType.equals("1")){
			this.mContext.finish();
            System.exit(0);
		}
	}

	private class DownLoadService extends AsyncTask<String, Integer, String> {
		private int max = 100;

		@Override
		protected String doInBackground(String... params) {
			LogUtil.i(TAG, "apk下载中>>" + params[0]);
			// Demo mode fakes 100 one-second steps, stops early on cancellation, and returns
			// success without network or disk access.
			if (MyApplication.isDemo) {
				int sec = 1;
				do {
					if (!isCancelled() && sec <= 100) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						publishProgress(sec);
						sec++;
					} else {
						break;
					}
				} while (true);
				return "success";
			} else {
				return getNetApk(params[0]);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... pams) {
			super.onProgressUpdate(pams);
			mBar.setProgress(pams[0]);
			// The text mirrors the bar value, so 42 shows as 42%; the value is already a
			// percentage because max is 100.
			mResult.setText("下载进度:" + pams[0] + "％");
		}

		@Override
		protected void onPreExecute() {
			mBar.setMax(max);
			LogUtil.i(TAG, "开始下载apk");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			if (!ResUtil.isEmpty(result)) {
				success();
			} else {
				failed();
			}

			super.onPostExecute(result);
		}

		/**
		 * Reads the response in 1 KB chunks, writes each to the file and publishes a percentage
		 * per chunk; it returns "success" at end of stream or on cancellation, and null on a
		 * malformed URL or an I/O error. An unknown Content-Length leaves the bar at 0 until
		 * success() dismisses the dialog.
		 */
		private String getNetApk(String _url) {
			try {
				URL url = new URL(_url);
				HttpURLConnection urlConn = (HttpURLConnection) url
						.openConnection();
				urlConn.setConnectTimeout(10 * 1000);
				urlConn.setReadTimeout(10 * 1000);
				urlConn.setDoInput(true);
				urlConn.setRequestMethod("GET");
				urlConn.connect();
				InputStream is = urlConn.getInputStream();
				FileOutputStream fs = new FileOutputStream(createApkFile());
				byte[] data = new byte[1024];
				int temp = 0;
				long total = urlConn.getContentLength();// 获取文件大小
				long current = 0;
				do {
					if (isCancelled() || (temp = is.read(data)) == -1) {
						break;
					}
					fs.write(data, 0, temp);
					current += temp;
					// For example, 3,000 KB read of 12,000 KB gives (3000 / 12000) × 100 = 25.
					int progress = total > 0 ? (int) (((float) current / total) * max) : 0;
					publishProgress(progress);
				} while (true);
				fs.close();
				is.close();
				return "success";
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Uses the app directory on external storage when it is mounted, otherwise the cache
		 * directory, with a fixed file name that each download overwrites.
		 */
		private File createApkFile() {
			String tempFile = "GSTFFG02.apk";
			File apkDownFile = null;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// SD卡已加载
				String apkPath = Environment.getExternalStorageDirectory()
						.getPath() + File.separator + Gloabals.APP_DIR + File.separator;
				File fileDir = new File(apkPath);
				if (!fileDir.exists()) {// 目录不存在则自动创建目录
					fileDir.mkdirs();
				}
				apkDownFile = new File(apkPath, tempFile);
			} else {
				// SD卡未加载, 获取内部存储路径
				File documentPath = mContext.getCacheDir();
				if (!documentPath.exists()) {
					documentPath.mkdirs();
				}
				apkDownFile = new File(mContext.getCacheDir(), tempFile);
			}
			if (!apkDownFile.exists()) {
				try {
					apkDownFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			LogUtil.i(TAG, apkDownFile.getAbsolutePath());
			// Sets the dialog's field, since the local apkPath above is scoped to the mounted
			// branch; success() later hands this path to the installer.
			apkPath = apkDownFile.getPath();
			return apkDownFile;
		}
	}

}
