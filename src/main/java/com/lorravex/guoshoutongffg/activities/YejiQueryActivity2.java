/*
 * Lists rows of a sum and a count per risk code for one period, with one radio tab per period.
 * Checking a tab stores its tag in currentGap, empties the shared yejis list and sends a YejiReq
 * whose request type is picked by that tag. Tag "3" sends nothing and only shows a toast. Each
 * reply is parsed as a JSON array into Yeji rows appended to yejis, which QueryActionAdapter2
 * reads directly, so only rows for the last checked tab are shown. Tapping a row opens
 * YejiQueryActivity with that row's fields and the current tag.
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
import com.lorravex.guoshoutongffg.models.Yeji;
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

@ViewUtil.ParentViewInject(R.layout.activity_query_yeji2)
public class YejiQueryActivity2 extends MyActivity implements AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener {

	@ViewUtil.ChildViewInject(tag = "标题", value = R.id.titleView)
	private TextView title;

	@ViewUtil.ChildViewInject(tag = "返回", value = R.id.go_back)
	private TextView back;

	@ViewUtil.ChildViewInject(tag = "查询类别", value = R.id.insured_query_gap)
	private RadioGroup gaps;

	@ViewUtil.ChildViewInject(tag = "查询类别列表", value = R.id.list_query)
	private RefreshListView queryList;

	private QueryActionAdapter2 mQueryActionAdapter2;// 查询对应的适配器
	private UrlUtil.RequestType QUERY_YEJILIKE;
	private String queryText;
	/**
	 * Tag of the checked tab, "0" to "3". Replies compare against it to drop stale results, and it
	 * is passed on when a row is tapped.
	 */
	private String currentGap;
	/**
	 * Rows shown by QueryActionAdapter2, which reads this list directly. It is cleared on each tab
	 * change and filled only by replies for the current tab.
	 */
	private  List<Yeji>yejis=new ArrayList<Yeji>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come first, since title and back are used right below and the injected views have
		// to be in place by then.
		super.onCreate(savedInstanceState);

		// A missing TITLE extra gives the text "null(元/件)" by string concatenation.
		title.setText(getIntent().getStringExtra("TITLE") + "(元/件)");
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IntentUtil.finishActivity(YejiQueryActivity2.this);
			}
		});

		initUI();
	}

	private void initUI(){

		queryList.setPullRefreshEnable(false);
		queryList.setPullLoadEnable(false);

		queryList.setOnItemClickListener(this);
		gaps.setOnCheckedChangeListener(this);
		// The listener is set first so this click, checking the first tab, runs onCheckedChanged
		// and so the first query at start.
		gaps.getChildAt(0).performClick();
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int resId) {
		// Each radio button's tag holds the query code. A button without a tag gives null here,
		// and queryYejis then matches no branch and sends nothing.
		currentGap = (String)radioGroup.findViewById(resId).getTag();
       // Clearing and notifying before the request empties the list at once, so the old tab's rows
       // are not shown while waiting. The adapter is created here on first use, which lets the
       // reply callbacks rely on it existing.
       yejis.clear();
		if(mQueryActionAdapter2==null)
		{
			mQueryActionAdapter2=new QueryActionAdapter2(this);
			queryList.setAdapter(mQueryActionAdapter2);
			mQueryActionAdapter2.notifyDataSetChanged();

		}else {
			mQueryActionAdapter2.notifyDataSetChanged();
		}

		queryYejis(currentGap);


	}


	private void queryYejis(String currentGap){
		YejiReq req = new YejiReq();
		// Every tab sends busType "Y"; only queryType changes with the tab.
		req.setUserCode(app.getUserId_2());
		req.setQueryType(currentGap);
		req.setBusType("Y");
		if("0".equals(currentGap)) {

			// Tag "0" uses QUERY_YEJIYUE. The "1" and "2" branches below differ only in the
			// request type.
			NetAsyncThread netAsyncThread = new NetAsyncThread(this, UrlUtil.RequestType.QUERY_YEJIYUE,
					req, new OnResponseListener() {
				@Override
				public void onResult(String result) {
					// A reply for a tab that is no longer checked is dropped.
					if (!currentGap.equals(YejiQueryActivity2.this.currentGap)) {
						// Example: checking "0" then "1" before the month reply lands leaves the
						// field at "1", so the month reply, captured with "0", returns here and
						// yejis keeps only quarter rows.
						return;
					}
					// An empty body counts as a failure and leaves the list empty.
					if (ResUtil.isEmpty(result)) {
						ToastUtils.showToast(YejiQueryActivity2.this, "业绩查询失败");
						return;
					}else{
						try {
							// The body must be a top-level JSON array; anything else goes to the
							// catch below.
							JSONArray ja=new JSONArray(result);
							if(ja.length()==0){
								if("3".equals(YejiQueryActivity2.this.currentGap)) {
									ToastUtils.showToast(YejiQueryActivity2.this,"暂无脱保损失！");
								}else {
									ToastUtils.showToast(YejiQueryActivity2.this,"没有更多业绩消息");
								}
								return;
							}
							LogUtil.i("ja.length()",""+ja.length());
							// Rows are appended to the list cleared when the tab was checked, in
							// reply order.
							for (int i=0;i<ja.length();i++) {
								JSONObject jo_item=ja.getJSONObject(i);
								Yeji yeji= JsonUtil.fromJson(jo_item.toString(), Yeji.class);

								yejis.add(yeji);
							}
							if (mQueryActionAdapter2 == null) {
								mQueryActionAdapter2 = new QueryActionAdapter2(YejiQueryActivity2.this);
								queryList.setAdapter(mQueryActionAdapter2);
								mQueryActionAdapter2.notifyDataSetChanged();
							} else {
								mQueryActionAdapter2.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							// Rows parsed before the failing element stay in yejis and are shown
							// by the notify below.
							e.printStackTrace();
							ToastUtils.showToast(YejiQueryActivity2.this, "业绩查询失败");
						}
						// mQueryActionAdapter2 is non-null here, since onCheckedChanged builds it
						// before any request is sent.
						mQueryActionAdapter2.notifyDataSetChanged();
					}

				}
			});
			netAsyncThread.startReq(true);
		}else if("1".equals(currentGap)){

			// Same handling as the "0" branch, for QUERY_YEJIJI.
			NetAsyncThread netAsyncThread = new NetAsyncThread(this, UrlUtil.RequestType.QUERY_YEJIJI,
					req, new OnResponseListener() {
				@Override
				public void onResult(String result) {
					if (!currentGap.equals(YejiQueryActivity2.this.currentGap)) {
						return;
					}
					if (ResUtil.isEmpty(result)) {
						ToastUtils.showToast(YejiQueryActivity2.this, "业绩查询失败");
						return;
					}else{
						try {
							JSONArray ja=new JSONArray(result);
							if(ja.length()==0){
								if("3".equals(YejiQueryActivity2.this.currentGap)) {
									ToastUtils.showToast(YejiQueryActivity2.this,"暂无脱保损失！");
								}else {
									ToastUtils.showToast(YejiQueryActivity2.this,"没有更多业绩消息");
								}
								return;
							}
							LogUtil.i("ja.length()",""+ja.length());
							for (int i=0;i<ja.length();i++) {
								JSONObject jo_item=ja.getJSONObject(i);
								Yeji yeji= JsonUtil.fromJson(jo_item.toString(), Yeji.class);

								yejis.add(yeji);
							}
							if (mQueryActionAdapter2 == null) {
								mQueryActionAdapter2 = new QueryActionAdapter2(YejiQueryActivity2.this);
								queryList.setAdapter(mQueryActionAdapter2);
								mQueryActionAdapter2.notifyDataSetChanged();
							} else {
								mQueryActionAdapter2.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showToast(YejiQueryActivity2.this, "业绩查询失败");
						}
						mQueryActionAdapter2.notifyDataSetChanged();
					}

				}
			});
			netAsyncThread.startReq(true);

		}else if("2".equals(currentGap)){

			// Same handling again, for QUERY_YEJINIAN.
			NetAsyncThread netAsyncThread = new NetAsyncThread(this, UrlUtil.RequestType.QUERY_YEJINIAN,
					req, new OnResponseListener() {
				@Override
				public void onResult(String result) {
					if (!currentGap.equals(YejiQueryActivity2.this.currentGap)) {
						return;
					}
					if (ResUtil.isEmpty(result)) {
						ToastUtils.showToast(YejiQueryActivity2.this, "业绩查询失败");
						return;
					}else{
						try {
							JSONArray ja=new JSONArray(result);
							if(ja.length()==0){
								if("3".equals(YejiQueryActivity2.this.currentGap)) {
									ToastUtils.showToast(YejiQueryActivity2.this,"暂无脱保损失！");
								}else {
									ToastUtils.showToast(YejiQueryActivity2.this,"没有更多业绩消息");
								}
								return;
							}
							LogUtil.i("ja.length()",""+ja.length());
							for (int i=0;i<ja.length();i++) {
								JSONObject jo_item=ja.getJSONObject(i);
								Yeji yeji= JsonUtil.fromJson(jo_item.toString(), Yeji.class);

								yejis.add(yeji);
							}
							if (mQueryActionAdapter2 == null) {
								mQueryActionAdapter2 = new QueryActionAdapter2(YejiQueryActivity2.this);
								queryList.setAdapter(mQueryActionAdapter2);
								mQueryActionAdapter2.notifyDataSetChanged();
							} else {
								mQueryActionAdapter2.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showToast(YejiQueryActivity2.this, "业绩查询失败");
						}
						mQueryActionAdapter2.notifyDataSetChanged();
					}

				}
			});
			netAsyncThread.startReq(true);

		}else if("3".equals(currentGap)){

			// Tag "3" sends no request, so the list stays empty after the clear in
			// onCheckedChanged.
			ToastUtils.showToast(YejiQueryActivity2.this,"暂无脱保损失！");

		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The event is still passed to super after finishing.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				IntentUtil.finishActivity(YejiQueryActivity2.this);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
		Yeji yj=(Yeji)adapterView.getItemAtPosition(position);
			Intent i=new Intent(this,YejiQueryActivity.class);

			// QUERYTYPE and CURRENTGAP both carry the tag of the checked tab.
			i.putExtra("QUERYTYPE",currentGap);
			i.putExtra("RISKCODE",yj.getRiskCode());
			i.putExtra("X_SYS_SRC",yj.getX_sys_src());
			i.putExtra("SALES_CODE",yj.getSales_code());
			i.putExtra("YEAR_NUM",yj.getYear_num());
			i.putExtra("QUARTER_NUM",yj.getQuarter_num());
			i.putExtra("TYPE",yj.getType());
			i.putExtra("NA_COUNT",yj.getNa_count());
			i.putExtra("MONTH_NUM",yj.getMonth_num());
			i.putExtra("CURRENTGAP",currentGap);
			IntentUtil.startNewActivityWithData(this, i);

	}

	/**
	 * Reads yejis directly, so any change to that list must be followed by notifyDataSetChanged on
	 * this adapter.
	 */
	private class QueryActionAdapter2 extends BaseAdapter {
		public QueryActionAdapter2(Context context) {
		}

		public int getCount() {
			return  yejis.isEmpty()?0:yejis.size();
		}

		public Object getItem(int position) {
			return yejis.get(position);
		}

		public long getItemId(int position) {
			// Row ids are just positions.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup arg2) {

			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the view's tag, so the three findViewById
			// lookups run only when a row view is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ResUtil.getView(YejiQueryActivity2.this, R.layout.query_list_item_yj_sr);
				holder.mtitle = (TextView) convertView.findViewById(R.id.query_title1);
				holder.mmoney = (TextView) convertView.findViewById(R.id.query_money);
				holder.mcount= (TextView) convertView.findViewById(R.id.query_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Yeji yj=yejis.get(position);
			// Risk codes 01 to 05 set a title. Any other code gets an empty title.
			if(yj.getRiskCode().equals("01"))
			holder.mtitle.setText(getResources().getString(R.string.query_yj_sr_jcx));
			else if (yj.getRiskCode().equals("02")) {
				holder.mtitle.setText(getResources().getString(R.string.query_yj_sr_sx));
			}
			else if (yj.getRiskCode().equals("03")) {
				holder.mtitle.setText(getResources().getString(R.string.query_yj_sr_yl));
			}
			else if (yj.getRiskCode().equals("04")) {
				holder.mtitle.setText(getResources().getString(R.string.query_yj_sr_jj));
			}
			else if (yj.getRiskCode().equals("05")) {
				holder.mtitle.setText(getResources().getString(R.string.query_yj_sr_chex));
			}
			else {
				holder.mtitle.setText("");
			}
			// Sum and count are shown as Yeji returns them, without formatting.
			holder.mmoney.setText(yj.getSumValue());
			holder.mcount.setText(yj.getCount());
			System.err.println("yj.getSumValue()aaaaaaa"+yj.getSumValue());

			return convertView;
		}
	}

	/**
	 * Caches a row's three text views. It is stored as the row view's tag.
	 */
	private class ViewHolder {
		TextView mtitle;
		TextView mmoney;
		TextView mcount;
	}
	
}
