package com.lorravex.guoshoutongffg.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.AppTest;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.activities.MainActivity;
import com.lorravex.guoshoutongffg.activities.ProductDetailActivity;
import com.lorravex.guoshoutongffg.activities.ProductDetailIsHtml;
import com.sylarix.mobilebiz.chinalife.CustomInsurePaymentQuery;
import com.sylarix.mobilebiz.chinalife.CustomInsureSpreadQuery;
import com.sylarix.mobilebiz.chinalife.CustomInsureStep2;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Product centre tab (ProductFragment2, one ProductCenterFragment per column) and the product detail it
 * opens, from the main screen after log-in.
 */
public class ProductCentreTest extends AppTest {

	/** Columns become tabs with one page each; a page lists, loads more, ends, and refreshes to page 1. */
	@Test
	public void productCentre() {
		MainActivity main = login(0, "8001", "123456");
		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.scrollViewLayout);
		waitFor(() -> tabs.getChildCount() == 4);
		assertEquals("车险", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("综合", ((TextView) tabs.getChildAt(3)).getText().toString());
		assertEquals(4, ((ViewPager) main.findViewById(R.id.alarm_pager)).getAdapter().getCount());

		ListView cars = page(main, 0);
		waitFor(() -> rowCount(cars) == 10);
		View row = cars.getAdapter().getView(1, null, cars);
		assertEquals("家庭自用汽车保险", text(row, R.id.pro_title));
		assertTrue(text(row, R.id.pro_dec).startsWith("家庭自用汽车保险，"));
		// the served picture, not the loading/error placeholder
		ImageView logo = (ImageView) row.findViewById(R.id.pro_logo);
		waitFor(() -> logo.getDrawable() != null && shadowOf(logo.getDrawable()).getCreatedFromResId() == -1);

		loadMore(cars);
		waitFor(() -> rowCount(cars) == 11);
		loadMore(cars);
		waitFor(() -> "没有更多产品了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, rowCount(cars));
		refresh(cars);
		waitFor(() -> rowCount(cars) == 10);

		ListView life = page(main, 1);
		waitFor(() -> rowCount(life) == 3);
		assertEquals("终身寿险", text(life.getAdapter().getView(1, null, life), R.id.pro_title));
	}

	/**
	 * A car product shows its HTML and hands insure, trial-proposal and payment query to the plug-in; unit 01
	 * cannot insure other products.
	 */
	@Test
	public void carProductHandsOverToPlugin() {
		MainActivity main = login(0, "8001", "123456");
		ProductDetailActivity detail = detail(main, 0, 1);
		assertEquals("家庭自用汽车保险", text(detail, R.id.product_title));
		assertEquals(View.GONE, detail.findViewById(R.id.no_detail).getVisibility());
		// the description goes to the page whole, its '%' as it is
		ShadowWebView.LoadDataWithBaseURL des = shadowOf((WebView) detail.findViewById(R.id.product_content))
				.getLastLoadDataWithBaseURL();
		assertTrue(des.data.startsWith("<h3>家庭自用汽车保险</h3>"));
		assertTrue(des.data.endsWith("<p>续保最高优惠15%。</p>"));
		assertEquals("utf-8", des.encoding);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_query_ssd).getVisibility());

		assertEquals(CustomInsureStep2.class.getName(), plugin(detail, R.id.action));
		assertEquals(CustomInsureStep2.class.getName(), plugin(detail, R.id.btn_toubao));
		assertEquals(CustomInsureSpreadQuery.class.getName(), plugin(detail, R.id.btn_query_ssd));
		assertEquals(CustomInsurePaymentQuery.class.getName(), plugin(detail, R.id.btn_query_jf));

		ProductDetailActivity life = detail(main, 1, 1);
		assertFalse(life.findViewById(R.id.action).isEnabled());
		assertFalse(life.findViewById(R.id.btn_toubao).isEnabled());
		assertEquals(View.GONE, life.findViewById(R.id.btn_query_ssd).getVisibility());
	}

	/**
	 * A car product whose ISHTML is not "1" opens its H5 page with the key (the salesman and the user),
	 * data (its signature) and interfere parameters the stand-in checks.
	 */
	@Test
	public void htmlProductOpensSignedPage() throws Exception {
		ProductDetailActivity detail = detail(login(1, "9001", "123456"), 0, 3);
		assertEquals("车险线上投保", text(detail, R.id.product_title));
		click(detail, R.id.action);
		ProductDetailIsHtml h5 = next(detail, ProductDetailIsHtml.class);
		String url = shadowOf((WebView) h5.findViewById(R.id.product_content)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://m.insurer.example/gstphone/h5/insure.html?key="));
		String key = url.substring(url.indexOf("key=") + 4, url.indexOf("&data="));
		assertEquals("handlerCode=11010042&handlerName=王强&handlerOrgnum=null&BackName=李华&BackOrgnum=11020000"
				+ "&BackOrgname=北京分公司银邮部&userId=9001&insuranceType=01",
				new String(Base64.getDecoder().decode(key), StandardCharsets.UTF_8));
		// the page the web view asks for (a space goes as %20) accepts the signature
		try (InputStream in = new URL(url.replace(" ", "%20")).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page, page.contains("<li>userId=9001</li>"));
		}
	}

	/** On the product detail and the H5 page it opens, a volume key leaves the screen open and Back closes it. */
	@Test
	public void onlyBackClosesTheDetailScreens() {
		ProductDetailActivity detail = detail(login(1, "9001", "123456"), 0, 3);
		click(detail, R.id.action);
		ProductDetailIsHtml h5 = next(detail, ProductDetailIsHtml.class);
		for (Activity screen : new Activity[] {h5, detail}) {
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
			assertFalse(screen.isFinishing());
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(screen.isFinishing());
		}
	}

	/** Unit 02 without a linked salesman cannot insure a car; its life products are not supported yet. */
	@Test
	public void refusedCombinations() {
		// a fresh process: nothing left from an earlier log-in of this test run
		myApplication().setLifeInsuranceSalesManCode(null);
		MainActivity main = login(1, "9002", "123456");
		ProductDetailActivity car = detail(main, 0, 1);
		click(car, R.id.btn_toubao);
		assertEquals("暂无专员信息", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(car).getNextStartedActivity() == null);

		ProductDetailActivity life = detail(main, 1, 1);
		click(life, R.id.action);
		assertEquals("暂未支持投保", ShadowToast.getTextOfLatestToast());
	}

	/** The list of a column's page, once the tab is tapped. */
	static ListView page(MainActivity main, int index) {
		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.scrollViewLayout);
		waitFor(() -> tabs.getChildCount() > index);
		tabs.getChildAt(index).performClick();
		ViewPager pager = (ViewPager) main.findViewById(R.id.alarm_pager);
		ProductCenterFragment page = (ProductCenterFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
		waitFor(() -> page.getView() != null);
		return (ListView) page.getView().findViewById(R.id.product_list);
	}

	/** Taps a product row (1 = first) of a column and returns the detail screen it opens. */
	static ProductDetailActivity detail(MainActivity main, int column, int row) {
		ListView list = page(main, column);
		waitFor(() -> rowCount(list) >= row);
		tap(list, row);
		return next(main, ProductDetailActivity.class);
	}

	/** Taps a button of the detail and returns the plug-in screen that opens. */
	static String plugin(ProductDetailActivity detail, int button) {
		click(detail, button);
		return started(detail).getComponent().getClassName();
	}
}
