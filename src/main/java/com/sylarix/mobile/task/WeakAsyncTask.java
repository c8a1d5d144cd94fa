package com.sylarix.mobile.task;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * An AsyncTask that holds its target (usually an Activity) only weakly; the callbacks get the
 * target and are skipped once it has been collected.
 */
public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends
		AsyncTask<Params, Progress, Result> {

	protected WeakReference<WeakTarget> mTarget;

	public WeakAsyncTask(WeakTarget target) {
		mTarget = new WeakReference<WeakTarget>(target);
	}

	@Override
	protected final void onPreExecute() {
		final WeakTarget target = mTarget.get();
		if (target != null) {
			this.onPreExecute(target);
		}
	}

	@Override
	protected final Result doInBackground(Params... params) {
		final WeakTarget target = mTarget.get();
		if (target != null) {
			return this.doInBackground(target, params);
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Result result) {
		final WeakTarget target = mTarget.get();
		if (target != null) {
			this.onPostExecute(target, result);
		}
	}

	/** Runs on the UI thread before the background work. */
	protected void onPreExecute(WeakTarget target) {
	}

	/** Runs in the background. */
	protected abstract Result doInBackground(WeakTarget target, Params... params);

	/** Runs on the UI thread with the result of doInBackground. */
	protected void onPostExecute(WeakTarget target, Result result) {
	}
}
