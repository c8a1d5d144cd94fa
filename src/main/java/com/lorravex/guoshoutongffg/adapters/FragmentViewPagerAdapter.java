/*
 * Adds nothing to ProductCenterFragmentPaderAdapter: pages and page count still come from the
 * fragment list passed in, which is kept by reference.
 */
package com.lorravex.guoshoutongffg.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 碎片分页适配器的另一个名字，同 ProductCenterFragmentPaderAdapter
 */
public class FragmentViewPagerAdapter extends ProductCenterFragmentPaderAdapter {

	public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
