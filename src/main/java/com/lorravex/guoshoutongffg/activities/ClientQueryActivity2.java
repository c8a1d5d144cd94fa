/*
 * Shows the user's client list in a pull-to-refresh list that loads page by page, plus a
 * keyword-search pane held in a ViewSwitcher. initUI opens the keyboard and requests page 1.
 * onRefresh and onLoadMore post delayed calls to findClientList or findClientListKey, chosen by
 * KeyValue. Every response callback first runs onLoaded to stop the list's indicators. Picking a
 * search type in showType flips to the search pane, btn_search_go sends the keyword request, and
 * back, by key or button, leaves that pane or closes the activity.
 */
package com.lorravex.guoshoutongffg.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lorravex.guoshoutongffg.MyActivity;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.adapters.ClientListAdapter;
import com.lorravex.guoshoutongffg.models.Client2;
import com.lorravex.guoshoutongffg.models.ClientReq2;
import com.lorravex.guoshoutongffg.models.ClientReqKey;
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

@ViewUtil.ParentViewInject(R.layout.activity_query_client2)
public class ClientQueryActivity2 extends MyActivity implements
		RefreshListView.IXListViewListener, View.OnClickListener, TextWatcher {
	@ViewUtil.ChildViewInject(value = R.id.go_back, tag = "返回")
	private TextView back;

	@ViewUtil.ChildViewInject(value = R.id.client_query_res, tag = "资源类型")
	private RadioGroup reses;

	@ViewUtil.ChildViewInject(value = R.id.list_query_kh, tag = "客户列表")
	private RefreshListView list;

	@ViewUtil.ChildViewInject(value = R.id.list_query_kh_key, tag = "客户列表")
	private RefreshListView listKey;

	@ViewUtil.ChildViewInject(value = R.id.titleView, tag = "标题")
	private TextView title;

	@ViewUtil.ChildViewInject(value = R.id.btn_search, tag = "搜索")
	private LinearLayout search;

	@ViewUtil.ChildViewInject(value = R.id.btn_search_go, tag = "搜索")
	private Button searchCancel;

	@ViewUtil.ChildViewInject(value = R.id.et_key, tag = "搜索内容")
	private ClearEditText searchContent;

	@ViewUtil.ChildViewInject(value = R.id.swicher, tag = "查询切换")
	private ViewSwitcher swicher;
	private ClientListAdapter adapter, adapterKey;
	private String currentRes;
	private Handler mHandler;

	/**
	 * Next category page to request; onLoadMore raises it before each load and a failed load rolls
	 * it back.
	 */
	private int currentPager = 1;
	/**
	 * Page number sent with keyword searches, kept apart from currentPager.
	 */
	private int SsPager = 1;
	/**
	 * 1 while the category list is active, 2 once a keyword search has been sent; onRefresh and
	 * onLoadMore branch on it.
	 */
	private int KeyValue = 1;
	private List<Client2> clients = new ArrayList<Client2>();
	private ClientReqKey reqKey = new ClientReqKey();
	private List<Client2> clientsKey = new ArrayList<Client2>();
	/**
	 * MOHU_REQ while the search pane is shown, set back to CAGAGORY_REQ when leaving it.
	 */
	private int currentReq = 0;
	/**
	 * CAGAGORY_REQ also serves as findClientList's newType for a fresh first page, which inserts
	 * rows by index instead of appending them.
	 */
	private final static int CAGAGORY_REQ = 0, MOHU_REQ = 1;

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
		adapter = new ClientListAdapter(this);
		adapter.setList(clients);
		list.setAdapter(adapter);
		mHandler = new Handler();
		list.setPullLoadEnable(true);
		list.setPullRefreshEnable(true);
		list.setXListViewListener(this);

		// The keyword list neither refreshes nor pages; its rows come only from findClientListKey.
		listKey.setPullRefreshEnable(false);
		listKey.setPullLoadEnable(false);
		adapterKey = new ClientListAdapter(this);
		adapterKey.setList(clientsKey);
		listKey.setAdapter(adapterKey);
		// 自动打开输入法
		searchContent.setFocusable(true);
		searchContent.setFocusableInTouchMode(true);
		searchContent.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) searchContent
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(searchContent, 0);

		// Page 1 with newType 0 loads a fresh first page.
		currentPager = 1;
		findClientList(0);
	}

	/**
	 * Requests page currentPager for the logged-in user with risk code "02" and the currentRes
	 * state, or an empty string when that is unset. newType is the page to fall back to if the
	 * request fails, and 0 marks a first page.
	 */
	private void findClientList(final int newType) {
		ClientReq2 req = new ClientReq2();
		req.setUserId(app.getUserId_2());
		req.setOrgnum(app.getUserInfo().getOrgnum());
		req.setOrgname(app.getUserInfo().getOrgname());
		req.setName(app.getUserInfo().getName());
		req.setRiskCode("02");
		req.setPage("" + currentPager);
		req.setState(ResUtil.isEmpty(currentRes) ? "" : currentRes);
		NetAsyncThread task = new NetAsyncThread(this,
				UrlUtil.RequestType.QUERY_CLIENT, req, new OnResponseListener() {
					@Override
					public void onResult(String result) {
						onLoaded();
						if (ResUtil.isEmpty(result)) {
							ToastUtils.showToast(ClientQueryActivity2.this,
									"客户查询请求失败");
							adapter.notifyDataSetChanged();
							// Rolls back the bump from onLoadMore. With currentPager 1, load-more
							// passes 1 and requests page 2; on failure currentPager returns to 1,
							// so the next pull retries page 2.
							currentPager = newType;
							return;
						}
						try {
							JSONArray ja = new JSONArray(result);
							// An empty array ends paging, and currentPager is left unchanged.
							if (ja.length() == 0) {
								ToastUtils.showToast(ClientQueryActivity2.this,
										"没有更多客户了");
								adapter.notifyDataSetChanged();
								return;
							}
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo_item = ja.getJSONObject(i);
								Client2 client = JsonUtil.fromJson(
										jo_item.toString(), Client2.class);
								// On a first page row i goes to position i, which keeps server
								// order ahead of anything already listed; later pages append.
								if (newType == CAGAGORY_REQ) {
									clients.add(i, client);
								} else {
									clients.add(client);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Notifies even after a parse error, so rows added before it still appear.
						adapter.notifyDataSetChanged();
					}
				});
		// startReq gets true only for page 2, the first load-more page.
		if (currentPager == 2) {
			task.startReq(true);
		} else {
			task.startReq(false);
		}
	}

	/**
	 * Same request, parsing and paging as findClientList, but against QUERY_CLIENT_PIZHU and with
	 * its own failure toast; it fills the same clients list and adapter.
	 */
	private void findClientListPiZhu(final int newType) {
		ClientReq2 req = new ClientReq2();
		req.setUserId(app.getUserId_2());
		req.setOrgnum(app.getUserInfo().getOrgnum());
		req.setOrgname(app.getUserInfo().getOrgname());
		req.setName(app.getUserInfo().getName());
		req.setRiskCode("02");
		req.setPage("" + currentPager);
		req.setState(ResUtil.isEmpty(currentRes) ? "" : currentRes);
		NetAsyncThread task = new NetAsyncThread(this,
				UrlUtil.RequestType.QUERY_CLIENT_PIZHU, req, new OnResponseListener() {
					@Override
					public void onResult(String result) {
						onLoaded();
						if (ResUtil.isEmpty(result)) {
							ToastUtils.showToast(ClientQueryActivity2.this,
									"请求失败！");
							adapter.notifyDataSetChanged();
							currentPager = newType;
							return;
						}
						try {
							JSONArray ja = new JSONArray(result);
							if (ja.length() == 0) {
								ToastUtils.showToast(ClientQueryActivity2.this,
										"没有更多客户了");
								adapter.notifyDataSetChanged();
								return;
							}
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo_item = ja.getJSONObject(i);
								Client2 client = JsonUtil.fromJson(
										jo_item.toString(), Client2.class);
								if (newType == CAGAGORY_REQ) {
									clients.add(i, client);
								} else {
									clients.add(client);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						adapter.notifyDataSetChanged();
					}
				});
		if (currentPager == 2) {
			task.startReq(true);
		} else {
			task.startReq(false);
		}
	}

	/**
	 * Searches by the typed keyword, using the search type that showType stored in reqKey and page
	 * SsPager. Because reqKey is a field, the chosen type carries over between searches.
	 */
	private void findClientListKey(final int newType) {
		reqKey.setCellType(app.getCellType());
		reqKey.setSearchKey(searchContent.getText().toString());
		reqKey.setPage("" + SsPager);
		reqKey.setPageCount("");
		reqKey.setUserId(app.getUserId_2());
		reqKey.setOrgnum(app.getUserInfo().getOrgnum());
		NetAsyncThread task = new NetAsyncThread(this,
				UrlUtil.RequestType.QUERY_CLIENT_KEY, reqKey,
				new OnResponseListener() {
					@Override
					public void onResult(String result) {
						onLoaded();
						// Old results are cleared before the response is checked, so a failed or
						// empty search leaves the keyword list empty instead of stale.
						clientsKey.clear();
						adapterKey.notifyDataSetChanged();
						if (ResUtil.isEmpty(result)) {
							ToastUtils.showToast(ClientQueryActivity2.this,
									"没有更多客户了");
							// On failure SsPager falls back to the page passed in, as currentPager
							// does.
							SsPager = newType;
							return;
						}
						try {
							JSONArray ja = new JSONArray(result);
							if (ja.length() == 0) {
								ToastUtils.showToast(ClientQueryActivity2.this,
										"没有更多客户了");
								return;
							}
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo_item = ja.getJSONObject(i);
								Client2 client = JsonUtil.fromJson(
										jo_item.toString(), Client2.class);
								clientsKey.add(client);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						adapterKey.notifyDataSetChanged();
					}
				});
		// Keyword searches always call startReq with true.
		task.startReq(true);
	}

	/**
	 * Lists the search types in a dialog; picking one switches to the search pane with a matching
	 * hint.
	 */
	private void showType() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择搜索类型");
		builder.setItems(R.array.search_type_client,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						currentReq = MOHU_REQ;
						// The type is sent 1-based, so the first item (which 0) goes as "1".
						reqKey.setSearchType(which + 1 + "");
						String[] s = getResources().getStringArray(
								R.array.search_type_client);
						searchContent.setHint("请输入" + s[which]);
						clientsKey.clear();
						adapterKey.notifyDataSetChanged();
						// Clearing the text also fires afterTextChanged, which empties clientsKey
						// again.
						searchContent.setText("");
						swicher.showNext();
					}
				});
		builder.create().show();
	}

	/**
	 * Keeps category refreshes from overlapping: cleared when one starts, and set again by
	 * onLoaded when any response arrives.
	 */
	private Boolean sure = true;

	/**
	 * Runs first in every response callback, success or failure, so the list's refresh and
	 * load-more indicators always stop and sure is reset.
	 */
	private void onLoaded() {
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime(DateUtil.getCurrentDateTime());
		sure = true;
	}

	@Override
	public void onRefresh() {
		// The work runs 1000 ms later on the Handler made in initUI.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A category refresh runs only while no earlier refresh is waiting on a response;
				// the keyword branch runs only while sure is false.
				if (sure) {
					if (KeyValue == 1) {
						sure = false;
						clients.clear();
						adapter.notifyDataSetChanged();
						currentPager = 1;
						findClientList(0);
					}
				} else {
					if (KeyValue == 2) {
						clientsKey.clear();
						currentPager = 1;
						findClientListKey(0);
					}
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
					// The post-increment passes the old value as the fallback page and requests
					// the next page: with currentPager 1, newType is 1 and page 2 is requested.
					findClientList(currentPager++);
				}
				if (KeyValue == 2) {
					// The keyword page uses the same post-increment pattern.
					findClientListKey(SsPager++);
				}
			}
		}, 1000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			// Back from the search pane returns to the category list instead of closing.
			if (currentReq == MOHU_REQ) {
				swicher.showPrevious();
				currentReq = CAGAGORY_REQ;
				KeyValue = 1;
			} else {
				IntentUtil.finishActivity(this);
			}
		}

		// Returns false for every key, back included.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			showType();
			break;
		case R.id.btn_search_go:
			// An empty keyword is refused before any request is made.
			if (ResUtil.isEmpty(searchContent.getText().toString())) {
				ToastUtils.showToast(this, "搜索内容不能为空");
				return;
			}
			// KeyValue 2 routes later refresh and load-more calls to the keyword search.
			KeyValue = 2;
			findClientListKey(1);

			break;
		case R.id.go_back:
			// Matches the back-key handling in onKeyDown.
			if (currentReq == MOHU_REQ) {
				swicher.showPrevious();
				currentReq = CAGAGORY_REQ;
				KeyValue = 1;
			} else {
				IntentUtil.finishActivity(this);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any edit to the keyword drops the shown results, so old results never sit under new
		// text.
		clientsKey.clear();
		adapterKey.notifyDataSetChanged();
	}
}
