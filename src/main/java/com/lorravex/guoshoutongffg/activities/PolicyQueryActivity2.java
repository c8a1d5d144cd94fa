/*
 * Shows policies in a tabbed pager with one PolicyQueryFragment per column fetched from the
 * server, plus a keyword search list reached through a ViewSwitcher. onCreate wires the listeners
 * and an empty pager, then findPolicyListBulist requests the columns. Only when they arrive are
 * fragments built and initFlater and initTabColumn run, so the gap listener and search adapter
 * exist only from then on. Tab taps, swipes and gap changes all end in setPage, which recolours
 * the tabs and reloads the current fragment. Keyword search pages through the fragment's static
 * child code list, sharing SsPager and the sure gate between the refresh, load-more and response
 * paths.
 */
package com.lorravex.guoshoutongffg.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lorravex.guoshoutongffg.MyActivity;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.adapters.PolicyListAdapter;
import com.lorravex.guoshoutongffg.adapters.PolicyListAdapterViewpager;
import com.lorravex.guoshoutongffg.adapters.ProductCenterFragmentPaderAdapter;
import com.lorravex.guoshoutongffg.fragments.PolicyQueryFragment;
import com.lorravex.guoshoutongffg.models.Policy;
import com.lorravex.guoshoutongffg.models.PolicyBulist;
import com.lorravex.guoshoutongffg.models.PolicyReqKey;
import com.lorravex.guoshoutongffg.network.NetAsyncThread;
import com.lorravex.guoshoutongffg.network.OnResponseListener;
import com.lorravex.guoshoutongffg.utils.DateUtil;
import com.lorravex.guoshoutongffg.utils.IntentUtil;
import com.lorravex.guoshoutongffg.utils.JsonUtil;
import com.lorravex.guoshoutongffg.utils.ResUtil;
import com.lorravex.guoshoutongffg.utils.ToastUtils;
import com.lorravex.guoshoutongffg.utils.UrlUtil;
import com.lorravex.guoshoutongffg.utils.ViewUtil;
import com.lorravex.guoshoutongffg.views.ClearEditText;
import com.lorravex.guoshoutongffg.views.RefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ViewUtil.ParentViewInject(R.layout.activity_query_policy2)
public class PolicyQueryActivity2 extends MyActivity implements
		RadioGroup.OnCheckedChangeListener, RefreshListView.IXListViewListener, View.OnClickListener, TextWatcher {
	@ViewUtil.ChildViewInject(tag = "标题", value = R.id.titleView)
	private TextView title;
	@ViewUtil.ChildViewInject(tag = "返回", value = R.id.go_back)
	private TextView back;
	@ViewUtil.ChildViewInject(tag = "保单期间", value = R.id.insured_query_gap)
	private RadioGroup gaps;
	@ViewUtil.ChildViewInject(tag = "保单列表", value = R.id.list_query_bd_key)
	private RefreshListView listKey;
	@ViewUtil.ChildViewInject(tag = "保单列表", value = R.id.list_query_bd)
	private RefreshListView mListView;
	@ViewUtil.ChildViewInject(tag = "搜索", value = R.id.btn_search)
	private LinearLayout search;
	@ViewUtil.ChildViewInject(tag = "搜索", value = R.id.btn_search_go)
	private TextView searchCancel;
	@ViewUtil.ChildViewInject(tag = "搜索内容", value = R.id.et_key)
	private ClearEditText searchContent;
	@ViewUtil.ChildViewInject(tag = "搜索", value = R.id.columnFrame5)
	private HorizontalScrollView mHorizontalScrollView;
	/**
	 * Looked up by hand in onCreate rather than injected like the fields around it.
	 */
	private ViewPager mViewPager;
	@ViewUtil.ChildViewInject(tag = "查询切换", value = R.id.swicher)
	private ViewSwitcher swicher;

	private List<View> pageList;
	private String childCode;

	/**
	 * Created with the activity, so the delayed refresh and load-more runnables it posts run on
	 * the main thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Tag string of the checked gap radio button, handed to the current fragment by every setPage
	 * call.
	 */
	private String currentGap;

	private LinearLayout horizalColumn; // 定义横向的滚动条 点击 背景颜色变化
	private LinearLayout mMainLayout;
	private int currentPager = 1;
	/**
	 * Page number sent with keyword searches. It is reset to 1 on a new search, on refresh or when
	 * moving to the next child code, and is raised by onLoadMore.
	 */
	private int SsPager = 1;
	private List<Policy> policies = new ArrayList<Policy>(); // 初始化列表
	private List<Policy> policiesKey = new ArrayList<Policy>(); // 初始化列表
	private static final int CAGAGORY_REQ = 0;
	private static final int MOHU_REQ = 1;
	/**
	 * MOHU_REQ while the switcher shows the search view; back and the back button switch to the
	 * previous view and restore CAGAGORY_REQ.
	 */
	private int currentReq = CAGAGORY_REQ;
	/**
	 * Reused for every search request, so the search type chosen in the dialog stays in effect
	 * until another is chosen.
	 */
	private PolicyReqKey reqKey = new PolicyReqKey();
	private int KeyValue = 1;
	private List<PolicyBulist> policybulists = new ArrayList<PolicyBulist>();
	private View viewlist;
	private float mPreScrollColumn = 0;// 上一次的选中的标签
	private int columnSelectIndex = 0;// 选择列表的位置
	/**
	 * Starts at 0, so the first setPage, triggered from initFlater, loads the first fragment.
	 */
	private int mCurrentPagePos;// 当前fragment的索引
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private PolicyListAdapterViewpager adapter;
	private PolicyListAdapter adapterKey;
	public static boolean SouSuo = false;
    private String currentGaps;

	private ProductCenterFragmentPaderAdapter fragmentAdapter;
	private int screenHeight;// 屏幕高度
	/**
	 * Gate so that only one refresh can start until onLoadedSs reopens it after a response.
	 */
	private Boolean sure = true;
private PolicyQueryFragment mCurrentFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText(this.getIntent().getStringExtra("TITLE"));
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		searchCancel.setOnClickListener(this);
		searchContent.addTextChangedListener(this);
		LayoutInflater.from(this).inflate(R.layout.fragment_pro_item, null);
		mViewPager = (ViewPager) findViewById(R.id.alarm_pager);
		mHorizontalScrollView.setHorizontalScrollBarEnabled(false);
		horizalColumn = (LinearLayout) findViewById(R.id.scrollViewLayout);
		mMainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		// The adapter is given fragmentList itself, so adding fragments later and notifying it
		// updates the pager.
		fragmentAdapter = new ProductCenterFragmentPaderAdapter(mFragmentManager, fragmentList);
		mViewPager.setAdapter(fragmentAdapter);
        // Everything that depends on the columns (fragments, tabs, gap listener, search adapter)
        // is set up in this request's callback.
        findPolicyListBulist();
	}

	public void initFlater() {
		mViewPager.setOnPageChangeListener(pageListener);
		gaps.setOnCheckedChangeListener(gapl);
		// Clicking the first radio button checks it when it is not already checked, which fires
		// gapl and so setPage, loading the first page's data.
		gaps.getChildAt(0).performClick();
		// Pull-to-refresh is off for the search list; only load-more at the bottom reaches
		// onLoadMore.
		listKey.setPullRefreshEnable(false);
		listKey.setPullLoadEnable(true);
		listKey.setXListViewListener(this);

		adapterKey = new PolicyListAdapter(this);
		adapterKey.setList(policiesKey);
		listKey.setAdapter(adapterKey);

	}

	RadioGroup.OnCheckedChangeListener gapl = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The checked button's tag must be a String, or the cast throws.
			currentGap = (String) group.findViewById(checkedId).getTag();
			setPage();
		}

	};

	public void setSelected(int position) {
		mPreScrollColumn = position;
		mViewPager.setCurrentItem(position);
	}

	private void setPage() {
		// Every child of horizalColumn is cast to TextView, so only tab TextViews may be added to
		// it.
		for (int i = 0; i < horizalColumn.getChildCount(); i++) {
			if (i == mCurrentPagePos) {
				((TextView) horizalColumn.getChildAt(i)).setSelected(true);
				((TextView) horizalColumn.getChildAt(i)).setTextColor(Color.parseColor("#008000"));
			} else {
				((TextView) horizalColumn.getChildAt(i)).setSelected(false);
				((TextView) horizalColumn.getChildAt(i)).setTextColor(Color.BLACK);
			}
		}
		// Page index and fragmentList index must match; setPage needs mCurrentPagePos to be a
		// valid index.
		mCurrentFragment = (PolicyQueryFragment) fragmentList.get(mCurrentPagePos);
		mCurrentFragment.setGaps(currentGap);
		// The fragment reloads on every setPage, both on a page change and on a gap change.
		mCurrentFragment.initData();
	}

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			mCurrentPagePos = arg0;
			setPage();

			if (mPreScrollColumn < mCurrentPagePos) {

				// Step per page is a fifth of the screen plus 20 px: for a width of 1080, a = 236,
				// and page 3 scrolls to 472 while page 0 asks for -236.
				int a = screenWidth / 5 + 20;
				int xScroll = a * (arg0 - 1);
				mHorizontalScrollView.smoothScrollTo(xScroll, 0);

			} else {

				int a = screenWidth / 5 + 20;
				int xScroll = a * (arg0 - 1);
				mHorizontalScrollView.smoothScrollTo(xScroll, 0);
			}
			mPreScrollColumn = arg0;

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
    /**获取保单栏目*/
    private void findPolicyListBulist() {
        // The column request carries no body.
        NetAsyncThread task = new NetAsyncThread(this,UrlUtil.RequestType.QUERY_POLICY_BULIST, null, new OnResponseListener() {
            @Override
            public void onResult(String result) {
                if(ResUtil.isEmpty(result)) {
                    ToastUtils.showToast(PolicyQueryActivity2.this, "保单栏目查询失败");
                } else {

                    try {
                        // The reply is expected to be a JSON array of column objects; any parse
                        // failure lands in the catch below.
                        JSONArray ja = new JSONArray(result);
                        if(ja.length()==0) {
                            ToastUtils.showToast(PolicyQueryActivity2.this, "没有更多保单栏目");
                        } else {
                            for(int i=0; i<ja.length(); i++) {
                                JSONObject jo_item = ja.getJSONObject(i);
                                PolicyBulist policybulist = JsonUtil.fromJson(jo_item.toString(), PolicyBulist.class);
                                policybulists.add(policybulist);

                            }
                            for(int i=0; i<policybulists.size(); i++) {
                                // One fragment per column, built from that column's risk code and
                                // child risk code.
                                PolicyQueryFragment fragment = new PolicyQueryFragment(policybulists.get(i).getRiskCode(),policybulists.get(i).getChildRiskCode());
                                fragmentList.add(fragment);
                            }
                            // Order matters: the pager must see the new fragments before
                            // initFlater triggers setPage. The tabs do not exist yet during that
                            // setPage, so the first tab's highlight comes from columnSelectIndex
                            // in initTabColumn.
                            fragmentAdapter.notifyDataSetChanged();
                            initFlater();
                            initTabColumn();
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        task.startReq(false);
    }


    private void initTabColumn() {
		horizalColumn.removeAllViews();
		int count = policybulists.size();

		int itemWidth = 0;
		if (count > 0) {
			// Four tabs fit on screen: a width of 1080 gives 270 px per tab.
			itemWidth = screenWidth / 4;
		}
		for (int i = 0; i < count; i++) {
			final int page = i;

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			params.leftMargin = 0;
			params.rightMargin = 0;
			TextView columnTextView = new TextView(this);
			columnTextView.setBackgroundResource(R.drawable.newscolumn_selected);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 5, 5, 5);
			// The tab's id is its index; a tap only sets the pager item, and onPageSelected then
			// does the highlighting and scrolling.
			columnTextView.setId(i);
			columnTextView.setText(policybulists.get(i).getRiskName());

			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
				columnTextView.setTextColor(Color.parseColor("#008000"));
			} else {
				columnTextView.setTextColor(Color.BLACK);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					mViewPager.setCurrentItem(page);
				}
			});
			horizalColumn.addView(columnTextView, i, params);
		}
	}


	/**
	 * The request reads the static PolicyQueryFragment.ChildriskCode; the argument is not read.
	 */
	private void findPolicyListKey(String childriskcode) {
		reqKey.setCellType(app.getCellType());
		reqKey.setSearchKey(searchContent.getText().toString());
		reqKey.setUserId(app.getUserId_2());
		reqKey.setOrgnum(app.getUserInfo().getOrgnum());
		reqKey.setPage("" + SsPager);
		reqKey.setChildRiskCode(PolicyQueryFragment.ChildriskCode);

		NetAsyncThread task = new NetAsyncThread(this, UrlUtil.RequestType.QUERY_POLICY_KEY, reqKey, new OnResponseListener() {
			@Override
			public void onResult(String result) {
				 // Spinners stop and the sure gate reopens before the result is inspected,
				 // whatever it holds.
				 onLoadedSs();
				if (ResUtil.isEmpty(result)) {
					ToastUtils.showToast(PolicyQueryActivity2.this, "没有更多保单了");
					adapterKey.notifyDataSetChanged();
				} else {
					try {
						JSONArray ja = new JSONArray(result);
						// An empty page moves the search to the next child code. With list
						// ["01","05"] and code "01", this sets SsPager to 1 and the code to "05",
						// sets SouSuo, and requests again. If the code is last, it only toasts; if
						// it is not in the list, nothing is requested.
						if (ja.length() == 0) {
							// 当前子险种无结果时, 继续查询下一个子险种
							int n = PolicyQueryFragment.listChildrisk.size();
							for (int i = 0; i < n; i++) {
									String mArraychildCode = PolicyQueryFragment.listChildrisk.get(i);

									if (PolicyQueryFragment.ChildriskCode.equals(mArraychildCode)) {
										if (i != PolicyQueryFragment.listChildrisk.size() - 1) {
											SsPager = 1;
											PolicyQueryFragment.ChildriskCode = PolicyQueryFragment.listChildrisk.get(i + 1);
										if("05".equals(PolicyQueryFragment.ChildriskCode)){
											SouSuo = true;
										}else{
											SouSuo = false;
										}

											findPolicyListKey(PolicyQueryFragment.ChildriskCode);
											// The code has just changed, so the loop must stop
											// here, or the next index would match the new code and
											// advance again.
											break;
										} else {
											ToastUtils.showToast(PolicyQueryActivity2.this, "没有更多保单了");
										}
								}

							}
							adapterKey.notifyDataSetChanged();
							return;

						} else {

							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo_item = ja.getJSONObject(i);
								Policy policy = JsonUtil.fromJson(jo_item.toString(), Policy.class);
								// With SsPager at 0 the rows are inserted at the front in order;
								// otherwise they are appended.
								if (SsPager ==0) {
									policiesKey.add(i, policy);
								} else {
									policiesKey.add(policy);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					adapterKey.notifyDataSetChanged();
				}
			}
		});
		// Only the second page is started with true; every other page uses false.
		if (SsPager == 2) {
            task.startReq(true);
        }else{
			task.startReq(false);
		}
	}

	/**************************************************
	 * 获取保单Key对应的数据,即下拉刷新,上拉加载
	 *************************************************/
	// 加载停止
	private void onLoadedSs() {

		listKey.stopRefresh();
		listKey.stopLoadMore();
		// Refresh time is stamped even when the response is empty.
		listKey.setRefreshTime(DateUtil.getCurrentDateTime());
		sure = true;

	}


	@Override
	public void onRefresh() {
		// Runs after one second; if a refresh is still waiting on its response, sure is false and
		// the run does nothing.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				if (sure) {
					sure = false;
					policiesKey.clear();
					SsPager = 1;
					adapterKey.notifyDataSetChanged();

					// Refresh always restarts from the first child code and page 1 with an emptied
					// list.
					PolicyQueryFragment.ChildriskCode = PolicyQueryFragment.listChildrisk.get(0);
					findPolicyListKey(PolicyQueryFragment.ChildriskCode);

				}

			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// Not gated by sure, so each load-more request raises the page and queries the current
		// child code.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SsPager++;
				findPolicyListKey(PolicyQueryFragment.ChildriskCode);
			}
		}, 1000);
	}


	/**
	 * Pages are Views, not fragments. instantiateItem empties the container first, so only the
	 * view for the latest position stays attached.
	 */
	class MyAdapter extends PagerAdapter {

		private List<View> list;

		public MyAdapter(List<View> pageList) {
			this.list = pageList;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			if (container != null) {
				container.removeAllViews();
			}
			container.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}


	/**
	 * Selects the first column and records its risk code in currentGaps; with no columns it does
	 * nothing.
	 */
	public void initDefaultColumn() {

		if (policybulists.size() > 0) {

			setSelected(0);
			mViewPager.setCurrentItem(0);
			currentGaps = policybulists.get(0).getRiskCode();
		}
	}

	/**
	 * Sizes a tab at a quarter of the screen width and 40 dp high, with no margins.
	 */
	public void setColumStyle(TextView tView, String text) {
		tView.setText(text);
		tView.setTextSize(17);
		tView.setGravity(Gravity.CENTER);
		/* 控制单选按钮的位子 */
		LinearLayout.LayoutParams tmpParams = new LinearLayout.LayoutParams(screenWidth / 4, dip2px(
				getApplicationContext(), 40));

		tmpParams.topMargin = 0;
		tmpParams.bottomMargin = 0;
		tmpParams.rightMargin = 0;
		tmpParams.leftMargin = 0;

		tView.setLayoutParams(tmpParams);

	}

	public int dip2px(Context context, float dpValue) {

		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: at density 3, 40 dp gives 120.5, which truncates
		// to 120.
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves the search view; only from the column view does it finish the
		// activity.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (KeyEvent.KEYCODE_BACK == keyCode)) {
			if (currentReq == MOHU_REQ) {
				swicher.showPrevious();
				currentReq = CAGAGORY_REQ;
			} else {
				IntentUtil.finishActivity(this);
			}

		}
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_search:
			// The search list is set up once the columns have loaded; there is nothing to search before.
			if (adapterKey == null) {
				break;
			}
			searchContent.setText("");
			showType();
			break;
		case R.id.btn_search_go:
			// Results are cleared even when the input is then rejected as empty.
			policiesKey.clear();
			adapterKey.notifyDataSetChanged();
			if (ResUtil.isEmpty(searchContent.getText().toString())) {
				ToastUtils.showToast(this, "搜索内容不能为空");
				return;
			}else{
				SsPager = 1;
				KeyValue = 2;
				// The page's child codes, which the fragment split from its code string: for
				// example, "01,05" became ["01","05"], and the search starts with "01". The
				// empty-result branch then walks on to "05".
				PolicyQueryFragment.ChildriskCode = PolicyQueryFragment.listChildrisk.get(0);
				// A fresh search always starts at page 1 of the first child code.
				findPolicyListKey(PolicyQueryFragment.ChildriskCode);
			}

			break;
		case R.id.go_back:
			// Same handling as the back key in onKeyDown.
			if (currentReq == MOHU_REQ) {
				swicher.showPrevious();
				currentReq = CAGAGORY_REQ;
			} else {
				IntentUtil.finishActivity(this);
			}
			break;
		}
	}

	private void showType() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择搜索类型");
		// Needs the fragment's items; with none, only a toast is shown and no search type can be
		// chosen.
		if(PolicyQueryFragment.items.size()>0) {
			// The full type list applies when the first item's risk code is "05" or the fragment's
			// SouSuo flag is set; otherwise the _fc list is used.
			if ("05".equals(PolicyQueryFragment.items.get(0).getRiskCode())||PolicyQueryFragment.SouSuo) {
				builder.setItems(R.array.search_type_policy, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						currentReq = MOHU_REQ;
						// The search type sent is the 1-based position in the list: the first
						// entry gives "1".
						reqKey.setSearchType((which + 1) + "");
						String[] s = getResources().getStringArray(R.array.search_type_policy);
						searchContent.setHint("请输入"+s[which]);
                        // Only this branch clears the old results and the input before switching.
                        policiesKey.clear();
                        adapterKey.notifyDataSetChanged();
						searchContent.setText("");
						swicher.showNext();
					}

				});
				builder.create().show();
			}else{

				builder.setItems(R.array.search_type_policy_fc, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						currentReq = MOHU_REQ;
						reqKey.setSearchType((which + 1) + "");
						String[] s = getResources().getStringArray(R.array.search_type_policy_fc);
						searchContent.setHint("请输入" + s[which]);
						swicher.showNext();
					}
				});
				builder.create().show();

			}

		}else{
			ToastUtils.showToast(this,"数据为空");
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit, including the setText("") calls in onClick and the dialog, empties the
		// results, so old rows never sit beside new input.
		policiesKey.clear();
		adapterKey.notifyDataSetChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Left empty: the gap group uses the gapl listener set in initFlater, not the activity itself.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

}
