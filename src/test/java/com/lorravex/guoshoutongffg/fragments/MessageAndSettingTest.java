package com.lorravex.guoshoutongffg.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.AppTest;
import com.lorravex.guoshoutongffg.Gloabals;
import com.lorravex.guoshoutongffg.MyApplication;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.activities.AboutUsActivity;
import com.lorravex.guoshoutongffg.activities.D2Activity;
import com.lorravex.guoshoutongffg.activities.LoginActivity;
import com.lorravex.guoshoutongffg.activities.MainActivity;
import com.lorravex.guoshoutongffg.activities.MessageDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

import stubs.HostBackend;

/**
 * Messages tab (MessageFragment, MessageDetailActivity) and settings tab (SettingFragment and the screens it
 * opens), from the main screen after log-in.
 */
public class MessageAndSettingTest extends AppTest {

	/**
	 * The log-in's messages, read once (badge down, detail opened), older ones loaded, newer ones by pull-down.
	 */
	@Test
	public void messages() {
		MainActivity main = login(0, "8001", "123456");
		assertEquals("10", text(main, R.id.count));
		tab(main, R.id.message);
		ListView list = (ListView) main.findViewById(R.id.mes_list);
		assertEquals(10, rowCount(list));

		tap(list, 1);
		assertEquals("9", text(main, R.id.count));
		MessageDetailActivity detail = next(main, MessageDetailActivity.class);
		assertEquals("季度营销方案发布", text(detail, R.id.mess_title));
		assertEquals("营销部   2024-06-28 09:10:00", text(detail, R.id.mess_time));
		assertEquals(View.GONE, detail.findViewById(R.id.no_mess).getVisibility());
		// the body goes to the page whole, its '%' and '#' as they are
		ShadowWebView.LoadDataWithBaseURL body = shadowOf((WebView) detail.findViewById(R.id.mes_web_ontent))
				.getLastLoadDataWithBaseURL();
		assertEquals("<p>季度营销方案发布：目标达成率不低于95%，详见<a href=\"#plan\">方案</a>，请各位同事知悉并按要求落实。</p>",
				body.data);
		assertEquals("utf-8", body.encoding);
		tap(list, 1);
		assertEquals("read once", "9", text(main, R.id.count));
		next(main, MessageDetailActivity.class);

		loadMore(list);
		waitFor(() -> rowCount(list) == 13);
		assertEquals("安全生产提示", ((TextView) list.getAdapter().getView(13, null, list).findViewById(R.id.mes_title))
				.getText().toString());
		assertEquals("12", text(main, R.id.count));
		loadMore(list);
		waitFor(() -> "没有更多消息了".equals(ShadowToast.getTextOfLatestToast()));

		refresh(list);
		waitFor(() -> rowCount(list) == 10);
		assertEquals("9", text(main, R.id.count));
	}

	/** Update check (newer version or current), the version, clearing the cache with its size shown. */
	@Test
	public void updateVersionAndCache() throws Exception {
		MainActivity main = login(0, "8001", "123456");
		File cached = new File(main.getCacheDir(), "stand-in.bin");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[4096]);
		}
		tab(main, R.id.setting);
		assertEquals("1.0", text(main, R.id.version));
		assertEquals("版本号：1.0", text(main, R.id.versioncode));
		assertFalse("0.0B".equals(text(main, R.id.clear_size)));

		try {
			HostBackend.setUpdateVersion(1);
			click(main, R.id.lin_update);
			waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
			HostBackend.setUpdateVersion(2);
			click(main, R.id.lin_update);
			waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.update_content) != null);
			assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.update_content)).getText()
					.toString().startsWith("1. 新增保单批注查询"));
			ShadowDialog.getLatestDialog().dismiss();
		} finally {
			HostBackend.setUpdateVersion(null);
		}

		click(main, R.id.lin_clear);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals("是否确定清除缓存？", ((TextView) tip.findViewById(R.id.tip_content)).getText().toString());
		tip.findViewById(R.id.tip_sure).performClick();
		assertFalse(cached.exists());
		assertEquals("0.0B", text(main, R.id.clear_size));
	}

	/**
	 * The recommend-download picture: the error art without an address (the log-in check was skipped, as after a
	 * log-out), the loading art and then the picture once the log-in's update check gave one; and about.
	 */
	@Test
	public void recommendPictureAndAbout() {
		Gloabals.D2_URL = null;
		MainActivity main = login(0, "8001", "123456");
		tab(main, R.id.setting);
		click(main, R.id.lin_2d);
		ImageView none = (ImageView) next(main, D2Activity.class).findViewById(R.id.img_2d);
		assertEquals(R.drawable.pic_2d_error, shadowOf(none.getDrawable()).getCreatedFromResId());

		// the log-in screen's own update check (a plain start) names the picture
		Robolectric.buildActivity(LoginActivity.class).setup();
		waitFor(() -> Gloabals.D2_URL != null);
		// held while the screen opens, so the loading art can be seen
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().pause();
		ImageView d2;
		try {
			click(main, R.id.lin_2d);
			d2 = (ImageView) next(main, D2Activity.class).findViewById(R.id.img_2d);
			assertEquals(R.drawable.pic_2d_default, shadowOf(d2.getDrawable()).getCreatedFromResId());
		} finally {
			ImageLoader.getInstance().resume();
		}
		waitFor(() -> shadowOf(d2.getDrawable()).getCreatedFromResId() == -1);

		click(main, R.id.lin_about);
		AboutUsActivity about = next(main, AboutUsActivity.class);
		assertEquals(main.getString(R.string.aboutContent), text(about, R.id.about_content));
		assertEquals(main.getString(R.string.aboutTel), text(about, R.id.about_tel));
	}

	/** Log-out: confirmed, the app's data is cleared and the log-in screen opens (without its update check). */
	@Test
	public void logOut() {
		MainActivity main = login(0, "8001", "123456");
		MyApplication app = myApplication();
		assertFalse(app.getMessages().isEmpty());
		tab(main, R.id.setting);
		click(main, R.id.btn_exit);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals("是否确定退出？", ((TextView) tip.findViewById(R.id.tip_content)).getText().toString());
		assertTrue(exits(() -> tip.findViewById(R.id.tip_sure).performClick()));
		assertTrue(app.getMessages().isEmpty());
		assertTrue(main.isFinishing());
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(0, login.getIntExtra("EXIT_LOGIN", -1));
	}
}
