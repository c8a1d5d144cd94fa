/*
 * Shows a summary of the shared customInfo as two-column rows with bracketed group titles, in one
 * list. Flag "0" in the intent makes it a view-only detail page with the confirm button hidden.
 * Otherwise, confirm sends the stored proposal number with ProposalConfirm and, on success, opens
 * Step9 with the four numbers the server returns.
 */
package com.sylarix.mobilebiz.chinalife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.sylarix.mobile.BaseActivity;
import com.sylarix.mobile.adapter.TextArrayAdapter;
import com.sylarix.mobile.net.HttpClientResponse;
import com.sylarix.mobile.util.Notice;
import com.sylarix.mobile.util.ViewClickUtils;
import com.sylarix.mobilebiz.chinalife.bean.CustomInfo;
import com.sylarix.mobilebiz.chinalife.bean.CustomLogonUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投保确认：列出 customInfo 里的投保信息（车辆、险种、保费、投保人、被保险人）。Flag "0" 只查看；否则确认后
 * 服务器生成投保单号、缴费单和订单 (SSProposal / ProposalConfirm)，进入支付 (Step9)。
 */
public class CustomInsureStep8 extends BaseActivity {

	/** SumFeeInfo 以 "@" 分隔的各项 */
	private static final String[] FEE_LABELS = { "商业险保费", "交强险保费", "车船税", "保费合计", "折前保费", "节省" };

	private CustomInfo customInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_insure_step8);
		// Any Flag other than "0", including none, gives the confirm page.
		boolean viewOnly = "0".equals(getIntent().getStringExtra("Flag"));
		setTitle(true, viewOnly ? "投保单详情" : "投保确认");
		customInfo = CustomApp.customInfo;
		if (customInfo == null) {
			Notice.alertAndFinish(this, "获取缓存信息失败！");
			return;
		}
		findViewById(R.id.confirm).setVisibility(viewOnly ? View.GONE : View.VISIBLE);

		// 每行：标题、内容；分组标题行内容为空
		List<String[]> rows = new ArrayList<String[]>();
		rows.add(new String[] { "【车辆信息】", "" });
		rows.add(new String[] { "车牌号码", customInfo.getLicenseNo() });
		rows.add(new String[] { "发动机号", customInfo.getEngineNo() });
		rows.add(new String[] { "车架号", customInfo.getFrameNo() });
		rows.add(new String[] { "厂牌型号", customInfo.getBrandName() });
		rows.add(new String[] { "初登日期", customInfo.getEnrollDate() });
		rows.add(new String[] { "车主", customInfo.getOwnersName() });
		rows.add(new String[] { "商业险起保日期", customInfo.getBussStartDate() });
		rows.add(new String[] { "交强险起保日期", customInfo.getBzStartDate() });
		rows.add(new String[] { "【投保险种】", "" });
		try {
			// Risks come from BusInfo, the same text Step7 sends as ItemKindData; empty text gives
			// no risk rows.
			JSONArray risks = new JSONArray("".equals(customInfo.getBusInfo()) ? "[]" : customInfo.getBusInfo());
			for (int i = 0; i < risks.length(); i++) {
				JSONObject risk = risks.getJSONObject(i);
				// A missing KindName falls back to the KindCode text.
				rows.add(new String[] { risk.optString("KindName", risk.optString("KindCode")),
						"保额 " + risk.optString("Amount") + "  保费 " + risk.optString("Premium") });
			}
		} catch (JSONException e) {
			// A parse failure ends only the risk rows; the fee and people groups below are still
			// added.
			e.printStackTrace();
			Notice.alert(this, "json解析失败");
		}
		rows.add(new String[] { "【保费信息】", "" });
		// The -1 limit keeps trailing empty fields, so "500@0@@500" gives four parts and four
		// rows, the third one empty. Parts beyond the six labels are dropped, and fewer parts show
		// fewer rows.
		String[] fees = customInfo.getSumFeeInfo().split("@", -1);
		for (int i = 0; i < FEE_LABELS.length && i < fees.length; i++) {
			rows.add(new String[] { FEE_LABELS[i], fees[i] });
		}
		rows.add(new String[] { "【投保人】", "" });
		rows.add(new String[] { "名称", customInfo.getAppntAppliName() });
		rows.add(new String[] { "证件号码", customInfo.getAppntIdentifyNumber() });
		rows.add(new String[] { "联系电话", customInfo.getAppntMobile() });
		rows.add(new String[] { "【被保险人】", "" });
		rows.add(new String[] { "名称", customInfo.getInsuredName() });
		rows.add(new String[] { "证件号码", customInfo.getInsuredIDNo() });
		rows.add(new String[] { "联系电话", customInfo.getInsuredTelephone() });

		ListView listView = (ListView) findViewById(R.id.list_tile);
		TextArrayAdapter adapter = new TextArrayAdapter(this, R.layout.custom_insure_step8_item);
		// The rows are set before the adapter is attached to the list.
		adapter.setData(rows.toArray(new String[rows.size()][]));
		listView.setAdapter(adapter);
	}

	/** 确认投保 */
	public void confirm(View view) {
		// The request is sent only when isFastClick returns false; a tap it flags does nothing.
		if (!ViewClickUtils.isFastClick()) {
			asynExecute(0, "SSProposal", "ProposalConfirm", new String[][] {
					{ "SsproposalNo", customInfo.getProvisonalNo() },
					{ "LogonUserCode", CustomLogonUser.LogonUserCode } });
		}
	}

	@Override
	public void afterWeakAsyncTask(int requestCode, HttpClientResponse result) {
		super.afterWeakAsyncTask(requestCode, result);
		if (result.isSuccess()) {
			try {
				JSONObject data = result.getData();
				Intent intent = new Intent(this, CustomInsureStep9.class);
				// getString throws when any of the four keys is missing; then no page opens and
				// the parse alert is shown.
				intent.putExtra("ProposalNo", data.getString("ProposalNo"));
				intent.putExtra("ProposalNoBz", data.getString("ProposalNoBz"));
				intent.putExtra("OrderID", data.getString("OrderID"));
				intent.putExtra("SerialNo", data.getString("SerialNo"));
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
				Notice.alert(this, "json解析失败");
			}
		} else {
			Notice.alert(this, result.getError());
		}
	}
}
