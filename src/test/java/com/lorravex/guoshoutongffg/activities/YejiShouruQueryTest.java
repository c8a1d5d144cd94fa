package com.lorravex.guoshoutongffg.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.lorravex.guoshoutongffg.AppTest;
import com.lorravex.guoshoutongffg.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

/**
 * Performance (业绩查询) and income (收入查询): the totals of a period by risk type, and the policies behind a
 * total, paged. The stand-in counts a policy in the period its start date falls in; user 8002 has eleven
 * 财险 policies this month, two 寿险 ones a month before and after (one of them in this quarter) and two
 * 养老险 ones six months away (one of them in this year).
 */
public class YejiShouruQueryTest extends AppTest {

	private static final int[] TOTAL = { R.id.query_title1, R.id.query_money, R.id.query_count };

	@Test
	public void performanceTotalsByPeriodOpenTheirPolicies() {
		YejiQueryActivity2 yeji = queryRow(login(0, "8002", "123456"), 1, YejiQueryActivity2.class);
		assertEquals("业绩查询(元/件)", text(yeji, R.id.titleView));
		ListView totals = (ListView) yeji.findViewById(R.id.list_query);
		RadioGroup periods = (RadioGroup) yeji.findViewById(R.id.insured_query_gap);
		waitFor(() -> rows(totals, TOTAL).size() == 1);
		assertEquals(asList("财险|13035.00|11"), rows(totals, TOTAL));
		periods.getChildAt(1).performClick();
		waitFor(() -> rows(totals, TOTAL).size() == 2);
		assertTrue(rows(totals, TOTAL).get(1).startsWith("寿险|"));
		periods.getChildAt(2).performClick();
		waitFor(() -> rows(totals, TOTAL).size() == 3);
		assertEquals("养老险|12000.00|1", rows(totals, TOTAL).get(2));

		// the year's 财险 total: ten policies a page, the rest on load-more, adding up to the total
		totals.performItemClick(null, 1, 1);
		YejiQueryActivity detail = next(yeji, YejiQueryActivity.class);
		assertEquals("业绩详情", text(detail, R.id.titleView));
		ListView policies = (ListView) detail.findViewById(R.id.list_query);
		waitFor(() -> rows(policies, R.id.xz_money).size() == 10);
		loadMore(policies);
		waitFor(() -> rows(policies, R.id.xz_money).size() == 11);
		assertEquals("13035.00", sum(rows(policies, R.id.xz_money)));

		periods.getChildAt(3).performClick();
		assertEquals("暂无脱保损失！", ShadowToast.getTextOfLatestToast());
		assertTrue(rows(totals, TOTAL).isEmpty());
	}

	@Test
	public void incomeTotalsOpenTheirPolicies() {
		ShouruQueryActivity2 shouru = queryRow(login(0, "8001", "123456"), 3, ShouruQueryActivity2.class);
		assertEquals("收入查询(元/件)", text(shouru, R.id.titleView));
		ListView totals = (ListView) shouru.findViewById(R.id.list_query);
		waitFor(() -> rows(totals, TOTAL).size() == 2);
		assertEquals(asList("财险|221.65|4", "寿险|2660.40|4"), rows(totals, TOTAL));

		totals.performItemClick(null, 2, 2);
		ShouruQueryActivity detail = next(shouru, ShouruQueryActivity.class);
		assertEquals("收入详情", text(detail, R.id.titleView));
		ListView policies = (ListView) detail.findViewById(R.id.list_query);
		waitFor(() -> rows(policies, R.id.xz_money).size() == 4);
		assertEquals("2660.40", sum(rows(policies, R.id.xz_money)));
	}

	@Test
	public void aReplyForAPeriodLeftBeforeItCameIsDropped() {
		MainActivity main = login(0, "8002", "123456");
		ShouruQueryActivity2 shouru = queryRow(main, 3, ShouruQueryActivity2.class);
		quarterThenYearAtOnceShowsTheYear(shouru);
		click(shouru, R.id.go_back);
		quarterThenYearAtOnceShowsTheYear(queryRow(main, 1, YejiQueryActivity2.class));
	}

	/** Checks the year, then the month, then the quarter and at once the year: only the year's totals show. */
	private static void quarterThenYearAtOnceShowsTheYear(Activity totalsScreen) {
		ListView totals = (ListView) totalsScreen.findViewById(R.id.list_query);
		RadioGroup periods = (RadioGroup) totalsScreen.findViewById(R.id.insured_query_gap);
		waitForReplies();
		periods.getChildAt(2).performClick();
		waitForReplies();
		List<String> year = rows(totals, TOTAL);
		assertEquals(3, year.size());
		periods.getChildAt(0).performClick();
		waitForReplies();
		periods.getChildAt(1).performClick();
		periods.getChildAt(2).performClick();
		waitForReplies();
		assertEquals(year, rows(totals, TOTAL));
	}

	private static String sum(List<String> amounts) {
		BigDecimal sum = BigDecimal.ZERO;
		for (String a : amounts) {
			sum = sum.add(new BigDecimal(a));
		}
		return sum.toString();
	}
}
