/*
 * Drives the vehicle registration form of an insurance flow. onCreate first merges any "json"
 * extra into the shared CustomInfo cache through parseCustomInfo, then fills the fields from that
 * cache and wires listeners that clear or reload dependent dropdowns when their inputs change.
 * Remote calls go through asynExecute with an integer request code, and afterWeakAsyncTask
 * switches on that code: 2 loads per-area settings for the chosen car kind, 1 loads vehicle family
 * names, 0 loads the model list and 3 runs the model interaction. The model list is kept in the
 * jsonArray field, whose indexes line up with the BrandShow options and are read back by the
 * BrandShow listener and setCarInfo. setCarInfo copies the form into CustomInfo, which is
 * persisted before either next screen is started.
 */
package com.sylarix.mobilebiz.chinalife;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.sylarix.mobile.BaseActivity;
import com.sylarix.mobile.net.HttpClientResponse;
import com.sylarix.mobile.util.Notice;
import com.sylarix.mobile.util.PubFun;
import com.sylarix.mobile.util.ValidateUtils;
import com.sylarix.mobile.widget.CustomTimePicker;
import com.sylarix.mobile.widget.InputView;
import com.sylarix.mobile.widget.SelectView;
import com.sylarix.mobilebiz.chinalife.bean.CustomInfo;
import com.sylarix.mobilebiz.chinalife.bean.CustomLogonUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomInsureStep5 extends BaseActivity {

	private static final String TAG = "CustomInsureStep5";
	/**
	 * Text, select and date inputs; select-style ones such as AddonCount and FuleType are reached
	 * through getSelectView, and date ones through getTimePicker.
	 */
	private InputView LicenseNo, FrameNo, EngineNo,
			FuleType, AddonCount, CarBuyDate, RunMileRate, Vin, BrandModel,
			BrandName, VehicleBrand1, EnrollDate, CertifiDate;
	/**
	 * Selection widgets taken from their InputView wrappers; LicenseModels comes from the CarType
	 * view.
	 */
	private SelectView LicenseType, LicenseColorCode, CarKindCode,
			UseNatureCode, BrandShow, LicenseModels, Cars;
	private CustomInfo customInfo;
	private Intent intent;
	private String json;
	/**
	 * Holds "1" or "0". It is set from the cached flag in onCreate and from the SendToPlat setting
	 * in request 2, decides whether modelInteract or nextStep is shown, is sent on request 3 and
	 * is stored by setCarInfo.
	 */
	private String LocalModelQueryFlag = "1";
	private Button modelInteract, nextStep;

	/**
	 * Standard model name taken from the chosen BrandShow entry; it is reset to "" before a fresh
	 * model query.
	 */
	private String brandName = "";
	/**
	 * vehicleBrand1 and brandModelName hold a field's text from beforeTextChanged, so
	 * afterTextChanged can tell a real edit from a no-op.
	 */
	private String vehicleBrand1 = "";
	private String brandModelName = "";

	/**
	 * Restored from the saved state, so a recreated activity keeps the value it first read from
	 * CustomLogonUser.Comcode.
	 */
	private String comCode;
	/**
	 * VehicleModelDateList of the latest successful request 0. Entry i matches BrandShow option i,
	 * so it must be replaced together with those options.
	 */
	private JSONArray jsonArray;
	private JSONObject object;

	/**
	 * Order matters here: customInfo must exist before anything else, and parseCustomInfo must run
	 * before any field reads customInfo because it overwrites those values.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_insure_step5);
		setTitle(true, "车辆信息备案");
		intent = getIntent();
		customInfo = CustomApp.customInfo;
		// With no cached CustomInfo the screen alerts and finishes; the return keeps the rest of
		// setup from touching a null object.
		if (customInfo == null) {
			Notice.alertAndFinish(this, "获取缓存信息失败！");
			return;
		}

		if (savedInstanceState != null) {
			comCode = savedInstanceState.getString("ComCode");
			Log.e(TAG, comCode);
		} else {
			comCode = CustomLogonUser.Comcode;
		}

		// May be null, in which case parseCustomInfo returns without changes.
		json = intent.getStringExtra("json");

		LicenseNo = (InputView) findViewById(R.id.LicenseNo);
		FrameNo = (InputView) findViewById(R.id.FrameNo);
		EngineNo = (InputView) findViewById(R.id.EngineNo);
		parseCustomInfo(json);
		LicenseNo.setText(customInfo.getLicenseNo());
		// An empty cached engine number plus an available driving-licence record means the
		// licence's engine number is shown instead. The same fallback is used below for VIN, frame
		// number (also from szVIN), brand model, issue date and enroll date.
		if (TextUtils.isEmpty(customInfo.getEngineNo())
				&& customInfo.getDriverLicense() != null) {
			EngineNo.setText(customInfo.getDriverLicense().szEngineNo);
		} else {
			EngineNo.setText(customInfo.getEngineNo());
		}
		RunMileRate = (InputView) findViewById(R.id.RunMileRate);
		RunMileRate.setText(customInfo.getRunMilers());
		AddonCount = (InputView) findViewById(R.id.AddonCount);
		AddonCount.getSelectView()
				.setSelectedKey(customInfo.getAddonCountCode());
		CarBuyDate = (InputView) findViewById(R.id.CarBuyDate);
		CarBuyDate.setText(customInfo.getCarBuyDate());
		FuleType = (InputView) findViewById(R.id.FuleType);
		// Company codes starting with "11" get the FuelTypeBJ option list; every other code gets
		// FuelTypeQT.
		if (customInfo.getComCode().startsWith("11")) {
			FuleType.getSelectView().setSelectOptions(
					CustomInsureParams.FuelTypeBJ);
		} else {
			FuleType.getSelectView().setSelectOptions(
					CustomInsureParams.FuelTypeQT);
		}
		BrandName = (InputView) findViewById(R.id.BrandName);
		BrandName.setText(customInfo.getBrandName());
		BrandName.setEditAble(false);
		String fuleType = customInfo.getFuleType();
		// Fuel type shows when the cache says so. Otherwise only company codes starting with "11"
		// show it, preselected to "A". AddonCount's background switches between the middle and
		// bottom drawables to match whether FuleType is shown.
		if ("Y".equals(customInfo.getIsShowFuleType())) {
			FuleType.setVisibility(View.VISIBLE);
			FuleType.getSelectView().setSelectedKey(fuleType);
		} else {
			if (comCode.startsWith("11")) {
				FuleType.setVisibility(View.VISIBLE);
				FuleType.getSelectView().setSelectedKey("A");
				AddonCount.setBackgroundResource(R.drawable.input_mid_nor);
			} else {
				FuleType.setVisibility(View.GONE);
				AddonCount.setBackgroundResource(R.drawable.input_below_nor);
			}
		}
		VehicleBrand1 = (InputView) findViewById(R.id.VehicleBrand1);
		VehicleBrand1.setText(customInfo.getVehicleBrand1());
		EnrollDate = (InputView) findViewById(R.id.EnrollDate);
		Vin = (InputView) findViewById(R.id.Vin);
		if (TextUtils.isEmpty(customInfo.getVin())
				&& customInfo.getDriverLicense() != null) {
			Vin.setText(customInfo.getDriverLicense().szVIN);
		} else {
			Vin.setText(customInfo.getVin());
		}
		Vin.getEditText().addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int starzt, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Replacing only when the text differs matters: replace re-enters this watcher,
				// and the nested pass finds the text already upper-case and stops. For example,
				// "lsv" becomes "LSV" and the nested call does nothing.
				if (!s.toString().equals(s.toString().toUpperCase())) {
					s.replace(0, s.length(), s.toString().toUpperCase());
				}
			}
		});
		// Besides upper-casing, every frame-number change copies the frame number into Vin.
		// Because this watcher is attached before FrameNo is filled below, that initial fill can
		// overwrite the VIN set above.
		FrameNo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!s.toString().equals(s.toString().toUpperCase())) {
					s.replace(0, s.length(), s.toString().toUpperCase());
				}
				// Runs after the upper-case replace, so Vin receives the upper-cased text.
				Vin.setText(FrameNo.getText());// vin码默认为frameNo
			}
		});
		if (TextUtils.isEmpty(customInfo.getFrameNo())
				&& customInfo.getDriverLicense() != null) {
			FrameNo.setText(customInfo.getDriverLicense().szVIN);
		} else {
			FrameNo.setText(customInfo.getFrameNo());
		}

		LicenseType = ((InputView) findViewById(R.id.LicenseType))
				.getSelectView();
		// The option list depends on the company-code prefix: "11", "31", or any other.
		if (customInfo.getComCode().startsWith("11")) {
			LicenseType.setSelectOptions(CustomInsureParams.LicenseKindCodeBJ);
		} else if (customInfo.getComCode().startsWith("31")) {
			LicenseType.setSelectOptions(CustomInsureParams.LicenseKindCodeSH);
		} else {
			LicenseType.setSelectOptions(CustomInsureParams.LicenseKindCodeQT);
		}
		String licType = customInfo.getLicenseType();
		// An empty cached licence type defaults to "02". A null one is not equal to "" and is
		// passed to setSelectedKey as is.
		if (!"".equals(licType)) {
			LicenseType.setSelectedKey(licType);
		} else {
			LicenseType.setSelectedKey("02");
		}

		LicenseColorCode = ((InputView) findViewById(R.id.LicenseColorCode))
				.getSelectView();
		LicenseColorCode.setSelectOptions(CustomInsureParams.LicenseColor);
		String licenseColorCode = customInfo.getLicenseColorCode();
		// The cached colour is reused only when both its code and its name are non-empty;
		// otherwise "01" is selected.
		if (!"".equals(licenseColorCode)
				&& !"".equals(customInfo.getLicenseColorName())) {
			LicenseColorCode.setSelectedKey(licenseColorCode);
		} else {
			LicenseColorCode.setSelectedKey("01");
		}
		CarKindCode = ((InputView) findViewById(R.id.CarKindCode))
				.getSelectView();
		CarKindCode.setSelectOptions(CustomInsureParams.CarKind);
		CarKindCode
				.setOnSelectedListener(new SelectView.OnSelectedListener() {

					@Override
					public boolean onBeforeSelected() {
						return true;
					}

					@Override
					public void onSelectedChange(String key,
							String dropKeyBeforeValue, String dropKeyValue,
							String dropValueBeforeValue) {
						// Each car-kind change re-fetches the per-area settings with request 2,
						// since they are queried per car kind and can toggle the buttons, the fuel
						// type and the purchase date.
						isSendToPlat(dropKeyValue);
					}
				});
		String carKindCode = customInfo.getCarKindCode();
		if (!"".equals(carKindCode)) {
			CarKindCode.setSelectedKey(carKindCode);
			// This also fires request 2 once during setup, with either the cached car kind or the
			// "A0" default.
			isSendToPlat(carKindCode); // 车辆种类：隐藏燃油单位
		} else {
			CarKindCode.setSelectedKey("A0");
			isSendToPlat("A0"); // 车辆种类：隐藏燃油单位
		}

		UseNatureCode = ((InputView) findViewById(R.id.UseNatureCode))
				.getSelectView();
		UseNatureCode.setSelectOptions(CustomInsureParams.UseNature);
		String useNature = customInfo.getUseNatureCode();
		if (!"".equals(useNature)) {
			UseNatureCode.setSelectedKey(useNature);
		} else {
			UseNatureCode.setSelectedKey("8A");
		}
		Cars = ((InputView) findViewById(R.id.Cars)).getSelectView();
		Cars.setOnSelectedListener(new SelectView.OnSelectedListener() {

			@Override
			public boolean onBeforeSelected() {
				boolean flag = false;
				// An empty list sends request 1 with the VehicleBrand1 text and returns false, so
				// the dropdown stays shut; the response fills the options and opens the list.
				// Later opens use the loaded list.
				if (Cars.getOptionsCount() == 0) {
					asynExecute(1, "CarInfo", "BrandFamilyNameQuery",
							new String[][] { { "BrandName",
									VehicleBrand1.getText() } });
				} else {
					flag = true;
				}

				return flag;
			}

			@Override
			public void onSelectedChange(String key, String dropKeyBeforeValue,
					String dropKeyValue, String dropValueBeforeValue) {
			}
		});
		// A cached alias is shown as a one-item list, so no family-name query is sent until that
		// list is cleared.
		String cars = customInfo.getVehicleAlias();
		if (!"".equals(cars)) {
			Cars.setSelectOptions(new String[][] { { cars, cars } });
			Cars.setSelectedKey(cars);
		}
		BrandModel = (InputView) findViewById(R.id.BrandModel);
		if (TextUtils.isEmpty(customInfo.getBrandModel())
				&& customInfo.getDriverLicense() != null) {
			BrandModel.setText(customInfo.getDriverLicense().szModel);
		} else {
			BrandModel.setText(customInfo.getBrandModel());
		}
		BrandShow = ((InputView) findViewById(R.id.BrandShow)).getSelectView();
		BrandShow.setOnSelectedListener(new SelectView.OnSelectedListener() {

			@Override
			public boolean onBeforeSelected() {
				boolean flag = false;
				// BrandShow opens only after car kind, use nature and enroll date pass validation,
				// as these feed the model query.
				if (ValidateUtils.validate(CustomInsureStep5.this,
						CarKindCode, UseNatureCode, EnrollDate)) {
					// More than one option opens the list, and exactly one keeps it closed since
					// there is nothing else to pick. With none, brandName is cleared and request 0
					// is sent; its response fills the list and may open it.
					if (BrandShow.getOptionsCount() > 1) {
						flag = true;
					} else if (BrandShow.getOptionsCount() == 1) {
						flag = false;
					} else {
						brandName = "";
						carTypeQuery(0);
					}
				}

				return flag;
			}

			@Override
			public void onSelectedChange(String key, String dropKeyBeforeValue,
					String dropKeyValue, String dropValueBeforeValue) {
				// The selected index addresses jsonArray directly, so this relies on the options
				// coming from the same request 0 response. The entry's StandarName becomes the
				// read-only BrandName and its FuelCode goes into customInfo.
				JSONObject object = jsonArray
						.optJSONObject(BrandShow.getSelectedIndex());
				brandName = object.optString("StandarName");
				BrandName.setText(brandName);
				customInfo.setFuelCode(jsonArray.optJSONObject(
						BrandShow.getSelectedIndex()).optString("FuelCode"));
			}
		});
		// A cached selection is shown as a one-item list. The listener above keeps a one-item list
		// closed until request 0, sent at the end of onCreate, replaces it.
		String brandShow = customInfo.getBrandShow();
		String cpxh = customInfo.getBrandName();
		if (!"".equals(brandShow)) {
			BrandShow.setSelectOptions(new String[][] { { brandShow,
					brandShow } });
			BrandShow.setSelectedKey(brandShow);
			brandName = cpxh;
		}

		VehicleBrand1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Captures the old text before each edit, for the comparison in afterTextChanged.
				vehicleBrand1 = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only a real change of brand clears the family names and models, forcing the next
				// open of either list to query again; setting the same text keeps them.
				if (!vehicleBrand1.equals(s.toString())) {
					Cars.clearOptions();
					BrandShow.clearOptions();
				}
			}
		});

		BrandModel.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				brandModelName = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The code-0 model query searches by this text, so a change clears the loaded
				// models and the standard name chosen from them.
				if (!brandModelName.equals(s.toString())) {
					BrandShow.clearOptions();
					BrandName.setText("");
				}
			}
		});

		// For a car whose NewCarFlag is not "1", the cached standard name is written into
		// BrandName again.
		if (!"".equals(cpxh) && cpxh != null
				&& !"1".equals(customInfo.getNewCarFlag())) {
			BrandName.setText(cpxh);
		}

		CertifiDate = (InputView) findViewById(R.id.CertifiDate);
		if (TextUtils.isEmpty(customInfo.getCertifiDate())
				&& customInfo.getDriverLicense() != null) {
			CertifiDate.setText(customInfo.getDriverLicense().szIssueDate);
		} else {
			CertifiDate.setText(customInfo.getCertifiDate());
		}
		EnrollDate.getTimePicker().setOnTimeChangeListener(
				new CustomTimePicker.OnTimeChangeListener() {
					@Override
					public void onTimeChange(String timeBefore, String timeAfter) {
						// A changed enroll date fills an empty issue date with the same value. It
						// then clears the models and the standard name, because EnrollDate is a
						// model-query parameter.
						if (CertifiDate != null) {
							if (CertifiDate.getText() == null
									|| "".equals(CertifiDate.getText())) {
								CertifiDate.setText(timeAfter);
							}
						}

						BrandShow.clearOptions();
						BrandName.setText("");
					}
				});
		if (TextUtils.isEmpty(customInfo.getEnrollDate())
				&& customInfo.getDriverLicense() != null) {
			EnrollDate.setText(customInfo.getDriverLicense().szRegisterDate);
		} else {
			EnrollDate.setText(customInfo.getEnrollDate());
		}

		// Once both dates are filled, an issue date that is still empty copies the enroll date.
		if (CertifiDate != null) {
			if (CertifiDate.getText() == null
					|| "".equals(CertifiDate.getText())) {
				CertifiDate.setText(EnrollDate.getText());
			}
		}

		LicenseModels = ((InputView) findViewById(R.id.CarType))
				.getSelectView();
		LicenseModels.setSelectOptions(CustomInsureParams.CarKindJG);
		String licenseModels = customInfo.getRegistModelCode();
		// Uses the cached registration model code, or the "K33" default when it is empty.
		if (!"".equals(licenseModels)) {
			LicenseModels.setSelectedKey(licenseModels);
		} else {
			LicenseModels.setSelectedKey("K33");
		}

		// New cars hide the licence number, so FrameNo takes the top-row background and setCarInfo
		// stores "" as the licence number.
		if ("1".equals(customInfo.getNewCarFlag())) {
			LicenseNo.setVisibility(View.GONE);
			FrameNo.setBackgroundResource(R.drawable.input_above_nor);
		}

		modelInteract = (Button) findViewById(R.id.modelInteract);
		nextStep = (Button) findViewById(R.id.nextStep);
		// A cached model selection triggers request 0 now, so jsonArray and the real option list
		// are loaded; the response reselects the cached entry when it is found.
		if (!"".equals(customInfo.getBrandShow())) {
			carTypeQuery(0);
		}
		// Sets the initial mode from the cache; the request 2 response sent earlier in setup
		// overrides it when it arrives.
		if ("0".equals(customInfo.getLocalModelQueryFlag())) {
			modelInteract.setVisibility(View.VISIBLE);
			nextStep.setVisibility(View.GONE);
			LocalModelQueryFlag = "0";
		} else {
			modelInteract.setVisibility(View.GONE);
			nextStep.setVisibility(View.VISIBLE);
			LocalModelQueryFlag = "1";
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps comCode across recreation; onCreate reads it back under the same "ComCode" key.
		outState.putString("ComCode", comCode);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 调到下一步
	 * 
	 * @param view
	 */
	public void nextStep(View view) {
		// Every form field, including BrandName, must pass validation before moving on.
		if (ValidateUtils.validate(this, LicenseNo, EngineNo, FrameNo,
				LicenseType, LicenseColorCode, CarKindCode, UseNatureCode,
				BrandShow, BrandName, LicenseModels, EnrollDate, CertifiDate,
				FuleType)) {
			// New cars must also have a purchase date. This second check repeats the list without
			// BrandName and adds CarBuyDate.
			if ("1".equals(customInfo.getNewCarFlag())) {
				if (!ValidateUtils.validate(this, LicenseNo, EngineNo,
						FrameNo, LicenseType, LicenseColorCode, CarKindCode,
						UseNatureCode, BrandShow, LicenseModels, EnrollDate,
						CertifiDate, FuleType, CarBuyDate)) {
					return;
				}
			}

			// Compares the issue date with the enroll date. A negative result is rejected with the
			// alert, and nothing is saved.
			int cp = PubFun.compareDate(CertifiDate.getTimePicker().getTime(),
					EnrollDate.getTimePicker().getTime());
			if (cp < 0) {
				Notice.alert(CustomInsureStep5.this, "初登日期不能晚于发证日期");
			} else {
				// The form is copied into customInfo and persisted before the next screen starts;
				// if persisting throws, the user stays on this screen.
				setCarInfo();
				try {
					customInfo.persistent(this);
				} catch (Exception e) {
					Notice.alert(this, "缓存数据失败！");
					return;
				}
				Intent intent = new Intent(this, CustomInsureStep5_1_1.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * 模型交互
	 * 
	 * @param view
	 */
	public void interact(View view) {
		// Runs the same checks as nextStep except the new-car purchase-date check. Instead of
		// opening a screen it sends request 3, and saving happens when the response arrives.
		if (ValidateUtils.validate(this, LicenseNo, EngineNo, FrameNo,
				LicenseType, LicenseColorCode, CarKindCode, UseNatureCode,
				BrandShow, BrandName, LicenseModels, EnrollDate, CertifiDate,
				FuleType)) {
			int cp = PubFun.compareDate(CertifiDate.getTimePicker().getTime(),
					EnrollDate.getTimePicker().getTime());
			if (cp < 0) {
				Notice.alert(CustomInsureStep5.this, "初登日期不能晚于发证日期");
			} else {
				setCarInfo();
				// setCarInfo runs first so that the chosen model's VehicleStyleDesc is already in
				// customInfo when the query reads it.
				carTypeQuery(3);
			}
		}
	}

	/**
	 * 提交车型查询
	 * 
	 * @param typeCode
	 */
	public void carTypeQuery(int typeCode) {
		// typeCode is both the request code and the query mode. With 0, the list query searches by
		// BrandModel and forces LocalModelQueryFlag to "1"; with 3, it searches by the standard
		// BrandName and sends the current flag. Selected keys that are still null fall back to the
		// cached values. For example, typeCode 0 with BrandModel "ABC123" sends BrandName
		// "ABC123".
		asynExecute(
				typeCode,
				"CarInfo",
				"VehicleModelQuery",
				new String[][] {
						{
								"BrandName",
								(typeCode == 0) ? BrandModel.getText() :
										BrandName.getText() },
						{
								"CarKindCode",
								(CarKindCode.getSelectedKey() == null) ? customInfo
										.getCarKindCode() : CarKindCode
										.getSelectedKey() },
						{ "EngineNo", EngineNo.getText() },
						{ "EnrollDate", EnrollDate.getText() },
						{ "SalesChannelCode", "" },
						{ "LicenseNo", LicenseNo.getText() },
						{
								"LicenseType",
								(LicenseType.getSelectedKey() == null) ? customInfo
										.getLicenseType() : LicenseType
										.getSelectedKey() },
						{ "RackNo", "" },
						{ "FrameNo", FrameNo.getText() },
						{ "Model", "" }, { "CarType", LicenseModels.getSelectedKey() },
						{
								"UseNatureCode",
								(UseNatureCode.getSelectedKey() == null) ? customInfo
										.getUseNatureCode() : UseNatureCode
										.getSelectedKey() },
						{
								"LocalModelQueryFlag",
								typeCode == 0 ? "1" : LocalModelQueryFlag },
						{ "VehicleBrand1", VehicleBrand1.getText() },
						{ "VehicleStyleDesc",
								customInfo.getVehicleStyleDesc() },
						{ "FamilyName", Cars.getSelectedKey() }, // 车辆别名
						{ "SearchCode", "" }, { "RBCode", "" },
						{ "RelationFlag", customInfo.getRelationFlag() },
						{ "TmkFlag", customInfo.getTmkFlag() },
						{ "StartDate", customInfo.getBussStartDate() },
						{ "NewCarFlag", customInfo.getNewCarFlag() },
						{ "Vin", Vin.getText() }
				});

	}

	/**
	 * Responses arrive here keyed by request code. Any exception in a success branch is printed
	 * and otherwise ignored, leaving the screen as it was.
	 */
	@Override
	public void afterWeakAsyncTask(int requestCode, HttpClientResponse result) {
		super.afterWeakAsyncTask(requestCode, result);
		if (result.isSuccess()) {
			try {
				// Request 3 (model interaction): the form is saved again and the raw response data
				// is handed to CustomInsureStep5_1 as its "json" extra.
				if (requestCode == 3) {
					setCarInfo();
					try {
						customInfo.persistent(this);
					} catch (Exception e) {
						Notice.alert(this, "缓存数据失败！");
						return;
					}
					Intent intent = new Intent(this, CustomInsureStep5_1.class);
					intent.putExtra("json", result.getData().toString());
					startActivity(intent);
					// 车辆别名操作
				} else if (requestCode == 1) {
					JSONObject object = result.getData();
					JSONArray jsonArray = object.getJSONArray("FamilyNameList");
					// The first family name gets an empty key, with the name only as its label, so
					// picking it leaves the alias key as "". The others use the name as both key
					// and label. For example, ["A","B"] becomes {{"","A"},{"B","B"}}.
					String array[][] = new String[jsonArray.length()][2];
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						if (i == 0) {
							array[i][1] = jsonObject.optString("FamilyName");
							array[i][0] = "";
						} else {
							array[i][0] = jsonObject.optString("FamilyName");
							array[i][1] = array[i][0];
						}
					}
					Cars.setSelectOptions(array);
					Cars.showDropDownList();
					// Models depend on the family name, so the model list is cleared whenever a
					// new family list arrives.
					BrandShow.clearOptions();
				}
				// 是否送平台及船税车购置日期是否显示
				else if (requestCode == 2) {
					JSONObject object = result.getData();

					// Expects at least three BaseDataList entries. Each is read by position but
					// stored under its own ParamType, with the first CodeCode of its
					// GeneralConfigDataList as the value, so the lookups below work in whatever
					// order the types arrive.
					JSONArray jsonArray = object.optJSONArray("BaseDataList");
					JSONObject objectSendToPlat = jsonArray.optJSONObject(0);
					JSONObject objectCarShipTaxToPlat = jsonArray
							.optJSONObject(1);
					JSONObject objectCarBuyDateCom = jsonArray.optJSONObject(2);

					String sendToPlatKey = objectSendToPlat
							.getString("ParamType");
					String carShipTaxToPlatKey = objectCarShipTaxToPlat
							.getString("ParamType");
					String CarBuyDateComKey = objectCarBuyDateCom
							.getString("ParamType");

					// 集中环节判定模型交互还是普通车型查询
					String sendToPlat = objectSendToPlat.optJSONArray(
							"GeneralConfigDataList").optJSONObject(0)
							.optString("CodeCode");
					// 船税车
					String carShipTaxToPlat = objectCarShipTaxToPlat
							.optJSONArray("GeneralConfigDataList")
							.optJSONObject(0).optString("CodeCode");
					// 车购置日期显示
					String carBuyDateCom = objectCarBuyDateCom.optJSONArray(
							"GeneralConfigDataList").optJSONObject(0)
							.optString("CodeCode");

					Map<String, String> map = new HashMap<String, String>();
					map.put(sendToPlatKey, sendToPlat);
					map.put(carShipTaxToPlatKey, carShipTaxToPlat);
					map.put(CarBuyDateComKey, carBuyDateCom);

					// "Y" switches to interaction mode (modelInteract shown, flag "0"); anything
					// else, including a missing key, switches to the plain next-step mode with
					// flag "1".
					if ("Y".equals(map.get("SendToPlat"))) {
						modelInteract.setVisibility(View.VISIBLE);
						nextStep.setVisibility(View.GONE);
						LocalModelQueryFlag = "0";
					} else {
						modelInteract.setVisibility(View.GONE);
						nextStep.setVisibility(View.VISIBLE);
						LocalModelQueryFlag = "1";
					}

					// The ship-tax setting forces the fuel type visible. Without it, the fuel type
					// stays visible only for company codes starting with "11". IsShowFuleType is
					// updated so a later onCreate shows the same.
					if ("Y".equals(map.get("CarShipTaxToPlat"))) {
						customInfo.setIsShowFuleType("Y");
						FuleType.setVisibility(View.VISIBLE);// 加载
						AddonCount.setBackgroundResource(R.drawable.input_mid_nor);// 样式修改为中
						customInfo.setCarShipTaxToPlat("Y");
					} else {
						customInfo.setCarShipTaxToPlat("N");
						if (!this.comCode.startsWith("11")) {
							AddonCount
									.setBackgroundResource(R.drawable.input_below_nor);// 样式修改为下
							FuleType.setVisibility(View.GONE);
							customInfo.setIsShowFuleType("N");
						} else {
							FuleType.setVisibility(View.VISIBLE);
							AddonCount
									.setBackgroundResource(R.drawable.input_mid_nor);// 样式修改为中
							customInfo.setIsShowFuleType("Y");
						}
					}

					// CarBuyDateCom is a comma-separated list of company-code prefixes. A
					// non-empty prefix that matches the start of the company code on a new car
					// shows CarBuyDate and returns; each non-matching prefix hides it, and an
					// empty list leaves it untouched. For example, "11,31" with code "3101" and
					// NewCarFlag "1": "11" hides it, then "31" shows it and returns.
					String[] carBuyDateComs = null;
					String carBuyDateComsTemp = map.get("CarBuyDateCom");
					if (carBuyDateComsTemp != null) {
						carBuyDateComs = carBuyDateComsTemp.split(",");
					}
					int length = carBuyDateComs == null ? 0
							: carBuyDateComs.length;
					// This local company code from customInfo shadows the comCode field used
					// above.
					String comCode = customInfo.getComCode();
					for (int i = 0; i < length; i++) {
						if (!"".equals(carBuyDateComs[i])) {
							if (carBuyDateComs[i].equals(comCode.substring(0,
									carBuyDateComs[i].length()))
									&& "1".equals(customInfo.getNewCarFlag())) {
								CarBuyDate.setVisibility(View.VISIBLE);
								return;
							}
							Log.i("CustomInsureStep5",
									"getNewCarFlag"
											+ customInfo.getNewCarFlag());
							CarBuyDate.setVisibility(View.GONE);
						}
					}

				} else if (requestCode == 0) {
					JSONObject object = result.getData();
					String vehicleModleSizeFlag = object
							.optString("VehicleModleSizeFlag");
					// A "Y" flag stops here with a prompt to refine the query, and the existing
					// options are left as they were.
					if ("Y".equals(vehicleModleSizeFlag)) {
						Notice.alert(this, "请按照行驶证品牌型号继续完善‘车型查询条件");
						return;
					}
					// The field takes this response's list, so BrandShow indexes point into the
					// same data as the options set below.
					jsonArray = object.getJSONArray("VehicleModelDateList");
					String array[][] = new String[jsonArray.length()][3];
					int length = jsonArray.length();
					int key = -1;
					// Key and label are both BrandAndPrice. key ends as the last index whose text
					// equals the cached selection, or -1 when none does.
					for (int i = 0; i < length; i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						array[i][0] = jsonObject.optString("BrandAndPrice");
						array[i][1] = array[i][0];
						if (array[i][1].equals(customInfo.getBrandShow())) {
							key = i;
						}
					}
					BrandShow.setSelectOptions(array);
					// A single result is selected outright. Otherwise a cached selection is
					// restored when found, and with no cached selection the list opens; a cached
					// selection missing from the new list is not reselected here.
					if (array.length == 1) {
						BrandShow.setSelectedKeyTradition(array[0][0]);
					} else if (key != -1 && !"".equals(customInfo.getBrandShow())) {
						BrandShow.setSelectedKeyTradition(array[key][0]);
					} else if ("".equals(customInfo.getBrandShow())) {
						BrandShow.showDropDownList();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// On failure the error is shown, and a failed model query also clears BrandShow so the
			// next open of the list queries again.
			Notice.alert(this, result.getError());
			if (requestCode == 0) {
				BrandShow.clearOptions();
			}
		}
	}

	/**
	 * Builds request 2 for the given car kind and the screen's company code. The three ParamType
	 * entries, each with an empty AreaCom, are added in the order the response handler reads them
	 * by position.
	 */
	private void isSendToPlat(String CarKindCode) {
		Map<String, Object> parmas = new HashMap<String, Object>();
		try {
			parmas.put("ComCode", comCode);
			parmas.put("CarKindCode", CarKindCode);

			JSONArray jsonArray = new JSONArray();
			JSONObject objectSendToPlat = new JSONObject();
			objectSendToPlat.put("ParamType", "SendToPlat");
			objectSendToPlat.put("AreaCom", "");

			jsonArray.put(objectSendToPlat);

			JSONObject objectCarShipTaxToPlat = new JSONObject();
			objectCarShipTaxToPlat.put("ParamType", "CarShipTaxToPlat");
			objectCarShipTaxToPlat.put("AreaCom", "");

			jsonArray.put(objectCarShipTaxToPlat);

			JSONObject jsonObjectCarBuyDateCom = new JSONObject();
			jsonObjectCarBuyDateCom.put("ParamType", "CarBuyDateCom");
			jsonObjectCarBuyDateCom.put("AreaCom", "");
			jsonArray.put(jsonObjectCarBuyDateCom);
			parmas.put("ParamTypeList", jsonArray);
			// Any exception while building the JSON parameters is printed, and no request is sent.
			asynExecute(2, "BaseInfo", "BaseCodeQuery", parmas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the form back into customInfo; called before each save and before the interaction
	 * query.
	 */
	public void setCarInfo() {
		try {
			// Price, serial number, style, exhaust, seats, weight and tonnage come from the model
			// entry at the BrandShow selection, and only once request 0 has filled jsonArray;
			// otherwise the values already in customInfo are kept.
			if (jsonArray != null) {
				JSONObject object = jsonArray.optJSONObject(BrandShow
						.getSelectedIndex());
				customInfo.setActualValue(object.optString("ActualValue")); // 新价格信息
				customInfo
						.setPurchasePrice(object.optString("PurchasePrice"));
				customInfo.setVechicSerialNo(object
						.optString("VechicSerialNo"));
				customInfo.setPurchasePriceUpper(object
						.optString("PurchasePriceUpper"));
				customInfo.setPurchasePriceLower(object
						.optString("PurchasePriceLower"));
				customInfo.setVehicleStyleDesc(object
						.optString("VehicleStyleDesc"));
				customInfo.setExhaustScale(object.optString("ExhaustCapacity"));
				customInfo.setSeatCount(object.optString("SeatCount"));
				customInfo
						.setCompleteKerbMass(object.optString("VehicleWeight"));
				customInfo.setTonCount(object.optString("VehicleTonnage"));
			}
			// A hidden fuel type is stored as "" for both key and name, whatever is selected in
			// it.
			String fuleType = FuleType.getSelectView().getSelectedKey();// 燃油类型
			String fuleTypeName = FuleType.getSelectView().getSelectedValue();
			customInfo
					.setFuleType(FuleType.getVisibility() != View.VISIBLE ? ""
							: fuleType);
			customInfo
					.setFuleTypeName(FuleType.getVisibility() != View.VISIBLE ? ""
							: fuleTypeName);
			customInfo.setLocalModelQueryFlag(LocalModelQueryFlag);
			customInfo.setLicenseNo(LicenseNo.getVisibility() == View.VISIBLE ? LicenseNo
					.getText() : "");
			customInfo.setFrameNo(FrameNo.getText());
			customInfo.setEngineNo(EngineNo.getText());
			customInfo.setVin(Vin.getText());
			// Null selection keys fall back to the cached codes, while the names are taken
			// straight from the selection.
			customInfo
					.setLicenseType((LicenseType.getSelectedKey() == null) ? customInfo
							.getLicenseType() : LicenseType.getSelectedKey());
			customInfo.setLicenseTypeName(LicenseType.getSelectedValue());
			customInfo.setLicenseColorCode((LicenseColorCode.getSelectedKey() == null) ? customInfo
					.getLicenseColorCode() : LicenseColorCode.getSelectedKey());
			customInfo.setLicenseColorName(LicenseColorCode.getSelectedValue());
			customInfo.setCarKindCode((CarKindCode.getSelectedKey() == null) ? customInfo
					.getCarKindCode() : CarKindCode.getSelectedKey());
			customInfo.setCarKindCodeName(CarKindCode.getSelectedValue());
			customInfo.setUseNatureCode((UseNatureCode.getSelectedKey() == null) ? customInfo
					.getUseNatureCode() : UseNatureCode.getSelectedKey());
			customInfo.setUseNatureCodeName(UseNatureCode.getSelectedValue());
			customInfo.setVehicleBrand1(VehicleBrand1.getText());
			// No chosen alias is stored as "".
			customInfo.setVehicleAlias(Cars.getSelectedKey() == null ? ""
					: Cars.getSelectedKey());
			customInfo.setBrandName(BrandName.getText());
			customInfo.setBrandShow(BrandShow.getSelectedKey());
			customInfo.setBrandModel(BrandModel.getText()); // 这里要写成界面刚刚编辑的
			customInfo.setEnrollDate(EnrollDate.getText());
			customInfo.setCertifiDate(CertifiDate.getText());
			customInfo.setRegistModelCode(LicenseModels.getSelectedKey());
			customInfo.setRegistModelName(LicenseModels.getSelectedValue());
			customInfo.setRunMilers(RunMileRate.getText());
			// Likewise, no chosen AddonCount is stored as "".
			customInfo
					.setAddonCountCode(AddonCount.getSelectView()
							.getSelectedKey() == null ? "" : AddonCount
							.getSelectView().getSelectedKey());
			customInfo.setCarBuyDate(CarBuyDate.getText());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Merges a server record into customInfo; onCreate calls it before the fields are filled.
	 */
	public void parseCustomInfo(String json) {
		// Null or empty json leaves customInfo untouched.
		if (json == null || "".equals(json)) {
			return;
		}
		try {
			// Parses the intent extra again rather than the parameter; in onCreate both hold the
			// same string. A missing KindInfo array throws, and the catch then shows the alert and
			// skips everything after it.
			JSONObject jsonObject = new JSONObject(intent
					.getStringExtra("json"));
			// 缓存 KindInfo
			customInfo.setKindInfo(jsonObject.getJSONArray("KindInfo")
					.toString());
			customInfo.setPolicyNoBS(jsonObject.optString("PolicyNo"));

			// 车辆信息
			JSONArray carInfoJsonArray = jsonObject.optJSONArray("CarInfo");

			int carInfolengt = carInfoJsonArray == null ? 0 : carInfoJsonArray
					.length();
			// Every CarInfo entry overwrites the same fields, so with several entries the last one
			// wins.
			for (int i = 0; i < carInfolengt; i++) {
				JSONObject object = carInfoJsonArray.getJSONObject(i);
				customInfo.setLicenseNo(object.optString("LicenseNo"));
				customInfo.setEngineNo(object.optString("EngineNo"));
				customInfo.setFrameNo(object.optString("FrameNo"));
				String vin = object.optString("Vin");
				String FrameNo = object.optString("FrameNo");
				// An empty Vin falls back to the frame number.
				customInfo.setVin("".equals(vin) ? FrameNo : vin);
				customInfo.setCarKindCode(object.optString("CarKindCode"));
				customInfo.setCarKindCodeName(object
						.optString("CarKindCodeName"));
				customInfo.setUseNatureCode(object.optString("UseNatureCode"));
				customInfo.setUseNatureCodeName(object
						.optString("UseNatureCodeName"));
				customInfo.setAreaCode(object.optString("AreaCode"));
				customInfo.setAreaCodeName(object.optString("AreaCodeName"));

				customInfo.setOwnersName(object.optString("CarOwner"));
				customInfo.setOwnersIdNo(object
						.optString("CarOwnerIdentifyNumber"));
				customInfo.setOwnersIdType(object
						.optString("CarOwnerIdentifyType")); // 车主证件类型

				customInfo.setCarOwnerIdentifyTypeName(object
						.optString("CarOwnerIdentifyTypeName"));
				customInfo
						.setOwnersNature(object.optString("CarOwnerNature"));
				// 车主电话
				customInfo.setOwnersPhone(object.optString("Mobile"));
				customInfo.setCertificateDate(object
						.optString("CertificateDate"));
				customInfo.setCertificateNo(object.optString("CertificateNo"));
				customInfo
						.setCertificateType(object.optString("CertificateType"));
				customInfo.setCertificateTypeName(object
						.optString("CertificateTypeName"));
				customInfo.setCompleteKerbMass(object
						.optString("CompleteKerbMass"));
				customInfo.setEnrollDate(object.optString("EnrollDate"));
				// The cached fuel type is kept unless the record carries one.
				if (!"".equals(object.optString("FuleType"))) {
					customInfo.setFuleType(object.optString("FuleType"));
					customInfo.setFuleTypeName(object.optString("FuleTypeName"));
				}

				customInfo.setLastPolicyCompany(object
						.optString("LastPolicyCompany"));
				customInfo.setLastPolicyEndDate(object
						.optString("LastPolicyEndDate"));
				customInfo.setLastPolicyStartDate(object
						.optString("LastPolicyStartDate"));

				customInfo.setLicenseColorCode(object
						.optString("LicenseColorCode"));
				customInfo.setLicenseColorName(object
						.optString("LicenseColorName"));

				customInfo.setColorCode(object.optString("ColorCode"));
				customInfo.setColorCodeName(object.optString("ColorCodeName"));

				customInfo.setLicenseNo(object.optString("LicenseNo"));
				customInfo.setLicenseType(object.optString("LicenseType"));
				customInfo.setLicenseTypeName(object
						.optString("LicenseTypeName"));
				customInfo.setRegistModelCode1(object
						.optString("RegistModelCode"));
				customInfo.setRegistModelCode(object.optString("CarType"));

				customInfo.setRegistModelName(object.optString("CarTypeName"));
				customInfo.setRunMilers(object.optString("RunMileRate"));
				customInfo.setSeatCount(object.optString("SeatCount"));
				customInfo.setTonCount(object.optString("TonCount"));
				customInfo.setVehicleBrand1(object.optString("VehicleBrand1"));
				customInfo.setAddonCountCode(object.optString("AddonCount"));
				customInfo.setTongxundizhi(object.optString("Address"));// 通讯地址
			}

			// BaseInfo
			JSONArray baseInfoJsonArray = jsonObject.optJSONArray("BaseInfo");
			// Only the first BaseInfo entry is used.
			if (baseInfoJsonArray != null && baseInfoJsonArray.length() > 0) {
				JSONObject object = baseInfoJsonArray.optJSONObject(0);
				customInfo.setHandlerCode(object.optString("HandlerCode"));
				customInfo.setHandlerName(object.optString("HandlerName"));
				customInfo
						.setSalesPersonCode(object.optString("SalesPersonCode"));
				customInfo.setCertificateNo2(object.optString("CertificateNo"));
				customInfo.setPsnName(object.optString("SalesPersonName"));
			}

			JSONArray appliJsonArray = jsonObject.optJSONArray("AppliInfo");
			JSONArray vehicleJsonArray = jsonObject.optJSONArray("VehicleList");
			// Without a VehicleList entry the vehicle's price and model data are left empty.
			JSONObject object = vehicleJsonArray == null || vehicleJsonArray.optJSONObject(0) == null
					? new JSONObject() : vehicleJsonArray.optJSONObject(0);
			// These overwrite values set from CarInfo above, such as SeatCount and
			// CompleteKerbMass; a missing VehicleList entry stores "" for each.
			customInfo.setActualValue(object.optString("ActualValue")); // 新价格信息
			customInfo.setPurchasePrice(object.optString("PurchasePrice"));
			// The serial number comes from the top-level HisSerialNo, not from the vehicle entry.
			customInfo.setVechicSerialNo(jsonObject.optString("HisSerialNo"));
			customInfo.setPurchasePriceUpper(object
					.optString("PurchasePriceUpper"));
			customInfo.setPurchasePriceLower(object
					.optString("PurchasePriceLower"));
			customInfo.setVehicleStyleDesc(object
					.optString("VehicleStyleDesc"));
			customInfo.setExhaustScale(object.optString("ExhaustCapacity"));
			customInfo.setSeatCount(object.optString("SeatCount"));
			customInfo.setCompleteKerbMass(object.optString("VehicleWeight"));
			customInfo.setTonCount(object.optString("VehicleTonnage"));
			// A non-empty BrandAndPrice here makes onCreate send request 0 and reselect it.
			customInfo.setBrandShow(object.optString("BrandAndPrice"));

			customInfo.setStartDateNext(jsonObject.optString("StartDateNext"));

			int appliJsonArrayLength = appliJsonArray == null ? 0
					: appliJsonArray.length();

			// 只取第一个投保人
			if (appliJsonArrayLength > 0) {

				JSONObject appliJsonObject = appliJsonArray.optJSONObject(0);

				customInfo.setAppntAppliName(appliJsonObject
						.optString("AppliName"));
				customInfo.setAppntIdentifyType(appliJsonObject
						.optString("IdentifyType"));
				customInfo.setAppntIdentifyTypeName(appliJsonObject
						.optString("IdentifyTypeName"));
				customInfo.setAppntIdentifyNumber(appliJsonObject
						.optString("IdentifyNumber"));
				customInfo.setAppCode(appliJsonObject.optString("AppliCode"));
				customInfo.setAppntMobile(appliJsonObject.optString("Mobile"));
				customInfo.setAppntEmail(appliJsonObject.optString("Email"));
				customInfo.setAppntCustomType(appliJsonObject
						.optString("InsuredNature"));
				customInfo.setAppntMobile(appliJsonObject.optString("Mobile"));
				customInfo.setAppntSex(appliJsonObject.optString("Sex"));
				customInfo.setAppAddressName(appliJsonObject
						.optString("AppAddressName"));
			}

			JSONArray InsuredJsonArray = jsonObject.optJSONArray("InsuredInfo");

			int InsuredJsonArrayLength = InsuredJsonArray == null ? 0
					: InsuredJsonArray.length();

			// 只取第一个被保险人
			if (InsuredJsonArrayLength > 0) {

				JSONObject InsuredJsonObject = InsuredJsonArray
						.optJSONObject(0);

				customInfo.setInsuredName(InsuredJsonObject
						.optString("InsuredName"));
				customInfo.setInsuredIDNo(InsuredJsonObject
						.optString("IdentifyNumber"));
				customInfo.setInsuredTelephone(InsuredJsonObject
						.optString("Mobile"));
				customInfo.setInsuredSex(InsuredJsonObject.optString("Sex"));
				customInfo
						.setInsuredEmail(InsuredJsonObject.optString("Email"));
				customInfo.setInsureCode(InsuredJsonObject
						.optString("InsuredCode"));
				customInfo.setInsuredCustomType(InsuredJsonObject
						.optString("InsuredNature"));
				customInfo.setInsuredIDType(InsuredJsonObject
						.optString("IdentifyType"));
				customInfo.setInsuredIDTypeName(InsuredJsonObject
						.optString("IdentifyTypeName"));
				customInfo.setInsAddressName(InsuredJsonObject
						.optString("InsAddressName"));
				customInfo.setBeneficiary(InsuredJsonObject
						.optString("Beneficiary"));

			}
			// VehicleList is read a second time: its first entry's BrandName becomes the
			// BrandModel shown on screen, and its FuelCode is cached.
			JSONArray VehicleListArray = jsonObject
					.optJSONArray("VehicleList");
			int VehicleJsonArrayLength = VehicleListArray == null ? 0
					: VehicleListArray.length();
			if (VehicleJsonArrayLength > 0) {
				JSONObject VehicleJsonObject = VehicleListArray
						.optJSONObject(0);
				customInfo.setBrandModel(VehicleJsonObject
						.optString("BrandName"));
				customInfo.setFuelCode(VehicleJsonObject.optString("FuelCode"));
			}
		} catch (Exception e) {
			// An error ends parsing where it occurs; fields set before the failure keep their new
			// values.
			e.printStackTrace();
			Notice.alert(this, "json解析失败");
		}
	}
}
