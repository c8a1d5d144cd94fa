/*
 * Lists the user's earlier car policies from the "json" intent extra as single-choice rows and
 * lets one be reused. Choosing a row copies its dates into the shared CustomApp.customInfo and
 * sends a HisPolicyDataReuse request. The reply's first vehicle fills customInfo, and the reply is
 * forwarded to CustomInsureStep5 with the NewCarFlag extra. skipHis opens the same screen without
 * any reply.
 */
package com.sylarix.mobilebiz.chinalife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylarix.mobile.BaseActivity;
import com.sylarix.mobile.adapter.TextArrayAdapter;
import com.sylarix.mobile.net.HttpClientResponse;
import com.sylarix.mobile.util.Notice;
import com.sylarix.mobilebiz.chinalife.bean.CustomInfo;
import com.sylarix.mobilebiz.chinalife.bean.CustomLogonUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomInsureStep4 extends BaseActivity {

	private CustomInfo customInfo;

	private TextArrayAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_insure_step4);
		setTitle(true, "保单查询");
		Intent intent = getIntent();

		// The activity finishes at once when no customInfo is cached, because nextStep and the
		// reply handler both write into it.
		customInfo = CustomApp.customInfo;
		if (customInfo == null) {
			Notice.alertAndFinish(this, "获取缓存信息失败！");
			return;
		}

		ListView listView = (ListView) findViewById(R.id.list_tile);
		adapter = new TextArrayAdapter(this, R.layout.custom_insure_step4_item);
		adapter.setSelectMode(101,
				R.drawable.radio_unchecked, R.drawable.radio_checked);
		adapter.setColumNum(8);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.selectItem(position);
			}
		});

		try {
			JSONObject jObject = new JSONObject(intent.getStringExtra("json"));
			// Row columns used later by index: 4 PolicyNo, 6 StartDate, 7 EndDate, 8 Handler1Code,
			// 9 StartDateNext, 12 ServiceCode. getString throws on any missing key, which skips
			// setData, so the list stays empty and an alert is shown.
			JSONArray jsonArray = jObject.getJSONArray("CarPolicy");
			int length = jsonArray.length();
			String[][] car = new String[length][13];
			for(int i=0; i<length; i++){
				JSONObject jo = jsonArray.optJSONObject(i);
				car[i] = new String[]{jo.getString("LicenseNo"),jo.getString("EngineNo"),
						jo.getString("FrameNo"),jo.getString("BrandName"),jo.getString("PolicyNo"),
						jo.getString("RiskName"),jo.getString("StartDate"),jo.getString("EndDate"),
						jo.getString("Handler1Code"),jo.getString("StartDateNext"),
						jo.getString("CarOwner"),jo.getString("EnrollDate"),
                        jo.getString("ServiceCode")};
			}
			adapter.setData(car);
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			Notice.alert(this, "json解析失败！");
		}

	}

	/**
	 * Only the first selected position is used, and nothing is sent until a row is chosen. Column
	 * 9 feeds both StartDateNext and BussStartDate.
	 */
	public void nextStep(View view) {
		int[] indexs = adapter.getSelectedItemPositions();
		if (indexs != null && indexs.length != 0) {
			String handlerCode;
			// Role "2" uses HandlerCode; every other role uses Handler1Code.
			if("2".equals(CustomLogonUser.LogonRole)){
				handlerCode = CustomLogonUser.HandlerCode;
			}else{
				handlerCode = CustomLogonUser.Handler1Code;
			}
			customInfo.setStartDateNext(adapter.getData(indexs[0], 9));
			customInfo.setStartDate(adapter.getData(indexs[0], 6));
			customInfo.setEndDate(adapter.getData(indexs[0], 7));
			customInfo.setBussStartDate(adapter.getData(indexs[0], 9));
			if(!adapter.getData(indexs[0], 8).equals(handlerCode) && !adapter.getData(indexs[0], 12).equals(handlerCode)){
				boolean selfCarFlag = "Y".equals(customInfo.getSelfCarFlag());
			}
			// PolicyNo and both dates come from the chosen row, while BzStartDate and BzEndDate
			// are sent as empty strings.
			asynExecute(
					0,
					"BaseInfo",
					"HisPolicyDataReuse",
					new String[][] {
							{ "PolicyNo", adapter.getData(indexs[0], 4) },
							{ "StartDate", adapter.getData(indexs[0], 6) },
							{ "EndDate", adapter.getData(indexs[0], 7) },
							{ "BzStartDate", ""},
							{ "BzEndDate", ""},
							{ "RelationFlag", customInfo.getRelationFlag()},
							{ "TmkFlag", customInfo.getTmkFlag()},
							{ "LogonUserCode", CustomLogonUser.LogonUserCode } });
		} else {
			Notice.alert(this, "请先选择车辆信息！");
		}
	}

	public void skipHis(View view) {
		Intent intent = new Intent(this, CustomInsureStep5.class);
		startActivity(intent);
	}

	@Override
	public void afterWeakAsyncTask(int requestCode, HttpClientResponse result) {
		super.afterWeakAsyncTask(requestCode, result);
		if (result.isSuccess()) {
			// customInfo is filled before the next screen starts, and its kind info is reset to an
			// empty string.
			paserCarInfo(result.getData());
			Intent intent = new Intent(this,
					CustomInsureStep5.class);
			intent.putExtra("json", result.getData().toString());
			intent.putExtra("NewCarFlag", getIntent().getStringExtra("NewCarFlag"));
			customInfo.setKindInfo("");
			startActivity(intent);
		} else {
			Notice.alert(this, result.getError());
		}
	}

	/**
	 * Does nothing when CarQueryInfoList is absent or empty; otherwise only the first entry is
	 * read, and absent keys become empty strings. RegistDate is stored as the enroll date.
	 */
	public void paserCarInfo(JSONObject jsonObject){
		JSONArray jsonArray = jsonObject.optJSONArray("CarQueryInfoList");
		if (jsonArray != null && jsonArray.length() > 0) {
			JSONObject jObject = jsonArray.optJSONObject(0);
			customInfo.setLicenseNo(jObject.optString("LicenseNo"));//车牌号码
			customInfo.setEngineNo(jObject.optString("EngineNo"));//发动机号
			customInfo.setFrameNo(jObject.optString("FrameNo"));//车架号
			customInfo.setEnrollDate(jObject.optString("RegistDate"));//初登日期
			customInfo.setVehicleBrand1(jObject.optString("VehicleBrand1"));//品牌代码
		}
	}

}
