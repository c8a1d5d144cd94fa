/*
 * Home menu that opens MainActivity on one of four sections or opens the about screen, and closes
 * the app when Back is pressed twice within two seconds. Every menu button shares one click
 * handler that builds an Intent and starts it.
 */
package com.lorravex.guoshoutongffg.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.lorravex.guoshoutongffg.Gloabals;
import com.lorravex.guoshoutongffg.MyActivity;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.utils.IntentUtil;
import com.lorravex.guoshoutongffg.utils.ToastUtils;
import com.lorravex.guoshoutongffg.utils.ViewUtil;

/**
 * 主界面
 * 
 */
@ViewUtil.ParentViewInject(R.layout.activity_home)
public class HomeActivity extends MyActivity implements View.OnClickListener {

	@ViewUtil.ChildViewInject(tag = "到产品页", value = R.id.go_product)
	private Button goProduct;

	@ViewUtil.ChildViewInject(tag = "到业务查询页", value = R.id.go_query)
	private Button goQuery;

	@ViewUtil.ChildViewInject(tag = "到消息中心页", value = R.id.go_message)
	private Button goMessage;

	@ViewUtil.ChildViewInject(tag = "到系统配置页", value = R.id.go_setting)
	private Button goSetting;

	@ViewUtil.ChildViewInject(tag = "到其他页", value = R.id.go_about)
	private Button goAbout;

	@ViewUtil.ChildViewInject(tag = "到其他页", value = R.id.go_extra1)
	private Button goExtra1;

	// 记录时间
	private long touchTime = 0;

	// 等待时间
	private long waitTime = 2000;

	/*
	 * (non-Javadoc) 初始化
	 * 
	 * @see
	 * com.lorravex.guoshoutongffg.MyActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		goProduct.setOnClickListener(this);
		goQuery.setOnClickListener(this);
		goMessage.setOnClickListener(this);
		goSetting.setOnClickListener(this);
		goAbout.setOnClickListener(this);
		goExtra1.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// The "ACTION" extra carries 0 to 3 for the product, query, message and setting buttons,
		// and MainActivity receives it.
		Intent intent = null;
		switch (arg0.getId()) {
		case R.id.go_product:
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("ACTION", 0);
			break;
		case R.id.go_query:
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("ACTION", 1);
			break;
		case R.id.go_message:
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("ACTION", 2);
			break;
		case R.id.go_setting:
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("ACTION", 3);
			break;
		case R.id.go_about:
			intent = new Intent(this, AboutUsActivity.class);
			break;
		case R.id.go_extra1:
			// The extra button returns early, so no activity is started.
			return;
		default:
			break;

		}
		IntentUtil.startNewActivityWithData(this, intent);
	}

	/**
	 * 双击Back退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			// With waitTime 2000, a first press at time t shows the prompt and stores t. A second
			// press at t+1500 is under 2000 and exits, while one at t+2500 only shows the prompt
			// again. Because touchTime starts at 0, the first press always prompts.
			if ((currentTime - touchTime) >= waitTime) {
				ToastUtils.showToast(this, Gloabals.AGAIN);
				touchTime = currentTime;
			} else {
				finish();
				// System.exit(0) ends the whole process after this activity finishes.
				System.exit(0);
			}
			// Back is always consumed here, so super never receives it.
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
