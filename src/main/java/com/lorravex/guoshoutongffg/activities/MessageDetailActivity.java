/*
 * Shows one message passed in through intent extras: its title and time go into text views and its
 * HTML body into a web view, with a placeholder shown instead when the body is empty. The back
 * button and the hardware back key both close the screen through IntentUtil.
 */
package com.lorravex.guoshoutongffg.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.MyActivity;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.utils.IntentUtil;
import com.lorravex.guoshoutongffg.utils.ResUtil;
import com.lorravex.guoshoutongffg.utils.ViewUtil;
import com.lorravex.guoshoutongffg.views.ProgressWebView;

@ViewUtil.ParentViewInject(R.layout.activity_message_detail)
/**
 * 消息详情页
 */
public class MessageDetailActivity extends MyActivity {

	@ViewUtil.ChildViewInject(value = R.id.titleView, tag = "标题")
	private TextView title;
	@ViewUtil.ChildViewInject(value = R.id.go_back, tag = "返回")
	private TextView back;

	@ViewUtil.ChildViewInject(value = R.id.mess_title, tag = "消息标题")
	private TextView messTitle;
	@ViewUtil.ChildViewInject(value = R.id.mess_time, tag = "消息时间")
	private TextView messTime;
	@ViewUtil.ChildViewInject(value = R.id.mes_web_ontent, tag = "消息内容")
	private ProgressWebView mesContent;
	@ViewUtil.ChildViewInject(value = R.id.no_mess, tag = "失败")
	private TextView noContent;

	private String mesDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText("消息详情");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.finishActivity(MessageDetailActivity.this);
			}
		});
		messTitle.setText(getIntent().getStringExtra("MESSAGE_NAME"));
		messTime.setText(getIntent().getStringExtra("MESSAGE_TIME_EDITOR"));
		WebSettings setting = mesContent.getSettings();
		setting.setDefaultTextEncodingName("UTF-8");
		// JavaScript is enabled, so scripts inside the message HTML run when it loads.
		setting.setJavaScriptEnabled(true);
		setting.setTextSize(WebSettings.TextSize.NORMAL);
		mesDetail = getIntent().getStringExtra("MESSAGE_DETAIL");
		// 消息为空
		if (ResUtil.isEmpty(mesDetail)) {
			noContent.setVisibility(View.VISIBLE);
		} else {
			noContent.setVisibility(View.GONE);
			showMessage();
		}
	}

	private void showMessage() {
		// The HTML is rendered from the string with UTF-8 and no base or history URL, so nothing
		// is fetched by address.
		mesContent.loadDataWithBaseURL(null, mesDetail, "text/html", "utf-8", null);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			// The activity is finished, and the event is still passed to super, whose result is
			// returned.
			IntentUtil.finishActivity(MessageDetailActivity.this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
