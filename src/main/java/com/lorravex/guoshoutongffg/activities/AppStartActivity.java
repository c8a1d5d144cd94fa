/*
 * Shows a splash image with a fade animation and routes the user when it ends. On the first run it
 * opens the guide screens through GuideManager. Otherwise it starts LoginActivity and finishes
 * itself.
 */
package com.lorravex.guoshoutongffg.activities;

import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lorravex.guoshoutongffg.MyActivity;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.utils.GuideManager;
import com.lorravex.guoshoutongffg.utils.IntentUtil;
import com.lorravex.guoshoutongffg.utils.LogUtil;
import com.lorravex.guoshoutongffg.utils.ViewUtil;

@ViewUtil.ParentViewInject(R.layout.activity_start)
public class AppStartActivity extends MyActivity {

	@ViewUtil.ChildViewInject(value = R.id.welcome, tag = "欢迎页面")
	private ImageView welcome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this activity is not the task root it calls finish, but the method carries on and
		// still starts the animation.
		if (!isTaskRoot()) {
			finish();
		}
		AlphaAnimation aa = (AlphaAnimation) AnimationUtils.loadAnimation(this,
				R.anim.welcome_alpha);
		welcome.startAnimation(aa);
		// The listener is attached in the same call, before the next frame is drawn, so its
		// callbacks still fire.
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The first-run flag is only read here; on the guide path this screen stays open
				// and setNotFrist is not called.
				if (app.isFirst()) { // 第一次
					LogUtil.i("appStart", "进入引导页");
					GuideManager guide = new GuideManager(AppStartActivity.this);
					guide.showGuide();
				} else {
					LogUtil.i("appStart", "进入登录页");
					IntentUtil.startNewActivity(AppStartActivity.this,
							LoginActivity.class);
					finish();
				}
			}
		});
	}
}
