/*
 * Lists the user's policies for one risk type at a time, paging in results from the server and
 * filtering them by a status chosen in a second tab group. addXianZhong builds one radio button
 * per risk from app.getXians(). Clicking one sets currentXz, resets the page counter and the
 * master list policies, and calls findPolicyList. Each reply is merged into policies, and
 * refreshList copies the entries matching currentGap into newList, which is the list the adapter
 * shows. Pull-to-refresh and load-more re-query after a one-second delay, and tapping a row opens
 * a detail screen for that policy.
 */
package com.lorravex.guoshoutongffg.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.MyActivity;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.adapters.PolicyListAdapter;
import com.lorravex.guoshoutongffg.models.Policy;
import com.lorravex.guoshoutongffg.models.PolicyReq;
import com.lorravex.guoshoutongffg.models.Xian;
import com.lorravex.guoshoutongffg.network.NetAsyncThread;
import com.lorravex.guoshoutongffg.network.OnResponseListener;
import com.lorravex.guoshoutongffg.utils.DateUtil;
import com.lorravex.guoshoutongffg.utils.IntentUtil;
import com.lorravex.guoshoutongffg.utils.JsonUtil;
import com.lorravex.guoshoutongffg.utils.ResUtil;
import com.lorravex.guoshoutongffg.utils.ToastUtils;
import com.lorravex.guoshoutongffg.utils.UrlUtil.RequestType;
import com.lorravex.guoshoutongffg.utils.ViewUtil.ChildViewInject;
import com.lorravex.guoshoutongffg.utils.ViewUtil.ParentViewInject;
import com.lorravex.guoshoutongffg.views.RefreshListView;
import com.lorravex.guoshoutongffg.views.RefreshListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保单查询
 * 
 */
@ParentViewInject(R.layout.activity_query_policy)
public class PolicyQueryActivity extends MyActivity 
		implements OnCheckedChangeListener, IXListViewListener,
		OnItemClickListener {
	// 主要控件///////////////////////////////////////////////
	@ChildViewInject(value = R.id.go_back, tag = "返回")
	private TextView back;

	@ChildViewInject(value = R.id.titleView, tag = "标题")
	private TextView title;

	@ChildViewInject(value = R.id.insured_query_tabs, tag = "险种")
	private RadioGroup xianzhongs;

	/**
	 * Each child's tag is used as a policy state to match; an empty tag shows every loaded policy.
	 */
	@ChildViewInject(value = R.id.insured_query_gap, tag = "保单期间")
	private RadioGroup gaps;

	@ChildViewInject(value = R.id.list_query_bd, tag = "保单列表")
	private RefreshListView list;

	// 险种数量
	private int count = 0;
	// 当前页状态
	private int currentPager = 1;
	// 当前险种
	private String currentXz = null;
	// 当前时间段
	private String currentGap;
	// 保单数据列表
	private List<Policy> policies = new ArrayList<Policy>();
	// 保单新数据列表
	private List<Policy> newList = new ArrayList<Policy>();

	/**
	 * Bound to newList, the filtered view, never to policies directly.
	 */
	private PolicyListAdapter adapter;
	// 用来延迟加载时加载新数据
	private Handler mHandler;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText(getIntent().getStringExtra("TITLE"));
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.finishActivity(PolicyQueryActivity.this);
			}
		});

		initUI();
	}

	/**
	 * The adapter is created before the first gap click, because that click fires onCheckedChanged
	 * and then refreshList, which notifies the adapter. mHandler is only needed later, by refresh
	 * and load-more.
	 */
	private void initUI() {
		addXianZhong();

		adapter = new PolicyListAdapter(this);
		// 刚开始的数据是不需要加载的
		adapter.setList(newList);
		list.setAdapter(adapter);

		gaps.setOnCheckedChangeListener(this);
		// 默认选中第一个时间段
		gaps.getChildAt(0).performClick();

		// 初始化延时
		mHandler = new Handler();
		// 配置下拉刷新/////////////////////////////////
		list.setPullLoadEnable(true);
		list.setPullRefreshEnable(true);
		list.setXListViewListener(this);
		list.setOnItemClickListener(this);

	}

	// 险种列表//////////////////////////////////////////////////
	/**
	 * 获取并处理险种
	 */
	private void addXianZhong() {
		List<Xian> xians = app.getXians();
		// Set before any button is built, because getXianzhongItem divides the screen width by it.
		count = xians.size();
		// 添加险种并默认选中第一个
		for (int i = 0; i < count; i++) {
			String code = xians.get(i).getBusinessId();
			String name = xians.get(i).getBusinessName();
			// Inserting at index i keeps the order from app.getXians() and places these buttons
			// ahead of any children the layout already declares.
			xianzhongs.addView(getXianzhongItem(i, name, code), i);
		}

		// Clicking the first risk runs its listener, which sends the first query for page 1.
		xianzhongs.getChildAt(0).performClick();
	}

	@SuppressLint("NewApi")
	private RadioButton getXianzhongItem(int index, String name, final String code) {
		RadioButton rb = (RadioButton) ResUtil.getView(PolicyQueryActivity.this,
				R.layout.xianzhong);
		rb.setHeight(screenHigh);
		// The width uses integer division: with 4 risks on a 1080-pixel screen, each button is 270
		// wide.
		rb.setWidth(screenWidth / count);
		rb.setText(name);
		// 必须设置点击事件，并且设置完以后还要让页面重新加载
		rb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进行点击险种的查询工作////////////////////////////
				currentXz = code;
				currentPager = 1;
				policies.clear();
				findPolicyList(0);
			}
		});
		return rb;
	}

	// 事件监听//////////////////////////////////////////////////
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reapplies the filter to policies already loaded without calling the server; the checked
		// button's tag becomes the state to match.
		currentGap = (String) group.findViewById(checkedId).getTag();
		// 开始刷新列表
		refreshList();
	}

	// 请求网络/////////////////////////////////////////////
	/**
	 * 获取保单列表
	 */
	private void findPolicyList(final int newType) {
		// newType 0 (first page or refresh) puts the page at the head of policies, and 1 (load
		// more) appends it to the end.
		PolicyReq req = new PolicyReq();
		req.setUserId(app.getUserId_2());
		req.setRiskCode(currentXz);
		// Post-increment sends the current page and advances the counter: with currentPager at 1,
		// "1" is sent and 2 is left for the next load-more, even if the reply turns out empty.
		req.setPage(currentPager++ + "");
		// Captures the risk this page was requested for, so the callback can compare it with the
		// tab selected when the reply arrives.
		final String xz = currentXz;

		new NetAsyncThread(PolicyQueryActivity.this, RequestType.QUERY_POLICY,
				req, new OnResponseListener() {

					@Override
					public void onResult(String result) {
						// A reply for a risk tab that is no longer selected is dropped.
						if (!TextUtils.equals(xz, currentXz)) {
							return;
						}
						// Stops both the refresh and load-more indicators for every reply that
						// belongs to the current risk, before the body is checked.
						onLoaded();
						if (ResUtil.isEmpty(result)) {
							ToastUtils.showToast(PolicyQueryActivity.this,
									"没有更多保单了");
							refreshList();
						} else {
							try {
								JSONArray ja = new JSONArray(result);
								if (ja.length() == 0) {
									ToastUtils.showToast(
											PolicyQueryActivity.this, "没有更多保单了");
									// Shows what policies still holds: nothing after a risk
									// switch, the same rows after an empty load-more.
									refreshList();
									return;
								} else {
									for (int i = 0; i < ja.length(); i++) {
										JSONObject jo_item = ja
												.getJSONObject(i);
										Policy policy = JsonUtil.fromJson(
												jo_item.toString(), Policy.class);
										//加入列表，但是不加入新列表list里，最后由不同的type分别执行
										if(newType == 0){
											// Inserting item i at index i keeps the page's own
											// order at the head: two items land at 0 and 1, ahead
											// of any older rows.
											policies.add(i, policy);
										} else {
											policies.add(policy);
										}
									}
								}
							} catch (JSONException e) {
								// A JSON error ends parsing partway through the page; rows already
								// added stay in policies and are still shown by the refreshList
								// below.
								e.printStackTrace();
							}
							refreshList();
						}

					}
				}).startReq(false);
	}

	/**
	 * 刷新列表并加载数据
	 */
	private void refreshList() {
		// newList is the adapter's own list object, so it is cleared and refilled rather than
		// replaced.
		newList.clear();
		for (Policy policy : policies) {
			String status = policy.getState();
			// An empty gap keeps every policy. Otherwise only exact state matches are kept, so a
			// policy with an empty state never appears under a specific gap.
			if (ResUtil.isEmpty(currentGap)) {
				// 全部状态
				newList.add(policy);
			} else if (!ResUtil.isEmpty(status) && status.equals(currentGap)) {
				// 状态与所选期间一致
				newList.add(policy);
			}
		}

		adapter.notifyDataSetChanged();
	}

	private void onLoaded() {
		list.stopRefresh();
		list.stopLoadMore();
		// Stamps the pull header with the current time after each completed load.
		list.setRefreshTime(DateUtil.getCurrentDateTime());
	}
	
	@Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
    	//点击完成以后打开详情界面
    	Intent i = new Intent(PolicyQueryActivity.this, PolicyDetailActivity.class);
    	// The clicked row's policy number and the currently selected risk code are passed on as
    	// POLICY_NO and RISK_CODE.
    	i.putExtra("POLICY_NO", ((Policy)parent.getItemAtPosition(position)).getPolicyNo());
    	i.putExtra("RISK_CODE", currentXz);
		IntentUtil.startNewActivityWithData(PolicyQueryActivity.this, i);
    }

	// 点击事件相关/////////////////////////////
	@Override
	public void onRefresh() {
		// Pull-to-refresh waits one second, then restarts at page 1 with an emptied list, like a
		// risk switch but for the same risk.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 1.下拉刷新数据
				currentPager = 1;
				policies.clear();
				findPolicyList(0);
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// Load-more keeps policies and uses whatever page number the last request left in
		// currentPager.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				findPolicyList(1);
			}
		}, 1000);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Like the detail screen, the back key's down event closes the screen through IntentUtil
		// and then still goes to super.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				IntentUtil.finishActivity(this);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
