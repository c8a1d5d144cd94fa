/*
 * Gathers the policy holder and the insured person in two CustomInsureInput forms, copies them
 * into the shared customInfo and saves it. It then submits the whole trial proposal as one
 * ProposalSave request, whose body merges customInfo's car data with holder and insured objects.
 * Identity cards can be scanned: onClickScan starts the scanner with a request code naming the
 * form, and onActivityResult fills that form's name, type and number. A successful save stores the
 * returned proposal number in customInfo before Step8 opens, and Step8 sends that number back on
 * confirmation.
 */
package com.sylarix.mobilebiz.chinalife;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sylarix.mobile.BaseActivity;
import com.sylarix.mobile.net.HttpClientResponse;
import com.sylarix.mobile.util.Notice;
import com.sylarix.mobile.util.ValidateUtils;
import com.sylarix.mobile.widget.InputView;
import com.sylarix.mobile.widget.SelectView;
import com.sylarix.mobilebiz.chinalife.bean.CustomInfo;
import com.sylarix.mobilebiz.chinalife.bean.CustomInsure;
import com.sylarix.mobilebiz.chinalife.bean.CustomLogonUser;
import com.sylarix.mobilebiz.chinalife.widget.CustomInsureInput;

import exocr.exocrengine.EXIDCardResult;
import exocr.idcard.CaptureActivity;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投保人、被保险人信息：两份 CustomInsureInput，存入 customInfo 后作为试算单提交 (SSProposal / ProposalSave)，
 * 然后进入投保确认 (Step8)。
 */
public class CustomInsureStep7 extends BaseActivity {

	/** 证件类型代码：身份证 */
	private static final String ID_CARD = "01";
	/**
	 * The request codes tell onActivityResult which form a scan result belongs to.
	 */
	private static final int REQUEST_SCAN_APPNT = 101;
	private static final int REQUEST_SCAN_INSURED = 102;

	private CustomInfo customInfo;
	private CustomInsureInput appnt, insured;
	/**
	 * Null when the screen comes from the trial-proposal list, and still put into the request.
	 */
	private String CombosSerialNo, CombosCode;

	/**
	 * 证件类型为身份证时按号码的性别位（18 位号码第 17 位，15 位号码第 15 位）选性别：奇数为男 "1"，偶数为女 "2"。
	 * 其它证件类型或号码不全时不改动。
	 */
	public static void ChangeSex(String idTypeKey, String idNo, SelectView sex) {
		// Example: an 18-character number whose 17th character is '7' gives 7 % 2 == 1 and key
		// "1". A 15-character number ending in '4' gives key "2". A non-digit at that place, such
		// as 'X', leaves the selection unchanged.
		if (!ID_CARD.equals(idTypeKey) || idNo == null) {
			return;
		}
		char digit;
		if (idNo.length() == 18) {
			digit = idNo.charAt(16);
		} else if (idNo.length() == 15) {
			digit = idNo.charAt(14);
		} else {
			return;
		}
		if (Character.isDigit(digit)) {
			sex.setSelectedKey((digit - '0') % 2 == 1 ? "1" : "2");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_insure_step7);
		setTitle(true, "投保人及被保险人");
		customInfo = CustomApp.customInfo;
		// Without customInfo nothing below can work, so the screen closes after the alert and
		// returns before any view is wired.
		if (customInfo == null) {
			Notice.alertAndFinish(this, "获取缓存信息失败！");
			return;
		}
		Intent intent = getIntent();
		// From the premium screen: the chosen combo and the ArgueSolutionFlag code. From the
		// trial-proposal list none of them come, and the proposal's own values stay.
		CombosSerialNo = intent.getStringExtra("CombosSerialNo");
		CombosCode = intent.getStringExtra("CombosCode");
		String codeCode = intent.getStringExtra("CodeCode");
		// An empty or missing code keeps the stored ArgueSolution.
		if (!TextUtils.isEmpty(codeCode)) {
			customInfo.setArgueSolution(codeCode);
		}

		appnt = (CustomInsureInput) findViewById(R.id.appnt);
		((InputView) appnt.findViewById(R.id.IsCarOwner)).setLableText("投保人同车主");
		((InputView) appnt.findViewById(R.id.InsuredName)).setLableText("投保人名称");
		// The beneficiary is hidden for the holder; nextStep reads it only from the insured form.
		appnt.findViewById(R.id.Beneficiary).setVisibility(View.GONE);
		// The scan view must be set before the car info: setCustomCarInfo turns the owner toggle
		// on, which disables it.
		appnt.setScanView(findViewById(R.id.scanAppnt));
		appnt.setCustomCarInfo(customInfo);
		insured = (CustomInsureInput) findViewById(R.id.insured);
		insured.setScanView(findViewById(R.id.scanInsured));
		insured.setCustomCarInfo(customInfo);
	}

	public void onClickScan(View v) {
		CaptureActivity.hardwareSupportCheck();
		Intent i = new Intent(getApplicationContext(), CaptureActivity.class);
		i.putExtra("ShouldFront", true);
		// Any view other than the holder's scan button maps to the insured form.
		startActivityForResult(i, v.getId() == R.id.scanAppnt ? REQUEST_SCAN_APPNT : REQUEST_SCAN_INSURED);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without extras, or without a scan result in them, changes nothing; resultCode
		// is not checked.
		if (data != null && data.getExtras() != null) {
			EXIDCardResult capture = (EXIDCardResult) data.getExtras().getParcelable("exocr.idcard.scanResult");
			// Only the front side carries name and number; the number's watcher then sets the sex.
			if (capture != null && capture.type == 1) {
				CustomInsureInput input = requestCode == REQUEST_SCAN_APPNT ? appnt : insured;
				((InputView) input.findViewById(R.id.InsuredName)).setText(capture.name);
				((InputView) input.findViewById(R.id.IdentifyType)).getSelectView().setSelectedKey(ID_CARD);
				((InputView) input.findViewById(R.id.IdentifyNumber)).setText(capture.cardnum);
			}
		}
	}

	public void nextStep(View view) {
		// Both forms must pass; the insured form is checked only after the holder form passes,
		// because || stops at the first failure.
		if (!appnt.check() || !insured.check()) {
			return;
		}
		CustomInsure a = appnt.getCustomInsure();
		CustomInsure b = insured.getCustomInsure();
		// IDCardValidate is taken to return "" for an accepted number and any other text to reject
		// it; other document types skip this check.
		if (ID_CARD.equals(a.getIdentifyType()) && !"".equals(ValidateUtils.IDCardValidate(a.getIdentifyNumber()))) {
			Notice.alert(this, "投保人身份证格式不符！");
			return;
		}
		if (ID_CARD.equals(b.getIdentifyType()) && !"".equals(ValidateUtils.IDCardValidate(b.getIdentifyNumber()))) {
			Notice.alert(this, "被保险人身份证格式不符！");
			return;
		}
		customInfo.setAppntAppliName(a.getInsuredName());
		customInfo.setAppntIdentifyType(a.getIdentifyType());
		customInfo.setAppntIdentifyTypeName(a.getIdentifyTypeName());
		customInfo.setAppntIdentifyNumber(a.getIdentifyNumber());
		customInfo.setAppntMobile(a.getMobile());
		customInfo.setAppntEmail(a.getEmail());
		// value turns a null sex or customer type into "" before it is stored.
		customInfo.setAppntSex(value(a.getSex()));
		customInfo.setAppAddressName(a.getAddress());
		customInfo.setAppntCustomType(value(a.getCustomType()));
		customInfo.setInsuredName(b.getInsuredName());
		customInfo.setInsuredIDType(b.getIdentifyType());
		customInfo.setInsuredIDTypeName(b.getIdentifyTypeName());
		customInfo.setInsuredIDNo(b.getIdentifyNumber());
		customInfo.setInsuredTelephone(b.getMobile());
		customInfo.setInsuredEmail(b.getEmail());
		customInfo.setInsuredSex(value(b.getSex()));
		customInfo.setInsAddressName(b.getAddress());
		customInfo.setBeneficiary(b.getBeneficiary());
		customInfo.setInsuredCustomType(value(b.getCustomType()));
		customInfo.setInsuredIsCarOwner(b.getIsCarOwner());
		try {
			// Saved before the request; a failed save stops here and nothing is sent.
			customInfo.persistent(this);
		} catch (Exception e) {
			Notice.alert(this, "缓存数据失败！");
			return;
		}
		try {
			// A null value goes out as "".
			Map<String, Object> map = customInfo.getCarInfoJsonData();
			// After a successful save this holds the number returned below, so submitting again
			// from this screen sends that number back.
			map.put("SsproposalNo", customInfo.getProvisonalNo());
			map.put("ComCode", CustomLogonUser.Comcode);
			map.put("LogonUserCode", CustomLogonUser.LogonUserCode);
			map.put("LifeInsuranceSalesManCode", customInfo.getLifeInsuranceSalesManCode());
			map.put("LifeInsuranceSaleManName", customInfo.getLifeInsuranceSaleManName());
			map.put("OppoID", customInfo.getOppoID());
			map.put("CombosSerialNo", CombosSerialNo);
			map.put("CombosCode", CombosCode);
			map.put("ArgueSolution", customInfo.getArgueSolution());
			map.put("RelationFlag", customInfo.getRealationFlag());
			map.put("BussRealationFlag", customInfo.getBussRealationFlag1());
			map.put("BZRealationFlag", customInfo.getBZRealationFlag1());
			map.put("PolicyNoBZ", customInfo.getPolicyNoBZ());
			map.put("CarOwner", customInfo.getOwnersName());
			map.put("CarOwnerNature", customInfo.getOwnersNature());
			map.put("SumFeeInfo", customInfo.getSumFeeInfo());
			// An empty BusInfo becomes an empty array; text that is not a JSON array throws, and
			// the request is not sent after the parse alert.
			map.put("ItemKindData", new JSONArray("".equals(customInfo.getBusInfo()) ? "[]" : customInfo.getBusInfo()));

			JSONObject appliInfo = new JSONObject();
			appliInfo.put("AppliName", customInfo.getAppntAppliName());
			appliInfo.put("IdentifyType", customInfo.getAppntIdentifyType());
			appliInfo.put("IdentifyTypeName", customInfo.getAppntIdentifyTypeName());
			appliInfo.put("IdentifyNumber", customInfo.getAppntIdentifyNumber());
			appliInfo.put("Mobile", customInfo.getAppntMobile());
			appliInfo.put("Email", customInfo.getAppntEmail());
			appliInfo.put("Sex", customInfo.getAppntSex());
			appliInfo.put("AppAddressName", customInfo.getAppAddressName());
			appliInfo.put("InsuredNature", customInfo.getAppntCustomType());
			// The holder's owner flag is read from the form, because customInfo stores the flag
			// only for the insured.
			appliInfo.put("IsCarOwner", a.getIsCarOwner());
			map.put("AppliInfo", appliInfo);

			JSONObject insuredInfo = new JSONObject();
			insuredInfo.put("InsuredName", customInfo.getInsuredName());
			insuredInfo.put("IdentifyType", customInfo.getInsuredIDType());
			insuredInfo.put("IdentifyTypeName", customInfo.getInsuredIDTypeName());
			insuredInfo.put("IdentifyNumber", customInfo.getInsuredIDNo());
			insuredInfo.put("Mobile", customInfo.getInsuredTelephone());
			insuredInfo.put("Email", customInfo.getInsuredEmail());
			insuredInfo.put("Sex", customInfo.getInsuredSex());
			insuredInfo.put("InsAddressName", customInfo.getInsAddressName());
			insuredInfo.put("Beneficiary", customInfo.getBeneficiary());
			insuredInfo.put("InsuredNature", customInfo.getInsuredCustomType());
			insuredInfo.put("IsCarOwner", customInfo.getInsuredIsCarOwner());
			map.put("InsuredInfo", insuredInfo);
			asynExecute(0, "SSProposal", "ProposalSave", map);
		} catch (JSONException e) {
			e.printStackTrace();
			Notice.alert(this, "json解析失败");
		}
	}

	private static String value(String text) {
		return text == null ? "" : text;
	}

	@Override
	public void afterWeakAsyncTask(int requestCode, HttpClientResponse result) {
		super.afterWeakAsyncTask(requestCode, result);
		if (result.isSuccess()) {
			// optString yields "" when SSProposalNo is missing, and that empty value is stored as
			// it is.
			customInfo.setProvisonalNo(result.getData().optString("SSProposalNo"));
			try {
				customInfo.persistent(this);
			} catch (Exception e) {
				Notice.alert(this, "缓存数据失败！");
				return;
			}
			// Step8 reads everything from customInfo, so the intent carries no extras.
			startActivity(new Intent(this, CustomInsureStep8.class));
		} else {
			Notice.alert(this, result.getError());
		}
	}
}
