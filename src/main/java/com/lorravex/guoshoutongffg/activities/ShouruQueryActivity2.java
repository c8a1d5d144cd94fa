/*
 * Shows the signed-in user's income totals as a list, one row per risk code, for whichever query
 * tab is checked in a radio group. Checking a tab stores that tab view's tag as the current query
 * code, empties the shared list and calls queryYejis. For codes "0", "1" or "2", queryYejis sends
 * a request; for "3" it only shows a toast. Each reply callback appends parsed ShouRu rows to the
 * shared list and tells the inner adapter to redraw. Tapping a row opens ShouruQueryActivity,
 * passing the row's fields and the current code as extras.
 */
package com.lorravex.guoshoutongffg.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.MyActivity;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.models.ShouRu;
import com.lorravex.guoshoutongffg.models.ShouruReq;
import com.lorravex.guoshoutongffg.network.NetAsyncThread;
import com.lorravex.guoshoutongffg.network.OnResponseListener;
import com.lorravex.guoshoutongffg.utils.IntentUtil;
import com.lorravex.guoshoutongffg.utils.JsonUtil;
import com.lorravex.guoshoutongffg.utils.LogUtil;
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

/**
 * The layout comes from ParentViewInject, and the view fields below are bound by ChildViewInject
 * ids. onCreate uses them right after super.onCreate, so they have to be set by then.
 */
@ViewUtil.ParentViewInject(R.layout.activity_query_shouru2)
public class ShouruQueryActivity2 extends MyActivity implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener{

	@ViewUtil.ChildViewInject(value = R.id.titleView, tag = "标题")
	private TextView title;
	@ViewUtil.ChildViewInject(value = R.id.go_back, tag = "返回")
	private TextView back;
	/**
	 * Each child's tag must be a String. It becomes currentGap when that child is checked, and
	 * queryYejis acts on "0" to "3".
	 */
	@ViewUtil.ChildViewInject(value = R.id.insured_query_gap, tag = "查询类别")
	private RadioGroup gaps;
	@ViewUtil.ChildViewInject(value = R.id.list_query, tag = "查询类别列表")
	private RefreshListView queryList;
	
	private QueryActionAdapter2 mQueryActionAdapter2;
	/**
	 * Rows shared by the reply callbacks, which append to it, and the adapter, which reads it.
	 * onCheckedChanged empties it on every tab change.
	 */
	private List<ShouRu> shourus = new ArrayList<ShouRu>();
	/**
	 * Code of the tab checked last. Callbacks compare their own code against it to drop stale
	 * replies, and onItemClick forwards it.
	 */
	private String currentGap;
	private String S;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is concatenated as is, so a missing "TITLE" shows as "null(元/件)".
		title.setText(getIntent().getStringExtra("TITLE") +"(元/件)");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.finishActivity(ShouruQueryActivity2.this);
			}
		});
		
		initUI();
	}
	
	private void initUI(){
		queryList.setPullRefreshEnable(false);
		queryList.setPullLoadEnable(false);
		queryList.setOnItemClickListener(this);
		
		gaps.setOnCheckedChangeListener(this);
		// Clicking the first child checks it, which fires onCheckedChanged and loads the first
		// tab. This has to come after the listener is set. If that child is already checked, no
		// change event fires.
		gaps.getChildAt(0).performClick();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A null tag leaves currentGap null, and queryYejis then sends nothing.
		currentGap = (String)group.findViewById(checkedId).getTag();
		
		// Clearing before the new request keeps the old tab's rows from mixing with the new ones.
		// The notify that follows shows the list empty while the reply is pending.
		shourus.clear();

		if(null== mQueryActionAdapter2){

			mQueryActionAdapter2 = new QueryActionAdapter2(this);
			queryList.setAdapter(mQueryActionAdapter2);
			mQueryActionAdapter2.notifyDataSetChanged();
		}
		else{

			mQueryActionAdapter2.notifyDataSetChanged();
		}
		queryYejis(currentGap);
	}
	
	/**
	 * Builds one request with the user id, the tab code and bus type "S". The code picks the
	 * request type: "0" uses QUERY_YEJIYUE, "1" uses QUERY_YEJIJI, "2" uses QUERY_YEJINIAN. "3"
	 * only shows a toast, and any other code does nothing.
	 */
	private void queryYejis(String code){
		ShouruReq req = new ShouruReq();
		req.setUserCode(app.getUserId_2());
		req.setQueryType(code);
		req.setBusType("S");
		if("0".equals(code)){
			// The callback captures code. Example: if the user switches from "0" to "1" before the
			// "0" reply arrives, currentGap is "1", so that reply returns at the check below and
			// the cleared list is left for the "1" reply.
			NetAsyncThread thread = new NetAsyncThread(ShouruQueryActivity2.this, UrlUtil.RequestType.QUERY_YEJIYUE, req, new OnResponseListener() {
				@Override
				public void onResult(String result) {
					// A reply for a tab that is no longer checked is dropped.
					if (!code.equals(currentGap)) {
						return;
					}
					// A reply that ResUtil.isEmpty rejects is reported as a failed query, and the
					// list stays as cleared.
					if (ResUtil.isEmpty(result)) {
						ToastUtils.showToast(ShouruQueryActivity2.this, "收入查询失败");
					} else {
						try {
							// The body must be a JSON array of objects; anything else throws
							// JSONException and ends in the failure toast. Rows parsed before a
							// bad element stay in the list.
							JSONArray ja = new JSONArray(result);
							// An empty array means no rows for this tab. The toast is shown and
							// the callback returns before the trailing notify.
							if (ja.length()==0) {
								
								if("3".equals(currentGap)){
									ToastUtils.showToast(ShouruQueryActivity2.this, "暂无脱保损失！");
								}else{
									ToastUtils.showToast(ShouruQueryActivity2.this, "没有更多业绩消息");
								}
								return;
							}
							LogUtil.i("ja.length()", ja.length()+"");
							for (int i=0;i<ja.length();i++) {
								JSONObject jo_item = ja.getJSONObject(i);
								// Each element is turned back into text and mapped by JsonUtil to
								// a ShouRu, which is appended to the shared list.
								ShouRu shouru = JsonUtil.fromJson(jo_item.toString(),ShouRu.class);
								shourus.add(shouru);
								
							}
							if(null== mQueryActionAdapter2){
								mQueryActionAdapter2 = new QueryActionAdapter2(ShouruQueryActivity2.this);
								queryList.setAdapter(mQueryActionAdapter2);
								mQueryActionAdapter2.notifyDataSetChanged();
							}
							else{
								mQueryActionAdapter2.notifyDataSetChanged();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showToast(ShouruQueryActivity2.this, "收入查询失败");
						}
						// This notify also runs after a JSONException, so rows added before the
						// failing element are drawn.
						mQueryActionAdapter2.notifyDataSetChanged();
					}
				}
			});
			thread.startReq(true);
			
		}else if("1".equals(code)){
			// Same handling as the "0" branch, but the request is sent as QUERY_YEJIJI.
			NetAsyncThread thread = new NetAsyncThread(ShouruQueryActivity2.this, UrlUtil.RequestType.QUERY_YEJIJI, req, new OnResponseListener() {
				@Override
				public void onResult(String result) {
					if (!code.equals(currentGap)) {
						return;
					}
					if (ResUtil.isEmpty(result)) {
						ToastUtils.showToast(ShouruQueryActivity2.this, "收入查询失败");
					} else {
						try {
							JSONArray ja = new JSONArray(result);
							if (ja.length()==0) {
								
								if("3".equals(currentGap)){
									ToastUtils.showToast(ShouruQueryActivity2.this, "暂无脱保损失！");
								}else{
									ToastUtils.showToast(ShouruQueryActivity2.this, "没有更多业绩消息");
								}
								return;
							}
							LogUtil.i("ja.length()", ja.length()+"");
							for (int i=0;i<ja.length();i++) {
								JSONObject jo_item = ja.getJSONObject(i);
								ShouRu shouru = JsonUtil.fromJson(jo_item.toString(),ShouRu.class);
								shourus.add(shouru);
								
							}
							if(null== mQueryActionAdapter2){
								mQueryActionAdapter2 = new QueryActionAdapter2(ShouruQueryActivity2.this);
								queryList.setAdapter(mQueryActionAdapter2);
								mQueryActionAdapter2.notifyDataSetChanged();
							}
							else{
								mQueryActionAdapter2.notifyDataSetChanged();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showToast(ShouruQueryActivity2.this, "收入查询失败");
						}
						mQueryActionAdapter2.notifyDataSetChanged();
					}
				}
			});
			thread.startReq(true);
			
		}else if("2".equals(code)){
			// Same handling again, sent as QUERY_YEJINIAN.
			NetAsyncThread thread = new NetAsyncThread(ShouruQueryActivity2.this, UrlUtil.RequestType.QUERY_YEJINIAN, req, new OnResponseListener() {
				@Override
				public void onResult(String result) {
					if (!code.equals(currentGap)) {
						return;
					}
					if (ResUtil.isEmpty(result)) {
						ToastUtils.showToast(ShouruQueryActivity2.this, "收入查询失败");
					} else {
						try {
							JSONArray ja = new JSONArray(result);
							if (ja.length()==0) {
								
								if("3".equals(currentGap)){
									ToastUtils.showToast(ShouruQueryActivity2.this, "暂无脱保损失！");
								}else{
									ToastUtils.showToast(ShouruQueryActivity2.this, "没有更多业绩消息");
								}
								return;
							}
							LogUtil.i("ja.length()", ja.length()+"");
							for (int i=0;i<ja.length();i++) {
								JSONObject jo_item = ja.getJSONObject(i);
								ShouRu shouru = JsonUtil.fromJson(jo_item.toString(),ShouRu.class);
								shourus.add(shouru);
								
							}
							if(null== mQueryActionAdapter2){
								mQueryActionAdapter2 = new QueryActionAdapter2(ShouruQueryActivity2.this);
								queryList.setAdapter(mQueryActionAdapter2);
								mQueryActionAdapter2.notifyDataSetChanged();
							}
							else{
								mQueryActionAdapter2.notifyDataSetChanged();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showToast(ShouruQueryActivity2.this, "收入查询失败");
						}
						mQueryActionAdapter2.notifyDataSetChanged();
					}
				}
			});
			thread.startReq(true);
			
		}else if("3".equals(code)){
			// No request is sent for "3", so the list stays empty after the clear in
			// onCheckedChanged.
			ToastUtils.showToast(ShouruQueryActivity2.this, "暂无脱保损失！");
		}
		
	}
	
	/**
	 * Holds a row's three text views so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		TextView mtitle, mmoney, mcount;
	}

	/**
	 * Reads shourus directly, so it shows whatever the callbacks have appended so far. The context
	 * argument is not kept.
	 */
	private class QueryActionAdapter2 extends BaseAdapter {

		public QueryActionAdapter2(Context context) {
		}

		@Override
		public int getCount() {
			// Both branches yield the list size, so an empty list gives 0 rows.
			return shourus.isEmpty() ? 0 : shourus.size();
		}

		@Override
		public Object getItem(int arg0) {
			return shourus.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder;
			// A null convertView means there is no row to reuse, so query_list_item_sr is inflated
			// and its holder stored as the tag. Otherwise the stored holder is read back.
			if (arg1 == null) {
				holder = new ViewHolder();
				arg1 = ResUtil.getView(ShouruQueryActivity2.this, R.layout.query_list_item_sr);
				holder.mtitle = (TextView) arg1.findViewById(R.id.query_title1);
				holder.mmoney = (TextView) arg1.findViewById(R.id.query_money);
				holder.mcount = (TextView) arg1.findViewById(R.id.query_count);
				arg1.setTag(holder);
			} else
				holder = (ViewHolder) arg1.getTag();
			ShouRu sr = shourus.get(arg0);
			// getRiskCode() must not be null. Codes other than "01" to "05" get an empty title.
			if(sr.getRiskCode().equals("01")){
				holder.mtitle.setText(getResources().getString(R.string.query_yj_sr_jcx));
			}else if(sr.getRiskCode().equals("02")){
				holder.mtitle.setText(getResources().getString(R.string.query_yj_sr_sx));
			}else if(sr.getRiskCode().equals("03")){
				holder.mtitle.setText(getResources().getString(R.string.query_yj_sr_yl));
			}else if(sr.getRiskCode().equals("04")){
				holder.mtitle.setText(getResources().getString(R.string.query_yj_sr_jj));
			}else if(sr.getRiskCode().equals("05")){
				holder.mtitle.setText(getResources().getString(R.string.query_yj_sr_chex));
			}else{
				holder.mtitle.setText("");
			}
			
			holder.mmoney.setText(sr.getSumValue());
			holder.mcount.setText(sr.getCount());
			
			System.err.println("yj.getSumValue()" + "aaaaaaa"+ sr.getSumValue());
			
			return arg1;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key press, not the release, finishes through IntentUtil. The event is still
		// passed to super.onKeyDown afterwards.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				IntentUtil.finishActivity(this);
				break;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		// The list view maps the tapped position to the ShouRu row that the adapter returns.
		ShouRu sr = (ShouRu) arg0.getItemAtPosition(arg2);
		
		// The detail screen gets the current tab code twice, as QUERYTYPE and CURRENTGAP. It also
		// gets the row's risk code, source, sales code, period fields, type and count.
		Intent i = new Intent(ShouruQueryActivity2.this, ShouruQueryActivity.class);
		i.putExtra("QUERYTYPE", currentGap);
		i.putExtra("RISKCODE", sr.getRiskCode());
		i.putExtra("X_SYS_SRC", sr.getX_sys_src());
		i.putExtra("SALES_CODE", sr.getSales_code());
		i.putExtra("YEAR_NUM", sr.getYear_num());
		i.putExtra("QUARTER_NUM", sr.getQuarter_num());
		i.putExtra("TYPE", sr.getType());
		i.putExtra("NA_COUNT", sr.getNa_count());
		i.putExtra("MONTH_NUM", sr.getMonth_num());
		i.putExtra("CURRENTGAP", currentGap);
		IntentUtil.startNewActivityWithData(ShouruQueryActivity2.this, i);
		
	}
	
	
}
