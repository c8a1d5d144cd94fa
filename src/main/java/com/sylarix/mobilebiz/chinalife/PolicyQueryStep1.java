/*
 * Searches policies by policy number, plate number and insured name, and lists the matches under
 * the form. onCreate binds the three input fields and puts a TextArrayAdapter on the list.
 * nextStep sends the current field texts as request code 0 to service Policy, method
 * PolicyQueryList. afterWeakAsyncTask turns each returned JSON object into a seven-string row for
 * the adapter. Both later methods rely on the fields and adapter that onCreate sets.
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
 * 保单查询：按保单号、车牌号、被保险人查询 (Policy / PolicyQueryList)，查询条件下方列出查到的保单。
 */
public class PolicyQueryStep1 extends BaseActivity {

	private InputView PolicyNo, LicenseNo, InsuredName;
	private TextArrayAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_policy_query);
		setTitle(true, "保单查询");
		String params = getIntent().getStringExtra("params");
		// The raw params extra is shown only in test or pre-production builds.
		if ((CustomApp.testFlag || CustomApp.preProduce) && !TextUtils.isEmpty(params)) Notice.alert(this, params);
		PolicyNo = (InputView) findViewById(R.id.PolicyNo);
		LicenseNo = (InputView) findViewById(R.id.LicenseNo);
		InsuredName = (InputView) findViewById(R.id.InsuredName);
		ListView listView = (ListView) findViewById(R.id.list_tile);
		adapter = new TextArrayAdapter(this, R.layout.custom_policy_query_item);
		listView.setAdapter(adapter);
		WriteTime.writeTime("4.页面展现时间：" + WriteTime.getTime());
	}

	/**
	 * Only the plate number is changed before sending, so "abc123" goes out as "ABC123". No field
	 * is checked here, so an all-blank form is still sent.
	 */
	public void nextStep(View view) {
		asynExecute(0, "Policy", "PolicyQueryList", new String[][] {
				{ "PolicyNo", PolicyNo.getText() },
				{ "LicenseNo", LicenseNo.getText().toUpperCase() },
				{ "InsuredName", InsuredName.getText() } });
	}

	@Override
	public void afterWeakAsyncTask(int requestCode, HttpClientResponse result) {
		super.afterWeakAsyncTask(requestCode, result);
		if (result.isSuccess()) {
			JSONArray jsonArray = result.getDatas();
			// One row per returned array entry, so an empty array gives zero rows.
			String[][] rows = new String[jsonArray.length()][];
			for (int i = 0; i < rows.length; i++) {
				JSONObject j = jsonArray.optJSONObject(i);
				// optString yields "" for a key the object lacks, so each row still holds seven
				// strings in this column order.
				rows[i] = new String[] { j.optString("PolicyNo"), j.optString("RiskName"),
						j.optString("LicenseNo"), j.optString("InsuredName"), j.optString("StartDate"),
						j.optString("EndDate"), j.optString("SumPremium") };
			}
			// Replaces the previous rows, and notifyDataSetChanged redraws the list, so an empty
			// result clears old matches before the alert.
			adapter.setData(rows);
			adapter.notifyDataSetChanged();
			if (rows.length == 0) {
				Notice.alert(this, "没有查询到保单信息！");
			}
		} else {
			// On failure the adapter is not touched, so the rows from the last successful search
			// stay on screen.
			Notice.alert(this, result.getError());
		}
	}
}
