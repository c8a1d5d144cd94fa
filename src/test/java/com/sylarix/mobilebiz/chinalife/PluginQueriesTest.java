/*
 * Runs the plug-in's query screens and reads back their result lists. The claims query is opened
 * from the host's business-query row after the host log-in. The policy and branch queries are
 * opened from the CustomLanuch menu after the plug-in log-in from PluginLoginTest. Results are
 * compared through rows, which renders every adapter row and picks its columns by view tag.
 */
package com.sylarix.mobilebiz.chinalife;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.AppTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The plug-in's queries: claims from the host's business-query row, policies and branches from the
 * plug-in's own menu after its log-in.
 */
public class PluginQueriesTest extends AppTest {

	@Test
	public void claimsQueryFromTheBusinessQueryRowListsClaimsWithState() {
		ClaimQueryStep1 claims = queryRow(login(0, "8001", "123456"), 4, ClaimQueryStep1.class); // 理赔查询

		// The plate is typed in lower case, and the listed row shows 京A12345.
		input(claims, R.id.LicenseNo).setText("京a12345");
		claims.nextStep(null);
		waitFor(() -> rows(claims, 0).size() > 0);
		assertEquals("[R110120240000202|京A12345|已报案]", rows(claims, 0, 2, 4).toString());

		input(claims, R.id.RegistNo).setText("R0000");
		claims.nextStep(null);
		// A registration number with no claims must both empty the list and raise the not-found
		// alert.
		waitFor(() -> rows(claims, 0).isEmpty());
		waitFor(() -> "没有查询到理赔信息！".equals(alertMessage()));
	}

	@Test
	public void policyAndBranchQueriesFromThePluginMenu() {
		CustomInsureStep1 step1 = PluginLoginTest.start();
		PluginLoginTest.askPassword(step1, "8001");
		CustomLanuch menu = PluginLoginTest.logIn(step1, "8001");

		menu.policyQuery(null);
		PolicyQueryStep1 policies = next(menu, PolicyQueryStep1.class);
		input(policies, R.id.PolicyNo).setText("P050120240000");
		input(policies, R.id.InsuredName).setText("刘洋");
		policies.nextStep(null);
		waitFor(() -> rows(policies, 0).size() > 0);
		assertEquals("[P050120240000101|京A12345|刘洋]", rows(policies, 0, 2, 3).toString());

		menu.networkQuery(null);
		NetworkList branches = next(menu, NetworkList.class);
		waitFor(() -> rows(branches, 0).size() > 0);
		assertEquals("[东城车险服务中心|北京市东城区东四北大街100号|010-65000001, "
				+ "朝阳理赔快处中心|北京市朝阳区望京街10号|010-64700001]", rows(branches, 0, 1, 2).toString());
	}

	/** The given columns of each row of the screen's list as shown, joined with "|". */
	private static List<String> rows(Activity screen, int... columns) {
		ListView list = (ListView) screen.findViewById(R.id.list_tile);
		List<String> shown = new ArrayList<String>();
		// Row views are built fresh from the adapter with getView(i, null, list) rather than read
		// from the ListView's children, so rows not laid out on screen still count.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			StringBuilder text = new StringBuilder();
			for (int c : columns) {
				// Each column's TextView carries its index as a string tag; columns 0, 2, 4 give
				// "R110120240000202|京A12345|已报案", with "|" placed only before the second and later
				// columns.
				text.append(text.length() == 0 ? "" : "|").append(((TextView) row.findViewWithTag(String.valueOf(c))).getText());
			}
			shown.add(text.toString());
		}
		return shown;
	}
}
