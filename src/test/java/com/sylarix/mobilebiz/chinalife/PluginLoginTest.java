/*
 * Drives the plug-in's own start screen, CustomInsureStep1, through picking the role, typing the
 * user and the picture code, asking for the one-time password, and logging in to the CustomLanuch
 * menu. The static helpers start, askPassword and logIn must run in that order, and
 * PluginQueriesTest reuses them. The tests check the alert at each refused stage and that each of
 * the menu's six entries opens its screen. They also check that a remembered user comes back on
 * the next start, that settings switch the environment marker in the version text, and that exit
 * finishes the screen.
 */
package com.sylarix.mobilebiz.chinalife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;

import com.lorravex.guoshoutongffg.AppTest;
import com.sylarix.mobilebiz.chinalife.bean.CustomLogonUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.PluginServer;

/**
 * The plug-in's own start: log-in with role, user, picture code and one-time password, its refusals, the
 * menu it opens, and the options menu (settings choosing the environment, exit).
 */
public class PluginLoginTest extends AppTest {

	@Test
	public void logInWithOneTimePasswordOpensTheMenu() {
		CustomInsureStep1 step1 = start();
		askPassword(step1, "8001");
		// Once the password is sent, the button shows a countdown, and the test expects it to stay
		// unclickable while the countdown runs.
		waitFor(() -> text(step1, R.id.GetPwd).endsWith("秒后重新获取密码"));
		assertFalse(step1.findViewById(R.id.GetPwd).isClickable());
		((android.widget.CheckBox) step1.findViewById(R.id.check)).setChecked(true);
		// logIn types the password that PluginServer issued to 8001, so it must follow
		// askPassword.
		CustomLanuch menu = logIn(step1, "8001");
		assertEquals("11010000", CustomLogonUser.Comcode);
		// The remembered code sits under the key LogonUserCode in the private preferences file of
		// the same name.
		SharedPreferences share = step1.getSharedPreferences("LogonUserCode", Activity.MODE_PRIVATE);
		assertEquals("8001", share.getString("LogonUserCode", ""));

		// the menu opens what Plugins opens for the host
		Object[][] items = { { "insure", CustomInsureStep2.class }, { "spreadQuery", CustomInsureSpreadQuery.class },
				{ "paymentQuery", CustomInsurePaymentQuery.class }, { "claimQuery", ClaimQueryStep1.class },
				{ "policyQuery", PolicyQueryStep1.class }, { "networkQuery", NetworkList.class } };
		// Each entry is called by reflection with a null View, the way a click handler receives
		// it. getNextStartedActivity consumes the start it returns, so each pass sees only its own
		// screen.
		for (Object[] item : items) {
			try {
				CustomLanuch.class.getMethod((String) item[0], android.view.View.class).invoke(menu, (Object) null);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
			assertEquals(((Class<?>) item[1]).getName(),
					shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}

		// "remember" brings the user back on the next start
		assertEquals("8001", input(start(), R.id.LogonUserCode).getText());
	}

	@Test
	public void wrongPictureCodeMissingPasswordAndRefusalAreAlerted() {
		CustomInsureStep1 step1 = start();
		input(step1, R.id.LogonRole).getSelectView().setSelectedKey("1");
		input(step1, R.id.LogonUserCode).setText("8001");
		((EditText) step1.findViewById(R.id.autu_code)).setText("????");
		click(step1, R.id.GetPwd);
		assertEquals("验证码输入有误", alertMessage());

		// Going on before any password was asked for is refused first.
		step1.nextStep(null);
		assertEquals("请先获取密码", alertMessage());

		askPassword(step1, "8001");
		// With the password asked for but the field still empty, the refusal changes to "enter
		// password".
		step1.nextStep(null);
		assertEquals("请输入密码", alertMessage());

		// Changes only the first digit of the issued password, so the result is surely wrong: '9'
		// becomes '0' and any other digit goes up by one, e.g. "123456" gives "223456" and
		// "912345" gives "012345".
		String issued = PluginServer.issuedPassword("8001");
		input(step1, R.id.Password).setText(issued.charAt(0) == '9' ? "0" + issued.substring(1)
				: (char) (issued.charAt(0) + 1) + issued.substring(1));
		step1.nextStep(null);
		waitFor(() -> "动态密码错误".equals(alertMessage()));
		// After the refusal, no screen may have been started.
		assertTrue(shadowOf(step1).peekNextStartedActivity() == null);
	}

	@Test
	public void settingsChooseTheEnvironmentShownAndExitCloses() {
		CustomInsureStep1 step1 = start();
		assertTrue(text(step1, R.id.version).contains("_PROD_"));
		Menu options = new RoboMenu(step1);
		step1.onCreateOptionsMenu(options);
		// Item id 2 opens settings; id 1, used below, is exit.
		step1.onOptionsItemSelected(options.findItem(2));
		Setting setting = next(step1, Setting.class);
		assertEquals("设置", text(setting, R.id.sylarix_title_text));
		click(setting, R.id.envPre);
		// the log-in screen below is closed and opened afresh, not stacked on top
		assertTrue((shadowOf(setting).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		CustomInsureStep1 again = next(setting, CustomInsureStep1.class);
		assertTrue(text(again, R.id.version).contains("_PRE_"));

		again.onOptionsItemSelected(options.findItem(1));
		// The dialog's positive click is queued on the main looper, so idling it lets the exit run
		// before isFinishing is checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(again.isFinishing());
	}

	/** The start screen the launcher lists for the plug-in, created and shown. */
	static CustomInsureStep1 start() {
		// Only an activity that the package manager lists for MAIN/LAUNCHER is accepted, so the
		// test fails if the manifest lacks that entry.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		for (ResolveInfo r : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
			if (CustomInsureStep1.class.getName().equals(r.activityInfo.name)) {
				// The activity is built with the same launcher intent the lookup used.
				return Robolectric.buildActivity(CustomInsureStep1.class, launcher).setup().get();
			}
		}
		throw new AssertionError("the plug-in has no launcher entry");
	}

	/** Picks role 业务员, types the user and the shown picture code, and gets the one-time password. */
	static void askPassword(CustomInsureStep1 step1, String user) {
		input(step1, R.id.LogonRole).getSelectView().setSelectedKey("1");
		input(step1, R.id.LogonUserCode).setText(user);
		((EditText) step1.findViewById(R.id.autu_code)).setText(text(step1, R.id.change_image).toLowerCase());
		click(step1, R.id.GetPwd);
		// Returns only after the SMS-sent alert shows, so the issued password exists for logIn.
		waitFor(() -> "短信验证码已发送".equals(alertMessage()));
	}

	/** Types the password the server sent and logs in; the menu it opens. */
	static CustomLanuch logIn(CustomInsureStep1 step1, String user) {
		input(step1, R.id.Password).setText(PluginServer.issuedPassword(user));
		step1.nextStep(null);
		// Returns the CustomLanuch that nextStep started.
		return next(step1, CustomLanuch.class);
	}
}
