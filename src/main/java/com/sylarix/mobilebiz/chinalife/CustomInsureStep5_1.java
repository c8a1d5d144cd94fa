/*
 * Shows the vehicle models from the "json" intent extra's VehicleModelDateList as single-choice
 * rows. The chosen row's figures are written into the shared CustomApp.customInfo, which is
 * persisted before CustomInsureStep5_1_1 starts. The activity finishes at once when no customInfo
 * is cached.
 */
package com.sylarix.mobilebiz.chinalife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylarix.mobile.BaseActivity;
import com.sylarix.mobile.adapter.TextArrayAdapter;
import com.sylarix.mobile.util.Notice;
import com.sylarix.mobilebiz.chinalife.bean.CustomInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomInsureStep5_1 extends BaseActivity {

	private CustomInfo customInfo;

	private TextArrayAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_insure_step5_1);
		setTitle(true, "车型信息");

		Intent intent = getIntent();
		customInfo = CustomApp.customInfo;

		if (customInfo == null) {
			Notice.alertAndFinish(this, "获取缓存信息失败！");
			return;
		}

		ListView listView = (ListView) findViewById(R.id.list_tile);
		adapter = new TextArrayAdapter(this, R.layout.custom_insure_step5_1_item);
		adapter.setSelectMode(101,
				R.drawable.radio_unchecked, R.drawable.radio_checked);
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
			// Each row is replaced by a 14-entry array, so index 13 (VechicSerialNo) exists
			// despite the 13-wide allocation. PurchasePrice fills both index 2 and index 9.
			// optString turns missing keys into empty strings, so only a missing list or malformed
			// JSON reaches the catch.
			JSONArray jsonArray = jObject.getJSONArray("VehicleModelDateList");
			int length = jsonArray.length();
			String[][] data = new String[length][13];
			for(int i=0; i<length; i++){
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				data[i] = new String[]{jsonObject.optString("BrandName"), jsonObject.optString("MarketDate"),
						jsonObject.optString("PurchasePrice"), jsonObject.optString("VehicleStyleDesc"),
						jsonObject.optString("SeatCount"), jsonObject.optString("VehicleWeight"),
						jsonObject.optString("VehicleTonnage"), jsonObject.optString("FuleType"),
						jsonObject.optString("ActualValue"), jsonObject.optString("PurchasePrice"),
						jsonObject.optString("PurchasePriceUpper"),
						jsonObject.optString("PurchasePriceLower"), jsonObject.optString("ExhaustCapacity"),
						jsonObject.optString("VechicSerialNo")};
			}
			adapter.setData(data);
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			Notice.alert(this, "json解析失败！");
		}

	}

	/**
	 * Only the first selected position is read; nothing is stored or started until a row is
	 * chosen.
	 */
	public void nextStep(View view) {
		int[] indexs = adapter.getSelectedItemPositions();
		if (indexs != null && indexs.length != 0) {
			// 投保车型代码
			customInfo.setVechicSerialNo(adapter.getData(indexs[0], 13));
			// 座位数
			customInfo.setSeatCount(adapter.getData(indexs[0], 4));
			// 整备质量
			customInfo.setCompleteKerbMass(adapter.getData(indexs[0], 5));
			// 吨位
			customInfo.setTonCount(adapter.getData(indexs[0], 6));
			// 实际价值
			customInfo.setActualValue(adapter.getData(indexs[0], 8));
			// 新车购置价
			customInfo.setPurchasePrice(adapter.getData(indexs[0], 9));
			// 新车购置价上限
			customInfo.setPurchasePriceUpper(adapter.getData(indexs[0], 10));
			// 新车购置价下限
			customInfo.setPurchasePriceLower(adapter.getData(indexs[0], 11));
			// 排量/功率
			customInfo.setExhaustScale(adapter.getData(indexs[0], 12));

			customInfo.setVehicleStyleDesc(adapter.getData(indexs[0], 3));
			// If persisting fails, the next screen is not opened, but the fields already set on
			// customInfo keep their new values.
			try {
				customInfo.persistent(this);
			} catch (Exception e) {
				Notice.alert(this, "缓存数据失败！");
				return;
			}

			Intent intent = new Intent(this, CustomInsureStep5_1_1.class);
			startActivity(intent);
		} else {
			Notice.alert(this, "请先选择车辆信息！");
		}
	}

}
