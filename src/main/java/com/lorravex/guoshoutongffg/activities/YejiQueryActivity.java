/*
 * Shows a paged list of performance records for one query whose parameters arrive as intent
 * extras. onCreate copies the extras into fields, then initUI binds the adapter to the shared
 * policy list and clicks the first child of the period group so that onCheckedChanged resets
 * paging and runs the first fetch. findPolicyList sends one page per call to the endpoint chosen
 * by the CURRENTGAP extra, and its listener parses the JSON array into PolicyList items, adds them
 * to policy and refreshes the adapter. Load-more from the list fetches the next page after a
 * one-second delay, and the back key or back button either flips the switcher back or finishes the
 * activity.
 */
package com.lorravex.guoshoutongffg.activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lorravex.guoshoutongffg.MyActivity;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.adapters.PolicyListAdapter;
import com.lorravex.guoshoutongffg.adapters.YejiQueryAdapter;
import com.lorravex.guoshoutongffg.models.Policy;
import com.lorravex.guoshoutongffg.models.PolicyList;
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
import com.lorravex.guoshoutongffg.views.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ViewUtil.ParentViewInject(R.layout.activity_query_yeji)
public class YejiQueryActivity extends MyActivity implements RadioGroup.OnCheckedChangeListener, RefreshListView.IXListViewListener, View.OnClickListener, TextWatcher {
	/**
	 * Values for currentReq: the back key and back button flip the switcher back only while
	 * currentReq equals MOHU_REQ, and finish the activity otherwise.
	 */
	private static final int CAGAGORY_REQ = 0;
	private static final int MOHU_REQ = 1;

	/**
	 * Holds the next page to request; findPolicyList sends it and then increments it, so after the
	 * first request of a period it is 2.
	 */
	private int currentPager = 1;// 当前分页页码

	@ViewUtil.ChildViewInject(tag = "标题", value = R.id.titleView)
	private TextView title;

	@ViewUtil.ChildViewInject(tag = "查询切换", value = R.id.swicher)
	private ViewSwitcher swicher;

	@ViewUtil.ChildViewInject(tag = "保单期间", value = R.id.insured_query_gap)
	private RadioGroup gaps;

	@ViewUtil.ChildViewInject(tag = "保单列表", value = R.id.list_query)
	private RefreshListView list;

	@ViewUtil.ChildViewInject(tag = "返回", value = R.id.go_back)
	private TextView back;

	/**
	 * Tag of the checked period radio button, set in onCheckedChanged; requests choose their
	 * endpoint from intentGap rather than from this field.
	 */
	private String currentGap;

	private YejiQueryAdapter adapter;

	private Handler mHandler;

	private List<Policy> policies = new ArrayList<Policy>();

	private PolicyListAdapter adapterKey;

	private int currentReq = CAGAGORY_REQ;

	/**
	 * Query parameters copied from intent extras in onCreate and sent unchanged in every page
	 * request; a missing extra stays null.
	 */
	private String riskCode = null;
	private String queryType = null;
	private String x_Sys_src = null;
	private String sales_Code = null;
	private String year_Num = null;
	private String quarter_Num = null;
	private String type = null;
	private String na_Count = null;
	private String month_Num = null;
	/**
	 * From the CURRENTGAP extra: "0", "1" or "2" picks the detail endpoint in findPolicyList, and
	 * any other value sends no request.
	 */
	private String intentGap = null;

	private PolicyReqKey reqKey = new PolicyReqKey();
	/**
	 * Backing list handed to the adapter in initUI, so changes here show after
	 * notifyDataSetChanged; it is cleared on each period change.
	 */
	private List<PolicyList> policy = new ArrayList<PolicyList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText("业绩详情");
		back.setOnClickListener(this);
		// getExtras() is used without a null check, so the activity must be started with an extras
		// bundle.
		riskCode = getIntent().getExtras().getString("RISKCODE");
		queryType = getIntent().getExtras().getString("QUERYTYPE");
		x_Sys_src = getIntent().getExtras().getString("X_SYS_SRC");
		sales_Code = getIntent().getExtras().getString("SALES_CODE");
		year_Num = getIntent().getExtras().getString("YEAR_NUM");
		quarter_Num = getIntent().getExtras().getString("QUARTER_NUM");
		type = getIntent().getExtras().getString("TYPE");
		na_Count = getIntent().getExtras().getString("NA_COUNT");
		month_Num = getIntent().getExtras().getString("MONTH_NUM");
		intentGap = getIntent().getExtras().getString("CURRENTGAP");
		initUI();
	}

	private void initUI() {
		adapter = new YejiQueryAdapter(this);
		adapter.setList(policy);
		list.setAdapter(adapter);

		gaps.setOnCheckedChangeListener(this);
		// Clicking the first period button checks it and fires onCheckedChanged, which loads page
		// 1; mHandler is created afterwards, which works because only the refresh and load-more
		// callbacks use it.
		gaps.getChildAt(0).performClick();
		mHandler = new Handler();
		list.setPullLoadEnable(true);
		// Pull-to-refresh is off, so only load-more (onLoadMore) fetches further pages.
		list.setPullRefreshEnable(false);
		list.setXListViewListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int childId) {
		// Resets to page 1 and empties the list before fetching, so records from the previous
		// period never mix with the new ones.
		currentGap = (String) group.findViewById(childId).getTag();
		currentPager = 1;
		policy.clear();
		adapter.notifyDataSetChanged();
		findPolicyList(0);
	}

	/**
	 * newType 0 inserts the returned batch at the top of the list and any other value appends it;
	 * the page number is taken and incremented before the endpoint is chosen.
	 */
	private void findPolicyList(final int newType) {
		YejiDetailReq req = new YejiDetailReq();
		req.setQueryType(queryType);
		// Post-increment: sends the current page and leaves currentPager pointing at the next one.
		req.setPage("" + currentPager++);
		req.setRiskCode(riskCode);
		req.setUserCode(app.getUserId_2());
		req.setX_sys_src(x_Sys_src);
		req.setSales_code(sales_Code);
		req.setYear_num(year_Num);
		req.setQuarter_num(quarter_Num);
		req.setType(type);
		req.setNa_count(na_Count);
		req.setMonth_num(month_Num);
		// The three branches differ only in request type; each listener parses, stores and
		// redisplays the rows the same way.
		if ("0".equals(intentGap)){
			NetAsyncThread task = new NetAsyncThread(YejiQueryActivity.this, UrlUtil.RequestType.QUERY_YEJIYUE_DETAIL, req, new OnResponseListener() {
				@Override
				public void onResult(String result) {
					// Stops both list indicators before any parsing, so they clear even on an
					// empty or malformed response.
					onLoaded();
					if (ResUtil.isEmpty(result)) {
						ToastUtils.showToast(YejiQueryActivity.this, "暂无业绩信息");
						adapter.notifyDataSetChanged();
					} else {
						try {
							JSONArray ja = new JSONArray(result);
							// An empty array means the server has no rows for this page; the page
							// counter is not rolled back, so the next load-more asks for the
							// following page.
							if (ja.length() == 0) {
								ToastUtils.showToast(YejiQueryActivity.this, "暂无更多业绩");
								adapter.notifyDataSetChanged();
								return;
							}
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo_item = ja.getJSONObject(i);
								PolicyList po = JsonUtil.fromJson(jo_item.toString(), PolicyList.class);
								// Inserting at index i keeps the batch in server order ahead of
								// older rows: with policy [A, B] and batch [x, y], the list
								// becomes [x, y, A, B].
								if (newType == 0) {
									policy.add(i, po);
								} else {
									policy.add(po);
								}
							}
							System.out.println("policy:-----------" + policy.get(0).getPolicyUser());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Also runs after a JSONException, so items added before the bad element
						// stay visible.
						adapter.notifyDataSetChanged();
					}
				}
			});
			// currentPager is 2 here only when page 1 was just requested, so the first page of a
			// period passes true and later pages pass false.
			if (currentPager == 2) {
				task.startReq(true);
			} else {
				task.startReq(false);
			}
		}else if("1".equals(intentGap)){
			NetAsyncThread task = new NetAsyncThread(YejiQueryActivity.this, UrlUtil.RequestType.QUERY_YEJIJI_DETAIL, req, new OnResponseListener() {
				@Override
				public void onResult(String result) {
					onLoaded();
					if (ResUtil.isEmpty(result)) {
						ToastUtils.showToast(YejiQueryActivity.this, "暂无业绩信息");
						adapter.notifyDataSetChanged();
					} else {
						try {
							JSONArray ja = new JSONArray(result);
							if (ja.length() == 0) {
								ToastUtils.showToast(YejiQueryActivity.this, "暂无更多业绩");
								adapter.notifyDataSetChanged();
								return;
							}
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo_item = ja.getJSONObject(i);
								PolicyList po = JsonUtil.fromJson(jo_item.toString(), PolicyList.class);
								if (newType == 0) {
									policy.add(i, po);
								} else {
									policy.add(po);
								}
							}
							System.out.println("policy:-----------" + policy.get(0).getPolicyUser());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						adapter.notifyDataSetChanged();
					}
				}
			});
			if (currentPager == 2) {
				task.startReq(true);
			} else {
				task.startReq(false);
			}
		}else if ("2".equals(intentGap)){
			NetAsyncThread task = new NetAsyncThread(YejiQueryActivity.this, UrlUtil.RequestType.QUERY_YEJINIAN_DETAIL, req, new OnResponseListener() {
				@Override
				public void onResult(String result) {
					onLoaded();
					if (ResUtil.isEmpty(result)) {
						ToastUtils.showToast(YejiQueryActivity.this, "暂无业绩信息");
						adapter.notifyDataSetChanged();
					} else {
						try {
							JSONArray ja = new JSONArray(result);
							if (ja.length() == 0) {
								ToastUtils.showToast(YejiQueryActivity.this, "暂无更多业绩");
								adapter.notifyDataSetChanged();
								return;
							}
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo_item = ja.getJSONObject(i);
								PolicyList po = JsonUtil.fromJson(jo_item.toString(), PolicyList.class);
								if (newType == 0) {
									policy.add(i, po);
								} else {
									policy.add(po);
								}
							}
							System.out.println("policy:-----------" + policy.get(0).getPolicyUser());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						adapter.notifyDataSetChanged();
					}
				}
			});
			if (currentPager == 2) {
				task.startReq(true);
			} else {
				task.startReq(false);
			}
		}
		
	}

	private void onLoaded() {
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime(DateUtil.getCurrentDateTime());
	}

	@Override
	public void onRefresh() {
		// Waits one second, then reloads with newType 0 so the returned rows go to the top of the
		// list.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				findPolicyList(0);
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// Appends the next page after one second, using the page number already advanced by the
		// previous request.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				findPolicyList(1);
			}
		}, 1000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling the superclass, so the back key does nothing beyond the
		// branch below.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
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
		case R.id.go_back:
			// Same rule as the back key: leave the alternate switcher view first, and finish only
			// from the default one.
			if (currentReq == MOHU_REQ) {
				swicher.showPrevious();
				currentReq = CAGAGORY_REQ;
			} else {
				IntentUtil.finishActivity(this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		adapterKey.notifyDataSetChanged();
	}
}
