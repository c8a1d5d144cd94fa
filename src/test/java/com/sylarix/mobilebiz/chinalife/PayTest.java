package com.sylarix.mobilebiz.chinalife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.AppTest;
import com.lorravex.guoshoutongffg.activities.ProductDetailActivity;
import com.sylarix.mobile.adapter.TextArrayAdapter;
import com.sylarix.mobile.net.HttpClient;
import com.sylarix.mobile.widget.InputView;
import com.unionpay.upomp.lthj.util.PluginHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Pay, payment result and payment notice (CustomInsureStep9, Step10, Step9_1), from the car product's
 * payment query (product centre → car product → 缴费查询 → list → pay).
 */
public class PayTest extends AppTest {

	/**
	 * UnionPay: Step9 shows the two bills' sums; an unpaid answer opens nothing; a paid one confirms the
	 * payment and Step10 shows what was paid and the policy numbers; "完成" goes back to the product
	 * detail; the bills then show paid in the payment query, and the order can't be paid again.
	 */
	@Test
	public void payByUnionPay() throws Exception {
		CustomInsurePaymentQuery query = paymentQuery();
		CustomInsurePaymentQueryList list = search(query, "沪C24680");
		TextArrayAdapter rows = pick(list, 0, 1);
		double sum = total(rows, 10);
		CustomInsureStep9 step9 = toPay(list);
		LinearLayout bill = (LinearLayout) step9.findViewById(R.id.layout6);
		assertEquals(total(rows, 6), Double.parseDouble(text(bill, R.id.text1)), 0.001);
		assertEquals(total(rows, 9), Double.parseDouble(text(bill, R.id.text2)), 0.001);
		assertEquals(sum, Double.parseDouble(text(bill, R.id.text3)), 0.001);

		step9.toPay(null);
		waitForReplies();
		assertNull("unpaid opens nothing", shadowOf(step9).getNextStartedActivity());

		PluginHelper.answerPaidForTest(true);
		oneSecondPasses();
		step9.toPay(null);
		CustomInsureStep10 step10 = next(step9, CustomInsureStep10.class);
		assertEquals(String.format("¥%.2f", sum), text(step10, R.id.SumPremium));
		ListView policies = (ListView) step10.findViewById(R.id.list_tile);
		assertEquals(2, policies.getAdapter().getCount());
		View row = policies.getAdapter().getView(0, null, policies);
		assertEquals("P" + rows.getData(0, 4).substring(1), ((TextView) row.findViewWithTag("2")).getText().toString());
		click(step10, R.id.sylarix_title_right);
		Intent back = shadowOf(step10).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		oneSecondPasses();
		step9.toPay(null);
		waitFor(() -> "订单已支付".equals(alertMessage()));

		TextArrayAdapter paid = (TextArrayAdapter) ((ListView) search(query, "沪C24680").findViewById(R.id.list_tile))
				.getAdapter();
		assertEquals("已缴费", paid.getData(0, 7));
		assertEquals("已缴费", paid.getData(1, 7));
	}

	/**
	 * Platform pay hands the bills to the payment app; send opens the notice screen, which sends the
	 * notice to the applicant's phone (a bad number is refused first); "完成" goes back to the host.
	 */
	@Test
	public void platformPayAndNotice() throws Exception {
		CustomInsurePaymentQueryList list = search(paymentQuery(), "京B67890");
		TextArrayAdapter rows = pick(list, 0, 1);
		CustomInsureStep9 step9 = toPay(list);

		step9.platFormPay(null);
		Intent platform = shadowOf(step9).getNextStartedActivity();
		assertEquals("com.chinalife", platform.getComponent().getPackageName());
		JSONObject post = new JSONObject(platform.getStringExtra("postData"));
		assertEquals("2", post.getString("insureNum"));
		assertEquals(rows.getData(0, 4) + rows.getData(1, 4), post.getString("sourceBusinessId"));
		assertEquals(String.format("%.2f", total(rows, 10)), post.getString("payPremium"));
		JSONArray parts = post.getJSONArray("provisonal_list");
		assertEquals("0507", parts.getJSONObject(1).getString("riskCode"));
		assertEquals(rows.getData(1, 10), parts.getJSONObject(1).getString("premium"));
		assertEquals(HttpClient.ORDER_CALLBACK, post.getString("insruedNotifyUrl"));

		oneSecondPasses();
		step9.send(null);
		CustomInsureStep9_1 notice = next(step9, CustomInsureStep9_1.class);
		assertEquals(rows.getData(1, 4), text(notice, R.id.ProposalNoBz));
		InputView mobile = input(notice, R.id.Mobile);
		assertEquals(rows.getData(0, 15), mobile.getText());
		mobile.setText("1380000");
		oneSecondPasses();
		notice.send(null);
		assertEquals("通知手机号应为11位手机号码", alertMessage());
		mobile.setText(rows.getData(0, 15));
		oneSecondPasses();
		notice.send(null);
		waitFor(() -> text(notice, R.id.sendState).length() > 0);
		assertEquals("缴费通知已发送至 " + rows.getData(0, 15), text(notice, R.id.sendState));

		click(step9, R.id.sylarix_title_right);
		assertEquals(ProductDetailActivity.class.getName(),
				shadowOf(step9).getNextStartedActivity().getComponent().getClassName());
	}

	/** Logs in as 8001 and opens the payment query from the car product's "缴费查询". */
	static CustomInsurePaymentQuery paymentQuery() {
		ProductDetailActivity detail = carProduct(login(0, "8001", "123456"));
		click(detail, com.lorravex.guoshoutongffg.R.id.btn_query_jf);
		return next(detail, CustomInsurePaymentQuery.class);
	}

	/** Searches the bills of a licence and returns the list screen. */
	static CustomInsurePaymentQueryList search(CustomInsurePaymentQuery query, String licence) {
		input(query, R.id.PropsalLicenseNo).setText(licence);
		query.nextStep(null);
		return next(query, CustomInsurePaymentQueryList.class);
	}

	/** Ticks the given rows of the list and returns its adapter. */
	static TextArrayAdapter pick(CustomInsurePaymentQueryList list, int... positions) {
		ListView listView = (ListView) list.findViewById(R.id.list_tile);
		for (int p : positions) {
			tap(listView, p);
		}
		return (TextArrayAdapter) listView.getAdapter();
	}

	/** The list's pay: opens an order over the ticked bills and returns the pay screen. */
	static CustomInsureStep9 toPay(CustomInsurePaymentQueryList list) {
		click(list, R.id.toPay);
		return next(list, CustomInsureStep9.class);
	}

	/** The sum of a money column over the first two rows. */
	static double total(TextArrayAdapter rows, int column) {
		return Double.parseDouble(rows.getData(0, column)) + Double.parseDouble(rows.getData(1, column));
	}
}
