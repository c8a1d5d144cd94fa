/*
 * Shows the guide layout in the given screen. Tapping the start button marks the app as no longer
 * first-run on MyApplication, opens LoginActivity, and finishes the guide screen so that Back does
 * not return to it.
 */
package com.lorravex.guoshoutongffg.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.lorravex.guoshoutongffg.MyApplication;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.activities.LoginActivity;

/**
 * 首次启动引导页：点击“开始使用”后记下已引导，进入登录页
 */
public class GuideManager {

	private Activity mActivity;

	public GuideManager(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 在当前界面显示引导页
	 */
	public void showGuide() {
		// Replaces whatever content the screen had; the findViewById call below looks in this
		// layout.
		mActivity.setContentView(R.layout.guide);
		Button start = (Button) mActivity.findViewById(R.id.guide_start);
		start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MyApplication) mActivity.getApplication()).setNotFrist();
				IntentUtil.startNewActivity(mActivity, LoginActivity.class);
				mActivity.finish();
			}
		});
	}
}
