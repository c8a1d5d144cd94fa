/*
 * Requests the service outlets for the operator's branch as soon as the screen is created, and
 * fills the list when the answer arrives. The list is empty until then. After a failure it stays
 * empty, and only the error is shown.
 */
package com.sylarix.mobilebiz.chinalife;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.sylarix.mobile.BaseActivity;
import com.sylarix.mobile.adapter.TextArrayAdapter;
import com.sylarix.mobile.net.HttpClientResponse;
import com.sylarix.mobile.util.Notice;
import com.sylarix.mobile.util.WriteTime;
import com.sylarix.mobilebiz.chinalife.bean.CustomLogonUser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网点查询：列出操作员所在机构 (CustomLogonUser.Comcode) 的服务网点 (Network / NetworkQueryList)：名称、地址、电话。
 */
public class NetworkList extends BaseActivity {

	private TextArrayAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_network_list);
		setTitle(true, "网点查询");
		String params = getIntent().getStringExtra("params");
		// The raw params extra is shown only in test or pre-production builds.
		if ((CustomApp.testFlag || CustomApp.preProduce) && !TextUtils.isEmpty(params)) Notice.alert(this, params);
		ListView listView = (ListView) findViewById(R.id.list_tile);
		adapter = new TextArrayAdapter(this, R.layout.custom_network_list_item);
		listView.setAdapter(adapter);
		WriteTime.writeTime("4.页面展现时间：" + WriteTime.getTime());
		// The branch code is read from the shared CustomLogonUser when the screen is created.
		asynExecute(0, "Network", "NetworkQueryList", new String[][] { { "ComCode", CustomLogonUser.Comcode } });
	}

	@Override
	public void afterWeakAsyncTask(int requestCode, HttpClientResponse result) {
		super.afterWeakAsyncTask(requestCode, result);
		if (result.isSuccess()) {
			// The answer is read as a top-level array via getDatas, one row per element: name,
			// address and phone, with "" for a missing key.
			JSONArray jsonArray = result.getDatas();
			String[][] rows = new String[jsonArray.length()][];
			for (int i = 0; i < rows.length; i++) {
				JSONObject j = jsonArray.optJSONObject(i);
				rows[i] = new String[] { j.optString("NetworkName"), j.optString("Address"), j.optString("Phone") };
			}
			adapter.setData(rows);
			adapter.notifyDataSetChanged();
		} else {
			Notice.alert(this, result.getError());
		}
	}
}
