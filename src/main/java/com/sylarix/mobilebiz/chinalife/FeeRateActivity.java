/*
 * Lists fee rates from a JSON array passed as "data", one row per element: the kind name, then its
 * rate followed by "%".
 */
package com.sylarix.mobilebiz.chinalife;

import android.os.Bundle;
import android.widget.ListView;

import com.sylarix.mobile.BaseActivity;
import com.sylarix.mobile.adapter.TextArrayAdapter;
import com.sylarix.mobile.util.Notice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 费率信息：保费试算应答里的 FeeRateDataEHM，每行险种名称和费率，由 Step6 以 "data"（JSON 数组文本）传入。
 */
public class FeeRateActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_fee_rate);
		setTitle(true, "费率信息");
		ListView listView = (ListView) findViewById(R.id.list_tile);
		TextArrayAdapter adapter = new TextArrayAdapter(this, R.layout.custom_fee_rate_item);
		listView.setAdapter(adapter);
		try {
			JSONArray jsonArray = new JSONArray(getIntent().getStringExtra("data"));
			String[][] rows = new String[jsonArray.length()][];
			for (int i = 0; i < rows.length; i++) {
				JSONObject row = jsonArray.optJSONObject(i);
				// A rate of "12.5" is shown as "12.5%"; a missing FeeRate shows just "%".
				rows[i] = new String[] { row.optString("KindName"), row.optString("FeeRate") + "%" };
			}
			adapter.setData(rows);
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			// Text that is not a JSON array leaves the list empty after the alert.
			Notice.alert(this, "json解析失败");
		}
	}
}
