/*
 * Serves pages straight from the held list by position. FragmentPagerAdapter calls getItem only
 * for a position whose fragment the manager does not hold yet, so replacing a list element after
 * its page was created does not change the page shown there.
 */
package com.lorravex.guoshoutongffg.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 碎片分页适配器：页数与页面随传入的列表变化（改动列表后调用 notifyDataSetChanged）
 */
public class ProductCenterFragmentPaderAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public ProductCenterFragmentPaderAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
}
