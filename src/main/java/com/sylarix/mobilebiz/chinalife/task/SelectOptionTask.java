/*
 * Fetches one code type's options from the server in the background, then fills and opens a
 * SelectView or DataPicker. Both bind methods go through load and differ only in the
 * OnLoadListener that receives the {code, name} pairs. load builds the request, the WeakAsyncTask
 * sends it as BaseInfo/BaseCodeQuery, and onPostExecute parses the reply. A failure or an empty
 * list ends in an alert, and the listener is not called.
 */
package com.sylarix.mobilebiz.chinalife.task;

import android.app.Activity;

import com.sylarix.mobile.net.HttpClient;
import com.sylarix.mobile.net.HttpClientResponse;
import com.sylarix.mobile.task.WeakAsyncTask;
import com.sylarix.mobile.util.Notice;
import com.sylarix.mobile.widget.DataPicker;
import com.sylarix.mobile.widget.SelectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在后台从服务器取一类代码的选项（BaseInfo / BaseCodeQuery），取到后填入选择框并打开。
 */
public class SelectOptionTask {

	private Activity activity;

	public SelectOptionTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 取 codeName 类代码（AreaCom、DistrictCom、TaxCom…）在 comCode 地区下的选项，填入 selectView 并展开
	 */
	public void bind(String codeString, String codeName, final SelectView selectView, String comCode) {
		load(codeString, codeName, comCode, new OnLoadListener() {
			@Override
			public void onLoad(String[][] options) {
				selectView.setSelectOptions(options);
				selectView.showDropDownList();
			}
		});
	}

	/**
	 * 同上，选项填入 dataPicker 并显示
	 */
	public void bind(String codeString, String codeName, final DataPicker dataPicker, String comCode) {
		load(codeString, codeName, comCode, new OnLoadListener() {
			@Override
			public void onLoad(String[][] options) {
				dataPicker.setData(options);
				dataPicker.show();
			}
		});
	}

	private interface OnLoadListener {
		void onLoad(String[][] options);
	}

	private void load(String codeString, String codeName, String comCode, final OnLoadListener listener) {
		// Request shape: {ParamTypeList: [{ParamType: codeName, AreaCom: comCode}], CodeString:
		// codeString}, with exactly one entry in the list.
		Map<String, Object> paramType = new HashMap<String, Object>();
		paramType.put("ParamType", codeName);
		paramType.put("AreaCom", comCode);
		List<Map<String, Object>> paramTypeList = new ArrayList<Map<String, Object>>();
		paramTypeList.add(paramType);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ParamTypeList", paramTypeList);
		params.put("CodeString", codeString);

		// The params map is handed to execute and read back as params[0] in doInBackground, hence
		// the unchecked cast.
		new WeakAsyncTask<Object, Void, HttpClientResponse, Activity>(activity) {

			@Override
			@SuppressWarnings("unchecked")
			protected HttpClientResponse doInBackground(Activity target, Object... params) {
				return HttpClient.getResponse(target, "BaseInfo", "BaseCodeQuery", (Map<String, Object>) params[0]);
			}

			@Override
			protected void onPostExecute(Activity target, HttpClientResponse result) {
				// On a failed request the error is shown and the listener is skipped, so the view
				// keeps whatever options it had.
				if (!result.isSuccess()) {
					Notice.alert(target, result.getError());
					return;
				}
				try {
					// 应答：BaseDataList[0].GeneralConfigDataList[] {CodeCode, CodeName}
					JSONArray codes = result.getData().getJSONArray("BaseDataList")
							.getJSONObject(0).getJSONArray("GeneralConfigDataList");
					// An empty code list gets its own alert instead of opening an empty selector.
					if (codes.length() == 0) {
						Notice.alert(target, "没有可选的数据");
						return;
					}
					// Each entry becomes {CodeCode, CodeName}; for example, two entries give a 2x2
					// array whose first column holds the keys and whose second holds the labels.
					String[][] options = new String[codes.length()][];
					for (int i = 0; i < codes.length(); i++) {
						JSONObject code = codes.getJSONObject(i);
						options[i] = new String[] { code.getString("CodeCode"), code.getString("CodeName") };
					}
					listener.onLoad(options);
				} catch (JSONException e) {
					e.printStackTrace();
					Notice.alert(target, "json解析失败");
				}
			}
		}.execute(params);
	}
}
