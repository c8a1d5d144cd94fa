/*
 * Shows the trial quotes handed over by the query screen as a selectable list and lets the user
 * view, modify or issue the selected one. Each button sends a "SSProposalQueryDetailService"
 * request with code 0 (view), 1 (modify) or 2 (issue). afterWeakAsyncTask passes the reply through
 * parserInfo into the shared CustomApp.customInfo, saves it, and opens CustomInsureStep8,
 * CustomInsureStep2 or CustomInsureStep7. onClick reads the selected row's number, product label,
 * owner name and combo code into fields, and parserInfo and the reply handler rely on those fields
 * later. Column 10 of each row holds an operate flag that decides which buttons are visible.
 */
package com.sylarix.mobilebiz.chinalife;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.sylarix.mobile.BaseActivity;
import com.sylarix.mobile.adapter.TextArrayAdapter;
import com.sylarix.mobile.net.HttpClientResponse;
import com.sylarix.mobile.util.Notice;
import com.sylarix.mobilebiz.chinalife.bean.CustomInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试算单列表
 */
public class CustomInsureSpreadQueryList extends BaseActivity {

	private Button toModify, toView, toInsure;
	private TextArrayAdapter adapter;
	private JSONArray jsonArray;
	private String SsproposalNo; // 获取当前选中的项的SsproposalNo
	private String combosCode; // 获取当前选中的项的combosCode
	private String ownerName;
	/**
	 * Holds the display label from column 2, which parserInfo compares with the product names to
	 * choose which policy dates to fill.
	 */
	String productName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_insure_spread_list);
		setTitle(true, "试算单列表");
		Intent intent = this.getIntent();
		ListView tile = (ListView) findViewById(R.id.list_tile);
		toView = (Button) findViewById(R.id.toView);
		toView.setOnClickListener(this);
		toModify = (Button) findViewById(R.id.toModify);
		toModify.setOnClickListener(this);
		toInsure = (Button) findViewById(R.id.toInsure);
		toInsure.setOnClickListener(this);
		adapter = new TextArrayAdapter(this, R.layout.custom_insure_spread_query_item);
		// The two radio drawables mark whether each row is selected or not.
		adapter.setSelectMode(
				101,
				R.drawable.radio_unchecked, R.drawable.radio_checked);
		tile.setAdapter(adapter);
		tile.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.selectItem(position);
				int[] indexs = adapter.getSelectedItemPositions();
				// Only the first selected position is used. The operate flag's first character
				// controls Modify and its last character controls Issue, each hidden when it is
				// "0".
				if (indexs != null) {
					// 投保状态
					String operateFlag = adapter.getData(indexs[0], 10);
					// For example, the flag "01" starts with "0", so Modify is hidden, and ends
					// with "1", so Issue is shown; the flag "0" hides both.
					if (operateFlag.startsWith("0")) {
						// 修改按钮隐藏掉
						toModify.setVisibility(View.GONE);
					} else {
						toModify.setVisibility(View.VISIBLE);
					}
					if (operateFlag.endsWith("0")) {
						// 出单按钮隐藏掉
						toInsure.setVisibility(View.GONE);
					} else {
						toInsure.setVisibility(View.VISIBLE);
					}
				}
			}

		});
		try {
			// The extra is the data string passed by the query screen. If parsing fails, the
			// adapter is left without data and an alert is shown instead.
			jsonArray = new JSONArray(intent.getStringExtra("json"));
			int len = jsonArray.length();
			String[][] datas = new String[len][13];
			JSONObject jsonObject;
			for (int i = 0; i < len; i++) {
				jsonObject = jsonArray.optJSONObject(i);
				// Each row is replaced by a 13-element array. Product name and state codes are
				// turned into display labels through the CustomInsureParams maps, while columns 10
				// to 12 hold the raw OperateFlag, CombosCode and OwnerName read by the click
				// handlers.
				datas[i] = new String[] { 
						jsonObject.optString("SSProposalNo"), // 0
						jsonObject.optString("InsuredName"), // 1
						CustomInsureParams.productsName.get(jsonObject.optString("ProductName")), // 2
						jsonObject.optString("inputDate"), // 3
						jsonObject.optString("LicenseNo"), // 4
						jsonObject.optString("BI_ProposalNo"), // 5
						jsonObject.optString("BI_PolicyNo"), // 6
						jsonObject.optString("CI_ProposalNo"), // 7
						jsonObject.optString("CI_PolicyNo"), // 8
						CustomInsureParams.states.get(jsonObject.optString("State")), // 状态 9
						jsonObject.optString("OperateFlag"), 
						jsonObject.optString("CombosCode"), 
						jsonObject.optString("OwnerName") };
			}
			adapter.setData(datas);
			adapter.notifyDataSetChanged();
		} catch (JSONException ex) {
			ex.printStackTrace();
			Notice.alert(this, "json解析失败");
		}
	}

	@Override
	public void onClick(final View view) {
		super.onClick(view);
		int[] indexs = adapter.getSelectedItemPositions();
		// Both a null result and an empty result mean nothing is selected, and either one leads to
		// the alert at the end.
		if (indexs != null && indexs.length != 0) {
			// These fields are set before any request is sent because parserInfo and
			// afterWeakAsyncTask read them when the reply comes back.
			SsproposalNo = adapter.getData(indexs[0], 0);
			productName=adapter.getData(indexs[0], 2);
			ownerName=adapter.getData(indexs[0], 12);
			combosCode = adapter.getData(indexs[0], 11);
			if (view.getId() == R.id.toModify) {
				final String status = adapter.getData(indexs[0], 10);
				// A status of exactly "03" first asks for confirmation, and confirming opens
				// CustomInsureStep2 with whatever license number CustomInfo already holds. The
				// Modify request below is sent whether or not this dialog appears.
				if ("03".equals(status)) {
					Notice.confirm(
							this,
							"该订单已经成功转成投保单，请确保修改完成，并重新提交订单，中途放弃可能引起核心系统投保单无法修改！",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 转到修改界面
									Intent intent = new Intent(
											CustomInsureSpreadQueryList.this,
											CustomInsureStep2.class);
									intent.putExtra("LicenseNo",
											CustomApp.customInfo.getLicenseNo());
									intent.putExtra("IsSpread", true);
									CustomInsureSpreadQueryList.this
											.startActivity(intent);
								}
							},
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
				}
			}
			if (view.getId() == R.id.toView || view.getId() == R.id.toModify) {
				// The request code records which button was pressed. View sends FlagQueryModify
				// "Query", while both Modify and Issue send "Modify" and are told apart only by
				// codes 1 and 2.
				asynExecute(view.getId() == R.id.toView ? 0 : 1,
						"SSProposal",
						"SSProposalQueryDetailService",
						new String[][] {
								{ "FlagQueryModify",
										view.getId() == R.id.toView ? "Query"
												: "Modify" },
								{ "ProposalNo", SsproposalNo },
								{ "CombosCode", combosCode == null ? ""
										: combosCode } });
			} else if (view.getId() == R.id.toInsure) {
				asynExecute(2, "SSProposal", "SSProposalQueryDetailService",
						new String[][] { { "FlagQueryModify", "Modify" },
								{ "ProposalNo", SsproposalNo },
								{ "CombosCode", combosCode == null ? ""
										: combosCode } });
			}
		} else {
			Notice.alert(this, "请选择要查看的试算单！");
		}
	}

	@Override
	public void afterWeakAsyncTask(int requestCode, HttpClientResponse result) {
		super.afterWeakAsyncTask(requestCode, result);
		if (result.isSuccess()) {
			// The reply is parsed into CustomInfo before it is saved, so the saved copy includes
			// the reply. If saving throws, no next screen is opened.
			this.parserInfo(result.getData(), requestCode);
			// 当转到详细页面时，本地化customInfo
			try {
				CustomApp.customInfo.persistent(this);
			} catch (Exception e) {
				Notice.alert(this, "缓存数据失败！");
				return;
			}
			if (requestCode == 0) { // 查看界面
				Intent intent = new Intent(this, CustomInsureStep8.class);
				intent.putExtra("CombosCode", combosCode);
				intent.putExtra("Flag", "0");
				this.startActivity(intent);
			} else if (requestCode == 1) {//修改页面
				Intent intent = new Intent(CustomInsureSpreadQueryList.this,
           			  CustomInsureStep2.class);
				intent.putExtra("LicenseNo", CustomApp.customInfo.getLicenseNo());
				System.out.println("SelfCarFlag修改界面" + this.getIntent().getStringExtra("SelfCarFlag"));
				// Only the modify path passes SelfCarFlag on, copied from the intent that opened
				// this list.
				intent.putExtra("SelfCarFlag", this.getIntent().getStringExtra("SelfCarFlag"));
				intent.putExtra("IsSpread", true);
				startActivity(intent);
			} else if(requestCode == 2){
				// 出单
				Intent intent = new Intent(this, CustomInsureStep7.class);
				intent.putExtra("QueryFlag", "query");
				intent.putExtra("Flag", "0");
				startActivity(intent);
			}
		} else {
			Notice.alert(this, result.getError());
		}
	}

	// 解析返回信息
	private void parserInfo(JSONObject jsonObject, int requestCode) {
		// This writes into the shared CustomInfo that the next screens read. optString returns ""
		// for a missing key, so any absent field overwrites the earlier value with "".
		CustomInfo customInfo = CustomApp.customInfo;
		customInfo.setProvisonalNo(SsproposalNo);
		customInfo.setAreaCode(jsonObject.optString("AreaCode"));
		customInfo.setAreaCodeName(jsonObject.optString("AreaCodeName"));
		customInfo.setNewCarFlag(jsonObject.optString("NewCarFlag"));
		customInfo.setLicenseNo(jsonObject.optString("LicenseNo"));
		customInfo.setEngineNo(jsonObject.optString("EngineNo"));
		customInfo.setFrameNo(jsonObject.optString("FrameNo"));
		// Both the frame number and the VIN are taken from the single FrameNo field.
		customInfo.setVin(jsonObject.optString("FrameNo"));
		customInfo.setFuleTypeName(jsonObject.optString("FuleTypeName"));
		customInfo.setFuleType(jsonObject.optString("FuleType"));

		customInfo.setAreaName(jsonObject.optString("AreaCode"));
		customInfo.setCompleteKerbMass(jsonObject
				.optString("CompleteKerbMass"));
		customInfo.setExhaustScale(jsonObject.optString("ExhaustScale"));
		customInfo.setBrandModel(jsonObject.optString("BrandName"));
		customInfo.setBrandShow(jsonObject.optString("BrandAndPrice"));
		customInfo.setBrandName(jsonObject.optString("BrandName"));
		customInfo.setVehicleBrand1(jsonObject.optString("VehicleBrand1"));
		customInfo.setRegistModelCode1(jsonObject.optString("RegistModelCode"));
		customInfo.setEnrollDate(jsonObject.optString("EnrollDate"));

		// 车船税字段
		customInfo.setTaxComCode(jsonObject.optString("TaxComCode"));
		customInfo.setTaxComName(jsonObject.optString("TaxComName"));

		customInfo.setHisPolicyEndDate(jsonObject.optString("HisPolicyEndDate"));
		customInfo.setCarBuyDate(jsonObject.optString("CarBuyDate"));

		// Only the exact value "Y" maps to "1"; any other value, including a missing one, maps to
		// "0".
		if ("Y".equals(jsonObject.optString("isEffectFlag"))) {
			customInfo.setIsEffectFlag_bs("1");
		} else {
			customInfo.setIsEffectFlag_bs("0");
		}
		if ("Y".equals(jsonObject.optString("IsEffectFlag_bz"))) {
			customInfo.setIsEffectFlag_bz("1");
		} else {
			customInfo.setIsEffectFlag_bz("0");
		}
		// 按产品设置商业险、交强险的起止期
		if ("商业险和交强险".equals(productName)) {
			customInfo.setBussRealationFlag1("Y");
			customInfo.setBZRealationFlag1("Y");
			customInfo.setRealationFlag("1");

			customInfo.setBussStartDate(jsonObject.optString("StartDate") + " "
					+ ("0".equals(jsonObject.optString("StartHour")) ? "00" : jsonObject.optString("StartHour")));
			customInfo.setBussEndDate(jsonObject.optString("EndDate") + " "
					+ jsonObject.optString("EndHour"));
			customInfo.setBzStartDate(jsonObject.optString("StartDate_bz") + " "
					+ ("0".equals(jsonObject.optString("StartHour_bz")) ? "00" : jsonObject.optString("StartHour_bz")));
			customInfo.setBzEndDate(jsonObject.optString("EndDate_bz") + " "
					+ jsonObject.optString("EndHour_bz"));
		} else if ("商业险".equals(productName)) {
			customInfo.setBussRealationFlag1("Y");
			customInfo.setBZRealationFlag1("N");
			customInfo.setRealationFlag("2");

			customInfo.setBussStartDate(jsonObject.optString("StartDate") + " "
					+ ("0".equals(jsonObject.optString("StartHour")) ? "00" : jsonObject.optString("StartHour")));
			customInfo.setBussEndDate(jsonObject.optString("EndDate") + " "
					+ jsonObject.optString("EndHour"));
		} else if ("交强险".equals(productName)) {
			customInfo.setBussRealationFlag1("N");
			customInfo.setBZRealationFlag1("Y");
			customInfo.setRealationFlag("3");
			// With the compulsory-only product, its dates come from the unsuffixed
			// StartDate/EndDate fields instead of the "_bz" ones.
			customInfo.setBzStartDate(jsonObject.optString("StartDate") + " "
					+ ("0".equals(jsonObject.optString("StartHour")) ? "00" : jsonObject.optString("StartHour")));
			customInfo.setBzEndDate(jsonObject.optString("EndDate") + " "
					+ jsonObject.optString("EndHour"));
		}

		// The fee fields of this object are read without a null check, so the reply needs to
		// include SumFeeInfo.
		JSONObject SumFeeInfo = jsonObject.optJSONObject("SumFeeInfo");

		// 保费汇总信息以"@"拼接保存，各项带"¥"，同保费试算页面（支付页面去掉首字符取金额）
		String sumFeeInfo = "\u00a5" + SumFeeInfo.optString("SumBusFee") + "@\u00a5"
				+ SumFeeInfo.optString("SumBZFee") + "@\u00a5"
				+ SumFeeInfo.optString("SumTax") + "@\u00a5"
				+ SumFeeInfo.optString("SumNew") + "@\u00a5"
				+ SumFeeInfo.optString("SumOld") + "@\u00a5"
				+ SumFeeInfo.optString("Thrift");
		customInfo.setSumFeeInfo(sumFeeInfo);

		customInfo.setCarOwnerIdentifyTypeName(jsonObject
				.optString("CarOwnerIdentifyTypeName"));
		customInfo.setOwnersIdType(jsonObject
				.optString("CarOwnerIdentifyType"));
		customInfo.setOwnersIdNo(jsonObject
				.optString("CarOwnerIdentifyNumber"));
		// The owner name comes from column 12 of the selected list row, not from the detail reply.
		customInfo.setOwnersName(this.ownerName);

		customInfo.setAppntAppliName(jsonObject.optString("AppName"));
		customInfo.setAppCode(jsonObject.optString("AppCode"));
		customInfo.setAppntEmail(jsonObject.optString("AppEmail"));
		customInfo.setAppAddressName(jsonObject.optString("AppAddressName"));
		customInfo.setAppntIdentifyType(jsonObject.optString("AppIdentifyType"));
		customInfo.setAppntIdentifyTypeName(jsonObject
				.optString("AppIdentifyTypeName"));
		customInfo.setAppntMobile(jsonObject.optString("AppMobile"));
		// AppNumber is preferred, and AppIdentifyNumber is used only when AppNumber is empty or
		// missing.
		customInfo
				.setAppntIdentifyNumber("".equals(jsonObject
						.optString("AppNumber")) ? jsonObject
						.optString("AppIdentifyNumber") : jsonObject
						.optString("AppNumber"));
		// BusInfo and KindInfo both receive the same itemKindData array as text. Like engageList,
		// it is converted with toString, so the reply needs to contain it.
		customInfo.setBusInfo(jsonObject.optJSONArray("itemKindData")
				.toString());
		customInfo.setKindInfo(jsonObject.optJSONArray("itemKindData")
				.toString());
		customInfo.setClauseInfo(jsonObject.optJSONArray("engageList")
				.toString());
		customInfo.setHandlerCode(jsonObject.optString("HandlerCode"));
		customInfo.setHandlerName(jsonObject.optString("HandlerName"));
		customInfo.setSalesPersonCode(jsonObject.optString("SalesPersonCode"));
		customInfo.setCertificateNo2(jsonObject.optString("CertificateNo"));
		customInfo.setPsnName(jsonObject.optString("SalesPersonName"));
		JSONArray insuredArray = jsonObject.optJSONArray("insureData");
		// A missing insureData array counts as empty, and in that case the insured fields keep
		// their previous values.
		int len = insuredArray == null ? 0 : insuredArray.length();
		if (len > 0) {
			// 取第一个被保人
			JSONObject insured = insuredArray.optJSONObject(0);
			customInfo.setInsuredName(insured.optString("InsuredName"));
			customInfo.setInsuredIDNo(insured.optString("IdentifyNumber"));
			customInfo.setInsuredIDType(insured.optString("IdentifyType"));
			customInfo.setInsuredIDTypeName(insured
					.optString("IdentifyTypeName"));
			customInfo.setInsuredTelephone(insured.optString("Mobile"));
			customInfo.setInsuredEmail(insured.optString("Email"));
			customInfo.setInsureCode(insured.optString("InsureCode"));

			customInfo.setInsAddressName(insured.optString("InsAddressName"));
			customInfo.setBeneficiary(insured.optString("Beneficiary"));

		}

		// These fields are filled only for Modify (code 1), and CompleteKerbMass and the owner ID
		// type are written again with the same keys used above. The owner phone comes from the
		// top-level Mobile field, not the insured one.
		if (requestCode == 1) {
			// 修改时需要的车辆、车主及协议信息
			customInfo.setCertifiDate(jsonObject.optString("CertifyDate"));
			customInfo.setUseNatureCode(jsonObject.optString("UseNatureCode"));
			customInfo.setUseNatureCodeName(jsonObject.optString("UseNatureCodeName"));
			customInfo.setLicenseType(jsonObject.optString("LicenseType"));
			customInfo.setLicenseTypeName(jsonObject.optString("LicenseTypeName"));
			customInfo.setVehicleStyleDesc(jsonObject.optString("VehicleStyleDesc"));
			customInfo.setLicenseColorCode(jsonObject.optString("LicenseColorCode"));
			customInfo.setLicenseColorName(jsonObject.optString("LicenseColorCodeName"));
			customInfo.setCompleteKerbMass(jsonObject.optString("CompleteKerbMass"));
			customInfo.setColorCode(jsonObject.optString("ColorCode"));
			customInfo.setColorCodeName(jsonObject.optString("ColorCodeName"));
			customInfo.setSpecialCarFlag(jsonObject.optString("SpecialCarFlag"));
			customInfo.setSpecialCarFlagName(jsonObject.optString("SpecialCarFlagName"));
			customInfo.setOwnersIdType(jsonObject.optString("CarOwnerIdentifyType"));
			customInfo.setCarOwnerIdentifyTypeName(jsonObject.optString("CarOwnerIdentifyTypeName"));
			customInfo.setOwnersNature(jsonObject.optString("CarOwnerNature"));
			customInfo.setOwnersPhone(jsonObject.optString("Mobile"));
			customInfo.setAddonCountCode(jsonObject.optString("AddonCount"));
			customInfo.setAgreementNo(jsonObject.optString("AgreementNo"));
			customInfo.setArgueSolution(jsonObject.optString("ArgueSolution"));
			customInfo.setArbitBoardName(jsonObject.optString("ArbitBoardName"));
		}
	}

}
