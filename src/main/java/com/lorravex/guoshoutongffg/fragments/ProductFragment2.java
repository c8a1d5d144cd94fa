/*
 * Shows insurance product columns as a row of tabs above a ViewPager, with one child fragment per
 * column. onCreateView attaches an empty adapter to the pager and sends the column query. When the
 * JSON array comes back, each entry becomes a PolicyBulist and a ProductCenterFragment built from
 * its risk code. The page listener is then registered and the tab row is built. A page change,
 * from a swipe or a tab tap, goes through setPage, which recolors the tabs and calls initData on
 * that page's fragment, and the tab strip is scrolled. Tab i, column i and page i are built in the
 * same order from policybulists, so they share one index.
 */
package com.lorravex.guoshoutongffg.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.MyActivity;
import com.lorravex.guoshoutongffg.MyFragment;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.adapters.ProductCenterFragmentPaderAdapter;
import com.lorravex.guoshoutongffg.models.PolicyBulist;
import com.lorravex.guoshoutongffg.network.NetAsyncThread;
import com.lorravex.guoshoutongffg.network.OnResponseListener;
import com.lorravex.guoshoutongffg.utils.JsonUtil;
import com.lorravex.guoshoutongffg.utils.ResUtil;
import com.lorravex.guoshoutongffg.utils.ToastUtils;
import com.lorravex.guoshoutongffg.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产品保险栏目
 */
public class ProductFragment2 extends MyFragment
{
	
	
	//数据data
	// 表示保险栏目
	private List<PolicyBulist> policybulists = new ArrayList<PolicyBulist>();
	// 布局相关控件、变量
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mMainLayout;
	/**
	 * Holds one TextView per column, and setPage casts every child to TextView, so nothing else
	 * should be added to this layout.
	 */
	private LinearLayout horizalColumn;
	
	//非数据data
	private float mPreScrollColumn;		// 当前页面光标
	/**
	 * Read only by initTabColumn to choose which tab starts highlighted; with 0 the first tab
	 * does.
	 */
	private int columnSelectIndex = 0;	// 左右滑动时控制 第一个元素的显示
	
	
	//分页处理
	private LayoutInflater inflater;
	private ViewPager mViewPager;
	private List<View> pageList;
	/**
	 * Indexed by page number; setPage casts the entry for the selected page to
	 * ProductCenterFragment, so only that type may be added here.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private ProductCenterFragmentPaderAdapter fragmentAdapter;

	public ProductFragment2()
	{
		super();
		// Starts at page 0, the pager's first page, so the first onPageSelected compares against
		// 0.
		this.mPreScrollColumn = 0f;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		this.inflater	= inflater;
		// Inflated without a parent; the fragment framework attaches the returned view to the
		// container.
		View view		= inflater.inflate(R.layout.fragment_pro_item, null);
		
		mViewPager					= (ViewPager) view.findViewById(R.id.alarm_pager);
		mHorizontalScrollView		= (HorizontalScrollView) view.findViewById(R.id.columnFrame1);
		mHorizontalScrollView.setHorizontalScrollBarEnabled(false);
		horizalColumn				= (LinearLayout) view.findViewById(R.id.scrollViewLayout);
		mMainLayout					= (LinearLayout) view.findViewById(R.id.mainLayout);
		// The adapter is given fragmentList, which stays empty until the column query returns; the
		// pager is refreshed with notifyDataSetChanged once the fragments are added. A recreated
		// view queries the columns again, so both lists start afresh.
		policybulists.clear();
		fragmentList.clear();
		// The page fragments are nested inside this fragment, so they are managed by the child
		// fragment manager.
		fragmentAdapter				= new ProductCenterFragmentPaderAdapter(getChildFragmentManager(), fragmentList);
		mViewPager.setAdapter(fragmentAdapter);	// 初始化分页数据
		// The tabs and the page listener are set up only inside this query's response callback.
		findPolicyListBulist();
		return view;
	}

	// 设置页卡切换监听
	public void initFlater(){
		// Registered only after fragmentList is filled, because onPageSelected passes the page to
		// setPage, which looks that page up in fragmentList.
		mViewPager.setOnPageChangeListener(pageListener);
	}
	
	// 页卡切换监听
		public OnPageChangeListener pageListener = new OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0) 
			{
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) 
			{
			}
	
			@Override
			public void onPageSelected(int arg0)
			{
				setPage(arg0);
				// Scrolls so the tab before the selected one sits at the left edge. Tabs are
				// screenWidth/4 wide, and so is the step. At 1080 px, page 3 gives 270 * 2 = 540.
				// Page 0 gives -270, which the scroll view clamps to 0.
				if(mPreScrollColumn < arg0)
				{
					int tmp = (MyActivity.screenWidth / 4) * (arg0-1);
					mHorizontalScrollView.smoothScrollTo(tmp,0);
				}
				else
				{
					int tmp = (MyActivity.screenWidth / 4) * (arg0-1);
					mHorizontalScrollView.smoothScrollTo(tmp,0);
				}
				// Remembers the last selected page; MyOnClickListener also writes it.
				mPreScrollColumn = arg0;
			}
		};
		
		@SuppressLint("ResourceAsColor")
		private void setPage(int page)
		{
			for(int i = 0; i < horizalColumn.getChildCount();i++)
			{
				if ( i == page)
				{
    				((TextView)(horizalColumn.getChildAt(i))).setSelected(true);
    				((TextView)(horizalColumn.getChildAt(i))).setTextColor(Color.parseColor("#008000"));
				}
				else
				{
					((TextView)(horizalColumn.getChildAt(i))).setSelected(false);
					((TextView)(horizalColumn.getChildAt(i))).setTextColor(android.graphics.Color.BLACK);
				}
			}
			
			
			((ProductCenterFragment)(fragmentList.get(page))).initData();
			
		}	
		
	
	/**
	 * 保单栏目查询
	 */
	private void findPolicyListBulist()
	{
		// Sends the column query with null as the request object; onResult receives the raw
		// response text.
		new NetAsyncThread(mActivity, UrlUtil.RequestType.QUERY_PRODUCT_BULIST, null, new OnResponseListener(){

			@Override
			public void onResult(String result)
			{
				// An empty response only shows a failure toast, and the pager keeps no pages.
				if(ResUtil.isEmpty(result))
				{
					ToastUtils.showToast(mActivity, "保单栏目查询失败");
				}
				else{
					
					JSONArray ja;
					try
					{
						ja = new JSONArray(result);
						// An empty array also leaves both the pager and the tab row empty.
						if(ja.length()==0)
						{
							ToastUtils.showToast(mActivity, "没有更多保单栏目");
						}else
						{
							PolicyBulist policybulist;
							for (int i = 0; i < ja.length(); i++) 
							{
								JSONObject jo_item 	= ja.getJSONObject(i);
								// Each array element is converted to a PolicyBulist and kept in
								// server order, and that order fixes the tab and page order.
								policybulist		= JsonUtil.fromJson(jo_item.toString(), PolicyBulist.class);
								policybulists.add(policybulist);
							}
							
							// 初始化Fragment
							for(int i = 0; i < policybulists.size(); i++)
							{
								// One page per column, created in column order, so page i is built
								// from the risk code of column i.
								ProductCenterFragment fragment = new ProductCenterFragment(policybulists.get(i).getRiskCode());
								fragmentList.add(fragment);
							}
							// Order matters: refresh the pager, register the listener, then build
							// the tabs. initTabColumn ends with setPage(0), which needs both the
							// fragments and the tab views in place.
							fragmentAdapter.notifyDataSetChanged();
							initFlater();
							initTabColumn();
						}
					} 
					catch (Exception e)
					{
						// A failure during parsing is only printed. Columns parsed before it stay
						// in policybulists, but no pages or tabs are built.
						e.printStackTrace();
					}
				}
				
			}
		} ).startReq(false);;
		
	}
	
	/**
	 * 初始化Column栏目项
	 * @return void
	 */
    @SuppressLint("ResourceAsColor")
	private void initTabColumn() 
    {
        
    	
    	// Clears earlier tabs so that child index i matches policybulists position i.
    	horizalColumn.removeAllViews();
        int count = policybulists.size();
        
        int itemWidth = 0;
        if(count>0){
        	// Each tab is a quarter of the screen width, so four fit on screen and the rest
        	// scroll. At 1080 px each tab is 270 px wide.
        	itemWidth = MyActivity.screenWidth / 4;
		}
        
        for(int i = 0; i< count;i++)
        {
            final int page = i;
            LayoutParams params = new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
            params.leftMargin  = 0;
            params.rightMargin = 0;
            TextView columnTextView = new TextView(mActivity);
            columnTextView.setBackgroundResource(R.drawable.newscolumn_selected);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(5, 5, 5, 5);
            // The view id is the column index, from 0 to count-1.
            columnTextView.setId(i);

            columnTextView.setText(policybulists.get(i).getRiskName());

            if(columnSelectIndex == i)
            {
                columnTextView.setSelected(true);
                columnTextView.setTextColor(Color.parseColor("#008000"));
            }
            else
            {
                columnTextView.setTextColor(android.graphics.Color.BLACK);
            }
            columnTextView.setOnClickListener(new OnClickListener() 
            {
                @Override
                public void onClick(View v) 
                {
                	// Moves the pager. When the page actually changes, pageListener then runs
                	// setPage and scrolls the strip.
                	mViewPager.setCurrentItem(page);
                }
            });
            horizalColumn.addView(columnTextView,i , params);
        }

        // Called directly so the first tab's highlight and the first page's initData happen
        // without waiting for a page change.
        setPage(0);	// 设置page为首页
    }
	

	/**
	 * Styles a TextView to tab size: a quarter of the screen width, 40 dp tall converted with
	 * dip2px, 17 sp centered text and no margins.
	 */
	public void setColumStyle(TextView tView, String text)
	{
		tView.setText(text);
		tView.setTextSize(17);
		tView.setGravity(Gravity.CENTER);
		LayoutParams tmpParams = new LayoutParams(MyActivity.screenWidth / 4, dip2px(MyActivity.app, 40f));
		tmpParams.topMargin = 0;
		tmpParams.bottomMargin = 0;
		tmpParams.rightMargin = 0;
		tmpParams.leftMargin = 0;
		tView.setLayoutParams(tmpParams);
	}
	
	/**
	 * Converts dp to pixels using the display density, adding 0.5 before the int cast to round to
	 * nearest. For example, 40 dp at density 1.5 is 60.0 + 0.5, giving 60, and 13 dp at 1.5 is
	 * 19.5 + 0.5, giving 20.
	 */
	public int dip2px(Context context, float dpValue) 
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}


	
	// 设置切换col
	class MyAdapter extends PagerAdapter
	{
		private List<View> list;
		
		public MyAdapter(List<View> pageList)
		{
			this.list = pageList;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView(list.get(position));
		}
		
		@Override
		public int getCount()
		{
			return list.size();
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) 
		{
			if(container != null)
			{
				// The container is emptied before the view is added, so it holds only the view for
				// the requested position.
				container.removeAllViews();
			}
			container.addView(list.get(position));
			// The view itself is returned as the page key, which is why isViewFromObject compares
			// by identity.
			return list.get(position);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) 
		{
			return view == object;
		}		
	}
	
	/**
	 * 处理点击事件
	 */
	private class MyOnClickListener implements OnClickListener
	{
		private int index = 0;
		public MyOnClickListener(int index)
		{
			this.index = index;
		}
		@Override
		public void onClick(View v)
		{
			mViewPager.setCurrentItem(index);
			// Records the index so that the next onPageSelected compares against the tapped page.
			mPreScrollColumn = index;
		}
		
	}
}
