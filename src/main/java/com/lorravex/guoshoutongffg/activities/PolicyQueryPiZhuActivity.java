/*
 * Shows two paged lists of policies fetched from the server: one filtered by the period tag of the
 * checked radio button, the other by a keyword typed into a search view behind a ViewSwitcher.
 * Checking a radio button clears the first list and requests page 1. Pulling to load more posts a
 * delayed call that asks for the next page of whichever list KeyValue selects. Each response is
 * parsed as a JSON array into Policy objects, which are added to the backing list before its
 * adapter is notified. currentReq tracks which switcher view is showing, so the back key and the
 * back button either return to the period list or finish the screen.
 */
package com.lorravex.guoshoutongffg.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lorravex.guoshoutongffg.MyActivity;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.adapters.PolicyListAdapter;
import com.lorravex.guoshoutongffg.adapters.PolicyPiZhuListAdapter;
import com.lorravex.guoshoutongffg.models.Policy;
import com.lorravex.guoshoutongffg.models.PolicyReq2;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ViewUtil.ParentViewInject(R.layout.activity_query_pizhu_policy)
public class PolicyQueryPiZhuActivity extends MyActivity implements
		RadioGroup.OnCheckedChangeListener, RefreshListView.IXListViewListener, View.OnClickListener,
		TextWatcher {
	/**
	 * Also passed as newType to mark a reset load, whose items are inserted at the head of the
	 * list; any other value makes the items append.
	 */
	private static final int CAGAGORY_REQ = 0;
	private static final int MOHU_REQ = 1;
	private PolicyPiZhuListAdapter adapter;
	private PolicyListAdapter adapterKey;
	/**
	 * Page the period request asks for; it starts at 1 and onLoadMore advances it before the
	 * request is built.
	 */
	private int currentPager = 1;
	/**
	 * Page counter for the keyword list, kept apart from currentPager so each list pages on its
	 * own.
	 */
	private int SsPager = 1;
	@ViewUtil.ChildViewInject(tag = "保单批注期间", value = R.id.insured_query_gap)
	private RadioGroup gaps;
	/**
	 * Tag of the checked radio button, sent as the state filter of each period request.
	 */
	private String currentGap;
	@ViewUtil.ChildViewInject(tag = "保单批注列表", value = R.id.list_query_bd)
	private RefreshListView list;
	@ViewUtil.ChildViewInject(tag = "保单批注列表", value = R.id.list_query_bd_key)
	private RefreshListView listKey;
	private Handler mHandler;
	@ViewUtil.ChildViewInject(tag = "标题", value = R.id.titleView)
	private TextView title;
	@ViewUtil.ChildViewInject(tag = "返回", value = R.id.go_back)
	private TextView back;

	private List<Policy> policies = new ArrayList<Policy>();
	private List<Policy> policiesKey = new ArrayList<Policy>();
	// 保单模糊查询
	@ViewUtil.ChildViewInject(tag = "查询切换", value = R.id.swicher)
	private ViewSwitcher swicher;
	@ViewUtil.ChildViewInject(tag = "搜索", value = R.id.btn_search)
	private LinearLayout search;

	@ViewUtil.ChildViewInject(tag = "搜索", value = R.id.btn_search_go)
	private TextView searchCancel;

	// 功能块：档案查询使用模糊查询时
	// 页面控件
	@ViewUtil.ChildViewInject(tag = "搜索内容", value = R.id.et_key)
	private ClearEditText searchContent;
	/**
	 * MOHU_REQ while the search view is showing; choosing a search type sets it, and going back
	 * restores CAGAGORY_REQ.
	 */
	private int currentReq = CAGAGORY_REQ;
	/**
	 * Reused across searches, so the search type picked in the dialog carries into every later
	 * keyword request.
	 */
	private PolicyReqKey reqKey = new PolicyReqKey();

	/**
	 * Chooses which list pull events drive: 1 for the category list, 2 for the keyword list. Only
	 * a keyword search sets it to 2; leaving the search view sets it back to 1.
	 */
	private int KeyValue = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText(getIntent().getStringExtra("TITLE"));
		back.setOnClickListener(this);

		search.setOnClickListener(this);
		searchCancel.setOnClickListener(this);
		searchContent.addTextChangedListener(this);

		initUI();
	}

	private void initUI() {
		adapter = new PolicyPiZhuListAdapter(this);
		adapter.setList(policies);
		list.setAdapter(adapter);

		gaps.setOnCheckedChangeListener(this);
		// Clicking the first button checks it, which fires onCheckedChanged and issues the first
		// request, so the listener has to be set on the line before.
		gaps.getChildAt(0).performClick();

		mHandler = new Handler();
		list.setPullLoadEnable(true);
		// Both lists offer only loading more; pull-to-refresh is turned off on each.
		list.setPullRefreshEnable(false);
		list.setXListViewListener(this);

		listKey.setPullRefreshEnable(false);
		listKey.setPullLoadEnable(true);
		listKey.setXListViewListener(this);

		adapterKey = new PolicyListAdapter(this);
		adapterKey.setList(policiesKey);
		listKey.setAdapter(adapterKey);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The tag is cast to String, so every radio button in the group must carry a String tag.
		currentGap = (String) group.findViewById(checkedId).getTag();
		currentPager = 1;
		policies.clear();
		adapter.notifyDataSetChanged();
		findPolicyList(CAGAGORY_REQ);
	}

	/**
	 * newType is CAGAGORY_REQ for a reset load; otherwise it is the page number from before
	 * onLoadMore advanced currentPager.
	 */
	private void findPolicyList(final int newType) {
		PolicyReq2 req = new PolicyReq2();
		req.setUserId(app.getUserId_2());
		req.setOrgnum(app.getUserInfo().getOrgnum());
		req.setOrgname(app.getUserInfo().getOrgname());
		req.setName(app.getUserInfo().getName());
		req.setRiskCode("");
		req.setState(currentGap);
		req.setPage(currentPager + "");
		req.setKindCode("");

		NetAsyncThread task = new NetAsyncThread(this,
				UrlUtil.RequestType.QUERY_PIZHU_POLICY, req, new OnResponseListener() {

					@Override
					public void onResult(String result) {
						// Stops the list's loading indicators first, so they clear on failure as
						// well as on success.
						onLoaded();
						if (ResUtil.isEmpty(result)) {
							ToastUtils.showToast(PolicyQueryPiZhuActivity.this,
									"保单批注查询失败");
							adapter.notifyDataSetChanged();
							// For example, after a load more that passed 1 and requested page 2, a
							// failure sets currentPager back to 1, so the next load more asks for
							// page 2 again.
							currentPager = newType;
						} else {
							try {
								JSONArray ja = new JSONArray(result);
								// An empty array ends this load without changing currentPager,
								// which keeps its advanced value.
								if (ja.length() == 0) {
									ToastUtils.showToast(
											PolicyQueryPiZhuActivity.this,
											"没有更多保单批注了");
									adapter.notifyDataSetChanged();
									return;
								}
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo_item = ja.getJSONObject(i);
									final Policy policy = JsonUtil
											.fromJson(jo_item.toString(),
													Policy.class);
									// Reset loads insert at index i, keeping the server's order at
									// the head of the list; later pages append at the end.
									if (newType == CAGAGORY_REQ) {
										policies.add(i, policy);
									} else {
										policies.add(policy);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							adapter.notifyDataSetChanged();
						}
					}
				});

		// The flag passed to startReq is true only when page 2 is requested, the first load more
		// after a reset.
		if (currentPager == 2) {
			task.startReq(true);
		} else {
			task.startReq(false);
		}
	}

	// 档案查询条件查询
	private void findPolicyListKey(final int newType) {
		reqKey.setCellType(app.getCellType());
		// The key is read from the field at call time, so a later load more sends whatever text
		// the field holds then.
		reqKey.setSearchKey(searchContent.getText().toString());
		reqKey.setUserId(app.getUserId_2());
		reqKey.setOrgnum(app.getUserInfo().getOrgnum());
		reqKey.setPage(SsPager + "");

		NetAsyncThread task = new NetAsyncThread(this,
				UrlUtil.RequestType.QUERY_POLICY_KEY, reqKey,
				new OnResponseListener() {

					@Override
					public void onResult(String result) {
						listKey.stopLoadMore();
						if (ResUtil.isEmpty(result)) {
							ToastUtils.showToast(PolicyQueryPiZhuActivity.this,
									"没有更多保单批注了");
							adapterKey.notifyDataSetChanged();
							// Restores SsPager to the page number passed in, just as currentPager
							// is restored for the period list.
							SsPager = newType;
						} else {
							try {
								JSONArray ja = new JSONArray(result);
								if (ja.length() == 0) {
									ToastUtils.showToast(
											PolicyQueryPiZhuActivity.this,
											"没有更多保单批注了");
									adapterKey.notifyDataSetChanged();
									return;
								}
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo_item = ja.getJSONObject(i);
									final Policy policy = JsonUtil
											.fromJson(jo_item.toString(),
													Policy.class);
									// The search button passes 1, so the first page appends to the
									// list it cleared just before.
									if (newType == CAGAGORY_REQ) {
										policiesKey.add(i, policy);
									} else {
										policiesKey.add(policy);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							adapterKey.notifyDataSetChanged();
						}
					}
				});

		if (SsPager == 2) {
			task.startReq(true);
		} else {
			task.startReq(false);
		}
	}

	/**
	 * Touches only the period list; the keyword list stops its own indicator inside its callback.
	 */
	private void onLoaded() {
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime(DateUtil.getCurrentDateTime());
	}

	@Override
	public void onRefresh() {
		// The Handler made in initUI runs this one second later on the main thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// KeyValue picks the list, which is cleared and reloaded with CAGAGORY_REQ; the
				// page counters are not reset here.
				if (KeyValue == 1) {
					policies.clear();
					findPolicyList(CAGAGORY_REQ);
				} else if (KeyValue == 2) {
					policiesKey.clear();
					findPolicyListKey(CAGAGORY_REQ);
				}
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (KeyValue == 1) {
					// Post-increment: with currentPager at 1, newType is 1 and the request goes
					// out for page 2.
					findPolicyList(currentPager++);
				} else if (KeyValue == 2) {
					findPolicyListKey(SsPager++);
				}
				System.out.println("KeyValue:--------" + KeyValue);
			}
		}, 1000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press either leaves the search view or finishes the screen; false is returned in
		// both cases.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				if (currentReq == MOHU_REQ) {
					swicher.showPrevious();
					currentReq = CAGAGORY_REQ;
					KeyValue = 1;
				} else {
					IntentUtil.finishActivity(this);
				}
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:// 模糊查询
			showType();
			break;
		case R.id.btn_search_go:
			// An empty search is rejected with a toast before any state changes.
			if (ResUtil.isEmpty(searchContent.getText().toString())) {
				ToastUtils.showToast(this, "搜索内容不能为空");
				break;
			}
			// A new search restarts at page 1 and points load more at the keyword list.
			SsPager = 1;
			KeyValue = 2;
			policiesKey.clear();
			adapterKey.notifyDataSetChanged();
			findPolicyListKey(1);
			break;
		case R.id.go_back:
			if (currentReq == MOHU_REQ) {
				swicher.showPrevious();
				currentReq = CAGAGORY_REQ;
				KeyValue = 1;
			} else {
				IntentUtil.finishActivity(this);
			}
			break;
		}
	}

	private void showType() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择搜索类型");
		builder.setItems(R.array.search_type_policy,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						currentReq = MOHU_REQ;
						// The search type is the 1-based position of the chosen item; picking the
						// second entry sends "2".
						reqKey.setSearchType((which + 1) + "");
						String[] s = getResources().getStringArray(
								R.array.search_type_policy);
						searchContent.setHint("请输入" + s[which]);
						policiesKey.clear();
						adapterKey.notifyDataSetChanged();
						// Clearing the text also fires afterTextChanged, which empties the keyword
						// list again.
						searchContent.setText("");
						// Moves to the search view; showPrevious on back returns to the period
						// list.
						swicher.showNext();
					}
				});
		builder.create().show();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any edit empties the keyword results, so the listed items never outlive the text that
		// found them.
		policiesKey.clear();
		adapterKey.notifyDataSetChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
