package com.lorravex.guoshoutongffg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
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

import java.security.Permission;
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

	/**
	 * Logs in through the login screen (update check skipped, as after a log-out): picks the unit at the
	 * given row of the unit list (0: unit 01, 1: unit 02), types user and password, and returns the main
	 * screen.
	 */
	public static MainActivity login(int unitRow, String user, String pass) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("EXIT_LOGIN", 0)).setup().get();
		pickUnit(login, unitRow);
		((TextView) login.findViewById(R.id.et_login_id)).setText(user);
		((TextView) login.findViewById(R.id.et_login_pass)).setText(pass);
		click(login, R.id.bt_login_enter);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, MainActivity.class);
	}

	/** Opens the unit pop-up of the login screen once the units are loaded, and picks a row. */
	public static void pickUnit(LoginActivity login, int row) {
		waitFor(() -> {
			click(login, R.id.yewu);
			ListView list = (ListView) app().getLatestPopupWindow().getContentView().findViewById(R.id.list_yewu);
			if (list.getAdapter().getCount() > row) {
				list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
				return true;
			}
			app().getLatestPopupWindow().dismiss();
			return false;
		});
	}

	/** Runs the action and tells whether it asked the JVM to exit (the exit itself is refused). */
	@SuppressWarnings("removal")
	public static boolean exits(Runnable action) {
		SecurityManager before = System.getSecurityManager();
		boolean[] exited = {false};
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exited[0] = true;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
		} catch (SecurityException e) {
			// the exit the app asked for
		} finally {
			System.setSecurityManager(before);
		}
		return exited[0];
	}

	protected static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}
}
