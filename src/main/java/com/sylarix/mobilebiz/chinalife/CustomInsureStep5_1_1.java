/*
 * Edits the remaining vehicle details held in the shared `CustomApp.customInfo`. onCreate fills
 * the inputs and selectors from it, and uses defaults when the stored keys are empty. While a
 * purchase price is typed, it is clamped to the model's upper bound. A price inside the band is
 * sent to RiskAndTax/CalCarRealPrice, and afterWeakAsyncTask writes the returned ActualValue back
 * into customInfo. nextStep raises a too-low price, validates, copies every field back, persists
 * customInfo and opens CustomInsureStep5_2.
 */
package com.sylarix.mobilebiz.chinalife;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.sylarix.mobile.BaseActivity;
import com.sylarix.mobile.net.HttpClientResponse;
import com.sylarix.mobile.util.Notice;
import com.sylarix.mobile.util.ValidateUtils;
import com.sylarix.mobile.widget.InputView;
import com.sylarix.mobile.widget.SelectView;
import com.sylarix.mobilebiz.chinalife.bean.CustomInfo;

public class CustomInsureStep5_1_1 extends BaseActivity {

	private CustomInfo customInfo;

	private InputView SeatCount;
	private InputView ExhaustScale;
	private InputView TonCount;
	private InputView CompleteKerbMass;
	private SelectView ColorCode;
	private SelectView SpecialCarKindCode;
	
	private SelectView AreaName;
	private InputView PurchasePrice;

	private InputView RegistModelCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_insure_step5_1_1);
		setTitle(true, "车辆其它信息");
		customInfo = CustomApp.customInfo;
		// When the cache is missing the screen is closed and no view is bound, so every widget
		// field stays null.
		if(customInfo == null){
			Notice.alertAndFinish(this, "获取缓存信息失败！");
		} else{
			SeatCount = (InputView) findViewById(R.id.SeatCount);
			SeatCount.setText(customInfo.getSeatCount());

			ExhaustScale = (InputView) findViewById(R.id.ExhaustScale);
			ExhaustScale.setText(customInfo.getExhaustScale());

			TonCount = (InputView) findViewById(R.id.TonCount);
			TonCount.setText(customInfo.getTonCount());

			CompleteKerbMass = (InputView) findViewById(R.id.CompleteKerbMass);
			CompleteKerbMass.setText(customInfo.getCompleteKerbMass());

			ColorCode = ((InputView) findViewById(R.id.ColorCode)).getSelectView();
			ColorCode.setSelectOptions(CustomInsureParams.ColorCode);
			String colorCode = customInfo.getColorCode();
			if(!"".equals(colorCode)){
				ColorCode.setSelectedKey(colorCode);
			}
			
			SpecialCarKindCode = ((InputView) findViewById(R.id.SpecialCarKindCode)).getSelectView();
			SpecialCarKindCode.setSelectOptions(CustomInsureParams.SpecialCarCode);
			String specialCarKindCode=customInfo.getSpecialCarFlag();
			if(!"".equals(specialCarKindCode)){
				SpecialCarKindCode.setSelectedKey(specialCarKindCode);
			}else{
				// A special-car flag never chosen before starts at key "0".
				SpecialCarKindCode.setSelectedKey("0");
			}
			
			AreaName = ((InputView) findViewById(R.id.AreaName)).getSelectView();
			AreaName.setSelectOptions(CustomInsureParams.RunArea);
			
			if(!"".equals(customInfo.getAreaCode())){
				AreaName.setSelectedKey(customInfo.getAreaCode());
			}else{
				// Key "04" is the same area key nextStep falls back to when nothing is selected.
				AreaName.setSelectedKey("04");
			}
			PurchasePrice = (InputView) findViewById(R.id.PurchasePrice);
			PurchasePrice.setText(customInfo.getPurchasePrice());
			PurchasePrice.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// An empty field or a lone "." is a price still being typed: nothing is
					// checked or sent.
					if ("".equals(s.toString()) || ".".equals(s.toString())) {
						return;
					}
					double pp = Double.parseDouble(s.toString());
					double upper = bound(customInfo.getPurchasePriceUpper(), Double.MAX_VALUE);
					double lower = bound(customInfo.getPurchasePriceLower(), 0);
					// Input above the upper bound is replaced by it, and no price request is sent
					// for the rejected value. For example, with an upper bound of 200000, typing
					// 250000 shows "200000.0". Input below the lower bound may still be being
					// typed: it is sent nothing, and nextStep raises it to the bound.
					if (pp > upper) {
						PurchasePrice.setText(String.valueOf(upper));
					} else if (pp >= lower) {
						String startDate = "";
						// RealationFlag "3" takes its start date from getBzStartDate; any other
						// flag uses getBussStartDate.
						if ("3".equals(customInfo.getRealationFlag())) {
							startDate = customInfo.getBzStartDate();
						} else {
							startDate = customInfo.getBussStartDate();
						}
						// Request code 0 is the only one this screen sends, so afterWeakAsyncTask
						// does not check the code. SeatCount and VehicleTonnage come from
						// customInfo, not from the on-screen fields, which are only copied back in
						// nextStep.
						asynExecute(0, "RiskAndTax", "CalCarRealPrice", new String[][] { { "PurchasePrice", s.toString() }, { "EnrollDate", customInfo.getEnrollDate() }, { "ComCode", customInfo.getComCode() },
								{ "StartDate", startDate }, { "RelationFlag", customInfo.getRealationFlag() }, { "TmkFlag", customInfo.getTmkFlag() }, { "UseNatureCode", customInfo.getUseNatureCode() },
								{ "CarKindCode", customInfo.getCarKindCode() }, { "SeatCount", customInfo.getSeatCount() }, { "VehicleTonnage", customInfo.getTonCount() } });
					}
				}
			});
			
			RegistModelCode = (InputView) findViewById(R.id.RegistModelCode);
			RegistModelCode.setText(customInfo.getRegistModelCode1());	
			
			// This selector gets only its options here, with no key restored from customInfo;
			// nextStep reads it again by view id.
			final SelectView queryArea = ((InputView) findViewById(R.id.queryArea)).getSelectView();
			queryArea.setSelectOptions(CustomInsureParams.areaCode);
		}
	}

	@Override
	public void afterWeakAsyncTask(int requestCode, HttpClientResponse result) {
		super.afterWeakAsyncTask(requestCode, result);
		if (result.isSuccess()) {
			// optString yields "" when the response has no ActualValue, so the stored value is
			// then cleared rather than left unchanged.
			customInfo.setActualValue(result.getData().optString("ActualValue"));
		} else {
			Notice.alert(this, result.getError());
		}
	}
	public void nextStep(View view) {
		// A price left below the model's lower bound, or none, is raised to that bound first.
		double lower = bound(customInfo.getPurchasePriceLower(), 0);
		String price = PurchasePrice.getText();
		// An empty field or a lone "." counts as 0. For example, with a lower bound of 50000 and
		// an empty field, the field becomes "50000.0" and the method returns, so the user must tap
		// again to continue. With no lower bound, 0 < 0 is false and the check passes.
		if (("".equals(price) || ".".equals(price) ? 0 : Double.parseDouble(price)) < lower) {
			PurchasePrice.setText(String.valueOf(lower));
			return;
		}
		// ColorCode, PurchasePrice and RegistModelCode are not part of this validation.
		if (ValidateUtils.validate(this, SeatCount, ExhaustScale, TonCount, CompleteKerbMass,SpecialCarKindCode,AreaName)) {
			customInfo.setSeatCount(SeatCount.getText());
			customInfo.setTonCount(TonCount.getText());
			customInfo.setCompleteKerbMass(CompleteKerbMass.getText());
			customInfo.setColorCode(ColorCode.getSelectedKey());
			customInfo.setColorCodeName(ColorCode.getSelectedValue());
			customInfo.setSpecialCarFlag(SpecialCarKindCode.getSelectedKey());
			customInfo.setSpecialCarFlagName(SpecialCarKindCode.getSelectedValue());
			// With no area selected, the fallback key "04" and its label are stored through
			// setAreaName and setAreaCodeName.
			if(AreaName.getSelectedKey()==null||"".equals(AreaName.getSelectedKey())){
				customInfo.setAreaName("04");
				customInfo.setAreaCodeName("中国境内(不含港澳台)");
			}else{
				customInfo.setAreaName(AreaName.getSelectedKey());
				customInfo.setAreaCodeName(AreaName.getSelectedValue());
			}
			customInfo.setPurchasePrice(PurchasePrice.getText());
			customInfo.setExhaustScale(ExhaustScale.getText());
			customInfo.setRegistModelCode1(RegistModelCode.getText());
			String queryAreaCode = ((InputView) findViewById(R.id.queryArea)).getSelectView().getSelectedKey();
			// An empty selection stores "", which clears any query area saved earlier.
			if(!TextUtils.isEmpty(queryAreaCode)){
				customInfo.setQueryAreaCode(queryAreaCode);
			}else{
				customInfo.setQueryAreaCode("");
			}
			try {
				// customInfo has already been updated in memory at this point; a failed write only
				// stops navigation.
				customInfo.persistent(CustomInsureStep5_1_1.this);
			} catch (Exception e) {
				Notice.alert(this, "缓存数据失败！");
				return;
			}
			Intent intent = new Intent(CustomInsureStep5_1_1.this, CustomInsureStep5_2.class);
			startActivity(intent);
		}
	}

	/** A price bound of the chosen model; an empty one (a model without a price band) limits nothing. */
	private static double bound(String value, double none) {
		// A non-empty value that is not a number makes Double.parseDouble throw
		// NumberFormatException.
		return TextUtils.isEmpty(value) ? none : Double.parseDouble(value);
	}

}
