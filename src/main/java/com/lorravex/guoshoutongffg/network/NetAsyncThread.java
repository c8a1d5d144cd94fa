/*
 * Runs one HttpRequest on a background thread and hands the response string to an
 * OnResponseListener on the thread that created this object. startReq() optionally shows a loading
 * dialog and starts the thread; run() makes the blocking request and posts the result back through
 * a Handler. While the dialog is showing, the result is delivered from onDismiss after the posted
 * code dismisses the dialog; dismissing the dialog early cancels the request instead.
 */
package com.lorravex.guoshoutongffg.network;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.lorravex.guoshoutongffg.Gloabals;
import com.lorravex.guoshoutongffg.MyApplication;
import com.lorravex.guoshoutongffg.utils.DateUtil;
import com.lorravex.guoshoutongffg.utils.LogUtil;
import com.lorravex.guoshoutongffg.utils.NetWorkStateUtil;
import com.lorravex.guoshoutongffg.utils.UrlUtil.RequestType;
import com.lorravex.guoshoutongffg.views.LoadingDialog;

public class NetAsyncThread extends Thread implements DialogInterface.OnDismissListener {
	private static String TAG = NetAsyncThread.class.getName();
	private Context mContext;
	private LoadingDialog progressDialog;
	private HttpRequest request;
	private Handler handle;
	private String json = null;
	private OnResponseListener onResponseListener;
	private boolean isProgress;
	private boolean isFinished = false;
	private RequestType type;

	public NetAsyncThread(Context context, RequestType type,
			Object param, OnResponseListener onResponseListener) {
		this.mContext = context;
		this.type = type;
		this.request = new HttpRequest(context, type, param);
		this.onResponseListener = onResponseListener;
		// Handler() binds to the creating thread's Looper, so this object must be built on a
		// thread that has one, normally the UI thread, and the listener is later called there.
		this.handle = new Handler();
	}
	
	/**
	 * Call this at most once, because Thread.start throws if the thread has already been started.
	 */
	public void startReq(boolean isProgress){
		this.isProgress = isProgress;
		//网络连接异常、非演示模式且显示进度时，不发送请求
		if(!NetWorkStateUtil.isNetworkAvailable(mContext) && (!MyApplication.isDemo)
				&& isProgress){
			Toast.makeText(mContext, Gloabals.NETWORK_ERROR, Toast.LENGTH_SHORT).show();
		}else{
			this.onPreExecute();
			this.start();
		}
	}

	// 开启任务前的动画
	private void onPreExecute() {
		LogUtil.i(TAG, "启动任务...");
		if (isProgress) {
			progressDialog = new LoadingDialog(mContext);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnDismissListener(this);
			if (type == RequestType.LOGIN)
				progressDialog.setLoadText(Gloabals.LOGINNING);
			else if (type == RequestType.UPDATE)
				progressDialog.setLoadText(Gloabals.UPDATING);
			else
				progressDialog.setLoadText(Gloabals.LOADING);
			progressDialog.show();
		}
	}

	// 异步执行请求
	@Override
	public void run() {
		super.run();
		LogUtil.i(TAG, "异步执行..." + DateUtil.getCurrentDateTime());
		json = request.getNetDataWithClient();
		onPostExecute();
	}

	// 发送Handle更新UI
	private void onPostExecute() {
		LogUtil.i(TAG, "完成任务...>>" + json);
		handle.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					// isFinished is set before dismiss, so onDismiss treats this as completion and
					// passes json to the listener.
					isFinished = true;
					progressDialog.dismiss();
				} else {
					// Also reached when the user dismissed the dialog early; the listener then
					// still receives json, whatever the cancelled request returned.
					isFinished = true;
					onResponseListener.onResult(json);
				}
			}
		});
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		// Cancelling here unblocks run() when the user closes the dialog; after a normal finish
		// there is nothing left to abort.
		if (request != null)
			request.cancelRequest();
		if (isFinished)
			onResponseListener.onResult(json);
		else
			LogUtil.i(TAG, "任务被取消...");
	}

}
