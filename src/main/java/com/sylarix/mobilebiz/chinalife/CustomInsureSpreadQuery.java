/*
 * Collects search criteria for trial quotes and sends them as the "SSProposalQueryList" call of
 * the "SSProposal" service. On success it opens CustomInsureSpreadQueryList with the returned data
 * as a JSON string. onCreate copies the salesman name and code from the launching intent into the
 * shared CustomApp.customInfo. When that code is present, it marks the insured name as required,
 * and nextStep enforces the same rule before sending. onDestroy saves the shared CustomInfo and
 * then replaces it with a new empty instance.
 */
package com.sylarix.mobilebiz.chinalife;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sylarix.mobile.BaseActivity;
import com.sylarix.mobile.net.HttpClientResponse;
import com.sylarix.mobile.util.Notice;
import com.sylarix.mobile.util.WriteTime;
import com.sylarix.mobile.widget.InputView;
import com.sylarix.mobilebiz.chinalife.bean.CustomInfo;
import com.sylarix.mobilebiz.chinalife.bean.CustomLogonUser;

/**
 * 电子单查询界面
 */
public class CustomInsureSpreadQuery extends BaseActivity {

	private InputView SpreadNo, QueryStartDate, SpreadEngineNo,
			SpreadLicenseNo, SpreadFrameNo, State, SpreadInsuredName,
			QueryEndDate;
	/**
	 * Key/label pairs for the state selector: the label is shown, but the key is what gets sent as
	 * the State parameter, for example "3" for the third entry.
	 */
	private String[][] states = { { "1", "试算单" }, { "2", "订单" }, { "3", "投保单" },
			{ "4", "投保单录入" }, { "5", "订单退回修改" }, { "6", "待核保" }, { "7", "核保打回" },
			{ "8", "核保通过" }, { "9", "保单生成" } };

	private String OperatorCode;
	private String lifeInsuranceSaleManName;
	private String lifeInsuranceSalesManCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_insure_spread_query);
		setTitle(true, "试算单查询");
		Intent intent = this.getIntent();
		String params = intent.getStringExtra("params");
		if ((CustomApp.testFlag || CustomApp.preProduce)
				&& !TextUtils.isEmpty(params))
			Notice.alert(this, params);
		lifeInsuranceSaleManName = intent
				.getStringExtra("LifeInsuranceSaleManName");
		lifeInsuranceSalesManCode = intent
				.getStringExtra("LifeInsuranceSalesManCode");

		// A missing extra is stored in CustomInfo as "" rather than null, while this activity's
		// own fields keep the raw value, which may be null, and nextStep sends that value.
		CustomApp.customInfo
				.setLifeInsuranceSaleManName(lifeInsuranceSaleManName == null ? ""
						: lifeInsuranceSaleManName);
		CustomApp.customInfo
				.setLifeInsuranceSalesManCode(lifeInsuranceSalesManCode == null ? ""
						: lifeInsuranceSalesManCode);
		OperatorCode = CustomLogonUser.LogonUserCode;

		SpreadNo = (InputView) findViewById(R.id.SpreadNo);
		SpreadLicenseNo = (InputView) findViewById(R.id.SpreadLicenseNo);
		SpreadFrameNo = (InputView) findViewById(R.id.SpreadFrameNo);
		SpreadEngineNo = (InputView) findViewById(R.id.SpreadEngineNo);
		SpreadInsuredName = (InputView) findViewById(R.id.SpreadInsuredName);
		QueryStartDate = (InputView) findViewById(R.id.QueryStartDate);
		QueryEndDate = (InputView) findViewById(R.id.QueryEndDate);
		State = (InputView) findViewById(R.id.State);
		State.getSelectView().setSelectOptions(states);

		// 如果车行代码有数据表示是车险渠道，所以被保人名称为必填项
		if (!TextUtils.isEmpty(lifeInsuranceSalesManCode)) {
			this.SpreadInsuredName
					.setLableText("被保人名称[必填]<font color='red'><b>*</b></font>");
		}
		// 添加程序运行时间
		WriteTime.writeTime("4.页面展现时间：" + WriteTime.getTime());
	}

	// 下一步
	public void nextStep(View view) {
		// This is the same test that made the label say required in onCreate: the insured name may
		// be empty only when no salesman code was passed.
		if (!TextUtils.isEmpty(lifeInsuranceSalesManCode)
				&& TextUtils.isEmpty(SpreadInsuredName.getText())) {
			Notice.alert(this, "被保人姓名不能为空!");

		} else {
			// Request code 0 identifies this query when the reply reaches afterWeakAsyncTask, and
			// an unselected state is sent as "".
			asynExecute(
					0,
					"SSProposal",
					"SSProposalQueryList",
					new String[][] {
							{ "SsproposalNo", SpreadNo.getText() },
							{ "InsuredName", SpreadInsuredName.getText() },
							{ "LicenseNo", SpreadLicenseNo.getText() },
							{ "FrameNo", SpreadFrameNo.getText() },
							{ "EngineNo", SpreadEngineNo.getText() },
							{ "QueryStartDate", QueryStartDate.getText() },
							{ "QueryEndDate", QueryEndDate.getText() },
							{ "LifeInsuranceSaleManName",
									lifeInsuranceSaleManName },
							{ "LifeInsuranceSalesManCode",
									lifeInsuranceSalesManCode },
							{ "State",
									State.getSelectView().getSelectedKey() == null ? ""
											: State.getSelectView()
													.getSelectedKey() }, });
		}
	}

	@Override
	public void afterWeakAsyncTask(int requestCode, HttpClientResponse result) {
		super.afterWeakAsyncTask(requestCode, result);
		if (result.isSuccess()) {
			Intent intent = new Intent(this,
					CustomInsureSpreadQueryList.class);
			intent.putExtra("json", result.getDatas().toString());
			intent.putExtra("OperatorCode", OperatorCode);
			// SelfCarFlag is passed through unchanged from whichever screen launched this one.
			intent.putExtra("SelfCarFlag", this.getIntent()
					.getStringExtra("SelfCarFlag"));
			this.startActivity(intent);
		} else
			Notice.alert(this, result.getError());
	}

	@Override
	protected void onDestroy() {
		// 销毁时要本地化CustomInfo数据
		if (CustomApp.customInfo != null) {
			// Saving has to come before the replacement, or the fresh empty CustomInfo would be
			// the object that gets saved.
			CustomApp.customInfo.rePersistent(this);
			CustomApp.customInfo = new CustomInfo();
		}

		super.onDestroy();
	}
}
