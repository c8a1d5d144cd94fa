/*
 * Shows a finished payment from the "json" extra: the total premium with a ¥ prefix, and one list
 * row per issued policy. The title bar's right button returns to the page held in
 * CustomApp.activity and clears every screen opened above it.
 */
package com.sylarix.mobilebiz.chinalife;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.mobile.BaseActivity;
import com.sylarix.mobile.adapter.TextArrayAdapter;
import com.sylarix.mobile.util.Notice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果：支付确认 (PaymentConfirm) 的应答，由支付方式页面以 "json" 传入：缴费金额和生成的保单；标题栏"完成"回到
 * 调用插件的宿主页面。
 */
public class CustomInsureStep10 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_insure_step10);
		setTitle("支付结果", "完成");
		ListView listView = (ListView) findViewById(R.id.list_tile);
		TextArrayAdapter adapter = new TextArrayAdapter(this, R.layout.custom_insure_step10_item);
		listView.setAdapter(adapter);
		try {
			JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("json"));
			((TextView) findViewById(R.id.SumPremium)).setText("¥" + jsonObject.optString("SumPremium"));
			JSONArray policyList = jsonObject.optJSONArray("PolicyList");
			// A missing PolicyList gives zero rows rather than an error, so the total is still
			// shown.
			int length = policyList == null ? 0 : policyList.length();
			String[][] rows = new String[length][];
			for (int i = 0; i < length; i++) {
				JSONObject policy = policyList.optJSONObject(i);
				// A missing key gives an empty cell, since optString returns "" for it.
				rows[i] = new String[] { policy.optString("RiskName"), policy.optString("ProposalNo"),
						policy.optString("PolicyNo"), policy.optString("Premium") };
			}
			adapter.setData(rows);
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			Notice.alert(this, "json解析失败");
		}
	}

	@Override
	protected void handleTitleBarEvent(int eventId) {
		super.handleTitleBarEvent(eventId);
		if (eventId == TITLE_RIGHT) {
			try {
				Intent intent = new Intent();
				intent.setClass(this, CustomApp.activity.getClass());
				// CLEAR_TOP reuses the recorded page if it is still in the task and finishes the
				// flow's screens above it. The insure entry (Step2) is among them, and its
				// onDestroy then stores and replaces the shared customInfo.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
