/*
 * A ListView where dragging down at the top opens a header to refresh and dragging up at the
 * bottom opens a footer to load more; tapping either bar does the same. dispatchTouchEvent tracks
 * the drag, growing the header content's height or the footer's bottom margin, and on release
 * starts a refresh or load once the pull has passed a threshold. startRefresh and startLoadMore
 * set the busy flags and call the listener. The caller must then call stopRefresh or stopLoadMore,
 * which clear those flags so the next pull can start.
 */
package com.lorravex.guoshoutongffg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.R;

/**
 * 下拉刷新、上拉（或点击底部栏）加载更多的列表。列表头部固定有一个刷新栏，数据行的位置因此从 1 开始
 */
public class RefreshListView extends ListView {
	/**
	 * Finger travel is divided by this, so a 90 px drag moves the header or footer by 50 px.
	 */
	private final static float OFFSET_RADIO = 1.8f;
	/**
	 * A footer pulled more than 50 px is ready, and releasing it then loads more.
	 */
	private final static int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * -1 means no drag is tracked; the next event takes its position as the start.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private View mHeaderView;
	/** 头部内容：列表按内容测量高度为 0 的列表项，故收起的是它而不是列表项本身 */
	private View mHeaderContent;
	private View mHeaderProgressBar;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	/**
	 * The header must be pulled taller than this to refresh, and it is held at this height while
	 * refreshing.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private RefreshListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.listview_header, null);
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		mHeaderContent = ((ViewGroup) mHeaderView).getChildAt(0);
		mHeaderProgressBar = mHeaderView.findViewById(R.id.listview_header_progressbar);
		mHeaderHintView = (TextView) mHeaderView.findViewById(R.id.listview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.listview_header_time);
		mHeaderViewHeight = getResources().getDimensionPixelSize(R.dimen.listview_header_height);
		mHeaderView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startRefresh();
			}
		});
		addHeaderView(mHeaderView, null, false);

		mFooterView = new RefreshListViewFooter(context);
		setHeaderState(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部栏只加一次，且在最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			// Enabling resets the loading flag and footer state, so a load still pending is
			// forgotten.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(RefreshListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(false);
			setHeaderHeight(0);
		}
	}

	/**
	 * 加载结束，底部栏回到“查看更多”
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(RefreshListViewFooter.STATE_NORMAL);
		}
	}

	/**
	 * 头部显示的上次刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(getResources().getString(R.string.listview_header_last_time) + time);
	}

	/**
	 * 收起底部栏
	 */
	public void footergone() {
		mFooterView.hide();
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 在分发触摸事件时跟踪下拉/上拉，按下点落在可点击的行上也能拉开头部或底部栏
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch runs at the top when the header is already open or the finger
			// moves down.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉开头部
				if (mEnablePullRefresh && !mPullRefreshing) {
					// The height grows by deltaY / 1.8, and setHeaderHeight keeps it at 0 or more.
					setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
					mHeaderHintView.setText(getHeaderHeight() > mHeaderViewHeight
							? R.string.listview_header_hint_ready : R.string.listview_header_hint_normal);
					// Keeps the header row in view while it grows.
					setSelection(0);
				}
			} else if (getLastVisiblePosition() == getCount() - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// 在底部上拉：拉开底部栏
				if (mEnablePullLoad && !mPullLoading) {
					// Moving up gives a negative deltaY, so the margin grows: -90 px adds 50.
					int margin = (int) (mFooterView.getBottomMargin() - deltaY / OFFSET_RADIO);
					mFooterView.setBottomMargin(margin);
					mFooterView.setState(margin > PULL_LOAD_MORE_DELTA ? RefreshListViewFooter.STATE_READY
							: RefreshListViewFooter.STATE_NORMAL);
				}
			}
			break;
		default:
			// Any action other than down and move ends the drag.
			mLastY = -1;
			if (getHeaderHeight() > 0 && !mPullRefreshing) {
				if (getHeaderHeight() > mHeaderViewHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
					mHeaderHintView.setText(R.string.listview_header_hint_normal);
				}
			}
			if (mFooterView.getBottomMargin() > 0) {
				if (mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				// The margin is reset whether or not a load started.
				mFooterView.setBottomMargin(0);
			}
			break;
		}
		// The event always goes on to the list, so scrolling and item clicks still work during a
		// pull.
		return super.dispatchTouchEvent(ev);
	}

	private void startRefresh() {
		// Blocks a second refresh, from a pull or a header tap, while one is running.
		if (!mEnablePullRefresh || mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		setHeaderState(true);
		// The header stays at full height until stopRefresh.
		setHeaderHeight(mHeaderViewHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Also ignores footer taps and pulls while a load runs or when loading is off.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(RefreshListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setHeaderState(boolean refreshing) {
		mHeaderProgressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		mHeaderHintView.setText(refreshing ? R.string.listview_header_hint_loading
				: R.string.listview_header_hint_normal);
	}

	private int getHeaderHeight() {
		// Reads the height from the content's layout params, not its measured height, so it
		// matches what setHeaderHeight last set.
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	/**
	 * 刷新与加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
