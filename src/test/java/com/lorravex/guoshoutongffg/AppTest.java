package com.lorravex.guoshoutongffg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.activities.LoginActivity;
import com.lorravex.guoshoutongffg.activities.MainActivity;
import com.lorravex.guoshoutongffg.activities.ProductDetailActivity;
import com.lorravex.guoshoutongffg.models.Product;
import com.lorravex.guoshoutongffg.views.LoadingDialog;
import com.sylarix.mobile.widget.InputView;
import com.sylarix.mobilebiz.chinalife.CustomApp;
import com.sylarix.mobilebiz.chinalife.CustomInsureParams;
import com.sylarix.mobilebiz.chinalife.bean.CustomInfo;
import com.sylarix.mobilebiz.chinalife.bean.CustomLogonUser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.StandInServers;

/**
 * Base of the app's tests: the stand-in servers up, a phone that has the companion app, and helpers
 * that let the app's own threads and the main looper run until a screen shows what a test expects.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void phone() {
		StandInServers.start();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addActivityIfNotPresent(new ComponentName("com.lorravex.guoshoutong.activities", "LoginActivity"));
	}

	/** The plug-in's statics as a fresh process has them (other tests of this JVM log in other users). */
	@Before
	public void freshPlugin() {
		CustomApp.customInfo = new CustomInfo();
		CustomApp.testFlag = false;
		CustomApp.preProduce = false;
		CustomLogonUser.init();
		CustomInsureParams.InputFiled.clear();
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

	/** The activity the given one started next (waited for, see started), created and shown. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = started(from);
		assertTrue("started " + intent.getComponent(), type.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The intent of the screen the activity started next; if none yet, waits while its requests are answered. */
	public static Intent started(Activity from) {
		if (shadowOf(from).peekNextStartedActivity() == null) {
			waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		}
		return shadowOf(from).getNextStartedActivity();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("no view " + id, v != null);
		v.performClick();
	}

	/** A plug-in form's input view. */
	public static InputView input(Activity a, int id) {
		return (InputView) a.findViewById(id);
	}

	/**
	 * Logs in through the login screen (update check skipped, as after a log-out): picks the unit at the
	 * given row of the unit list (0: unit 01, 1: unit 02), types user and password, and returns the main
	 * screen.
	 */
	public static MainActivity login(int unitRow, String user, String pass) {
		LoginActivity login = loginScreenAfterLogout();
		pickUnit(login, unitRow);
		((TextView) login.findViewById(R.id.et_login_id)).setText(user);
		((TextView) login.findViewById(R.id.et_login_pass)).setText(pass);
		click(login, R.id.bt_login_enter);
		return next(login, MainActivity.class);
	}

	/** The login screen as after a log-out: no update check. */
	public static LoginActivity loginScreenAfterLogout() {
		return Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("EXIT_LOGIN", 0)).setup().get();
	}

	/** Opens the unit pop-up of the login screen once the units are loaded, and picks a row. */
	public static void pickUnit(LoginActivity login, int row) {
		waitFor(() -> {
			click(login, R.id.yewu);
			ListView list = (ListView) app().getLatestPopupWindow().getContentView().findViewById(R.id.list_yewu);
			if (list.getAdapter().getCount() > row) {
				tap(list, row);
				return true;
			}
			app().getLatestPopupWindow().dismiss();
			return false;
		});
	}

	/** Opens a tab of the main screen (its fragment is added on the next loop). */
	public static void tab(MainActivity main, int id) {
		click(main, id);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens a row (0 = first) of the 业务查询 tab and returns the screen it starts. */
	public static <T extends Activity> T queryRow(MainActivity main, int row, Class<T> type) {
		tab(main, R.id.query);
		tap((ListView) main.findViewById(R.id.list_query), row + 1);
		return next(main, type);
	}

	/** Opens the first native car product (riskCode "05", ISHTML "1") of the product centre. */
	public static ProductDetailActivity carProduct(MainActivity main) {
		waitFor(() -> {
			ListView list = (ListView) main.findViewById(R.id.product_list);
			for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				if (item instanceof Product && "05".equals(((Product) item).getRiskCode())
						&& "1".equals(((Product) item).getIsHtml())) {
					tap(list, i);
					return true;
				}
			}
			return false;
		});
		return next(main, ProductDetailActivity.class);
	}

	/** Taps the row at this adapter position (in a RefreshListView the first data row is 1). */
	public static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** A data row of a list (0 = first, past any header). */
	public static View row(ListView list, int index) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	/** The number of data rows of a list (header and footer left out). */
	public static int rowCount(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The data rows a list shows (none before its adapter), each as its texts of the given views joined by "|". */
	public static List<String> rows(ListView list, int... ids) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < rowCount(list); i++) {
			View row = row(list, i);
			StringBuilder text = new StringBuilder();
			for (int id : ids) {
				text.append(text.length() == 0 ? "" : "|").append(((TextView) row.findViewById(id)).getText());
			}
			rows.add(text.toString());
		}
		return rows;
	}

	/** Pull-to-refresh: taps a RefreshListView's header and lets its one-second delay pass. */
	public static void refresh(ListView list) {
		list.getAdapter().getView(0, null, list).performClick();
		oneSecondPasses();
	}

	/** Load-more: taps a RefreshListView's footer and lets its one-second delay pass. */
	public static void loadMore(ListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		oneSecondPasses();
	}

	/** Moves the main looper's clock on a second (past the double-click guard ViewClickUtils, a list's delay). */
	public static void oneSecondPasses() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Waits until no request runs: the host's LoadingDialog and the plug-in's ProgressDialog show until answered. */
	public static void waitForReplies() {
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if ((d instanceof LoadingDialog || d instanceof ProgressDialog) && d.isShowing()) {
					return false;
				}
			}
			return true;
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the alert showing (not a progress dialog), or null. */
	public static String alertMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d == null || !d.isShowing() || d instanceof ProgressDialog) {
			return null;
		}
		CharSequence message = shadowOf(d).getMessage();
		return message == null ? "" : message.toString();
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

	/** The app's shadow (its pop-ups). */
	protected static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/** The app's MyApplication. */
	public static MyApplication myApplication() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}
}
