package com.sylarix.mobilebiz.chinalife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.AppTest;
import com.lorravex.guoshoutongffg.activities.ProductDetailActivity;
import com.sylarix.mobile.adapter.TextArrayAdapter;
import com.sylarix.mobile.widget.InputView;
import com.sylarix.mobile.widget.SelectView;
import com.sylarix.mobilebiz.chinalife.bean.CustomInfo;
import com.sylarix.mobilebiz.chinalife.bean.CustomLogonUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import exocr.idcard.CaptureActivity;

import java.util.ArrayList;

/**
 * The car-insurance flow of the plug-in, from the host's 投保 button of a car product to the pay screen,
 * against the stand-in servers: the whole flow once, each step's own branches for a salesman's new car,
 * and the rules the steps rest on.
 */
public class InsureFlowTest extends AppTest {

	/** Renewal of 京A12345 (user 8001) from the host's button to the pay screen; both queries then find it. */
	@Test
	public void hostButtonToPayScreenAndTheQueriesFindTheProposal() {
		ProductDetailActivity detail = carProduct(login(0, "8001", "123456"));
		click(detail, com.lorravex.guoshoutongffg.R.id.btn_toubao);
		CustomInsureStep2 step2 = started(detail, CustomInsureStep2.class);
		input(step2, R.id.LicenseNo).setText("京a12345");
		press(step2, "下一步");
		// the car's earlier policies: renew the first
		CustomInsureStep4 step4 = started(step2, CustomInsureStep4.class);
		ListView policies = step4.findViewById(R.id.list_tile);
		assertEquals(2, policies.getAdapter().getCount());
		assertEquals("京A12345", ((TextArrayAdapter) policies.getAdapter()).getData(0, 0));
		policies.performItemClick(null, 0, 0);
		press(step4, "下一步");
		// the vehicle comes filled from that policy; its model is looked up again and confirmed on the platform
		// (both answers in, as the progress dialog lets a user go on only then: the platform flag shows the button,
		// the model lookup names the model)
		CustomInsureStep5 step5 = started(step4, CustomInsureStep5.class);
		assertEquals("京A12345", input(step5, R.id.LicenseNo).getText());
		waitFor(() -> step5.findViewById(R.id.modelInteract).isShown()
				&& !input(step5, R.id.BrandName).getText().isEmpty());
		press(step5, "模型交互");
		CustomInsureStep5_1 step51 = started(step5, CustomInsureStep5_1.class);
		((ListView) step51.findViewById(R.id.list_tile)).performItemClick(null, 0, 0);
		press(step51, "下一步");
		CustomInsureStep5_1_1 step511 = next(step51, CustomInsureStep5_1_1.class);
		press(step511, "下一步");
		CustomInsureStep5_2 step52 = next(step511, CustomInsureStep5_2.class);
		press(step52, "下一步");
		CustomInsureStep5_3 step53 = next(step52, CustomInsureStep5_3.class);
		assertEquals("刘洋", input(step53, R.id.CarOwner).getText());
		input(step53, R.id.InsuredName).setText("刘洋");
		press(step53, "下一步");
		// the renewed risks are priced; this organisation collects no car-ship tax, so no tax screen is asked for
		CustomInsureStep6 step6 = started(step53, CustomInsureStep6.class);
		oneSecondPasses();
		press(step6, "保费计算");
		waitFor(() -> "保费计算成功".equals(ShadowToast.getTextOfLatestToast()));
		String total = text(step6, R.id.text4);
		oneSecondPasses();
		press(step6, "下一步");
		CustomInsureStep7 step7 = started(step6, CustomInsureStep7.class);
		assertEquals("刘洋", partyInput(step7, R.id.appnt, R.id.InsuredName).getText());
		press(step7, "下一步");
		CustomInsureStep8 step8 = started(step7, CustomInsureStep8.class);
		String shown = listText(step8.findViewById(R.id.list_tile));
		assertTrue(shown, shown.contains("京A12345") && shown.contains(total) && shown.contains("机动车损失保险"));
		oneSecondPasses();
		click(step8, R.id.confirm);
		CustomInsureStep9 step9 = started(step8, CustomInsureStep9.class);
		// proposal numbers: a letter and the risk code (Step9 takes it as substring(1,5))
		String proposalNo = step9.getIntent().getStringExtra("ProposalNo");
		assertEquals("0501", proposalNo.substring(1, 5));
		assertEquals("0507", step9.getIntent().getStringExtra("ProposalNoBz").substring(1, 5));
		assertEquals(total, text(step9, R.id.text4));

		// the trial-proposal query lists it, and the payment query lists its bill and shows it (Step8, view only)
		String ssProposalNo = CustomApp.customInfo.getProvisonalNo();
		click(detail, com.lorravex.guoshoutongffg.R.id.btn_query_ssd);
		CustomInsureSpreadQuery spread = next(detail, CustomInsureSpreadQuery.class);
		input(spread, R.id.SpreadNo).setText(ssProposalNo);
		press(spread, "查询");
		assertTrue(listText(started(spread, CustomInsureSpreadQueryList.class).findViewById(R.id.list_tile))
				.contains(ssProposalNo));
		click(detail, com.lorravex.guoshoutongffg.R.id.btn_query_jf);
		CustomInsurePaymentQuery payment = next(detail, CustomInsurePaymentQuery.class);
		input(payment, R.id.PropsalNo).setText(proposalNo);
		press(payment, "查询");
		CustomInsurePaymentQueryList bills = started(payment, CustomInsurePaymentQueryList.class);
		ListView billList = bills.findViewById(R.id.list_tile);
		assertEquals(proposalNo, ((TextArrayAdapter) billList.getAdapter()).getData(0, 4));
		billList.performItemClick(null, 0, 0);
		click(bills, R.id.toView);
		CustomInsureStep8 view = started(bills, CustomInsureStep8.class);
		assertTrue(view.findViewById(R.id.confirm).getVisibility() != View.VISIBLE);
		assertTrue(listText(view.findViewById(R.id.list_tile)).contains("京A12345"));
	}

	/**
	 * A salesman's new petrol car (unit 02 → salesman 11010042, organisation 1102: car-ship tax collected,
	 * platform check codes), each step's own work on the way; the trial proposal it saves is then insured from
	 * the trial-proposal list (Step7 → Step8 → Step9).
	 */
	@Test
	public void newCarOfSalesmanStepByStep() {
		ProductDetailActivity detail = carProduct(login(1, "9001", "123456"));
		click(detail, com.lorravex.guoshoutongffg.R.id.btn_toubao);
		// Step2: a new car has no licence and no earlier policies to ask for
		CustomInsureStep2 step2 = started(detail, CustomInsureStep2.class);
		input(step2, R.id.NewCar).setText("Y");
		assertEquals(View.GONE, step2.findViewById(R.id.LicenseNo).getVisibility());
		press(step2, "下一步");
		assertEquals("11010042", CustomApp.customInfo.getLifeInsuranceSalesManCode());

		// Step5: the brand's families and the family's models come from the server
		CustomInsureStep5 step5 = next(step2, CustomInsureStep5.class);
		waitFor(() -> step5.findViewById(R.id.modelInteract).isShown());
		assertTrue(step5.findViewById(R.id.CarBuyDate).isShown());
		input(step5, R.id.FrameNo).setText("LHJ7200A5R0000001");
		input(step5, R.id.EngineNo).setText("HJ200T0001");
		input(step5, R.id.EnrollDate).setText("2024-05-01");
		input(step5, R.id.CertifiDate).setText("2024-05-01");
		input(step5, R.id.CarBuyDate).setText("2024-04-20");
		input(step5, R.id.VehicleBrand1).setText("华骏");
		SelectView families = input(step5, R.id.Cars).getSelectView();
		families.performClick();
		waitFor(() -> families.getOptionsCount() == 3);
		tap(ShadowAlertDialog.getLatestAlertDialog().getListView(), 2);
		assertEquals("华骏C5", families.getSelectedKey());
		input(step5, R.id.BrandModel).setText("华骏");
		input(step5, R.id.BrandShow).getSelectView().performClick();
		waitFor(() -> "华骏HJ7200轿车".equals(input(step5, R.id.BrandName).getText()));
		press(step5, "模型交互");
		CustomInsureStep5_1 step51 = started(step5, CustomInsureStep5_1.class);
		ListView models = step51.findViewById(R.id.list_tile);
		assertEquals(1, models.getAdapter().getCount());
		models.performItemClick(null, 0, 0);
		press(step51, "下一步");

		// Step5_1_1: a price above the model's band is cut to the band; the server then gives the actual value
		CustomInsureStep5_1_1 step511 = next(step51, CustomInsureStep5_1_1.class);
		String modelValue = CustomApp.customInfo.getActualValue();
		input(step511, R.id.PurchasePrice).setText("250000");
		assertEquals("208780.0", input(step511, R.id.PurchasePrice).getText());
		waitFor(() -> !modelValue.equals(CustomApp.customInfo.getActualValue()));
		// a price typed key by key into the cleared field (a lone "." on the way) is left as typed; one left
		// below the band is raised to it at 下一步
		EditText price = input(step511, R.id.PurchasePrice).getEditText();
		price.getText().clear();
		price.getText().append(".");
		price.getText().clear();
		String bandValue = CustomApp.customInfo.getActualValue();
		for (char key : "175000".toCharArray()) {
			price.getText().append(key);
		}
		assertEquals("175000", input(step511, R.id.PurchasePrice).getText());
		waitFor(() -> !bandValue.equals(CustomApp.customInfo.getActualValue()));
		price.getText().clear();
		press(step511, "下一步");
		assertEquals("170820.0", input(step511, R.id.PurchasePrice).getText());
		assertEquals(null, shadowOf(step511).peekNextStartedActivity());
		waitForReplies();
		press(step511, "下一步");

		// Step5_2: devices added and removed; the rest goes on to Step5_3
		CustomInsureStep5_2 step52 = next(step511, CustomInsureStep5_2.class);
		addDevice(step52, "行车记录仪");
		addDevice(step52, "倒车雷达");
		ListView devices = step52.findViewById(R.id.list_tile);
		devices.performItemClick(null, 1, 1);
		press(step52, "删除设备");
		assertEquals(1, devices.getAdapter().getCount());
		press(step52, "下一步");

		// Step5_3: the owner from the ID-card scan; a Beijing new car is recorded before the combos are asked for
		CustomInsureStep5_3 step53 = next(step52, CustomInsureStep5_3.class);
		assertEquals(1, step53.getIntent().getParcelableArrayListExtra("CustomDevicelist").size());
		press(step53, "扫描车主身份证");
		CaptureActivity scan = next(step53, CaptureActivity.class);
		ViewGroup form = (ViewGroup) ((ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText("孙丽");
		((EditText) form.getChildAt(1)).setText("110101199002020020");
		form.getChildAt(2).performClick();
		shadowOf(step53).receiveResult(new Intent(step53, CaptureActivity.class), shadowOf(scan).getResultCode(),
				shadowOf(scan).getResultIntent());
		assertEquals("孙丽", input(step53, R.id.CarOwner).getText());
		assertEquals("110101199002020020", input(step53, R.id.CarOwnerIdentifyNumber).getText());
		input(step53, R.id.Mobile).setText("13900000002");
		input(step53, R.id.InsuredName).setText("孙丽");
		press(step53, "下一步");

		// Step6: no next step before a calculation, and none without the car-ship tax this organisation collects
		CustomInsureStep6 step6 = started(step53, CustomInsureStep6.class);
		oneSecondPasses();
		press(step6, "下一步");
		assertEquals("请先计算保费!", alertMessage());
		oneSecondPasses();
		press(step6, "保费计算");
		assertEquals("请输入车船税信息", alertMessage());
		click(step6, R.id.TaxRelif);
		CustomTaxRelifActivity tax = next(step6, CustomTaxRelifActivity.class);
		press(tax, "完成");
		shadowOf(step6).receiveResult(new Intent(step6, CustomTaxRelifActivity.class), shadowOf(tax).getResultCode(),
				shadowOf(tax).getResultIntent());
		// the title's 套餐 picks a combo; the device added on Step5_2 is insured in it
		CustomInsureCombos combos = chooseCombo(step6, 1);
		assertTrue(listText(combos.findViewById(R.id.list_tile)).contains("新增设备损失险"));
		calculate(step6);
		assertEquals("¥480.00", text(step6, R.id.text3));
		oneSecondPasses();
		press(step6, "费率信息");
		assertTrue(listText(next(step6, FeeRateActivity.class).findViewById(R.id.list_tile)).contains("15.00%"));
		// another combo changes the risks: they must be priced again
		chooseCombo(step6, 0);
		oneSecondPasses();
		press(step6, "下一步");
		assertEquals("您修改过选种信息，请重新计算保费", alertMessage());
		calculate(step6);
		oneSecondPasses();
		press(step6, "下一步");

		// Step7 (opened without a dispute-resolution code, which organisation 1102 has none of): the
		// applicant is the owner, the sex read off the ID number
		CustomInsureStep7 step7 = started(step6, CustomInsureStep7.class);
		assertEquals("孙丽", partyInput(step7, R.id.appnt, R.id.InsuredName).getText());
		assertEquals("女", partyInput(step7, R.id.appnt, R.id.Sex).getText());
		String fees = CustomApp.customInfo.getSumFeeInfo();
		press(step7, "下一步");
		started(step7, CustomInsureStep8.class); // left unconfirmed: a trial proposal

		// the trial-proposal list's 投保 opens Step7 on it; confirmed, it pays what Step6 priced
		String ssProposalNo = CustomApp.customInfo.getProvisonalNo();
		click(detail, com.lorravex.guoshoutongffg.R.id.btn_query_ssd);
		CustomInsureSpreadQuery spread = next(detail, CustomInsureSpreadQuery.class);
		input(spread, R.id.SpreadNo).setText(ssProposalNo);
		input(spread, R.id.SpreadInsuredName).setText("孙丽");
		press(spread, "查询");
		CustomInsureSpreadQueryList trials = started(spread, CustomInsureSpreadQueryList.class);
		((ListView) trials.findViewById(R.id.list_tile)).performItemClick(null, 0, 0);
		click(trials, R.id.toInsure);
		CustomInsureStep7 again = started(trials, CustomInsureStep7.class);
		assertEquals("孙丽", partyInput(again, R.id.insured, R.id.InsuredName).getText());
		press(again, "下一步");
		CustomInsureStep8 confirm = started(again, CustomInsureStep8.class);
		oneSecondPasses();
		click(confirm, R.id.confirm);
		CustomInsureStep9 pay = started(confirm, CustomInsureStep9.class);
		assertEquals(fees.split("@")[0], text(pay, R.id.text1));
		assertEquals(fees.split("@")[3], text(pay, R.id.text4));
	}

	/** Renewal of a car whose model the library no longer has: no vehicle list comes, its people still do. */
	@Test
	public void renewalWithoutVehicleListKeepsApplicantAndInsured() {
		ProductDetailActivity detail = carProduct(login(0, "8001", "123456"));
		click(detail, com.lorravex.guoshoutongffg.R.id.btn_toubao);
		CustomInsureStep2 step2 = started(detail, CustomInsureStep2.class);
		input(step2, R.id.LicenseNo).setText("京C13579");
		press(step2, "下一步");
		CustomInsureStep4 step4 = started(step2, CustomInsureStep4.class);
		((ListView) step4.findViewById(R.id.list_tile)).performItemClick(null, 0, 0);
		press(step4, "下一步");
		CustomInsureStep5 step5 = started(step4, CustomInsureStep5.class);
		assertEquals("京C13579", input(step5, R.id.LicenseNo).getText());
		assertEquals(null, alertMessage());
		CustomInfo info = CustomApp.customInfo;
		assertEquals("周敏|周敏", info.getAppntAppliName() + "|" + info.getInsuredName());
	}

	/** ChangeSex: the sex digit of an ID-card number (18 or 15 digits), odd 男 "1", even 女 "2"; else no change. */
	@Test
	public void sexFromIdCardNumber() {
		SelectView sex = new SelectView(RuntimeEnvironment.getApplication());
		sex.setSelectOptions(new String[][] { { "1", "男" }, { "2", "女" } });
		CustomInsureStep7.ChangeSex("01", "110101198503150013", sex);
		assertEquals("1", sex.getSelectedKey());
		CustomInsureStep7.ChangeSex("01", "110101850315002", sex);
		assertEquals("2", sex.getSelectedKey());
		CustomInsureStep7.ChangeSex("03", "110101198503150013", sex);
		CustomInsureStep7.ChangeSex("01", "1101011985", sex);
		assertEquals("2", sex.getSelectedKey());
	}

	/** Leaving the entry starts the next entry afresh; the system destroying it mid-flow keeps the flow's data. */
	@Test
	public void entryResetsTheFlowOnlyWhenLeft() {
		CustomLogonUser.Comcode = "11010000";
		ActivityController<CustomInsureStep2> kept = Robolectric.buildActivity(CustomInsureStep2.class).setup();
		CustomInfo flow = CustomApp.customInfo;
		kept.pause().stop().destroy();
		assertSame(flow, CustomApp.customInfo);
		ActivityController<CustomInsureStep2> left = Robolectric.buildActivity(CustomInsureStep2.class).setup();
		left.get().finish();
		left.pause().stop().destroy();
		assertNotSame(flow, CustomApp.customInfo);
	}

	// ---- helpers ----

	/** The screen the activity starts once its request is answered (fails on an alert instead). */
	private static <T extends Activity> T started(Activity from, Class<T> type) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null || alertMessage() != null);
		assertEquals(null, alertMessage());
		return next(from, type);
	}

	/** Picks the combo at this row through the title's 套餐 button. */
	private static CustomInsureCombos chooseCombo(CustomInsureStep6 step6, int row) {
		press(step6, "套餐");
		CustomInsureCombos combos = next(step6, CustomInsureCombos.class);
		((ListView) combos.findViewById(R.id.list_tile)).performItemClick(null, row, row);
		shadowOf(step6).receiveResult(new Intent(step6, CustomInsureCombos.class), shadowOf(combos).getResultCode(),
				shadowOf(combos).getResultIntent());
		return combos;
	}

	/** Calculates the premium, typing into the check-code dialog the codes it shows. */
	private static void calculate(CustomInsureStep6 step6) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		oneSecondPasses();
		press(step6, "保费计算");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog auth = ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup codes = (ViewGroup) shadowOf(auth).getView();
		assertTrue(codes.getChildCount() >= 3);
		for (int i = 0; i + 2 < codes.getChildCount(); i += 3) {
			((EditText) codes.getChildAt(i + 2)).setText(((TextView) codes.getChildAt(i + 1)).getText());
		}
		ShadowToast.reset();
		auth.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "保费计算成功".equals(ShadowToast.getTextOfLatestToast()) || alertMessage() != null);
		assertEquals(null, alertMessage());
	}

	private static void addDevice(CustomInsureStep5_2 step52, String name) {
		input(step52, R.id.DeviceName).setText(name);
		input(step52, R.id.Quantity).setText("1");
		input(step52, R.id.PurchasePrice).setText("1200");
		input(step52, R.id.ActualValue).setText("1000");
		input(step52, R.id.BuyDate).setText("2024-05-01");
		press(step52, "添加设备");
	}

	/** Clicks the shown button with this text (the layouts give most buttons no id). */
	private static void press(Activity a, String label) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (v instanceof Button && v.isShown()) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	private static InputView partyInput(Activity a, int party, int id) {
		return (InputView) a.findViewById(party).findViewById(id);
	}

	/** The texts of every row of a list. */
	private static String listText(View list) {
		ListView listView = (ListView) list;
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			collect(listView.getAdapter().getView(i, null, listView), text);
		}
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (view instanceof TextView) {
			text.append(((TextView) view).getText()).append('|');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
