/*
 * Turns the JSON array from the query screen into 19-column rows shown in a selectable list.
 * onClick reads the selected rows by column index and dispatches on the button. View sends
 * ProposalQueryDetail as request 0; pay sends JFeeListAddOrderID as request 1, summing amounts
 * when two rows are chosen; sign opens CustomSignActivity directly. afterWeakAsyncTask routes
 * request 0 through parserInfo into the shared customInfo before opening CustomInsureStep8.
 * Request 1 opens CustomInsureStep9 with the proposal numbers and amounts stored by the last
 * click.
 */
package com.sylarix.mobilebiz.chinalife;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.sylarix.mobile.BaseActivity;
import com.sylarix.mobile.adapter.TextArrayAdapter;
import com.sylarix.mobile.net.HttpClientResponse;
import com.sylarix.mobile.util.Notice;
import com.sylarix.mobilebiz.chinalife.bean.CustomInfo;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists queried payment bills and lets the user view, pay or sign the selected ones. The selection
 * fields are set on each click and read again when the pay response arrives.
 */
public class CustomInsurePaymentQueryList extends BaseActivity {
	private Button toPay,toView;
	private TextArrayAdapter adapter;
	/**
	 * Values of the selected bill, written in onClick and read later in afterWeakAsyncTask and
	 * parserInfo; for a two-row payment, Premium, CarShipTax and SumPremium hold the summed
	 * totals.
	 */
	private String Premium, CarShipTax,SumPremium, ownerName, SerialNo,ProposalNoBz = "" ,ProposalNo = "",PremiumBS="", PremiumBZ="";
	/**
	 * Holds the same object as CustomApp.customInfo at creation, so writes through either
	 * reference reach one instance unless CustomApp.customInfo is replaced later.
	 */
	private CustomInfo customInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_insure_payment_list);
		setTitle(true, "缴费单列表");
		customInfo = CustomApp.customInfo;
		Intent intent = getIntent();
        String JFeeStatus=intent.getStringExtra("JFeeStatus");
		// 设置适配器和选择模式
		ListView listView = (ListView) findViewById(R.id.list_tile);
		adapter = new TextArrayAdapter(this,
				R.layout.custom_insure_payment_query_item);
		adapter.setSelectMode(100,
				R.drawable.radio_unchecked, R.drawable.radio_checked);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.selectItemDouble(position);

				// The pay button follows column 7 of the first selected row: "已缴费" hides it, and
				// any other value shows it again.
				int[] indexs = adapter.getSelectedItemPositions();
				if (indexs != null) {
					String JFeeStatus = adapter.getData(indexs[0], 7);
					if("已缴费".equals(JFeeStatus)){
						toPay.setVisibility(View.GONE);
					} else {
						toPay.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		toView = (Button) findViewById(R.id.toView);
		toView.setOnClickListener(this);
		toPay = (Button) findViewById(R.id.toPay);
		toPay.setOnClickListener(this);
        // Status "1" from the query screen hides the pay button from the start.
        if("1".equals(JFeeStatus)){
            toPay.setVisibility(View.GONE);
        }
		// 解析列表数据
		try {
			JSONArray jsonArray = new JSONArray(intent.getStringExtra("json")); 
			String[][] arr = new String[jsonArray.length()][19];
			for (int i = 0; i < arr.length; i++) {
				JSONObject j = jsonArray.optJSONObject(i);
				// Column 7 is derived, not copied: "0" gives 未缴费, and any other value, including a
				// missing key (""), gives 已缴费. The licence number is upper-cased for display.
				arr[i] = new String[] { j.optString("SsProposalNo"),// 0
						j.optString("EnrollDate"),// 1 车辆登记时间
						j.optString("LicenseNo").toUpperCase(),// 2 车牌号码
						j.optString("RiskName"),// 3
						j.optString("ProposalNo"),// 4 投保单号
						j.optString("InsuredName"),// 5 被保险人
						j.optString("Premium"),// 6 保费
						"0".equals(j.optString("JFeeStatus"))?"未缴费":"已缴费",// 7 缴费状态
						j.optString("SerialNo"),// 8 流水号
						j.optString("CarShipTax"),// 9
						j.optString("SumPremium"),// 10 保费合计
						j.optString("CarOwnerName"),//11
						j.optString("EngineNo"),//12
						j.optString("FrameNo"),//13
						j.optString("RiskCode"),//14
						j.optString("AppliPhoneNo"),//15
						j.optString("InsuredPhoneNo"),//16
						j.optString("AppliName"),//17投保人名称
						j.optString("InsuredName")};//18被保人名称
			}
			adapter.setData(arr);
			adapter.change();
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			// Only a JSON parse failure reaches here; the list is then left without data.
			Notice.alert(this,"json解析失败");
		}
		View toSign = findViewById(R.id.toSign);
		toSign.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Every button, including sign, needs at least one selected row.
		int[] indexs = adapter.getSelectedItemPositions();
		if (indexs == null || indexs.length == 0) {
			Notice.alert(this, "请选择要查看的缴费单！");
			return;
		}
		// Serial number, amounts and owner name always come from the first selected row; the
		// second row is read only in the pay path.
		SerialNo = adapter.getData(indexs[0], 8);
		Premium = adapter.getData(indexs[0], 6);
		CarShipTax = adapter.getData(indexs[0], 9);
		SumPremium = adapter.getData(indexs[0], 10);
		ownerName = adapter.getData(indexs[0], 11);
		// The numbers and premiums by risk come from this selection only.
		ProposalNoBz = "";
		ProposalNo = "";
		PremiumBS = "";
		PremiumBZ = "";
		
		if(v.getId()==R.id.toView){ //查看缴费单
			if (indexs.length > 1) {
				Notice.alert(this, "查看缴费单只能选择一个！");
				return;
			}
			// Column 4 holds the proposal number used for the detail query.
			asynExecute(0, "SSProposal", "ProposalQueryDetail", new String[][] { { "ProposalNo", adapter.getData(indexs[0], 4) } });
		} else if(v.getId()==R.id.toPay){ //去缴费
			try {
				if (indexs.length > 1) {
					// Column 14 is the risk code. "0507" rows fill ProposalNoBz and PremiumBZ,
					// while "0501" and every other code fill ProposalNo and PremiumBS. For
					// example, rows 0501 then 0507 set both pairs; two 0501 rows leave the second
					// row in ProposalNo.
					if ("0501".equals(adapter.getData(indexs[0], 14))) {
						ProposalNo = adapter.getData(indexs[0], 4);
						PremiumBS = adapter.getData(indexs[0], 6);
					}else if("0507".equals(adapter.getData(indexs[0], 14))){
						ProposalNoBz = adapter.getData(indexs[0], 4);
						PremiumBZ = adapter.getData(indexs[0], 6);
					}else{
						ProposalNo = adapter.getData(indexs[0], 4);
						PremiumBS = adapter.getData(indexs[0], 6);
					}
					if ("0501".equals(adapter.getData(indexs[1], 14))) {
						ProposalNo = adapter.getData(indexs[1], 4);
						PremiumBS = adapter.getData(indexs[1], 6);
					}else if("0507".equals(adapter.getData(indexs[1], 14))){
						ProposalNoBz = adapter.getData(indexs[1], 4);
						PremiumBZ = adapter.getData(indexs[1], 6);
					}else{
						ProposalNo = adapter.getData(indexs[1], 4);
						PremiumBS = adapter.getData(indexs[1], 6);
					}
				} else {
					String RiskCode = adapter.getData(indexs[0], 14);
					if ("0501".equals(RiskCode)) {
						ProposalNo = adapter.getData(indexs[0], 4);
						PremiumBS = adapter.getData(indexs[0], 6);
					}else if("0507".equals(RiskCode)){
						ProposalNoBz = adapter.getData(indexs[0], 4);
						PremiumBZ = adapter.getData(indexs[0], 6);
					}else{
						ProposalNo = adapter.getData(indexs[0], 4);
						PremiumBS = adapter.getData(indexs[0], 6);
					}
				}
				// The first row's contact fields are saved before the order request, so they are
				// stored even if the request fails.
				customInfo.setAppntMobile(adapter.getData(indexs[0], 15));
				customInfo.setInsuredTelephone(adapter.getData(indexs[0], 16));
				customInfo.setAppntAppliName(adapter.getData(indexs[0], 17));
				customInfo.setInsuredName(adapter.getData(indexs[0], 18));
                CustomApp.customInfo.persistent(this);

				// 只选一条时 indexs[1] 越界，由 catch 按单条提交
				String SerialNo1 = adapter.getData(indexs[1], 8);
				String Premium1 = adapter.getData(indexs[1], 6);
				// Sums are rounded to two decimals and then passed through Double, so trailing
				// zeros drop: "100.50" plus "200.00" formats as "300.50" and is stored as "300.5".
				Double premium_all=Double.valueOf(Premium)+Double.valueOf(Premium1);
				DecimalFormat df=new DecimalFormat("0.00");
				Premium=String.valueOf(Double.parseDouble(df.format(premium_all)));
				//保费相加

				String CarShipTax1 = adapter.getData(indexs[1], 9);
				Double CarShipTax_all=Double.valueOf(CarShipTax)+Double.valueOf(CarShipTax1);
				CarShipTax=String.valueOf(Double.parseDouble(df.format(CarShipTax_all)));
				//车船税相加

				String SumPremium1 = adapter.getData(indexs[1], 10);
				Double SumPremium_all=Double.valueOf(SumPremium)+Double.valueOf(SumPremium1);
				SumPremium=String.valueOf(Double.parseDouble(df.format(SumPremium_all)));
				//总保费相加

				SerialNo=SerialNo+","+SerialNo1;
				// Serial numbers are joined with a comma, for example "S1,S2", and sent as one
				// order.
				asynExecute(1, "JFeelist", "JFeeListAddOrderID", new String[][] { { "SerialNo", SerialNo } });
			} catch (Exception e) {
				// Two rows whose amounts can't be summed are not paid as one order.
				if (indexs.length > 1) {
					Notice.alert(this, "缴费单金额有误！");
					return;
				}
				// With one row, SerialNo and the amounts keep the values read at the top of
				// onClick.
				asynExecute(1, "JFeelist", "JFeeListAddOrderID", new String[][] { { "SerialNo", SerialNo } });
			}
		} else if(v.getId()==R.id.toSign) {
			// Signing sorts rows only by "0507" versus anything else, so "0501" and other codes
			// both land in ProposalNo.
			String RiskCodeBs="";
			String RiskCodeBz="";
			if(indexs.length > 1){
				String RiskCode1 = adapter.getData(indexs[0], 14);
				if ("0507".equals(RiskCode1)) {
					ProposalNoBz = adapter.getData(indexs[0], 4);
					RiskCodeBz=RiskCode1;
				}else{
					ProposalNo = adapter.getData(indexs[0], 4);
					RiskCodeBs=RiskCode1;
				}

				String RiskCode2 = adapter.getData(indexs[1], 14);
				if ("0507".equals(RiskCode2)) {
					ProposalNoBz = adapter.getData(indexs[1], 4);
					RiskCodeBz=RiskCode2;
				}else{
					ProposalNo = adapter.getData(indexs[1], 4);
					RiskCodeBs=RiskCode2;
				}
			}else if(indexs.length == 1){
				String RiskCode = adapter.getData(indexs[0], 14);
				if ("0507".equals(RiskCode)) {
					ProposalNoBz = adapter.getData(indexs[0], 4);
					RiskCodeBz=RiskCode;
				}else{
					ProposalNo = adapter.getData(indexs[0], 4);
					RiskCodeBs=RiskCode;
				}
			}
			//传两个params 探明标志
			Intent intent = new Intent(this, CustomSignActivity.class);
			intent.putExtra("ProposalNoBz",ProposalNoBz);
			intent.putExtra("ProposalNo",ProposalNo);
			intent.putExtra("RiskCode", RiskCodeBs);
			intent.putExtra("RiskCodeBz", RiskCodeBz);
			String RelationFlag="1";//有关联标识
			// Both numbers set gives "1", exactly one gives "0", and neither keeps the default
			// "1".
			if(!TextUtils.isEmpty(ProposalNo)&&!TextUtils.isEmpty(ProposalNoBz)){
				RelationFlag="1";
			}else if(!TextUtils.isEmpty(ProposalNo)){
				RelationFlag="0";
			}else if(!TextUtils.isEmpty(ProposalNoBz)){
				RelationFlag="0";
			}
			intent.putExtra("RelationFlag",RelationFlag);
			startActivity(intent);
			// Cleared after the sign screen starts; the next click also resets them before use.
			ProposalNoBz = "" ;
			ProposalNo = "";
		}
	}

	@Override
	public void afterWeakAsyncTask(int requestCode, HttpClientResponse result) {
		super.afterWeakAsyncTask(requestCode, result);
		if (result.isSuccess()) {
			if (requestCode == 0) {
				// Request 0 is the view reply; parserInfo fills customInfo before the activity is
				// started.
				Intent intent = new Intent(this, CustomInsureStep8.class);
				intent.putExtra("Flag", "0"); //查看
				parserInfo(result.getData());
				startActivity(intent);
			} else if (requestCode == 1) {
				Intent intent = new Intent(this, CustomInsureStep9.class);
				// OrderID comes from the reply; every other extra comes from the fields set by the
				// last pay click.
				intent.putExtra("OrderID", result.getData().optString("OrderID"));
				intent.putExtra("Flag", "jfee");
				intent.putExtra("ProposalNoBz", ProposalNoBz);
				intent.putExtra("ProposalNo", ProposalNo);
				intent.putExtra("SerialNo", SerialNo);
				intent.putExtra("Premium", Premium);
				intent.putExtra("CarShipTax", CarShipTax);
				intent.putExtra("SumPremium", SumPremium);
				intent.putExtra("PremiumBS", PremiumBS);
				intent.putExtra("PremiumBZ", PremiumBZ);
				// Passes the query screen's class name as the Class extra.
				intent.putExtra("Class", CustomInsurePaymentQuery.class.getName());
				startActivity(intent);
			}
		} else {
			Notice.alert(CustomInsurePaymentQueryList.this, result.getError());
		}
	}

	/**
	 * 解析缴费单明细
	 * 
	 * @param jsonObject
	 */
	private void parserInfo(JSONObject jsonObject) {
		// The reply supplies the vehicle and applicant details, while the fee string and owner
		// name come from the row chosen in the last click.
		customInfo.setLicenseNo(jsonObject.optString("LicenseNo"));
		customInfo.setEngineNo(jsonObject.optString("EngineNo"));
		customInfo.setFrameNo(jsonObject.optString("FrameNo"));
		customInfo.setFuleTypeName(jsonObject.optString("FuleTypeName"));
		customInfo.setAreaName(jsonObject.optString("AreaCode")); // 接口原始数据就是这样的
		customInfo.setCompleteKerbMass(jsonObject
				.optString("CompleteKerbMass"));
		customInfo.setBrandName(jsonObject.optString("BrandName"));
		customInfo.setVehicleBrand1(jsonObject.optString("VehicleBrand1"));
		customInfo.setExhaustScale(jsonObject.optString("ExhaustScale"));
		customInfo.setRegistModelCode1(jsonObject
				.optString("RegistModelCode"));
		customInfo.setAreaCodeName(jsonObject.optString("AreaCodeName"));
		customInfo.setCarBuyDate(jsonObject.optString("CarBuyDate"));
		if("Bz".equals(jsonObject.optString("ProposalFlag"))){//交强险
			customInfo.setBZRealationFlag1("Y");
			customInfo.setBussRealationFlag1("N");
			customInfo.setBzStartDate(jsonObject.optString("StartDate"));//起保日期
			customInfo.setBzEndDate(jsonObject.optString("EndDate"));//终保日期
			String tempFeeInfo = "@"+Premium+"@"+CarShipTax+"@"+SumPremium+"@##@##";
			customInfo.setSumFeeInfo(tempFeeInfo);
		}else if("Bus".equals(jsonObject.optString("ProposalFlag"))){//商业险
			customInfo.setBussRealationFlag1("Y");
			customInfo.setBZRealationFlag1("N");
			customInfo.setBussStartDate(jsonObject.optString("StartDate"));//起保日期
			customInfo.setBussEndDate(jsonObject.optString("EndDate"));//终保日期
			String tempFeeInfo = Premium+"@0.0@"+CarShipTax+"@"+SumPremium+"@##@##";
			customInfo.setSumFeeInfo(tempFeeInfo);
		}
		customInfo.setEnrollDate(jsonObject.optString("EnrollDate"));
		customInfo.setExhaustScale(jsonObject.optString("ExhaustScale"));
		customInfo.setCarOwnerIdentifyTypeName(jsonObject
				.optString("CarOwnerIdentifyTypeName"));
		customInfo.setOwnersIdType(jsonObject
				.optString("CarOwnerIdentifyType"));
		customInfo.setOwnersIdNo(jsonObject
				.optString("CarOwnerIdentifyNumber"));
		// The owner name comes from column 11 of the selected row, not from this reply.
		customInfo.setOwnersName(ownerName);
		customInfo.setOwnersPhone(jsonObject.optString("Mobile"));

		customInfo.setAppntAppliName(jsonObject.optString("AppName"));
		customInfo.setAppCode(jsonObject.optString("AppCode"));
		customInfo.setAppntEmail(jsonObject.optString("AppEmail"));
		customInfo.setAppntIdentifyType(jsonObject
				.optString("AppIdentifyType"));
		customInfo.setAppntIdentifyTypeName(jsonObject
				.optString("AppIdentifyTypeName"));
		customInfo.setAppntMobile(jsonObject.optString("AppMobile"));
		customInfo.setAppntIdentifyNumber(jsonObject
				.optString("AppIdentifyNumber"));
		
		// Item kinds and clauses are stored on customInfo as JSON text.
		customInfo.setBusInfo(jsonObject.optJSONArray("itemKindData").toString());
		customInfo.setClauseInfo(jsonObject.optJSONArray("engageList").toString());
		
		JSONArray jsonArray = jsonObject.optJSONArray("insureList");
		// A missing insureList counts as empty; when present, only its first entry fills the
		// insured fields.
		int count = jsonArray == null ? 0 : jsonArray.length();
		if (count > 0) {
			JSONObject json = jsonArray.optJSONObject(0);
			customInfo.setInsuredName(json.optString("InsuredName"));
			customInfo.setInsuredIDNo(json.optString("IdentifyNumber"));
			customInfo.setInsuredIDType(json.optString("IdentifyType"));
			customInfo.setInsuredIDTypeName(json.optString("IdentifyTypeName"));
			customInfo.setInsuredTelephone(json.optString("Mobile"));
			customInfo.setInsuredEmail(json.optString("Email"));
			customInfo.setInsureCode(json.optString("InsureCode"));
		}
		try {
			// A persistence failure only shows an alert; the caller still opens CustomInsureStep8
			// afterwards.
			CustomApp.customInfo.persistent(this);
		} catch (Exception e) {
			Notice.alert(CustomInsurePaymentQueryList.this, "缓存数据失败！");
		}
	}
}
