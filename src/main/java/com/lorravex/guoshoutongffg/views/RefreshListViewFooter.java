/*
 * The footer bar of RefreshListView: an inflated layout whose content view shows a hint text or a
 * progress bar, depending on state. RefreshListView reads and sets the content's bottom margin as
 * the pull-up distance. hide and show collapse and restore the content's height.
 */
package com.lorravex.guoshoutongffg.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.R;

/**
 * RefreshListView 底部的“加载更多”栏
 */
public class RefreshListViewFooter extends LinearLayout {
	/**
	 * States passed to setState; READY and NORMAL differ only in the hint text.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private View mContentView;
	private View mProgressBar;
	private TextView mHintView;

	public RefreshListViewFooter(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		View moreView = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
		// The layout is inflated without a parent, so the params given here, full width and
		// wrapped height, apply to it.
		addView(moreView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mContentView = moreView.findViewById(R.id.listview_footer_content);
		mProgressBar = moreView.findViewById(R.id.listview_footer_progressbar);
		mHintView = (TextView) moreView.findViewById(R.id.listview_footer_hint_textview);
	}

	/**
	 * 普通（“查看更多”）、松开加载、加载中
	 */
	public void setState(int state) {
		if (state == STATE_LOADING) {
			mHintView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mHintView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			// Any state other than LOADING or READY shows the normal hint.
			mHintView.setText(state == STATE_READY ? R.string.listview_footer_hint_ready
					: R.string.listview_footer_hint_normal);
		}
	}

	/**
	 * 上拉距离（内容的下边距）
	 */
	public void setBottomMargin(int height) {
		// Negative values are ignored, so the margin never drops below 0; RefreshListView relies
		// on 0 meaning no pull.
		if (height < 0) {
			return;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * 没有更多可加载：提示与进度都不显示
	 */
	public void loading1() {
		mHintView.setVisibility(View.GONE);
		// The content keeps its height, so the bar still takes up space.
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * 收起底部栏
	 */
	public void hide() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		// Only the height changes; the bottom margin is left as it is.
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}

	/**
	 * 显示底部栏
	 */
	public void show() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}
}
