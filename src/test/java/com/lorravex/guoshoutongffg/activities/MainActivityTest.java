/*
 * Logs in as user 8001 and checks the main screen. Tabs swap fragments in R.id.container under the
 * tab's title, and the unread badge counts login messages up to 99 and then shows 99+. Pressing
 * Back twice within two seconds finishes the screen and clears the messages, and the salesman tab
 * offers its app for download or, once it is installed, starts it. The helpers added and
 * assertShows idle the main looper and then inspect the container.
 */
package com.lorravex.guoshoutongffg.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.AppTest;
import com.lorravex.guoshoutongffg.MyApplication;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.fragments.MessageFragment;
import com.lorravex.guoshoutongffg.fragments.ProductFragment2;
import com.lorravex.guoshoutongffg.fragments.QueryFragment;
import com.lorravex.guoshoutongffg.fragments.SettingFragment;
import com.lorravex.guoshoutongffg.models.Message;
import com.lorravex.guoshoutongffg.views.UpdateTipDialog_YeWuYuan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * The main screen: its tabs, the unread badge, leaving with Back, and the salesman-app tab.
 */
public class MainActivityTest extends AppTest {

	@Test
	public void tabsSwapTheirFragmentsUnderTheirTitles() {
		MainActivity main = login(0, "8001", "123456");
		// The same product fragment instance is expected back at the end, so returning to the tab
		// shows the kept fragment rather than a new one.
		Fragment product = added(main, ProductFragment2.class);
		assertShows(main, "产品中心", product);
		click(main, R.id.query);
		assertShows(main, "业务查询", added(main, QueryFragment.class));
		click(main, R.id.message);
		assertShows(main, "消息中心", added(main, MessageFragment.class));
		click(main, R.id.setting);
		assertShows(main, "设置", added(main, SettingFragment.class));
		click(main, R.id.product);
		// Lets the switch back take effect before checking it.
		shadowOf(Looper.getMainLooper()).idle();
		assertShows(main, "产品中心", product);
	}

	@Test
	public void theBadgeCountsLoginMessagesNotReadYet() {
		MainActivity main = login(0, "8001", "123456");
		MyApplication app = myApplication();
		List<Message> messages = app.getMessages();
		assertTrue(messages.size() > 1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.count).getVisibility());
		// Right after login every message is unread, so the badge equals the list size.
		assertEquals(String.valueOf(messages.size()), text(main, R.id.count));

		// Marks one message read. After the fill to 100 that leaves 99 unread, and one more
		// message makes 100, which shows as 99+.
		new Message().readMessage(app.getDbHelper(), messages.get(0));
		while (messages.size() < 100) {
			Message m = new Message();
			m.noticeId = "N-" + messages.size();
			messages.add(m);
		}
		// A new MainActivity counts the unread messages again when it is created.
		assertEquals("99", text(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.count));
		Message m = new Message();
		m.noticeId = "N-100";
		messages.add(m);
		assertEquals("99+", text(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.count));
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws InterruptedException {
		MainActivity main = login(0, "8001", "123456");
		assertFalse(exits(() -> back(main)));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		Thread.sleep(2100); // the app reads the real clock
		// The 2 s window has passed, so this Back counts as a first press again.
		assertFalse(exits(() -> back(main)));
		assertTrue(exits(() -> back(main)));
		assertTrue(main.isFinishing());
		// Leaving empties the messages MyApplication holds.
		assertTrue(myApplication().getMessages().isEmpty());
	}

	@Test
	public void theSalesmanTabOffersItsAppOrStartsIt() throws Exception {
		MainActivity main = login(0, "8001", "123456");
		// The click is repeated on each poll until the offer dialog is the latest one.
		waitFor(() -> {
			click(main, R.id.setting1);
			return ShadowDialog.getLatestDialog() instanceof UpdateTipDialog_YeWuYuan;
		});
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("是否下载？", ((TextView) offer.findViewById(R.id.update_content)).getText().toString());
		offer.findViewById(R.id.go_update).performClick();
		Intent install = started(main);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// the package served at the address YWY_TJ_APK_URL answered
		try (ZipFile apk = new ZipFile(install.getData().getPath());
				InputStream in = apk.getInputStream(apk.getEntry("stand-in.txt"))) {
			// The first line of the downloaded archive's text entry names clerk.apk, which shows
			// the file came from that address.
			assertTrue(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)).readLine().contains("clerk.apk"));
		}

		PackageInfo clerk = new PackageInfo();
		clerk.packageName = "com.example.chinalife_clerk";
		clerk.applicationInfo = new ApplicationInfo();
		clerk.applicationInfo.packageName = clerk.packageName;
		// Registers the package so the tab now finds the app installed.
		shadowOf(main.getPackageManager()).installPackage(clerk);
		click(main, R.id.setting1);
		Intent start = shadowOf(main).getNextStartedActivity();
		assertEquals(new ComponentName("com.example.chinalife_clerk", "com.example.chinalife_clerk.MainActivity"),
				start.getComponent());
		// The started app gets the fragment code C and the logged-in user id 8001.
		assertEquals("C", start.getStringExtra("Frag"));
		assertEquals("8001", start.getStringExtra("Idcode"));
	}

	private static boolean back(MainActivity main) {
		return main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The fragment the last tab click put into the container. */
	private static Fragment added(MainActivity main, Class<? extends Fragment> type) {
		shadowOf(Looper.getMainLooper()).idle();
		Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.container);
		// On failure the message names the fragment actually found.
		assertTrue(String.valueOf(fragment), type.isInstance(fragment));
		return fragment;
	}

	/** The title reads the tab's name and, of the container's fragments, only the given one shows. */
	private static void assertShows(MainActivity main, String title, Fragment fragment) {
		assertEquals(title, text(main, R.id.titleView));
		ViewGroup container = (ViewGroup) main.findViewById(R.id.container);
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			// Each child of the container is visible exactly when it is the given fragment's view.
			assertEquals(child == fragment.getView(), child.getVisibility() == View.VISIBLE);
		}
	}
}
