/*
 * Drives the login screen through the AppTest helpers and checks four things: the business-unit
 * popup, what MyApplication keeps after a login, the shake or toast each refused login gives, and
 * the version check run when the screen is created. Most tests start from loginScreenAfterLogout,
 * but the update tests build LoginActivity directly so that its start-up check is what they see.
 * HostBackend's update version and type are static, so each test that sets one resets it in a
 * finally block, leaving later tests on the default answer.
 */
package com.lorravex.guoshoutongffg.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.AppTest;
import com.lorravex.guoshoutongffg.Gloabals;
import com.lorravex.guoshoutongffg.MyApplication;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.network.APKDownLoadService2;
import com.lorravex.guoshoutongffg.views.LoadingDialog;
import com.lorravex.guoshoutongffg.views.UpdateTipDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.HostBackend;

/**
 * The login screen: business units, log-in and its refusals, and the update check it runs at the start.
 */
public class LoginActivityTest extends AppTest {

	@Test
	public void unitsLoadWithoutProgressPreselectTheLastAndAPickSetsIt() {
		// The stored unit code 02 is read when the screen opens, so once the list loads the field
		// shows 银邮代理 without any pick.
		myApplication().setCellType("02");
		LoginActivity login = loginScreenAfterLogout();
		waitFor(() -> "银邮代理".equals(text(login, R.id.yewu)));
		// No dialog at all has been shown, so the units load with no progress dialog.
		assertNull(ShadowDialog.getLatestDialog());
		pickUnit(login, 0);
		PopupWindow pop = app().getLatestPopupWindow();
		assertEquals(R.style.popAnim, pop.getAnimationStyle());
		assertEquals(2, ((ListView) pop.getContentView().findViewById(R.id.list_yewu)).getCount());
		// A pick closes the popup as well as filling the field.
		assertFalse(pop.isShowing());
		assertEquals("个人业务", text(login, R.id.yewu));
	}

	/**
	 * Index 1 of the unit list is the unit with code 02, which the cell type assertion confirms.
	 */
	@Test
	public void loginKeepsTheUserAndUnit02sSalesmanThenMainOpens() {
		login(1, "9001", "123456");
		MyApplication app = myApplication();
		assertEquals("02", app.getCellType());
		assertEquals("9001", app.getUserId_2());
		assertEquals("李华", app.getUserInfo().getName());
		assertFalse(app.getMessages().isEmpty());
		assertEquals("11010042", app.getLifeInsuranceSalesManCode());
		assertEquals("王强", app.getLifeInsuranceSaleManName());
		// the box showed unchecked on this first login
		assertTrue(app.getPass() == null || app.getPass().isEmpty());
	}

	@Test
	public void aTickedBoxKeepsThePasswordForTheNextLogin() {
		LoginActivity login = loginScreenAfterLogout();
		pickUnit(login, 0);
		((TextView) login.findViewById(R.id.et_login_id)).setText("8001");
		((TextView) login.findViewById(R.id.et_login_pass)).setText("123456");
		// The box is ticked before logging in, which is what makes MyApplication keep the
		// password.
		click(login, R.id.remeber_pass);
		click(login, R.id.bt_login_enter);
		next(login, MainActivity.class);
		assertEquals("123456", myApplication().getPass());
		// A fresh login screen restores both the tick and the password from what the application
		// holds.
		LoginActivity again = loginScreenAfterLogout();
		assertTrue(((CheckBox) again.findViewById(R.id.remeber_pass)).isChecked());
		assertEquals("123456", text(again, R.id.et_login_pass));
	}

	@Test
	public void refusalsShakeTheEmptyFieldOrShowTheServersWord() {
		LoginActivity login = loginScreenAfterLogout();
		// Every rejected click arms the 3 s guard. The pickUnit calls at 279 and 293 open the unit
		// list and so lift it themselves, which is why only the other clicks need this call.
		afterTheClickGuard(login);
		// The fields are checked in order: unit first, then user id, then password. Here nothing
		// is filled in, so the unit field shakes.
		click(login, R.id.bt_login_enter);
		assertShook(login.findViewById(R.id.yewu));
		pickUnit(login, 0);
		click(login, R.id.bt_login_enter);
		assertShook(login.findViewById(R.id.lin_user_id));
		((TextView) login.findViewById(R.id.et_login_id)).setText("8001");
		afterTheClickGuard(login);
		click(login, R.id.bt_login_enter);
		assertShook(login.findViewById(R.id.lin_user_pass));

		((TextView) login.findViewById(R.id.et_login_pass)).setText("654321");
		// Every field is now filled but the password is wrong, so this is the first click that
		// reaches the server.
		afterTheClickGuard(login);
		click(login, R.id.bt_login_enter);
		// no errContent from the server
		waitFor(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) login.findViewById(R.id.et_login_pass)).setText("123456");
		// The password is right, but user 8001 does not belong to unit 1, so the server refuses
		// with its own message.
		pickUnit(login, 1);
		click(login, R.id.bt_login_enter);
		waitFor(() -> "该用户不属于所选业务单元".equals(ShadowToast.getTextOfLatestToast()));
		// None of the refusals started another screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The first dialog shown is the loading dialog opened for the version check.
		Dialog loading = ShadowDialog.getShownDialogs().get(0);
		assertTrue(loading instanceof LoadingDialog);
		assertEquals("版本检测中", ((TextView) loading.findViewById(R.id.loading_text)).getText().toString());
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateTipDialog);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) tip.findViewById(R.id.update_content)).getText().toString().startsWith("1. 新增保单批注查询"));
		assertEquals("http://m.insurer.example/gstphone/download/d2.png", Gloabals.D2_URL);

		tip.findViewById(R.id.go_update).performClick();
		Dialog download = ShadowDialog.getLatestDialog();
		assertTrue(download instanceof APKDownLoadService2);
		// The installer intent is started only once the download has finished, so the bar then
		// reads 100.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(100, ((ProgressBar) download.findViewById(R.id.downloadbar)).getProgress());
		Intent install = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
		// An update that is not forced leaves the login screen open.
		assertFalse(login.isFinishing());
	}

	@Test
	public void onlyAVersionAboveTheAppsIsOfferedAndAForcedOneLeavesOnCancelOrAfterTheInstall() {
		// Version 1 is not above the app's, so no tip is offered. The latest dialog stays the
		// LoadingDialog after it hides.
		HostBackend.setUpdateVersion(1);
		try {
			Robolectric.buildActivity(LoginActivity.class).setup();
			Dialog loading = ShadowDialog.getLatestDialog();
			waitFor(() -> !loading.isShowing());
			assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
		} finally {
			HostBackend.setUpdateVersion(null);
		}
		// Update type 1 makes the update forced, so both cancelling and installing end the screen.
		HostBackend.setUpdateType("1");
		try {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateTipDialog);
			Dialog first = ShadowDialog.getLatestDialog();
			assertTrue(exits(first.findViewById(R.id.cancel_update)::performClick));
			assertTrue(login.isFinishing());

			LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
			// The first tip can still be the latest dialog, so the wait also requires a new one.
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateTipDialog
					&& ShadowDialog.getLatestDialog() != first);
			ShadowDialog.getLatestDialog().findViewById(R.id.go_update).performClick();
			assertTrue(exits(() -> {
				// Idles the main looper for up to 15 s of real time, until the install step
				// finishes the screen.
				long end = System.currentTimeMillis() + 15000;
				while (!again.isFinishing() && System.currentTimeMillis() < end) {
					shadowOf(Looper.getMainLooper()).idle();
				}
			}));
			assertEquals(Intent.ACTION_VIEW, shadowOf(again).getNextStartedActivity().getAction());
		} finally {
			HostBackend.setUpdateType(null);
		}
	}

	/**
	 * Login clicks within 3 s (of the real clock) of the last one are ignored; opening the unit list
	 * lifts that, so the unit list is opened and closed.
	 */
	private static void afterTheClickGuard(LoginActivity login) {
		// Opens the unit list and dismisses it, so the guard is lifted and the popup no longer
		// covers the next click.
		click(login, R.id.yewu);
		app().getLatestPopupWindow().dismiss();
	}

	private static void assertShook(View view) {
		// A shake is seen as a TranslateAnimation set on the view.
		assertTrue(view.getAnimation() instanceof TranslateAnimation);
	}
}
