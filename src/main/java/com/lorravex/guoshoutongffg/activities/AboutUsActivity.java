/*
 * Shows a fixed About screen. The layout and view fields are bound through ViewUtil annotations.
 * onCreate fills the title, and the about text and phone number from string resources. Both the
 * back label and the hardware back key close the screen through IntentUtil.
 */
package com.lorravex.guoshoutongffg.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.MyActivity;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.utils.IntentUtil;
import com.lorravex.guoshoutongffg.utils.ViewUtil;

/**
 * 关于界面
 */
@ViewUtil.ParentViewInject(R.layout.activity_about)
public class AboutUsActivity extends MyActivity {

	@ViewUtil.ChildViewInject(value = R.id.titleView, tag = "标题")
	private TextView title;
	@ViewUtil.ChildViewInject(value = R.id.go_back, tag = "返回")
	private TextView back;
	@ViewUtil.ChildViewInject(value = R.id.about_content, tag = "关于内容")
	private TextView aboutCon;
	@ViewUtil.ChildViewInject(value = R.id.about_tel, tag = "关于电话")
	private TextView aboutTel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText("关于");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntentUtil.finishActivity(AboutUsActivity.this);
			}
		});
		// The text comes from the aboutContent and aboutTel string resources, so changing it needs
		// only a resource edit.
		aboutCon.setText(getResources().getString(R.string.aboutContent));
		aboutTel.setText(getResources().getString(R.string.aboutTel));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a key-down of BACK triggers the finish; the event is still passed to the superclass
		// afterwards.
		if (KeyEvent.ACTION_DOWN == event.getAction()
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			IntentUtil.finishActivity(this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
