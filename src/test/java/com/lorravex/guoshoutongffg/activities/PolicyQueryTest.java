package com.lorravex.guoshoutongffg.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.AppTest;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.network.NetAsyncThread;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Business query, policies: the columns with their period and paging, the key search, the detail (car
 * or not), annotations, and the policies holding one; each from the 业务查询 tab of the main
 * screen against the stand-in backend (user 8001).
 */
public class PolicyQueryTest extends AppTest {

	/** The page the policy pager shows first (the pages share one list of rows). */
	static ListView page(PolicyQueryActivity2 q) {
		return (ListView) ((ViewGroup) q.findViewById(R.id.alarm_pager)).getChildAt(0).findViewById(R.id.list_query_bd);
	}

	@Test
	public void columnsPeriodsAndPaging() {
		PolicyQueryActivity2 q = queryRow(login(0, "8001", "123456"), 0, PolicyQueryActivity2.class);
		waitFor(() -> ((ViewGroup) q.findViewById(R.id.scrollViewLayout)).getChildCount() == 4);
		ViewGroup tabs = (ViewGroup) q.findViewById(R.id.scrollViewLayout);
		assertEquals("寿险", ((TextView) tabs.getChildAt(1)).getText().toString());
		// 财产险 (child codes 01,05), every period: the four home policies, then load-more finds page 2 of
		// 01 empty and goes on to the car policies (05)
		waitFor(() -> page(q) != null && rowCount(page(q)) == 4);
		ListView list = page(q);
		assertEquals(Arrays.asList("P012024000013", "P012024000014", "P012024000015", "P012024000016"),
				rows(list, R.id.policy_no));
		loadMore(list);
		waitFor(() -> rowCount(list) == 7);
		assertEquals("P052024000017", rows(list, R.id.policy_no).get(4));
		// the period 新单未回执 (state 1): none of 01, so the page walks on to 05 at once
		((ViewGroup) q.findViewById(R.id.insured_query_gap)).getChildAt(1).performClick();
		waitFor(() -> rows(page(q), R.id.policy_no).equals(Arrays.asList("P052024000018", "P052024000019")));
		// the 寿险 tab, same period: six on one page; a refresh reloads page 1 in place
		tabs.getChildAt(1).performClick();
		waitFor(() -> rowCount(page(q)) == 6);
		assertEquals(Arrays.asList("P022024000001", "P022024000003", "P022024000005", "P022024000007",
				"P022024000009", "P022024000011"), rows(page(q), R.id.policy_no));
		refresh(page(q));
		waitFor(() -> rowCount(page(q)) == 6);
	}

	@Test
	public void keySearch() {
		MainActivity main = login(0, "8001", "123456");
		tab(main, R.id.query);
		tap((ListView) main.findViewById(R.id.list_query), 1);
		// 搜索 tapped before the columns have come does nothing
		ActivityController<PolicyQueryActivity2> opening = Robolectric.buildActivity(PolicyQueryActivity2.class,
				started(main)).create();
		click(opening.get(), R.id.btn_search);
		PolicyQueryActivity2 q = opening.start().resume().visible().get();
		waitFor(() -> page(q) != null && rowCount(page(q)) == 4);
		// 财产险, by holder: 刘洋 holds no home policy (01) but a car one (05)
		click(q, R.id.btn_search);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("请输入投保人", ((TextView) q.findViewById(R.id.et_key)).getHint().toString());
		((TextView) q.findViewById(R.id.et_key)).setText("刘洋");
		click(q, R.id.btn_search_go);
		ListView found = (ListView) q.findViewById(R.id.list_query_bd_key);
		waitFor(() -> rows(found, R.id.policy_no).equals(Arrays.asList("P052024000017")));
		// a second search there starts again at the home policies (01)
		((TextView) q.findViewById(R.id.et_key)).setText("郭涛");
		click(q, R.id.btn_search_go);
		waitFor(() -> rows(found, R.id.policy_no).equals(Arrays.asList("P012024000013", "P012024000015")));
		// 寿险, by policy number: twelve hits, ten a page
		q.findViewById(R.id.go_back).performClick();
		((ViewGroup) q.findViewById(R.id.scrollViewLayout)).getChildAt(1).performClick();
		waitFor(() -> rowCount(page(q)) == 10);
		click(q, R.id.btn_search);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		((TextView) q.findViewById(R.id.et_key)).setText("P02");
		click(q, R.id.btn_search_go);
		waitFor(() -> rowCount(found) == 10);
		loadMore(found);
		waitFor(() -> rowCount(found) == 12);
		assertEquals("P022024000012", rows(found, R.id.policy_no).get(11));
	}

	@Test
	public void detailsInWords() {
		PolicyQueryActivity2 q = queryRow(login(0, "8001", "123456"), 0, PolicyQueryActivity2.class);
		waitFor(() -> page(q) != null && rowCount(page(q)) == 4);
		row(page(q), 2).findViewById(R.id.look_detail).performClick();
		PolicyDetailActivity d = next(q, PolicyDetailActivity.class);
		waitFor(() -> text(d, R.id.policy_tbdh).equals("P012024000015"));
		assertEquals("拒保", text(d, R.id.policy_detail_htzt));
		assertEquals("趸 ", text(d, R.id.policy_detail_jffs));
		assertEquals("主险", text(d, R.id.policy_detail_zfxxz));
		assertEquals("公司解约：投保人补告知拒保", text(d, R.id.policy_detail_htzzyy));
		assertEquals("家庭财产保险", text(d, R.id.policy_detail_xzmc));
		assertEquals(10, text(d, R.id.policy_detail_htzzrq).length());
		// a car policy opens the car detail
		loadMore(page(q));
		waitFor(() -> rowCount(page(q)) == 7);
		row(page(q), 4).findViewById(R.id.look_detail).performClick();
		PolicyDetailActivityCar car = next(q, PolicyDetailActivityCar.class);
		waitFor(() -> text(car, R.id.policy_tbdh).equals("P052024000017"));
		assertEquals("京N10629", text(car, R.id.policy_detail_cph));
		assertEquals("新单", text(car, R.id.policy_detail_htzt));
	}

	@Test
	public void annotationsKeptAndMarkedPolicies() {
		// the policies holding an annotation (state 6)
		MainActivity main = login(0, "8001", "123456");
		PolicyQueryPiZhuActivity p = queryRow(main, 6, PolicyQueryPiZhuActivity.class);
		ListView list = (ListView) p.findViewById(R.id.list_query_bd);
		waitFor(() -> rows(list, R.id.policy_no).equals(
				Arrays.asList("P022024000003", "P022024000008", "P012024000014")));
		// the search there covers all the user's policies: by insured
		click(p, R.id.btn_search);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		((TextView) p.findViewById(R.id.et_key)).setText("陈静");
		click(p, R.id.btn_search_go);
		ListView found = (ListView) p.findViewById(R.id.list_query_bd_key);
		waitFor(() -> rows(found, R.id.policy_no).equals(Arrays.asList("P022024000001", "P022024000002")));
		// the same search again shows the same two; load-more finds no more and stops
		click(p, R.id.btn_search_go);
		repliesIn();
		assertEquals(Arrays.asList("P022024000001", "P022024000002"), rows(found, R.id.policy_no));
		loadMore(found);
		waitFor(() -> !loading(found));
		// back on the annotated list, load-more asks that list's next page
		click(p, R.id.go_back);
		loadMore(list);
		waitFor(() -> !loading(list));
		row(found, 0).findViewById(R.id.look_detail).performClick();
		PolicyDetailActivity d = next(p, PolicyDetailActivity.class);
		waitFor(() -> text(d, R.id.policy_tbdh).equals("P022024000001"));
		// 批注: write one, and asking again shows it
		String note = "请回访 " + System.nanoTime();
		EditText box = annotation(d);
		box.setText(note);
		((View) box.getParent()).getRootView().findViewById(R.id.go_submit).performClick();
		waitForReplies();
		assertEquals(note, annotation(d).getText().toString());
		// now listed among the annotated, and its detail from there shows the note
		PolicyQueryPiZhuActivity again = queryRow(main, 6, PolicyQueryPiZhuActivity.class);
		ListView marked = (ListView) again.findViewById(R.id.list_query_bd);
		waitFor(() -> rows(marked, R.id.policy_no).equals(
				Arrays.asList("P022024000001", "P022024000003", "P022024000008", "P012024000014")));
		row(marked, 0).findViewById(R.id.look_detail).performClick();
		assertEquals(note, annotation(next(again, PolicyDetailActivity.class)).getText().toString());
	}

	/** Waits until every request of the app has been answered and its reply handled. */
	static void repliesIn() {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof NetAsyncThread));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether a list's load-more footer shows its spinner. */
	static boolean loading(ListView list) {
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return footer.findViewById(R.id.listview_footer_progressbar).getVisibility() == View.VISIBLE;
	}

	/** Taps 批注 and returns the text box of the dialog it opens once the stored text has come. */
	static EditText annotation(Activity detail) {
		Dialog before = ShadowDialog.getLatestDialog();
		click(detail, R.id.pizhu);
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.pizhu_content) != null);
		return (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.pizhu_content);
	}
}
