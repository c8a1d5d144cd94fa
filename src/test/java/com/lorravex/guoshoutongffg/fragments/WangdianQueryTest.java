/*
 * Drives the branch query screen through the shared AppTest helpers. Each test logs in, opens row
 * 5 of the query tab, waits for the server replies, then compares list rows, map markers and
 * detail-screen texts with the fixed name lists below. Markers are read by reflection from the
 * map's overlay layer and keyed by title in a TreeMap, so sets of names compare without regard to
 * order. placed() derives the expected marker set by removing the branches that have no
 * coordinate.
 */
package com.lorravex.guoshoutongffg.fragments;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.lorravex.guoshoutongffg.AppTest;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.activities.MainActivity;
import com.lorravex.guoshoutongffg.activities.WangdianDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Branches (网点查询): the property list with a map marker per branch, the area drill-down, the title pop-up's
 * life/property lists and maps, and a branch's detail from a list row or a marker's info window.
 */
public class WangdianQueryTest extends AppTest {

	/**
	 * Expected row order of the property list, compared as a List, so order matters here, unlike
	 * the marker sets.
	 */
	private static final List<String> PROPERTY = asList("东城营业部", "东直门服务点", "西城自助服务点", "西城营业部", "望京服务中心",
			"双井服务点");
	private static final List<String> LIFE = asList("东城寿险客服中心", "朝阳寿险客服中心", "朝阳寿险自助点", "亚运村服务点");
	/** Branches the server sends with an empty coordinate: listed, but without a marker. */
	private static final List<String> UNPLACED = asList("西城自助服务点", "朝阳寿险自助点");

	@Test
	public void propertyBranchesListedAndMarkedOpenTheirDetail() {
		WangdianQueryActivity w = open();
		assertEquals("财险网点列表", text(w, R.id.textViewTopic));
		ListView list = (ListView) w.findViewById(R.id.list_common);
		assertEquals(View.GONE, w.findViewById(R.id.map).getVisibility());
		assertEquals(PROPERTY, rows(list, R.id.name));
		// For example, the six property names minus 西城自助服务点 leave five expected markers.
		assertEquals(placed(PROPERTY), markers(w).keySet());

		// Position 1 opens 东城营业部, the first name that rows() returns.
		list.performItemClick(null, 1, 1);
		WangdianDetailActivity detail = next(w, WangdianDetailActivity.class);
		assertEquals(asList("东城营业部", "北京市东城区东四北大街100号", "010-65000001", "周一至周五 9:00-17:00", "五星",
				"投保、理赔、保全", "116.4170", "39.9280"), detailTexts(detail));
	}

	@Test
	public void areaPickDrillsDownToSubAreasThenBranches() {
		WangdianQueryActivity w = open();
		click(w, R.id.dialog);
		// The area list is filled from a reply, so it is read only after waiting.
		waitForReplies();
		ListView areas = (ListView) areaDialog().findViewById(R.id.lv_remain_item);
		assertEquals(asList("东城区", "西城区", "朝阳区"), rows(areas, R.id.city_name));

		// In the area list, position 2 is the third area, 朝阳区, so area positions here count from
		// 0.
		areas.performItemClick(null, 2, 2);
		waitForReplies();
		assertEquals("朝阳区", text(w, R.id.dialog));
		// The same dialog list is refilled with the sub-areas, and the map keeps only the picked
		// area's placed branches.
		assertEquals(asList("朝阳北部", "朝阳南部"), rows(areas, R.id.city_name));
		assertEquals(asList("望京服务中心"), new ArrayList<String>(markers(w).keySet()));

		// Picking a sub-area, here the second one, 朝阳南部, closes the list and narrows the branch
		// rows to that sub-area.
		areas.performItemClick(null, 1, 1);
		waitForReplies();
		assertFalse(areas.isShown());
		assertEquals(asList("双井服务点"), rows((ListView) w.findViewById(R.id.list_common), R.id.name));
	}

	@Test
	public void titlePopupSwitchesLifeAndPropertyListsAndMaps() {
		WangdianQueryActivity w = open();
		ListView list = (ListView) w.findViewById(R.id.list_common);
		// mode() taps the title, then the chosen item of the pop-up, and waits, so each switch
		// shows its new list or map.
		mode(w, R.id.sxlist);
		assertEquals("寿险网点列表", text(w, R.id.textViewTopic));
		assertEquals(LIFE, rows(list, R.id.name));

		mode(w, R.id.sxmap);
		assertEquals("寿险网点地图", text(w, R.id.textViewTopic));
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, w.findViewById(R.id.map).getVisibility());
		Map<String, Marker> markers = markers(w);
		assertEquals(placed(LIFE), markers.keySet());

		// a marker's info window shows the branch and, tapped, opens its detail
		Marker marker = markers.get("亚运村服务点");
		// Called directly, as the map would, to get the window it draws for this marker.
		View window = w.getInfoWindow(marker);
		assertEquals("北京市朝阳区安立路60号", ((TextView) window.findViewById(R.id.snippet)).getText().toString());
		w.onInfoWindowClick(marker);
		WangdianDetailActivity detail = next(w, WangdianDetailActivity.class);
		assertEquals(asList("亚运村服务点", "北京市朝阳区安立路60号", "010-64900001", "周一至周五 9:00-17:00", "三星", "咨询",
				"116.4080", "40.0020"), detailTexts(detail));

		mode(w, R.id.cxmap);
		assertEquals("财险网点地图", text(w, R.id.textViewTopic));
		assertEquals(placed(PROPERTY), markers(w).keySet());
	}

	@Test
	public void areaButtonOpensBeforeTheAreasCameAndABranchWithoutCoordinatesGetsNoMarker() {
		MainActivity main = login(0, "8001", "123456");
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the area button is tapped before any areas have come; online is
		// kept so it can be restored.
		shadowOf(cm).setActiveNetworkInfo(null);
		WangdianQueryActivity w = queryRow(main, 5, WangdianQueryActivity.class);
		click(w, R.id.dialog);
		// The dialog still opens, with an empty list.
		assertEquals(asList(), rows((ListView) areaDialog().findViewById(R.id.lv_remain_item), R.id.city_name));
		areaDialog().dismiss();

		shadowOf(cm).setActiveNetworkInfo(online);
		click(w, R.id.dialog);
		waitForReplies();
		ListView areas = (ListView) areaDialog().findViewById(R.id.lv_remain_item);
		assertEquals(asList("东城区", "西城区", "朝阳区"), rows(areas, R.id.city_name));
		areas.performItemClick(null, 1, 1);
		waitForReplies();
		assertEquals(asList("西城自助服务点", "西城营业部"), rows((ListView) w.findViewById(R.id.list_common), R.id.name));
		// 西城自助服务点 is in UNPLACED, so only 西城营业部 gets a marker while both are listed.
		assertEquals(asList("西城营业部"), new ArrayList<String>(markers(w).keySet()));
	}

	/** Logs in, opens the 网点查询 row of the 业务查询 tab and waits for its first replies. */
	private static WangdianQueryActivity open() {
		WangdianQueryActivity w = queryRow(login(0, "8001", "123456"), 5, WangdianQueryActivity.class);
		waitForReplies();
		return w;
	}

	/** Picks a mode in the title pop-up and waits for its replies. */
	private static void mode(WangdianQueryActivity w, int id) {
		click(w, R.id.linearLayoutTopic);
		// The pop-up opened by the title tap is the latest one, so its content view holds the mode
		// items.
		app().getLatestPopupWindow().getContentView().findViewById(id).performClick();
		waitForReplies();
	}

	private static Set<String> placed(List<String> branches) {
		// A TreeSet, so it equals the TreeMap's key set whatever order the names came in.
		Set<String> placed = new TreeSet<String>(branches);
		placed.removeAll(UNPLACED);
		return placed;
	}

	/** The area dialog shown last. */
	private static Dialog areaDialog() {
		// The loop keeps the last matching dialog, so after a dismiss and a reopen the newest area
		// dialog is the one used.
		Dialog area = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.lv_remain_item) != null) {
				area = d;
			}
		}
		if (area == null) {
			throw new AssertionError("no area dialog");
		}
		return area;
	}

	private static List<String> detailTexts(WangdianDetailActivity d) {
		List<String> texts = new ArrayList<String>();
		for (int id : new int[] { R.id.wangdian_name, R.id.wangdian_address, R.id.wangdian_phone, R.id.wangdian_worktime,
				R.id.wangdian_star, R.id.wangdian_function, R.id.wangdian_longtitude, R.id.wangdian_latitude }) {
			texts.add(text(d, id));
		}
		return texts;
	}

	/**
	 * The markers on the map by title. AMap keeps them at the Java level in its overlay layer; its own
	 * getMapScreenMarkers asks the native engine (an Android-only library a JVM can't load) which are on
	 * screen, so the layer's marker table is read instead, found by type.
	 */
	private static Map<String, Marker> markers(WangdianQueryActivity w) {
		AMap map = ((MapView) w.findViewById(R.id.map)).getMap();
		Map<String, Marker> byTitle = new TreeMap<String, Marker>();
		try {
			// First the map's delegate, then that delegate's overlay layer, each found as the
			// first declared field of the wanted type.
			Object delegate = fieldOfType(map, com.autonavi.amap.mapcore.interfaces.IAMap.class);
			Object layer = fieldOfType(delegate, com.amap.api.maps.interfaces.IGlOverlayLayer.class);
			// Every non-null Map field of the layer is scanned, and only Marker values are kept; a
			// later marker with the same title replaces an earlier one.
			for (Field f : layer.getClass().getDeclaredFields()) {
				f.setAccessible(true);
				if (Map.class.isAssignableFrom(f.getType()) && f.get(layer) != null) {
					for (Object o : ((Map<?, ?>) f.get(layer)).values()) {
						if (o instanceof Marker) {
							byTitle.put(((Marker) o).getTitle(), (Marker) o);
						}
					}
				}
			}
		} catch (IllegalAccessException e) {
			// Reflection failing is reported as a test failure rather than a checked exception.
			throw new AssertionError(e);
		}
		return byTitle;
	}

	private static Object fieldOfType(Object owner, Class<?> type) throws IllegalAccessException {
		// Only fields declared on the runtime class are searched, not those of its superclasses;
		// the first assignable one is returned.
		for (Field f : owner.getClass().getDeclaredFields()) {
			if (type.isAssignableFrom(f.getType())) {
				f.setAccessible(true);
				return f.get(owner);
			}
		}
		// Reached when no declared field matches, naming the wanted type and the class searched.
		throw new AssertionError("no " + type.getSimpleName() + " in " + owner.getClass());
	}
}
