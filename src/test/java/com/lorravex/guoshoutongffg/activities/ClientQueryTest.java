package com.lorravex.guoshoutongffg.activities;

import static com.lorravex.guoshoutongffg.activities.PolicyQueryTest.annotation;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.AppTest;
import com.lorravex.guoshoutongffg.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * Business query, clients: the client list with its paging and key search, a client's detail and
 * policies, and the clients holding an annotation, one more annotated there; from the 业务查询 tab of the
 * main screen against the stand-in backend (user 8001).
 */
public class ClientQueryTest extends AppTest {

	@Test
	public void clientsPagedAndSearched() {
		ClientQueryActivity2 c = queryRow(login(0, "8001", "123456"), 2, ClientQueryActivity2.class);
		ListView list = (ListView) c.findViewById(R.id.list_query_kh);
		waitFor(() -> rowCount(list) == 10);
		assertEquals("刘洋", rows(list, R.id.name).get(0));
		loadMore(list);
		waitFor(() -> rowCount(list) == 12);
		assertEquals("胡月", rows(list, R.id.name).get(11));
		// by phone number, over all the user's clients
		click(c, R.id.btn_search);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		((TextView) c.findViewById(R.id.et_key)).setText("1380000001");
		click(c, R.id.btn_search_go);
		ListView found = (ListView) c.findViewById(R.id.list_query_kh_key);
		waitFor(() -> rows(found, R.id.name).equals(Arrays.asList("马琳", "朱峰", "胡月", "郭涛", "林娜")));
		// back on the client list, its pulls page it again
		click(c, R.id.go_back);
		refresh(list);
		waitFor(() -> rowCount(list) == 10);
		loadMore(list);
		waitFor(() -> rowCount(list) == 12);
	}

	@Test
	public void clientDetailAndPolicies() {
		ClientQueryActivity2 c = queryRow(login(0, "8001", "123456"), 2, ClientQueryActivity2.class);
		ListView list = (ListView) c.findViewById(R.id.list_query_kh);
		waitFor(() -> rowCount(list) == 10);
		row(list, 0).findViewById(R.id.look_detail).performClick();
		ClientDetailActivity2 d = next(c, ClientDetailActivity2.class);
		assertEquals("C0001", text(d, R.id.client_id));
		assertEquals("身份证", text(d, R.id.client_detail_khzjlb));
		// 刘洋's policies, and one of them
		click(d, R.id.btn_back);
		PolicyClientQueryActivity3 p = next(d, PolicyClientQueryActivity3.class);
		ListView policies = (ListView) p.findViewById(R.id.list_query_bd);
		waitFor(() -> rows(policies, R.id.policy_no).equals(Arrays.asList("P022024000001", "P052024000017")));
		row(policies, 1).findViewById(R.id.look_detail).performClick();
		PolicyClientDetailActivity pd = next(p, PolicyClientDetailActivity.class);
		waitFor(() -> text(pd, R.id.policy_tbdh).equals("P052024000017"));
		assertEquals("机动车商业保险", text(pd, R.id.policy_detail_xzmc));
		assertEquals("1年", text(pd, R.id.policy_detail_bxqn));
	}

	@Test
	public void markedClientsAndTheirAnnotation() {
		MainActivity main = login(0, "8001", "123456");
		ClientQueryPiZhuActivity m = queryRow(main, 7, ClientQueryPiZhuActivity.class);
		long started = System.currentTimeMillis();
		ListView list = (ListView) m.findViewById(R.id.list_query_kh);
		waitFor(() -> rowCount(list) > 0);
		// one request, so the rows come once
		waitFor(() -> System.currentTimeMillis() - started > 1000);
		assertEquals(Arrays.asList("陈静", "黄磊"), rows(list, R.id.name));
		// by name, over all the user's clients
		click(m, R.id.btn_search);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		((TextView) m.findViewById(R.id.et_key)).setText("刘");
		click(m, R.id.btn_search_go);
		ListView found = (ListView) m.findViewById(R.id.list_query_kh_key);
		waitFor(() -> rows(found, R.id.name).equals(Arrays.asList("刘洋")));
		row(found, 0).findViewById(R.id.look_detail).performClick();
		ClientDetailActivity2 d = next(m, ClientDetailActivity2.class);
		assertEquals("C0001", text(d, R.id.client_id));
		String note = "生日问候 " + System.nanoTime();
		EditText box = annotation(d);
		box.setText(note);
		((View) box.getParent()).getRootView().findViewById(R.id.go_submit).performClick();
		waitForReplies();
		assertEquals(note, annotation(d).getText().toString());
		// now listed among the annotated
		ListView marked = (ListView) queryRow(main, 7, ClientQueryPiZhuActivity.class).findViewById(R.id.list_query_kh);
		waitFor(() -> rows(marked, R.id.name).equals(Arrays.asList("刘洋", "陈静", "黄磊")));
	}
}
