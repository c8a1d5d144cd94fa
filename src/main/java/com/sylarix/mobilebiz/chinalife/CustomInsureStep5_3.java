/*
 * Collects the car owner's details and up to three drivers into the shared `CustomApp.customInfo`,
 * then requests the product combos. onCreate fills the owner fields and restores earlier drivers
 * from the stored JSON. It ties three CustomInsurePilot widgets to driver flags "1" to "3", and
 * limits the ID-type options by owner nature and by the login comCode prefix. The Driver switch
 * decides which pilot widgets go into customInsurePilotList, which nextStep reads. nextStep
 * validates, stores the values, builds the `result` map and persists customInfo. It then calls
 * QueryCombos directly (code 0) or first calls BJNewVehicleRecord (code 1), whose success callback
 * sends QueryCombos with the same map. Success of code 0 opens CustomInsureStep6.
 */
package com.sylarix.mobilebiz.chinalife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.sylarix.mobile.BaseActivity;
import com.sylarix.mobile.net.HttpClientResponse;
import com.sylarix.mobile.util.Notice;
import com.sylarix.mobile.util.ValidateUtils;
import com.sylarix.mobile.widget.InputView;
import com.sylarix.mobile.widget.SelectView;
import com.sylarix.mobilebiz.chinalife.bean.CustomDevice;
import com.sylarix.mobilebiz.chinalife.bean.CustomInfo;
import com.sylarix.mobilebiz.chinalife.bean.CustomLogonUser;
import com.sylarix.mobilebiz.chinalife.bean.CustomPilot;
import com.sylarix.mobilebiz.chinalife.widget.CustomInsurePilot;

import exocr.exocrengine.EXIDCardResult;
import exocr.idcard.CaptureActivity;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomInsureStep5_3 extends BaseActivity {

	private CustomInfo customInfo;
	private InputView Tongxundizhi;
	private InputView OwnersName;
	private SelectView OwnersNature;
	private SelectView OwnersIdType;
	private InputView OwnersIdNo;
	private InputView OwnersPhone;

	private InputView InsuredName;

	private CustomInsurePilot pilot1;
	private CustomInsurePilot pilot2;
	private CustomInsurePilot pilot3;

	private InputView Driver;

	private LinearLayout driverLayout;

	private Map<String, Object> result;

	private static final int REQUEST_SCAN1 = 101;

	private ArrayList<CustomDevice> customDeviceList;

	private String comCode;

	private ArrayList<CustomInsurePilot> customInsurePilotList = new ArrayList<CustomInsurePilot>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_insure_step5_3);
		setTitle(true, "车主驾驶员信息");
		Intent intent = this.getIntent();
		customInfo = CustomApp.customInfo;
		if(customInfo == null){
			Notice.alertAndFinish(this, "获取缓存信息失败！");
		} else{
			// Each device in this list is serialized into CarDeviceData in nextStep.
			customDeviceList = intent.getParcelableArrayListExtra("CustomDevicelist");
			comCode = CustomLogonUser.Comcode;
			pilot1 = (CustomInsurePilot) findViewById(R.id.pilot1);
			pilot1.setCustomCarInfo(customInfo);
			pilot1.setCarDriverFlag("1");
			pilot2 = (CustomInsurePilot) findViewById(R.id.pilot2);
			pilot2.setCustomCarInfo(customInfo);
			pilot2.setCarDriverFlag("2");
			pilot3 = (CustomInsurePilot) findViewById(R.id.pilot3);
			pilot3.setCustomCarInfo(customInfo);
			pilot3.setCarDriverFlag("3");
			Tongxundizhi = (InputView) findViewById(R.id.tongxunaAddress);
			Tongxundizhi.setText(customInfo.getTongxundizhi());

			// For any owner nature other than "7", the ID-type selector offers this single key:
			// "10" when comCode starts with "11", otherwise "07".
			final String defaultIdType = comCode.startsWith("11") ? "10" : "07";

			OwnersName = (InputView) findViewById(R.id.CarOwner);
			OwnersName.setText(customInfo.getOwnersName());

			OwnersNature = ((InputView) findViewById(R.id.CarOwnerNature)).getSelectView();
			OwnersNature.setSelectedKey(customInfo.getOwnersNature());
			OwnersIdType = ((InputView) findViewById(R.id.CarOwnerIdentifyType)).getSelectView();
			OwnersIdType.setSelectOptions(CustomInsureParams.OwnCredentialType);
			OwnersNature.setOnSelectedListener(new SelectView.OnSelectedListener() {

				@Override
				public void onSelectedChange(String beforeKey, String beforeValue, String afterKey, String afterValue) {
					// Leaving nature "7" narrows the ID types to the single default. Returning to
					// "7" restores the full list and the stored type, or "01" when none is stored.
					if (!"7".equals(afterKey)) {
						OwnersIdType.setSelectOptions(new String[][] { { defaultIdType, "组织机构代码" } });
						OwnersIdType.setSelectedKey(defaultIdType);
					} else {
						OwnersIdType.setSelectOptions(CustomInsureParams.OwnCredentialType);
						if ("".equals(customInfo.getOwnersIdType())) {
							OwnersIdType.setSelectedKey("01");
						} else {
							OwnersIdType.setSelectedKey(customInfo.getOwnersIdType());
						}
					}
				}

				@Override
				public boolean onBeforeSelected() {
					return true;
				}
			});
			// A null or empty nature keeps the full option list with no key forced.
			if ("7".equals(OwnersNature.getSelectedKey())) {
				if (!"".equals(customInfo.getOwnersIdType())) {
					OwnersIdType.setSelectedKey(customInfo.getOwnersIdType());
				} else {
					OwnersIdType.setSelectedKey("01");
				}
			} else if (OwnersNature.getSelectedKey() != null && !"".equals(OwnersNature.getSelectedKey())) {
				OwnersIdType.setSelectOptions(new String[][] { { defaultIdType, "组织机构代码" } });
				OwnersIdType.setSelectedKey(defaultIdType);
			}

			OwnersIdNo = (InputView) findViewById(R.id.CarOwnerIdentifyNumber);
			OwnersIdNo.setText(customInfo.getOwnersIdNo());

			OwnersPhone = (InputView) findViewById(R.id.Mobile);
			OwnersPhone.setText(customInfo.getOwnersPhone());

			InsuredName = (InputView) findViewById(R.id.InsuredName);
			InsuredName.setText(customInfo.getInsuredNameBeiJing());
			// Outside comCode prefix "11" this field is hidden, and nextStep then stores and sends
			// "" for it.
			if (!comCode.startsWith("11")) {
				InsuredName.setVisibility(View.GONE);
			}

			driverLayout = (LinearLayout) findViewById(R.id.driverLayout);

			Driver = (InputView) findViewById(R.id.Driver);
			Driver.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only this listener fills customInsurePilotList. While the switch is off the
					// list is empty, so nextStep sends no drivers.
					if (!isChecked) {
						driverLayout.setVisibility(View.GONE);
						customInsurePilotList.clear();
					} else {
						driverLayout.setVisibility(View.VISIBLE);
						customInsurePilotList.clear();
						customInsurePilotList.add(pilot1);
						customInsurePilotList.add(pilot2);
						customInsurePilotList.add(pilot3);
					}
				}
			});
			// An agree flag of "1" shows as "Y"; any other value, including empty, shows as "N".
			Driver.setText("1".equals(customInfo.getAgreeDriverFlag()) ? "Y" : "N");
			if ("N".equals(Driver.getText())) {
				driverLayout.setVisibility(View.GONE);
			}
			try {

				String json = customInfo.getPilotInfo();
				// pilotInfo is the array written by a previous nextStep. A non-empty array shows
				// the driver layout even when Driver reads "N", and elements are matched to
				// pilot1–pilot3 by position. A parse error is only printed and the widgets stay
				// empty.
				if (json != null && !"".equals(json)) {
					JSONArray arr = new JSONArray(json);
					if (arr != null && arr.length() > 0) {
						driverLayout.setVisibility(View.VISIBLE);
						pilot1.initPilot(CustomPilot.parser(arr.optJSONObject(0)));
						pilot2.initPilot(CustomPilot.parser(arr.optJSONObject(1)));
						pilot3.initPilot(CustomPilot.parser(arr.optJSONObject(2)));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void onClickScan(View v) {
		// Only the scanIdCard1 button starts a scan. The ShouldFront extra is set to true, and the
		// result comes back in onActivityResult under REQUEST_SCAN1.
		CaptureActivity.hardwareSupportCheck();
		Intent i = new Intent(getApplicationContext(), CaptureActivity.class);
		i.putExtra("ShouldFront", true);
		if (v.getId() == R.id.scanIdCard1) {
			startActivityForResult(i, REQUEST_SCAN1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			if (requestCode == REQUEST_SCAN1) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					EXIDCardResult capture = (EXIDCardResult) bundle.getParcelable("exocr.idcard.scanResult");
					// A type-1 scan fills the name and number. It resets nature and ID type to
					// their first entries, first restoring the full ID-type list in case it was
					// narrowed.
					if (capture != null && capture.type == 1) {
						OwnersName.setText(capture.name);
						OwnersNature.setSelectedIndex(0);
						OwnersIdType.setSelectOptions(CustomInsureParams.OwnCredentialType);
						OwnersIdType.setSelectedIndex(0);
						OwnersIdNo.setText(capture.cardnum);
					}
				}
			}
		}
	}

	public void nextStep(View view) {
		if (ValidateUtils.validate(this, OwnersName, OwnersNature, OwnersIdType, OwnersIdNo, OwnersPhone, InsuredName)) {

			// IDCardValidate returns "" for a valid number; any other text rejects an owner whose
			// ID type is "01".
			if ("01".equals(OwnersIdType.getSelectedKey()) && !"".equals(ValidateUtils.IDCardValidate(OwnersIdNo.getText()))) {
				Notice.alert(this, "车主身份证格式不符！");
				return;
			}
			if (!"".equals(Tongxundizhi.getText())) {
				customInfo.setTongxundizhi(Tongxundizhi.getText());
			} else {
				customInfo.setTongxundizhi("");
			}
			customInfo.setOwnersName(OwnersName.getText());
			customInfo.setOwnersNature(OwnersNature.getSelectedKey());
			customInfo.setOwnersIdType(OwnersIdType.getSelectedKey());
			customInfo.setCarOwnerIdentifyTypeName(OwnersIdType.getSelectedValue());
			customInfo.setOwnersPhone(OwnersPhone.getText());
			customInfo.setOwnersIdNo(OwnersIdNo.getText());
			customInfo.setAgreeDriverFlag("Y".equals(Driver.getText()) ? "1" : "0");
			customInfo.setInsuredNameBeiJing(InsuredName.getVisibility() == View.VISIBLE ? InsuredName.getText() : "");
			try {
				// The map is kept in the `result` field because afterWeakAsyncTask resends it to
				// QueryCombos once BJNewVehicleRecord succeeds.
				result = customInfo.getCarInfoJsonData();
				result.put("CarOwner", OwnersName.getText());
				result.put("CarOwnerNature", OwnersNature.getSelectedKey());
				result.put("TmkFlag", customInfo.getTmkFlag());
				result.put("RelationFlag", customInfo.getRelationFlag());
				result.put("ComCode", CustomLogonUser.Comcode);
				result.put("BusinessNatureCode", customInfo.getBusinessNatureCode());
				result.put("AgentCode", customInfo.getAgentCode() == null ? "" : customInfo.getAgentCode());
				result.put("AgentName", customInfo.getAgentName() == null ? "" : customInfo.getAgentName());
				result.put("InsuredName", InsuredName.getVisibility() == View.VISIBLE ? InsuredName.getText() : "");
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < customDeviceList.size(); i++) {
					jsonArray.put(customDeviceList.get(i).getJson());
				}
				result.put("CarDeviceData", jsonArray);

				JSONArray jsonArrayPilot = new JSONArray();
				// Only pilots whose checkPilotInput is true are stored, so positions can shift.
				// For example, if pilot1 fails and pilot2 passes, pilot2's data lands at index 0
				// and is restored into pilot1 next time.
				for (int i = 0; i < customInsurePilotList.size(); i++) {
					CustomInsurePilot customInsurePilot = customInsurePilotList.get(i);
					if (customInsurePilot.checkPilotInput()) {
						jsonArrayPilot.put(customInsurePilot.getCustomPilot().getjson());
					}
				}
				result.put("CarDriverData", jsonArrayPilot);

				customInfo.setPilotInfo(jsonArrayPilot.toString());

			} catch (JSONException e) {
				// A JSON error is only printed; persisting and the request still go ahead with the
				// map as built so far.
				e.printStackTrace();
			}

			try {
				customInfo.persistent(CustomInsureStep5_3.this);
			} catch (Exception e) {
				Notice.alert(this, "缓存数据失败！");
				return;
			}

			// BJNewVehicleRecord is sent only when NewCarFlag is "1" and Comcode starts with "11";
			// every other case goes straight to QueryCombos.
			if (!"1".equals(customInfo.getNewCarFlag()) || !CustomLogonUser.Comcode.startsWith("11")) {
				// 不是北京车创新车接口，则直接调用下一步接口，否则，先提交CarInfo接口
				asynExecute(0, "RiskAndTax", "QueryCombos", result);
			} else {
				asynExecute(1, "CarInfo", "BJNewVehicleRecord", new String[][] { { "EngineNo", customInfo.getEngineNo() }, { "FrameNo", customInfo.getFrameNo() },
						{ "CarOwner", OwnersName.getText() }, { "CarOwnerNature", OwnersNature.getSelectedKey() }, { "CarOwnerIdentifyType", OwnersIdType.getSelectedKey() },
						{ "CarOwnerIdentifyNo", OwnersIdNo.getText() }, { "CarKindCode", customInfo.getCarKindCode() }, { "CarType", customInfo.getRegistModelCode() },
						{ "SeatCount", customInfo.getSeatCount() }, { "TonCount", customInfo.getTonCount() }, { "WholeWeight", customInfo.getCompleteKerbMass() },
						{ "ExhaustScale", customInfo.getExhaustScale() }, { "FuleType", customInfo.getFuleType() }, { "CertificateType", customInfo.getCertificateType() },
						{ "CertificateNo", customInfo.getCertificateNo() }, { "CertificateDate", customInfo.getCertificateDate() } });
			}
		}
	}

	@Override
	public void afterWeakAsyncTask(int requestCode, HttpClientResponse result) {
		super.afterWeakAsyncTask(requestCode, result);
		if (result.isSuccess()) {
			// A failure on either request only shows the error, so the user must press next again
			// to retry from the start.
			if (requestCode == 1) {
				asynExecute(0, "RiskAndTax", "QueryCombos", CustomInsureStep5_3.this.result);
				return;
			} else if (requestCode == 0) {
				Intent intent = new Intent(CustomInsureStep5_3.this, CustomInsureStep6.class);
				// The response body is handed on as a JSON string under the "json" extra.
				intent.putExtra("json", result.getData().toString());
				startActivity(intent);
			}
		} else {
			Notice.alert(this, result.getError());
		}
	}

}
