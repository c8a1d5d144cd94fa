/*
 * Shows a client's policies in one list and runs keyword searches into a second list, switching
 * between the two pages with a ViewSwitcher. onCreate wires the listeners, and initUI binds each
 * adapter to its own in-place Policy list, then clicks the first radio child so onCheckedChanged
 * clears the category list and fetches that client's policies. Clicking btn_search enters MOHU_REQ
 * mode and opens a type dialog; picking a type flips to the search page, where btn_search_cancel
 * sends the keyword query. Back, by key or view, leaves search mode or finishes. The shared flag
 * sure gates delayed refreshes until a response arrives.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lorravex.guoshoutongffg.MyActivity;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.adapters.PolicyListAdapter;
import com.lorravex.guoshoutongffg.models.Policy;
import com.lorravex.guoshoutongffg.models.PolicyReq3;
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

@ViewUtil.ParentViewInject(R.layout.activity_query_policy3)
public class PolicyQueryActivity3 extends MyActivity implements RadioGroup.OnCheckedChangeListener,
		RefreshListView.IXListViewListener, View.OnClickListener, TextWatcher {

	@ViewUtil.ChildViewInject(tag = "标题", value = R.id.titleView)
	private TextView title;
	@ViewUtil.ChildViewInject(tag = "返回", value = R.id.go_back)
	private TextView back;
	@ViewUtil.ChildViewInject(tag = "保单期间", value = R.id.insured_query_gap)
	private RadioGroup gaps;
	@ViewUtil.ChildViewInject(tag = "保单列表", value = R.id.list_query_bd)
	private RefreshListView list;

	@ViewUtil.ChildViewInject(tag = "保单列表", value = R.id.list_query_bd_key)
	private RefreshListView listKey;
	@ViewUtil.ChildViewInject(tag = "搜索内容", value = R.id.et_key)
	private ClearEditText searchContent;
	@ViewUtil.ChildViewInject(tag = "搜索", value = R.id.btn_search)
	private LinearLayout search;
	@ViewUtil.ChildViewInject(tag = "搜索", value = R.id.btn_search_cancel)
	private Button searchCancel;

	@ViewUtil.ChildViewInject(tag = "查询切换", value = R.id.swicher)
	private ViewSwitcher swicher;

	private String currentGap;

	private Handler mHandler;

	/**
	 * Both lists are only cleared and refilled, never replaced, so the adapters that hold them see
	 * each change once notified.
	 */
	private List<Policy> policies = new ArrayList<Policy>();
	private List<Policy> policiesKey = new ArrayList<Policy>();

	private PolicyListAdapter adapter;
	private PolicyListAdapter adapterKey;

	/**
	 * currentReq records which switcher page is showing: CAGAGORY_REQ for the category list,
	 * MOHU_REQ for the search page; both back paths read it.
	 */
	private static final int CAGAGORY_REQ = 0;
	private static final int MOHU_REQ = 1;
	private int currentReq = CAGAGORY_REQ;

	/**
	 * One request object is reused across searches, so the search type chosen in the dialog stays
	 * until another is chosen.
	 */
	private PolicyReqKey reqKey = new PolicyReqKey();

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
		search.setVisibility(View.GONE);
		gaps.setVisibility(View.GONE);
		adapter = new PolicyListAdapter(this);
		adapter.setList(policies);
		list.setAdapter(adapter);
		gaps.setOnCheckedChangeListener(this);
		// Must follow setOnCheckedChangeListener and setAdapter: checking the first child fires
		// onCheckedChanged, which starts the first load into a list already bound to its adapter.
		gaps.getChildAt(0).performClick();
		mHandler = new Handler();
		list.setPullLoadEnable(false);
		list.setPullRefreshEnable(false);
		list.setXListViewListener(this);

		adapterKey = new PolicyListAdapter(this);
		adapterKey.setList(policiesKey);
		listKey.setAdapter(adapterKey);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int childId) {
		currentGap = (String) group.findViewById(childId).getTag();
		// Cleared before fetching so the new results replace, rather than join, the previous
		// period's list.
		policies.clear();
		findPolicyList(0);
	}

	// newType 0 inserts the results at the top, any other value appends them
	private void findPolicyList(final int newType) {
		PolicyReq3 req = new PolicyReq3();
		// getExtras() returns null when the intent carries no extras, so the launching intent must
		// supply CLIENT_ID.
		req.setClientId(getIntent().getExtras().getString("CLIENT_ID"));
		req.setUserName(app.getUserId_2());
		NetAsyncThread netThread = new NetAsyncThread(this, UrlUtil.RequestType.QUERY_POLICY_ClIENT, req,
				new OnResponseListener() {
					@Override
					public void onResult(String result) {
						// Runs first on every response, empty or not, so the refresh indicators
						// stop and sure is reset even when nothing is added.
						onLoaded();
						if (ResUtil.isEmpty(result)) {
							ToastUtils.showToast(PolicyQueryActivity3.this, "没有更多保单了");
							adapter.notifyDataSetChanged();
						} else {
							try {
								JSONArray ja = new JSONArray(result);
								if (ja.length() == 0) {
									ToastUtils.showToast(PolicyQueryActivity3.this, "没有更多保单了");
									adapter.notifyDataSetChanged();
									return;
								}
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo_item = ja.getJSONObject(i);
									Policy policy = JsonUtil.fromJson(jo_item.toString(), Policy.class);
									// With three results over an existing [A, B], inserting at i
									// gives [r0, r1, r2, A, B], keeping response order at the top.
									if (newType == 0) {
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

		netThread.startReq(true);
	}

	private void findPolicyListKey() {

		// The search type is not set here; it comes from the last dialog choice in showType.
		reqKey.setCellType(app.getCellType());
		reqKey.setSearchKey(searchContent.getText().toString());

		reqKey.setUserId(app.getUserId_2());

		reqKey.setOrgnum(app.getUserInfo().getOrgnum());
		NetAsyncThread netThread = new NetAsyncThread(this, UrlUtil.RequestType.QUERY_POLICY_KEY, reqKey,
				new OnResponseListener() {
					@Override
					public void onResult(String result) {
						onLoaded();
						// Cleared on each response so one search's results replace the last
						// instead of piling up.
						policiesKey.clear();
						if (ResUtil.isEmpty(result)) {
							ToastUtils.showToast(PolicyQueryActivity3.this, "没有更多保单了");
							adapterKey.notifyDataSetChanged();
						} else {
							try {
								JSONArray ja = new JSONArray(result);
								if (ja.length() == 0) {
									ToastUtils.showToast(PolicyQueryActivity3.this, "没有更多保单了");
									adapterKey.notifyDataSetChanged();
									return;
								}
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo_item = ja.getJSONObject(i);
									Policy policy = JsonUtil.fromJson(jo_item.toString(), Policy.class);
									policiesKey.add(policy);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							adapterKey.notifyDataSetChanged();
						}
					}

				});

		netThread.startReq(true);
	}

	/**
	 * Always stops the category list's indicators, including after a keyword search.
	 */
	private void onLoaded() {
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime(DateUtil.getCurrentDateTime());
		sure = true;
	}

	/**
	 * true means no refresh is waiting on a response; onRefresh sets it false and onLoaded sets it
	 * back.
	 */
	private Boolean sure = true;

	@Override
	public void onRefresh() {
		// After a one-second delay the fetch runs only if sure is still true, so a refresh pulled
		// while one is outstanding is dropped.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (sure) {
					sure = false;
					findPolicyList(0);
				}

			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// Not gated by sure: each posted run sends its own request and appends whatever it
		// returns.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				findPolicyList(1);
			}
		}, 1000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the activity is not closed by the default
		// handler.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			if (currentReq == MOHU_REQ) {
				swicher.showPrevious();
				currentReq = CAGAGORY_REQ;
			} else {
				IntentUtil.finishActivity(this);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_search:
			currentReq = MOHU_REQ;
			showType();
			break;
		case R.id.btn_search_cancel:
			// Empty text shows a toast and sends no request.
			if (ResUtil.isEmpty(searchContent.getText().toString())) {
				ToastUtils.showToast(this, "搜索内容不能为空");
				return;
			}
			findPolicyListKey();
			break;
		case R.id.go_back:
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

	private void showType() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择搜索类型");
		builder.setItems(R.array.search_type_policy, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is zero-based while the request takes a one-based string, so the second
				// item (which = 1) sends "2".
				reqKey.setSearchType((which + 1) + "");
				String[] s = getResources().getStringArray(R.array.search_type_policy);
				// The hint uses the same array entry the user tapped, so it names the chosen
				// search type.
				searchContent.setHint("请输入" + s[which]);
				swicher.showNext();
			}
		});
		builder.create().show();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any edit clears the shown search results, so results for old text never sit under new
		// text.
		policiesKey.clear();
		adapterKey.notifyDataSetChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
