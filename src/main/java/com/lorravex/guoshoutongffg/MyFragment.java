/*
 * Keeps the host screen as a FragmentActivity once attached, and answers child-fragment requests
 * with the manager that holds this fragment itself.
 */
package com.lorravex.guoshoutongffg;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * 所有碎片的基类：记下所在的界面
 */
public class MyFragment extends Fragment {
	protected FragmentActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a FragmentActivity.
		mActivity = (FragmentActivity) activity;
	}

	/**
	 * 子碎片的管理器。support-v4 r7 没有嵌套碎片，子碎片（如分页）放在本碎片所在的管理器中
	 */
	public FragmentManager getChildFragmentManager() {
		return getFragmentManager();
	}
}
