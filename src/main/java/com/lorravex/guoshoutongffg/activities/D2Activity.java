/*
 * Shows a recommended-download QR code image loaded from a fixed URL, with a title and a back
 * arrow that closes the screen.
 */
package com.lorravex.guoshoutongffg.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.Gloabals;
import com.lorravex.guoshoutongffg.MyActivity;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.utils.ImageUtil;
import com.lorravex.guoshoutongffg.utils.IntentUtil;
import com.lorravex.guoshoutongffg.utils.ViewUtil;

/**
 * 二维码页面
 * 
 */
@ViewUtil.ParentViewInject(R.layout.activity_2d)
public class D2Activity extends MyActivity {

	@ViewUtil.ChildViewInject(tag = "下载二维码", value = R.id.img_2d)
	private ImageView d2;

	@ViewUtil.ChildViewInject(tag = "返回", value = R.id.go_back)
	private TextView back;

	@ViewUtil.ChildViewInject(tag = "标题", value = R.id.titleView)
	private TextView title;

	/* (non-Javadoc) 初始化 
	 * @see com.lorravex.guoshoutongffg.MyActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		title.setText("推荐下载");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				IntentUtil.finishActivity(D2Activity.this);
			}
		});
		// The image loads from Gloabals.D2_URL, showing pic_2d_default until it arrives and
		// pic_2d_error if loading fails.
		ImageUtil.loadImage(Gloabals.D2_URL, d2, R.drawable.pic_2d_default,
				R.drawable.pic_2d_error);
	}
	
	/* (non-Javadoc) 操作Back按钮
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity through IntentUtil, and the event is still passed on to the
		// default handling afterwards.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK==keyCode ) {
			IntentUtil.finishActivity(this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
