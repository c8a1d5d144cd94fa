/*
 * A menu for the plugin's own login path. It records itself as CustomApp.activity, so the payment
 * result's 完成 button returns here. Each button opens one feature screen with the extras that
 * screen reads.
 */
package com.sylarix.mobilebiz.chinalife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sylarix.mobile.BaseActivity;

/**
 * 插件自己登录 (CustomInsureStep1) 后的菜单：投保、试算单查询、缴费查询、理赔查询、保单查询、网点查询，
 * 打开的页面与宿主经 Plugins 进入时相同。
 */
public class CustomLanuch extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_lanuch);
		setTitle(true, "车险业务");
		// 支付完成后的"完成"回到这里，如同回到调用插件的宿主页面
		CustomApp.activity = this;
	}

	public void insure(View view) {
		Intent intent = new Intent(this, CustomInsureStep2.class);
		// Empty strings still overwrite Step2's stored plate field and PolicySort, since Step2
		// skips an extra only when it is null.
		intent.putExtra("LicenseNo", "");
		intent.putExtra("PolicySort", "");
		intent.putExtra("SelfCarFlag", "0"); // 非自驾游
		startActivity(intent);
	}

	public void spreadQuery(View view) {
		Intent intent = new Intent(this, CustomInsureSpreadQuery.class);
		intent.putExtra("SelfCarFlag", "0");
		startActivity(intent);
	}

	public void paymentQuery(View view) {
		startActivity(new Intent(this, CustomInsurePaymentQuery.class));
	}

	public void claimQuery(View view) {
		startActivity(new Intent(this, ClaimQueryStep1.class));
	}

	public void policyQuery(View view) {
		startActivity(new Intent(this, PolicyQueryStep1.class));
	}

	public void networkQuery(View view) {
		startActivity(new Intent(this, NetworkList.class));
	}
}
