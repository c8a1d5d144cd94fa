/*
 * Lists the user's clients, fetched page by page from the server. The list is split by risk-type
 * tabs and filtered by a resource-type radio group. Each risk tab is built from app.getXians(),
 * and tapping one resets paging and reloads. Pull-to-refresh does the same after one second, and
 * load-more adds the next page. Results build up in clients, and refreshList copies the rows that
 * match the selected resource tag into newList, which backs the adapter. Tapping a row opens
 * ClientDetailActivity with that client's id and the current risk code.
 */
package com.lorravex.guoshoutongffg.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.MyActivity;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.adapters.ClientListAdapter;
import com.lorravex.guoshoutongffg.models.Client;
import com.lorravex.guoshoutongffg.models.ClientReq;
import com.lorravex.guoshoutongffg.models.Xian;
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

@ViewUtil.ParentViewInject(R.layout.activity_query_client)
public class ClientQueryActivity extends MyActivity implements 
		RadioGroup.OnCheckedChangeListener,RefreshListView.IXListViewListener,AdapterView.OnItemClickListener {
	
	@ViewUtil.ChildViewInject(tag = "标题", value = R.id.titleView)
	private TextView title;
	
	@ViewUtil.ChildViewInject(tag = "客户列表", value = R.id.list_query_kh)
	private RefreshListView list;
	
	@ViewUtil.ChildViewInject(tag = "返回", value = R.id.go_back)
	private TextView back;
	
	@ViewUtil.ChildViewInject(tag="险种",value=R.id.client_query_tabs)
	private RadioGroup xianzhongs;
	
	@ViewUtil.ChildViewInject(tag="资源类型",value=R.id.client_query_res)
	private RadioGroup reses;
	
	/**
	 * Number of risk tabs; it also divides the screen width among them.
	 */
	private int count=0;
	/**
	 * Next page to request, starting at 1; findClientList moves it forward after each request.
	 */
	private int currentPager=1;
	private String currentXz=null,
					currentRes;
	
	/**
	 * clients holds every row loaded for the current risk tab, and newList holds only those shown
	 * after the resource filter.
	 */
	private List<Client> clients = new ArrayList<Client>();
	private List<Client> newList = new ArrayList<Client>();
	private ClientListAdapter adapter;
	
	private Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.title.setText(this.getIntent().getStringExtra("TITLE"));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.finishActivity(ClientQueryActivity.this);
			}
		});
		initUI();
	}

	private void initUI() {
		// Clicking the first risk tab here already starts loading page 1.
		addXianZhong();
		adapter = new ClientListAdapter(this);
		adapter.setList(newList);
		list.setAdapter(adapter);
		reses.setOnCheckedChangeListener(this);
		// Clicking the first resource option fires onCheckedChanged, which calls refreshList and
		// so needs the adapter. That is why this step comes after the adapter is set.
		reses.getChildAt(0).performClick();
		
		mHandler = new Handler();
		list.setPullLoadEnable(true);
		list.setPullRefreshEnable(true);
		list.setXListViewListener(this);
		list.setOnItemClickListener(this);
	}

	private void addXianZhong() {
		List<Xian> xians = app.getXians();
        count = xians.size(); 
        for (int i = 0; i < count; i++) {
        	String code = xians.get(i).getBusinessId();
        	String name = xians.get(i).getBusinessName();
        	xianzhongs.addView(getXianzhongItem(i,name,code), i);
        }
        
        xianzhongs.getChildAt(0).performClick();
	}

	@SuppressLint("NewApi")
	private RadioButton getXianzhongItem(int index,String name, final String code) {
		RadioButton button = (RadioButton) ResUtil.getView(this, R.layout.xianzhong);
		button.setHeight(screenHigh);
		// Tabs share the screen width equally; for example, a width of 720 with 4 tabs gives each
		// tab 180.
		button.setWidth(screenWidth/count);
		button.setText(name);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentXz = code;
				currentPager = 1;
				clients.clear();
				// Switching risk type throws away the rows already loaded and starts again from
				// page 1.
				findClientList(0);
			}
		});
		return button;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked button's tag becomes the filter. Changing it only filters the rows already
		// in memory again; nothing is fetched.
		currentRes = (String) group.findViewById(checkedId).getTag();
		refreshList();
	}

	private void findClientList(final int newType) {
		ClientReq req = new ClientReq();
		req.setUserId(app.getUserId_2());
		req.setRiskCode(currentXz);
		// Post-increment sends the current page and then moves forward. With currentPager at 1 the
		// request asks for "1", and the next call asks for "2".
		req.setPage(""+(currentPager++));
		
		new NetAsyncThread(this,UrlUtil.RequestType.QUERY_CLIENT, req, new OnResponseListener() {
			@Override
			public void onResult(String result) {
				// Both the refresh and load-more indicators are stopped, whichever one started the
				// request.
				onLoaded();
				if(ResUtil.isEmpty(result)){
					ToastUtils.showToast(ClientQueryActivity.this, "没有更多客户了");
					refreshList();
				}else{
					try {
						JSONArray ja = new JSONArray(result);
						if(ja.length()==0){
							ToastUtils.showToast(ClientQueryActivity.this, "没有更多客户了");
							refreshList();
							return;
						}
						for(int i=0; i<ja.length(); i++){
							JSONObject jo_item = ja.getJSONObject(i);
							Client client = JsonUtil.fromJson(jo_item.toString(), Client.class);
							// newType 0 inserts each row at index i, so the page keeps its order
							// at the front of the list. Refresh and tab changes clear clients
							// first, so this gives the same result as appending.
							if(newType==0)
								clients.add(i,client);
							else
								clients.add(client);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					refreshList();
				}
			}
		}).startReq(false);
	}

	private void refreshList() {
		newList.clear();
		// With no resource tag selected every client is shown; otherwise a client is shown only if
		// its user type is non-empty and equal to the tag.
		for (Client client : clients) {
			String status = client.getUserType();
			if(ResUtil.isEmpty(currentRes))
				newList.add(client);
			else{
				if(!ResUtil.isEmpty(status) && status.equals(currentRes)){
					newList.add(client);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	private void onLoaded(){
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime(DateUtil.getCurrentDateTime());
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
		Intent i = new Intent(this,ClientDetailActivity.class);
		// The client comes from the adapter at the tapped position, so it is a row from the
		// filtered newList.
		i.putExtra("CLIENT_ID", ((Client)arg0.getItemAtPosition(arg2)).getClientId());
		i.putExtra("RISK_CODE", currentXz);
		IntentUtil.startNewActivityWithData(this, i);
	}

	@Override
	public void onRefresh() {
		// Waits 1000 ms, then reloads from page 1.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Refresh resets paging and clears the loaded rows before fetching, so stale pages
				// are not mixed with new ones.
				currentPager = 1;
				clients.clear();
				findClientList(0);
			}

		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Load-more keeps the existing rows and fetches the page currentPager now points
				// to, adding the results at the end.
				findClientList(1);
			}

		}, 1000);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down event of the back key closes the screen.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (KeyEvent.KEYCODE_BACK == keyCode)) {
			IntentUtil.finishActivity(ClientQueryActivity.this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
