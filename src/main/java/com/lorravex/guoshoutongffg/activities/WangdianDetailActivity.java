/*
 * Fills one branch's detail screen from the String extras of the starting intent. super.onCreate
 * first injects the annotated views. The title is then set, the back view closes the screen, and
 * each extra goes into its TextView, with the star level turned into words by stars.
 */
package com.lorravex.guoshoutongffg.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.MyActivity;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.utils.IntentUtil;
import com.lorravex.guoshoutongffg.utils.ViewUtil;

/**
 * 网点详情: shows one branch as handed over by WangdianQueryActivity in String extras.
 */
@ViewUtil.ParentViewInject(R.layout.activity_wangdian_detail)
public class WangdianDetailActivity extends MyActivity {

	/**
	 * The title and back views get the tags "标题" and "返回". The detail views have empty tags, so
	 * MyActivity sets no tag on them.
	 */
	@ViewUtil.ChildViewInject(value = R.id.titleView, tag = "标题")
	private TextView title;
	@ViewUtil.ChildViewInject(value = R.id.go_back, tag = "返回")
	private TextView back;
	@ViewUtil.ChildViewInject(value = R.id.wangdian_name, tag = "")
	private TextView comName;
	@ViewUtil.ChildViewInject(value = R.id.wangdian_address, tag = "")
	private TextView address;
	@ViewUtil.ChildViewInject(value = R.id.wangdian_phone, tag = "")
	private TextView phone;
	@ViewUtil.ChildViewInject(value = R.id.wangdian_worktime, tag = "")
	private TextView workTime;
	@ViewUtil.ChildViewInject(value = R.id.wangdian_star, tag = "")
	private TextView netWorkStar;
	@ViewUtil.ChildViewInject(value = R.id.wangdian_function, tag = "")
	private TextView netWorkFunction;
	@ViewUtil.ChildViewInject(value = R.id.wangdian_longtitude, tag = "")
	private TextView longTitude;
	@ViewUtil.ChildViewInject(value = R.id.wangdian_latitude, tag = "")
	private TextView latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText("网点详情");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.finishActivity(WangdianDetailActivity.this);
			}
		});
		// Each key must match the one the sender put; getStringExtra returns null for a missing
		// key.
		comName.setText(getIntent().getStringExtra("comName"));
		address.setText(getIntent().getStringExtra("address"));
		phone.setText(getIntent().getStringExtra("phone"));
		workTime.setText(getIntent().getStringExtra("workTime"));
		netWorkStar.setText(stars(getIntent().getStringExtra("netWorkStar")));
		netWorkFunction.setText(getIntent().getStringExtra("netWorkFunction"));
		longTitude.setText(getIntent().getStringExtra("longTitude"));
		latitude.setText(getIntent().getStringExtra("latitude"));
	}

	/**
	 * The star level "1" to "7" in words (1=一星 … 7=七星, as QMapList notes); any other value shows as it is.
	 */
	private String stars(String level) {
		String[] words = { "一星", "二星", "三星", "四星", "五星", "六星", "七星" };
		// matches needs the whole string to be a single digit from 1 to 7. "3" gives words[3 - 1]
		// = "三星", while "0", "8", "10" or "" come back unchanged and null stays null.
		return level != null && level.matches("[1-7]") ? words[Integer.parseInt(level) - 1] : level;
	}

}
