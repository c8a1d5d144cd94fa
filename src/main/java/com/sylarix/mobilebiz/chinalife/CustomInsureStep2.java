/*
 * Starts a car-insurance quote by copying the entry extras into the shared CustomApp.customInfo.
 * The user then gives a plate (or marks a new car) and the cover combination, and customInfo is
 * saved before the flow branches. A new car, or a trial proposal being edited, goes straight to
 * Step5. Otherwise a history query by plate runs, and afterWeakAsyncTask opens Step4 when earlier
 * policies come back and Step5 when none do. When this screen finishes for good, onDestroy stores
 * and replaces customInfo so the next entry starts empty.
 */
package com.sylarix.mobilebiz.chinalife;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.sylarix.mobile.BaseActivity;
import com.sylarix.mobile.net.HttpClientResponse;
import com.sylarix.mobile.util.Notice;
import com.sylarix.mobile.util.PubFun;
import com.sylarix.mobile.util.ValidateUtils;
import com.sylarix.mobile.util.WriteTime;
import com.sylarix.mobile.widget.InputView;
import com.sylarix.mobilebiz.chinalife.bean.CustomInfo;
import com.sylarix.mobilebiz.chinalife.bean.CustomLogonUser;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

/**
 * 投保入口：车牌号（或新车）和投保险种，存入 customInfo 后查询该车的历史保单，有则进入续保选择
 * (Step4)，没有则进入车辆信息 (Step5)。从试算单列表修改进入时 (IsSpread) 车辆信息已在 customInfo 中，直接进入
 * Step5。
 */
public class CustomInsureStep2 extends BaseActivity {

	private InputView LicenseNo, NewCar, Product;
	private CustomInfo customInfo;
	/**
	 * True when opened from the trial-proposal list; nextStep then skips the history query.
	 */
	private boolean isSpread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_insure_step2);
		setTitle(true, "车险投保");
		Intent intent = getIntent();
		String params = intent.getStringExtra("params");
		// The raw params extra is shown only in test or pre-production builds.
		if ((CustomApp.testFlag || CustomApp.preProduce) && !TextUtils.isEmpty(params)) Notice.alert(this, params);
		customInfo = CustomApp.customInfo;
		isSpread = intent.getBooleanExtra("IsSpread", false);

		// 入口参数；试算单修改进入时没有的项保留试算单里的值
		customInfo.setComCode(CustomLogonUser.Comcode);
		customInfo.setTmkFlag("0"); // 非电销业务
		// Each extra overwrites customInfo only when present; an empty string still counts as
		// present and clears the stored value.
		if (intent.getStringExtra("PolicySort") != null) {
			customInfo.setPolicySort(intent.getStringExtra("PolicySort"));
		}
		if (intent.getStringExtra("SelfCarFlag") != null) {
			customInfo.setSelfCarFlag(intent.getStringExtra("SelfCarFlag"));
		}
		if (intent.getStringExtra("LifeInsuranceSalesManCode") != null) {
			customInfo.setLifeInsuranceSalesManCode(intent.getStringExtra("LifeInsuranceSalesManCode"));
			customInfo.setLifeInsuranceSaleManName(intent.getStringExtra("LifeInsuranceSaleManName"));
		}
		// 起保日期默认次日
		String tomorrow = PubFun.addDay(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), 1);
		// Only an empty date is replaced; a date already kept in customInfo, as from a trial
		// proposal, stays as it is.
		if ("".equals(customInfo.getBussStartDate())) {
			customInfo.setBussStartDate(tomorrow);
		}
		if ("".equals(customInfo.getBzStartDate())) {
			customInfo.setBzStartDate(tomorrow);
		}

		LicenseNo = (InputView) findViewById(R.id.LicenseNo);
		String licenseNo = intent.getStringExtra("LicenseNo");
		LicenseNo.setText(licenseNo == null ? "" : licenseNo);
		NewCar = (InputView) findViewById(R.id.NewCar);
		NewCar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 新车未上牌，不填车牌号
				LicenseNo.setVisibility(isChecked ? View.GONE : View.VISIBLE);
			}
		});
		// The toggle works on "Y"/"N" text while customInfo keeps "1"/"0"; nextStep converts back.
		NewCar.setText("1".equals(customInfo.getNewCarFlag()) ? "Y" : "N");

		// 投保险种：键即 RelationFlag，"1" 商业险和交强险，"2" 商业险，"3" 交强险
		Product = (InputView) findViewById(R.id.Product);
		String[] keys = { "1", "2", "3" };
		String[][] products = new String[keys.length][];
		// Each option is a key–label pair, with the label looked up in
		// CustomInsureParams.productsName by its key.
		for (int i = 0; i < keys.length; i++) {
			products[i] = new String[] { keys[i], CustomInsureParams.productsName.get(keys[i]) };
		}
		Product.getSelectView().setSelectOptions(products);
		// With no stored flag the first option, "1", is preselected.
		Product.getSelectView().setSelectedKey(
				"".equals(customInfo.getRealationFlag()) ? "1" : customInfo.getRealationFlag());

		WriteTime.writeTime("4.页面展现时间：" + WriteTime.getTime());
	}

	public void nextStep(View view) {
		// The licence number is hidden, and so not checked, for a new car.
		if (!ValidateUtils.validate(this, LicenseNo, Product)) {
			return;
		}
		boolean newCar = "Y".equals(NewCar.getText());
		String relationFlag = Product.getSelectView().getSelectedKey();
		// The same key goes to both relation-flag setters, and the two Y/N flags follow from it:
		// "1" gives commercial Y and compulsory Y, "2" gives Y and N, and "3" gives N and Y.
		customInfo.setRelationFlag(relationFlag);
		customInfo.setRealationFlag(relationFlag);
		customInfo.setBussRealationFlag("3".equals(relationFlag) ? "N" : "Y");
		customInfo.setBZRealationFlag("2".equals(relationFlag) ? "N" : "Y");
		customInfo.setNewCarFlag(newCar ? "1" : "0");
		// A new car keeps an empty plate; otherwise the plate is trimmed and upper-cased, so "
		// ab12 " is stored as "AB12".
		customInfo.setLicenseNo(newCar ? "" : LicenseNo.getText().trim().toUpperCase());
		try {
			// Saved before any navigation; if saving fails, the flow stops and the user stays on
			// this screen.
			customInfo.persistent(this);
		} catch (Exception e) {
			Notice.alert(this, "缓存数据失败！");
			return;
		}
		if (newCar || isSpread) {
			startActivity(new Intent(this, CustomInsureStep5.class));
		} else {
			// Request code 0 is the only request this screen sends, so afterWeakAsyncTask does not
			// check it.
			asynExecute(0, "BaseInfo", "HisPolicyQuery", new String[][] {
					{ "LicenseNo", customInfo.getLicenseNo() },
					{ "ComCode", customInfo.getComCode() },
					{ "LogonUserCode", CustomLogonUser.LogonUserCode } });
		}
	}

	@Override
	public void afterWeakAsyncTask(int requestCode, HttpClientResponse result) {
		super.afterWeakAsyncTask(requestCode, result);
		if (result.isSuccess()) {
			JSONArray carPolicy = result.getData().optJSONArray("CarPolicy");
			// A missing or empty CarPolicy array counts as no history and leads to Step5; Step4
			// gets the whole response text plus the new-car flag.
			if (carPolicy != null && carPolicy.length() > 0) {
				Intent intent = new Intent(this, CustomInsureStep4.class);
				intent.putExtra("json", result.getData().toString());
				intent.putExtra("NewCarFlag", customInfo.getNewCarFlag());
				startActivity(intent);
			} else {
				startActivity(new Intent(this, CustomInsureStep5.class));
			}
		} else {
			Notice.alert(this, result.getError());
		}
	}

	@Override
	protected void onDestroy() {
		// Leaving the entry (back, or the pay screen's 完成 closing the flow) stores the flow's info
		// and starts the next entry afresh; the system destroying it mid-flow keeps the flow's data.
		if (isFinishing() && CustomApp.customInfo != null) {
			CustomApp.customInfo.rePersistent(this);
			CustomApp.customInfo = new CustomInfo();
		}
		super.onDestroy();
	}
}
