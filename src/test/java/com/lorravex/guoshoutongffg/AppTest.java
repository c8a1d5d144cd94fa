package com.lorravex.guoshoutongffg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.activities.LoginActivity;
import com.lorravex.guoshoutongffg.activities.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.Callable;

import stubs.StandInServers;

/**
 * Base of the app's tests: the stand-in servers up, a phone that has the companion app, and helpers
 * that let the app's own threads and the main looper run until a screen shows what a job promises.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void phone() {
		StandInServers.start();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addActivityIfNotPresent(new ComponentName("com.lorravex.guoshoutong.activities", "LoginActivity"));
	}

	/** Runs the main looper (and so the replies of the app's requests) until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) return;
				assertTrue("timed out waiting", System.currentTimeMillis() < end);
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The activity the given one started last, created and shown. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen started", intent != null);
		assertTrue("started " + intent.getComponent(), type.getName().equals(intent.getComponent().getClassName()));
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		return c.get();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("no view " + id, v != null);
		v.performClick();
	}

	/** Logs in through the login screen as the given user of the given unit and returns the main screen. */
	public static MainActivity login(String unit, String user, String pass) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("EXIT_LOGIN", 0)).setup().get();
		LoginActivity.cellCode = unit;
		((TextView) login.findViewById(R.id.et_login_id)).setText(user);
		((TextView) login.findViewById(R.id.et_login_pass)).setText(pass);
		click(login, R.id.bt_login_enter);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, MainActivity.class);
	}

	protected static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}
}
