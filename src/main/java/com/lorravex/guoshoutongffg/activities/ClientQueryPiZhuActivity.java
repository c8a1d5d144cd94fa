/*
 * Shows a paged list of client annotations and a keyword search over them, using a ViewSwitcher to
 * swap between the two lists. Picking a resource radio button resets the main list and, for tag
 * "6", requests page one. Pull-up loading posts a delayed request for the next page. The search
 * button opens a type chooser that stores the type in the shared key request and flips to the
 * search view, where the go button sends the typed keyword. currentReq records which view is
 * showing, so Back or the back arrow leaves the search view before finishing the activity.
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
import com.lorravex.guoshoutongffg.adapters.ClientPiZhuListAdapter;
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

/**
 * 查询客户批注信息
 * 
 */
@ViewUtil.ParentViewInject(R.layout.activity_query_client_pizhu)
public class ClientQueryPiZhuActivity extends MyActivity implements
		RadioGroup.OnCheckedChangeListener, RefreshListView.IXListViewListener, View.OnClickListener, TextWatcher {

	// 查询业务请求标志
	private static final int CAGAGORY_REQ = 0;
	/**
	 * Value stored in currentReq while the keyword search view is showing; CAGAGORY_REQ means the
	 * main list is showing.
	 */
	private static final int MOHU_REQ = 1;

	@ViewUtil.ChildViewInject(tag = "资源类型", value = R.id.client_query_res)
	private RadioGroup reses;

	@ViewUtil.ChildViewInject(tag = "客户批注列表", value = R.id.list_query_kh)
	private RefreshListView list;

	@ViewUtil.ChildViewInject(tag = "返回", value = R.id.go_back)
	private TextView back;

	@ViewUtil.ChildViewInject(tag = "标题", value = R.id.titleView)
	private TextView title;

	@ViewUtil.ChildViewInject(tag = "查询切换", value = R.id.swicher)
	private ViewSwitcher swicher;

	@ViewUtil.ChildViewInject(tag = "搜索", value = R.id.btn_search)
	private LinearLayout search;

	@ViewUtil.ChildViewInject(tag = "搜索", value = R.id.btn_search_go)
	private Button searchCancel;

	@ViewUtil.ChildViewInject(tag = "搜索内容", value = R.id.et_key)
	private ClearEditText searchContent;

	@ViewUtil.ChildViewInject(tag = "客户批注列表", value = R.id.list_query_kh_key)
	private RefreshListView listKey;

	private ClientPiZhuListAdapter adapter;
	private ClientPiZhuListAdapter adapterKey;
	

	private Handler mHandler;

	/**
	 * Page number sent for the main list, starting at 1; onLoadMore increments it and a failed
	 * request rewinds it.
	 */
	private int currentPager = 1;
	/**
	 * Page number sent with keyword searches.
	 */
	private int SsPager = 1; 
	/**
	 * Chooses which list onRefresh and onLoadMore reload: 1 for the main list, 2 for the keyword
	 * list; it starts at 1 and nothing here assigns it.
	 */
	private int KeyValue=1;
	private String currentRes;

	private List<Client2> clients = new ArrayList<Client2>();
	/**
	 * Kept as a field so the search type chosen in the dialog is still set when the keyword
	 * request is sent later.
	 */
	private ClientReqKey reqKey = new ClientReqKey();
	private List<Client2> clientsKey = new ArrayList<Client2>();

	/**
	 * Holds either CAGAGORY_REQ or MOHU_REQ and decides whether Back leaves the search view or
	 * closes the activity.
	 */
	private int currentReq = 0;

	/*
	 * (non-Javadoc) 初始化
	 * 
	 * @see
	 * com.lorravex.guoshoutongffg.MyActivity#onCreate(android.os.Bundle)
	 */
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

	/**
	 * 初始化界面
	 */
	private void initUI() {

		// The adapter must exist before the first radio button is clicked below, because
		// onCheckedChanged clears the list and notifies this adapter.
		adapter = new ClientPiZhuListAdapter(this);
		adapter.setList(clients);
		list.setAdapter(adapter);

		reses.setOnCheckedChangeListener(this);
		// Clicking the first button fires onCheckedChanged, so that button's tag decides whether
		// the first page loads straight away.
		reses.getChildAt(0).performClick();

		mHandler = new Handler();
		// Only pull-up paging is enabled on the main list; pull-down refresh stays off.
		list.setPullLoadEnable(true);
		list.setPullRefreshEnable(false);
		list.setXListViewListener(this);
		
		// The keyword list has neither pull action, so it changes only through searches and text
		// edits.
		listKey.setPullRefreshEnable(false);
		listKey.setPullLoadEnable(false);
		adapterKey = new ClientPiZhuListAdapter(this);
		adapterKey.setList(clientsKey);
		listKey.setAdapter(adapterKey);
		
		
        // The search field takes focus and the soft keyboard is requested as soon as the screen
        // opens.
        searchContent.setFocusable(true);
        searchContent.setFocusableInTouchMode(true);
        searchContent.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager)searchContent.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(searchContent, 0);
		
	}

	/*
	 * (non-Javadoc) 资源类型切换
	 * 
	 * @see
	 * android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android
	 * .widget.RadioGroup, int)
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int childId) {
		// Each radio button carries its resource code as a String tag, which the equals check
		// below relies on.
		currentRes = (String) group.findViewById(childId).getTag();
		currentPager = 1;
		clients.clear();
		adapter.notifyDataSetChanged();
		// Only resource code "6" sends a request; any other code leaves the list empty.
		if(currentRes.equals("6")){
			findClientListPiZhu(0);
		}
	}

	/**
	 * 查询客户批注列表
	 */
	private void findClientListPiZhu(final int newType) {

		// Builds the request from the logged-in user's id, organisation and name, with fixed risk
		// code "02", state "6" and the current page.
		ClientReq2 req = new ClientReq2();
		req.setUserId(app.getUserId_2());
		req.setOrgnum(app.getUserInfo().getOrgnum());
		req.setOrgname(app.getUserInfo().getOrgname());
		req.setName(app.getUserInfo().getName());
		req.setRiskCode("02");
		req.setPage("" + currentPager);
		req.setState("6");

		NetAsyncThread task = new NetAsyncThread(this,
				UrlUtil.RequestType.QUERY_CLIENT_PIZHU, req, new OnResponseListener() {
					@Override
					public void onResult(String result) {

						// Stops the main list's refresh and load-more indicators whatever the
						// reply turns out to be.
						onLoaded();
						
						if (ResUtil.isEmpty(result)) {
							ToastUtils.showToast(ClientQueryPiZhuActivity.this,
									"请求失败！");
							adapter.notifyDataSetChanged();
							// A failed request sets the page counter back to the value passed in.
							// From onLoadMore that is the page before the increment: currentPager
							// 1 becomes 2, page 2 is requested, and a failure sets it back to 1.
							currentPager = newType;
						} else {
							try {
								JSONArray ja = new JSONArray(result);
								// An empty array means there are no more rows, and the list keeps
								// what it already had.
								if (ja.length() == 0) {
									ToastUtils.showToast(
											ClientQueryPiZhuActivity.this,
											"没有更多客户批注了");
									adapter.notifyDataSetChanged();
									return;
								}

								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo_item = ja.getJSONObject(i);
									Client2 client = JsonUtil.fromJson(
											jo_item.toString(),
											Client2.class);
									// With newType 0, rows are inserted at positions 0, 1, 2 and
									// so on, so a first page keeps server order ahead of any
									// existing rows; otherwise rows are appended after the pages
									// already loaded.
									if(newType==0){
										clients.add(i, client);
									}else{
										clients.add(client);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							adapter.notifyDataSetChanged();
						}
					}
				});

		// startReq gets true only when this request is for page 2.
		if (currentPager == 2) {
			task.startReq(true);
		} else {
			task.startReq(false);
		}
	}

	/**
	 * 按关键字搜索客户批注
	 */
	private void findClientListKey(final int newType) {

		// Refreshes the shared key request with the typed keyword, the page and the user details;
		// the search type stays whatever showType last set.
		reqKey.setCellType(app.getCellType());
		reqKey.setSearchKey(searchContent.getText().toString());
		reqKey.setPage("" + SsPager);
		reqKey.setPageCount("");
		reqKey.setUserId(app.getUserId_2());
		reqKey.setOrgnum(app.getUserInfo().getOrgnum());

		NetAsyncThread task = new NetAsyncThread(this,
				UrlUtil.RequestType.QUERY_CLIENT_KEY, reqKey, new OnResponseListener() {
					@Override
					public void onResult(String result) {

						onLoaded();
						// Each reply replaces the keyword list instead of appending to it, so only
						// the latest page is shown.
						clientsKey.clear();
						adapterKey.notifyDataSetChanged();
						if (ResUtil.isEmpty(result)) {
							ToastUtils.showToast(ClientQueryPiZhuActivity.this,
									"没有更多客户批注了");
							// As with the main list, an empty reply resets the search page counter
							// to the value passed in.
							SsPager = newType;
						} else {
							try {
								JSONArray ja = new JSONArray(result);
								if (ja.length() == 0) {
									ToastUtils.showToast(
											ClientQueryPiZhuActivity.this,
											"没有更多客户批注了");
									return;
								}

								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo_item = ja.getJSONObject(i);
									Client2 client = JsonUtil.fromJson(
											jo_item.toString(),
											Client2.class);
									clientsKey.add(client);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							adapterKey.notifyDataSetChanged();
						}
					}
				});
		// The keyword request always starts with true.
		task.startReq(true);
	}

	/**
	 * 搜索类型Dialog
	 */
	private void showType(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择搜索类型");
		builder.setItems(R.array.search_type_client, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int which) {
				// The chosen item's position is sent one-based, so the first entry (index 0)
				// becomes search type "1", and its label fills the hint.
				currentReq = MOHU_REQ;
				reqKey.setSearchType((which+1)+"");
				String[] s = getResources().getStringArray(R.array.search_type_client);
				searchContent.setHint("请输入"+s[which]);
				clientsKey.clear();
				adapterKey.notifyDataSetChanged();
				// Clearing the text also fires afterTextChanged, which clears the keyword list
				// again.
				searchContent.setText("");
				// Flips the switcher to the search view; Back and the back arrow flip it back.
				swicher.showNext();
			}
		});
		builder.create().show();
	}
	
	/**
	 * 异步加载之后
	 */
	private void onLoaded() {
		// Only the main list's indicators are stopped, including after keyword searches.
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime(DateUtil.getCurrentDateTime());
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// The reload runs one second later through the handler created in initUI.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(KeyValue==1){
					clients.clear();
					currentPager = 1;
					findClientListPiZhu(0);
				}else if(KeyValue==2){
					clientsKey.clear();
					findClientListKey(0);	
				}	
			}
		}, 1000);
	}

	// 上拉加载
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(KeyValue==1){
					// The post-increment passes the page already loaded as the fallback value,
					// while the request itself reads the incremented currentPager.
					findClientListPiZhu(currentPager++);
				}else if(KeyValue==2){
					findClientListKey(SsPager++);	
				}
			}
		}, 1000);
	}

	/*
	 * (non-Javadoc) 操作Back按钮
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handled the same way as the back arrow in onClick: leave the search view first,
		// otherwise finish the activity.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK==keyCode ) {
			if (currentReq == MOHU_REQ) {
				swicher.showPrevious();
				currentReq = CAGAGORY_REQ;
			}else{
				IntentUtil.finishActivity(this);
			}
		}
		return false;
	}

	/*
	 * (non-Javadoc) 按钮操作
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.go_back:
			if (currentReq == MOHU_REQ) {
				swicher.showPrevious();
				currentReq = CAGAGORY_REQ;
			}else{
				IntentUtil.finishActivity(this);
			}
			break;
		case R.id.btn_search: // 显示搜索布局
			showType();
			break;
		case R.id.btn_search_go: // 点击搜索按钮
			// An empty keyword is rejected with a toast and no request is sent.
			if (ResUtil.isEmpty(searchContent.getText().toString())) {
				ToastUtils.showToast(this, "搜索内容不能为空");
			} else {				
				// A new search passes 1, so an empty reply resets the search page to 1.
				findClientListKey(1);
			}
			break;
		default:
			break;
		}
	}

	
	@Override
	public void afterTextChanged(Editable arg0) {
		// Any edit to the keyword discards the results shown for the previous keyword.
		clientsKey.clear();
		adapterKey.notifyDataSetChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {	
	}

}
