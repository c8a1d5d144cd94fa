/*
 * Tests the trial-proposal query and the payment query through the inherited AppTest helpers. Each
 * test logs in, opens a query form from a host button, searches with nextStep, and then drives the
 * list screen by tapping rows and clicking its buttons. The small helpers here find rows by cell
 * value, check button visibility, and collect the Intent a list button starts. Between button
 * clicks, state is checked on CustomApp.customInfo, which the list buttons fill.
 */
package com.sylarix.mobilebiz.chinalife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lorravex.guoshoutongffg.AppTest;
import com.lorravex.guoshoutongffg.activities.ProductDetailActivity;
import com.sylarix.mobile.adapter.TextArrayAdapter;
import com.sylarix.mobilebiz.chinalife.bean.CustomInfo;

import org.junit.Test;

/**
 * The plug-in's trial-proposal query and payment query, from the car product's 试算单查询 / 缴费查询
 * buttons: the search form, the list and what each list button asks and opens.
 */
public class InsureQueryTest extends AppTest {

	/** The plug-in screen a host button opens (after the plug-in's log-in when one is needed). */
	static <T extends Activity> T open(ProductDetailActivity detail, int button, Class<T> type) {
		// The click alone has to start the plug-in screen; next then returns the one started from
		// the detail screen as the given type.
		click(detail, button);
		return next(detail, type);
	}

	/** The screen a list button opens once its request is answered. */
	static Intent started(Activity list, int button) {
		click(list, button);
		// Calls the inherited one-argument started, so the returned Intent is the one launched
		// once the button's request is answered.
		return started(list);
	}

	static ListView rows(Activity list) {
		// Both list screens use the same list_tile id, so this works for either.
		return (ListView) list.findViewById(R.id.list_tile);
	}

	/** The first row whose column holds the value. */
	static int row(ListView list, int column, String value) {
		// The scan is linear and returns the first match, so duplicate values in a column resolve
		// to the lowest row.
		TextArrayAdapter adapter = (TextArrayAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// value.equals is called on the argument, so a null cell simply does not match.
			if (value.equals(adapter.getData(i, column))) {
				return i;
			}
		}
		// Fails here instead of returning -1, so a missing row reports the value it looked for.
		throw new AssertionError("no row " + value);
	}

	static boolean shown(Activity a, int id) {
		// Only VISIBLE counts as shown; INVISIBLE and GONE are both hidden, and parent visibility
		// is not checked.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void trialProposalQueryViewModifyInsure() {
		CustomInsureSpreadQuery form = open(carProduct(login(0, "8001", "123456")),
				com.lorravex.guoshoutongffg.R.id.btn_query_ssd, CustomInsureSpreadQuery.class);
		input(form, R.id.SpreadLicenseNo).setText("京A12345");
		// Calls the search handler directly with a null view instead of pressing a button.
		form.nextStep(null);
		CustomInsureSpreadQueryList list = next(form, CustomInsureSpreadQueryList.class);
		ListView rows = rows(list);
		TextArrayAdapter adapter = (TextArrayAdapter) rows.getAdapter();
		// Column 0 holds the proposal number, column 2 the insurance type, and column 9 the state.
		int trial = row(rows, 0, "S202406010001");
		assertEquals("商业险|试算单", adapter.getData(trial, 2) + "|" + adapter.getData(trial, 9));

		// a policy made from its proposal can be viewed only; one row at a time
		tap(rows, row(rows, 0, "S202406010003"));
		assertTrue(!shown(list, R.id.toModify) && !shown(list, R.id.toInsure));
		tap(rows, trial);
		// The earlier tap on another row was dropped, so exactly one row stays selected.
		assertEquals(1, adapter.getSelectedItemPositions().length);
		assertTrue(shown(list, R.id.toModify) && shown(list, R.id.toInsure));

		Intent view = started(list, R.id.toView);
		assertEquals(CustomInsureStep8.class.getName(), view.getComponent().getClassName());
		assertEquals("0", view.getStringExtra("Flag"));
		assertEquals("GP00000002", view.getStringExtra("CombosCode"));
		CustomInfo info = CustomApp.customInfo;
		// Joining the fields with "|" lets one assertion report every value that differs.
		assertEquals("S202406010001|京A12345|2|Y|N", info.getProvisonalNo() + "|" + info.getLicenseNo() + "|"
				+ info.getRealationFlag() + "|" + info.getBussRealationFlag1() + "|" + info.getBZRealationFlag1());
		assertTrue(info.getBusInfo().contains("KindCode"));
		assertEquals("刘洋", info.getOwnersName());

		Intent modify = started(list, R.id.toModify);
		assertEquals(CustomInsureStep2.class.getName(), modify.getComponent().getClassName());
		assertEquals("京A12345", modify.getStringExtra("LicenseNo"));
		assertEquals("EM4", modify.getStringExtra("SelfCarFlag"));
		assertTrue(modify.getBooleanExtra("IsSpread", false));
		assertEquals("8A", info.getUseNatureCode());

		Intent insure = started(list, R.id.toInsure);
		assertEquals(CustomInsureStep7.class.getName(), insure.getComponent().getClassName());
		assertEquals("query", insure.getStringExtra("QueryFlag"));
		assertEquals("0", insure.getStringExtra("Flag"));
	}

	@Test
	public void paymentQueryViewPayAndSign() {
		CustomInsurePaymentQuery form = open(carProduct(login(0, "8001", "123456")),
				com.lorravex.guoshoutongffg.R.id.btn_query_jf, CustomInsurePaymentQuery.class);
		form.nextStep(null);
		CustomInsurePaymentQueryList list = next(form, CustomInsurePaymentQueryList.class);
		ListView rows = rows(list);
		TextArrayAdapter adapter = (TextArrayAdapter) rows.getAdapter();
		int paid = row(rows, 0, "S202406010003");
		int bus = row(rows, 0, "S202406010002");
		// The compulsory bill sits directly below its commercial bill; the next assertion checks
		// this through risk codes 0501 and 0507 in column 14.
		int bz = bus + 1;
		assertEquals("0501|0507|未缴费", adapter.getData(bus, 14) + "|" + adapter.getData(bz, 14) + "|"
				+ adapter.getData(bus, 7));

		// a paid bill can't be paid; a third pick drops the first
		tap(rows, paid);
		assertTrue(!shown(list, R.id.toPay));
		tap(rows, bus);
		tap(rows, bz);
		// The paid row, picked first, is no longer selected, so the two bills are the first two
		// selected positions, in tap order.
		assertEquals(bus + "," + bz, adapter.getSelectedItemPositions()[0] + "," + adapter.getSelectedItemPositions()[1]);
		assertTrue(shown(list, R.id.toPay));
		click(list, R.id.toView);
		// With two bills ticked, view is refused with an alert.
		assertEquals("查看缴费单只能选择一个！", alertMessage());

		Intent pay = started(list, R.id.toPay);
		assertEquals(CustomInsureStep9.class.getName(), pay.getComponent().getClassName());
		assertEquals("jfee", pay.getStringExtra("Flag"));
		assertTrue(pay.getStringExtra("OrderID").startsWith("OD"));
		assertEquals(adapter.getData(bus, 4), pay.getStringExtra("ProposalNo"));
		assertEquals(adapter.getData(bz, 4), pay.getStringExtra("ProposalNoBz"));
		assertEquals(adapter.getData(bus, 8) + "," + adapter.getData(bz, 8), pay.getStringExtra("SerialNo"));
		// The premiums are strings, so they are compared as doubles within 0.001; for example
		// 1200.5 and 855.0 must give 2055.5.
		assertEquals(Double.parseDouble(adapter.getData(bus, 10)) + Double.parseDouble(adapter.getData(bz, 10)),
				Double.parseDouble(pay.getStringExtra("SumPremium")), 0.001);
		assertEquals(adapter.getData(bz, 6), pay.getStringExtra("PremiumBZ"));

		click(list, R.id.toSign);
		// The Intent is taken straight from the shadow without waiting for a reply.
		Intent sign = shadowOf(list).getNextStartedActivity();
		assertEquals(CustomSignActivity.class.getName(), sign.getComponent().getClassName());
		assertEquals(adapter.getData(bus, 4) + "|" + adapter.getData(bz, 4) + "|0501|0507|1",
				sign.getStringExtra("ProposalNo") + "|" + sign.getStringExtra("ProposalNoBz") + "|"
						+ sign.getStringExtra("RiskCode") + "|" + sign.getStringExtra("RiskCodeBz") + "|"
						+ sign.getStringExtra("RelationFlag"));

		// Tapping a ticked row unticks it.
		tap(rows, bz); // unticks it: the commercial bill is left
		Intent view = started(list, R.id.toView);
		assertEquals(CustomInsureStep8.class.getName(), view.getComponent().getClassName());
		assertEquals("0", view.getStringExtra("Flag"));
		assertEquals("京B67890|Y|N|陈静", CustomApp.customInfo.getLicenseNo() + "|"
				+ CustomApp.customInfo.getBussRealationFlag1() + "|" + CustomApp.customInfo.getBZRealationFlag1() + "|"
				+ CustomApp.customInfo.getInsuredName());
		// With only the commercial bill chosen, the compulsory premium part of SumFeeInfo is 0.0
		// after the commercial premium from column 6.
		assertTrue(CustomApp.customInfo.getSumFeeInfo().startsWith(adapter.getData(bus, 6) + "@0.0@"));

		// the commercial bill paid alone: nothing of the compulsory one paid before goes with it
		oneSecondPasses();
		Intent single = started(list, R.id.toPay);
		// Both compulsory extras are empty, so the joined string ends in "||".
		assertEquals(adapter.getData(bus, 4) + "||", single.getStringExtra("ProposalNo") + "|"
				+ single.getStringExtra("ProposalNoBz") + "|" + single.getStringExtra("PremiumBZ"));

		// a licence searched for lists that car's bills only
		input(form, R.id.PropsalLicenseNo).setText("京B67890");
		// The same search form is used again after the earlier list screens.
		form.nextStep(null);
		ListView car = rows(next(form, CustomInsurePaymentQueryList.class));
		// Compared with the earlier unfiltered list, so the filter must drop some rows without
		// dropping all of them.
		assertTrue(car.getAdapter().getCount() > 0 && car.getAdapter().getCount() < rows.getAdapter().getCount());
		for (int i = 0; i < car.getAdapter().getCount(); i++) {
			assertEquals("京B67890", ((TextArrayAdapter) car.getAdapter()).getData(i, 2));
		}
	}

	/**
	 * A salesman's search needs the insured's name; a search that finds nothing shows the server's
	 * answer; a list button with no row chosen asks for one.
	 */
	@Test
	public void salesmanSearchesAndEmptyAnswers() {
		// login(1, ...) follows the salesman branch, which requires an insured name.
		ProductDetailActivity detail = carProduct(login(1, "9001", "123456"));
		CustomInsureSpreadQuery trials = open(detail, com.lorravex.guoshoutongffg.R.id.btn_query_ssd,
				CustomInsureSpreadQuery.class);
		trials.nextStep(null);
		// An empty name is refused before any search is made.
		assertEquals("被保人姓名不能为空!", alertMessage());
		input(trials, R.id.SpreadInsuredName).setText("无此人");
		trials.nextStep(null);
		// The server's answer arrives later, so the test waits for it.
		waitFor(() -> "未查询到符合条件的试算单".equals(alertMessage()));

		CustomInsurePaymentQuery bills = open(detail, com.lorravex.guoshoutongffg.R.id.btn_query_jf,
				CustomInsurePaymentQuery.class);
		bills.nextStep(null);
		assertEquals("被保人姓名不能为空!", alertMessage());
		input(bills, R.id.PropsalInsuredName).setText("陈静");
		bills.nextStep(null);
		CustomInsurePaymentQueryList list = next(bills, CustomInsurePaymentQueryList.class);
		// row is used only to assert that the bill is listed; nothing is ticked.
		row(rows(list), 0, "S202406010004");
		click(list, R.id.toPay);
		// Pay with no row chosen shows the message that asks the user to pick a bill.
		assertEquals("请选择要查看的缴费单！", alertMessage());
	}
}
