package com.sylarix.mobilebiz.chinalife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorravex.guoshoutongffg.AppTest;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.activities.ProductDetailActivity;
import com.sylarix.mobilebiz.chinalife.bean.CustomLogonUser;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The plug-in's entry (Plugins) as the host's car product calls it: the log-in to the plug-in's
 * server, the screen it opens with its extras, and the checks of its arguments.
 */
public class PluginsTest extends AppTest {

	/**
	 * Unit 01 enters as its own user: the first button logs in to the plug-in's server, keeps the user
	 * and opens the trial-proposal query; the next one, same user, opens the payment query at once.
	 */
	@Test
	public void trialQueryButtonLogsInThenPaymentButtonOpensWithoutLogin() {
		ProductDetailActivity detail = carProduct(login(0, "8001", "123456"));
		click(detail, R.id.btn_query_ssd);
		assertNull("log-in first", shadowOf(detail).peekNextStartedActivity());
		Intent spread = started(detail);
		assertEquals(CustomInsureSpreadQuery.class.getName(), spread.getComponent().getClassName());
		assertEquals("8001", CustomLogonUser.LogonUserCode);
		assertEquals("1", CustomLogonUser.LogonRole);
		assertEquals("11010000", CustomLogonUser.Comcode);
		assertTrue(CustomInsureParams.InputFiled.containsKey("Tongxundizhi"));
		assertEquals("", spread.getStringExtra("LicenseNo"));
		assertEquals("EM4", spread.getStringExtra("SelfCarFlag"));
		assertTrue(spread.getStringExtra("params").contains("UserCode = 8001\n"));
		assertNull(spread.getStringExtra("LifeInsuranceSalesManCode"));

		// same user: no second log-in, the screen opens at once
		click(detail, R.id.btn_query_jf);
		Intent pay = shadowOf(detail).getNextStartedActivity();
		assertEquals(CustomInsurePaymentQuery.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getStringExtra("params").contains("ServerType = 0\n"));
		assertTrue(!pay.hasExtra("LicenseNo"));
	}

	/** Unit 02 enters the plug-in as its linked salesman, whose code and name travel with each screen. */
	@Test
	public void salesmanOfUnit02LogsInAndTravelsWithTheScreen() {
		ProductDetailActivity detail = carProduct(login(1, "9001", "123456"));
		click(detail, R.id.btn_query_jf);
		Intent pay = started(detail);
		assertEquals(CustomInsurePaymentQuery.class.getName(), pay.getComponent().getClassName());
		assertEquals("11010042", CustomLogonUser.LogonUserCode);
		assertEquals("11020000", CustomLogonUser.Comcode);
		assertEquals("11010042", pay.getStringExtra("LifeInsuranceSalesManCode"));
		assertEquals("王强", pay.getStringExtra("LifeInsuranceSaleManName"));

		// the insure button, same salesman: straight to the insure entry with its extras
		click(detail, R.id.btn_toubao);
		Intent insure = shadowOf(detail).getNextStartedActivity();
		assertEquals(CustomInsureStep2.class.getName(), insure.getComponent().getClassName());
		assertEquals("EM4|4|11010042|王强", insure.getStringExtra("PolicySort") + "|"
				+ insure.getStringExtra("SelfCarFlag") + "|" + insure.getStringExtra("LifeInsuranceSalesManCode") + "|"
				+ insure.getStringExtra("LifeInsuranceSaleManName"));
		assertTrue(insure.getStringExtra("params").contains("Selfcarflag = 4\n"));
	}

	/** A user the plug-in's server doesn't know: its error shows, no screen opens, nobody is kept. */
	@Test
	public void refusedLogInShowsTheServersErrorAndOpensNothing() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new Plugins().toCustomInsurePay(host, "1", "7777", "", "0", "EM4", "0");
		waitFor(() -> alertMessage() != null);
		assertEquals("操作员代码不存在：7777", alertMessage());
		assertNull(shadowOf(host).getNextStartedActivity());
		assertNull(CustomLogonUser.LogonUserCode);
	}

	/** ServerType, the salesman's code and name, and UserType are checked before any log-in. */
	@Test
	public void argumentsAreCheckedBeforeAnything() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Plugins plugins = new Plugins();
		plugins.toCustomInsureCont(host, "1", "8001", "", "0", "EM4", "3");
		assertEquals("ServerType参数错误！", alertMessage());
		plugins.toCustomInsurePay(host, "1", "8001", "", "0", "EM4", "", "王强", "0");
		assertEquals("寿险业务员代码为空！", alertMessage());
		plugins.toCustomInsurePay(host, "1", "8001", "", "0", "EM4", "11010042", "", "0");
		assertEquals("寿险业务员姓名为空！", alertMessage());
		plugins.toCustomInsureCont(host, "1", "8001", "", "0", "EM4", "A1010042", "王强", "0");
		assertEquals("寿险业务员代码不是数字！", alertMessage());
		plugins.toCustomInsurePay(host, "", "8001", "", "0", "EM4", "0");
		assertEquals("请传递用户名！", alertMessage());
		assertNull(shadowOf(host).getNextStartedActivity());
		assertNull(CustomLogonUser.LogonUserCode);
	}
}
