/*
 * Queries claims by report number, policy number and licence plate, and lists each claim found
 * below the query fields. nextStep sends the three InputView values as a "Claim"/"ClaimQueryList"
 * request with request code 0. afterWeakAsyncTask turns the response's data array into six-column
 * rows for the adapter that onCreate set up. A successful empty result and a failed call each end
 * in an alert.
 */
package com.sylarix.mobilebiz.chinalife;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.sylarix.mobile.BaseActivity;
import com.sylarix.mobile.adapter.TextArrayAdapter;
import com.sylarix.mobile.net.HttpClientResponse;
import com.sylarix.mobile.util.Notice;
import com.sylarix.mobile.util.WriteTime;
import com.sylarix.mobile.widget.InputView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 理赔查询：按报案号、保单号、车牌号查询 (Claim / ClaimQueryList)，查询条件下方列出查到的理赔和状态。
 */
public class ClaimQueryStep1 extends BaseActivity {

	private InputView RegistNo, PolicyNo, LicenseNo;
	private TextArrayAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_claim_query);
		setTitle(true, "理赔查询");
		String params = getIntent().getStringExtra("params");
		// The raw params extra is shown only in test or pre-production builds.
		if ((CustomApp.testFlag || CustomApp.preProduce) && !TextUtils.isEmpty(params)) Notice.alert(this, params);
		RegistNo = (InputView) findViewById(R.id.RegistNo);
		PolicyNo = (InputView) findViewById(R.id.PolicyNo);
		LicenseNo = (InputView) findViewById(R.id.LicenseNo);
		ListView listView = (ListView) findViewById(R.id.list_tile);
		adapter = new TextArrayAdapter(this, R.layout.custom_claim_query_item);
		listView.setAdapter(adapter);
		WriteTime.writeTime("4.页面展现时间：" + WriteTime.getTime());
	}

	public void nextStep(View view) {
		// Only the plate is upper-cased, so "ab123" goes out as "AB123"; the other two values are
		// sent exactly as typed, empty strings included.
		asynExecute(0, "Claim", "ClaimQueryList", new String[][] {
				{ "RegistNo", RegistNo.getText() },
				{ "PolicyNo", PolicyNo.getText() },
				{ "LicenseNo", LicenseNo.getText().toUpperCase() } });
	}

	@Override
	public void afterWeakAsyncTask(int requestCode, HttpClientResponse result) {
		super.afterWeakAsyncTask(requestCode, result);
		if (result.isSuccess()) {
			JSONArray jsonArray = result.getDatas();
			String[][] rows = new String[jsonArray.length()][];
			for (int i = 0; i < rows.length; i++) {
				// optString yields "" for a missing key, so a claim without SumPaid shows a blank
				// column instead of failing.
				JSONObject j = jsonArray.optJSONObject(i);
				rows[i] = new String[] { j.optString("RegistNo"), j.optString("PolicyNo"),
						j.optString("LicenseNo"), j.optString("DamageDate"), j.optString("ClaimState"),
						j.optString("SumPaid") };
			}
			// The rows are replaced and the list refreshed even when nothing was found, so a new
			// query never leaves earlier results on screen.
			adapter.setData(rows);
			adapter.notifyDataSetChanged();
			if (rows.length == 0) {
				Notice.alert(this, "没有查询到理赔信息！");
			}
		} else {
			Notice.alert(this, result.getError());
		}
	}
}
