/*
 * Builds a tabbed product screen with one radio-button tab and one pager page for each Xian from
 * the application object, in list order. Tapping a tab moves the pager to the same index, and
 * swiping the pager checks the matching tab, so the two stay in step. The tab at currentIndex, 0
 * at first, is clicked once the view is built, which selects its page.
 */
package com.lorravex.guoshoutongffg.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorravex.guoshoutongffg.MyApplication;
import com.lorravex.guoshoutongffg.MyFragment;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.adapters.FragmentViewPagerAdapter;
import com.lorravex.guoshoutongffg.models.Xian;
import com.lorravex.guoshoutongffg.utils.LogUtil;
import com.lorravex.guoshoutongffg.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class ProductFragment extends MyFragment implements ViewPager.OnPageChangeListener {
	private RadioGroup xianZhongGroup;
	private ViewPager productListPager;
	private FragmentViewPagerAdapter mFragmentViewPagerAdapter;
	// 当前的索引
	private int currentIndex = 0;
	/**
	 * The pages behind the pager adapter; getXianzhongItem adds one for each tab it builds.
	 */
	private List<Fragment> xianzhongList = new ArrayList<Fragment>();
	/**
	 * The number of tabs and pages, which bounds every index used to reach a tab.
	 */
	private int count;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pro, null);
		init(view);
		return view;
	}

	/**
	 * addXianZhong must run first because it fills xianzhongList, which the pager adapter is built
	 * from. Clicking the tab at currentIndex, when there is one, then selects the matching page.
	 */
	private void init(View view) {
		addXianZhong(view);
		initViewPager(view);
		// With no Xian entries, count is 0 and the click is skipped, since there is no tab to
		// select.
		if (currentIndex < count) {
			xianZhongGroup.getChildAt(currentIndex).performClick();
		}
	}

	private void initViewPager(View view) {
		productListPager = (ViewPager) view.findViewById(R.id.vp);
		LogUtil.i("dddddddddddddddd", productListPager.getOffscreenPageLimit() + "");

		// The pager adapter holds xianzhongList and uses the activity's fragment manager, not this
		// fragment's child manager.
		mFragmentViewPagerAdapter = new FragmentViewPagerAdapter(mActivity.getSupportFragmentManager(),
				xianzhongList);
		productListPager.setAdapter(mFragmentViewPagerAdapter);
		productListPager.setOnPageChangeListener(this);
	}

	private void addXianZhong(View view) {
		xianZhongGroup = (RadioGroup) view.findViewById(R.id.top_tabs);
		List<Xian> xians = ((MyApplication) mActivity.getApplication()).getXians();
		// Adds one tab and one page per Xian in list order, so tab i always maps to page i; a
		// recreated view starts the pages afresh.
		xianzhongList.clear();
		count = xians.size();
		for (int i = 0; i < count; i++) {
			String code = xians.get(i).getBusinessId();
			String name = xians.get(i).getBusinessName();
			// Inserted at position i, so child index i in the group is the tab for page i.
			xianZhongGroup.addView(getXianzhongItem(i, name, code), i);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		LogUtil.i("onPageSelected", "pager" + index);
		// Guards against a page index with no matching tab before the tab at that index is cast.
		if (index < count) {
			show(index);
		}
	}

	private void show(int index) {
		((RadioButton) xianZhongGroup.getChildAt(index)).setChecked(true);
	}

	@SuppressLint("NewApi")
	private RadioButton getXianzhongItem(int index, String name, String code) {
		RadioButton button = (RadioButton) ResUtil.getView(mActivity, R.layout.xianzhong);
		int tabHeight = (int) mActivity.getResources().getDimension(R.dimen.tab_top_height);
		button.setHeight(tabHeight);
		int screenWidth = ResUtil.getScreenSize(mActivity).getDefaultDisplay().getWidth();
		// Each tab takes a third of the screen width, so a 1080 px screen gives 360 px tabs, and
		// more than three tabs overflow the width.
		button.setWidth(screenWidth / 3);
		button.setText(name);
		// The page is created with the Xian's business id and added in the same call that builds
		// its tab.
		ProductItemFragment item = new ProductItemFragment(code);
		xianzhongList.add(item);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The captured index moves the pager, and onPageSelected then checks this same
				// tab.
				productListPager.setCurrentItem(index);
			}
		});
		return button;
	}
}
