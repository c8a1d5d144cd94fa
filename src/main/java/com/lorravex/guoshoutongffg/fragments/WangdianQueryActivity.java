/*
 * Shows service outlets as a list or as markers on an AMap map, for two request types: RISK_PROP,
 * shown under the property-insurance titles, and RISK_LIFE, shown under the life-insurance titles.
 * Tapping a row or a marker's info window opens WangdianDetailActivity with the outlet's fields.
 * The header popup picks the type and the mode. The area button opens a dialog of areas, and
 * tapping an area drills down into sub-areas or outlets. Each query runs through NetAsyncThread,
 * and its callback replaces one of the shared lists (interlistc, interlists or wangdian2s) before
 * notifying the adapter that reads that list. Marker creation depends on the shared fields
 * wangdian and latLonPoint being set right before addMarkersToMap is called.
 */
package com.lorravex.guoshoutongffg.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.lorravex.guoshoutongffg.MyActivity;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.activities.WangdianDetailActivity;
import com.lorravex.guoshoutongffg.models.WangDian2;
import com.lorravex.guoshoutongffg.models.WangDianList;
import com.lorravex.guoshoutongffg.models.WangDianReq;
import com.lorravex.guoshoutongffg.models.interList;
import com.lorravex.guoshoutongffg.network.NetAsyncThread;
import com.lorravex.guoshoutongffg.network.OnResponseListener;
import com.lorravex.guoshoutongffg.utils.IntentUtil;
import com.lorravex.guoshoutongffg.utils.JsonUtil;
import com.lorravex.guoshoutongffg.utils.LogUtil;
import com.lorravex.guoshoutongffg.utils.ResUtil;
import com.lorravex.guoshoutongffg.utils.ToastUtils;
import com.lorravex.guoshoutongffg.utils.UrlUtil;
import com.lorravex.guoshoutongffg.utils.ViewUtil;
import com.lorravex.guoshoutongffg.views.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询网点
 */
@ViewUtil.ParentViewInject(R.layout.activity_query_wangdian)
public class WangdianQueryActivity extends MyActivity implements AMap.OnMarkerClickListener,
									AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter,
									AMap.OnMarkerDragListener, AMap.OnMapLoadedListener, AdapterView.OnItemClickListener,LocationSource,AMapLocationListener,View.OnClickListener{
	/**
	 * Map mode. Its visibility is toggled against listview, and it needs the activity lifecycle
	 * forwarded to it in onCreate, onResume, onPause, onSaveInstanceState and onDestroy.
	 */
	private MapView mapView;
	private TextView title;
	private TextView wangdianbtn;
	@ViewUtil.ChildViewInject(tag = "返回", value = R.id.go_back)
	public TextView back;
	@ViewUtil.ChildViewInject(tag = "网点列表", value=R.id.list_common)
	public RefreshListView listview;
	@ViewUtil.ChildViewInject(tag = "查询切换", value = R.id.swicher)
	private ViewSwitcher swicher;
	/**
	 * Created lazily by the first response that fills interlistc and then attached to listview. It
	 * reads interlistc live, so every refill of that list must be followed by a notify.
	 */
	private QueryWangdianAdapter mQueryWangdianAdapter;
	private MarkerOptions markerOption1;
	private UiSettings mUiSettings;
	private AMap aMap;
	/**
	 * Input to addMarkersToMap. Each caller sets it from the parsed coordinates immediately before
	 * the call.
	 */
	private LatLng latLonPoint;
	private static final int CAGAGORY_REQ = 0;
	private static final int MOHU_REQ = 1;
	public static final int REQ_PROVINCE = 1;
	public static final int REQ_CITY = 2;
	public static final int GROUP_BUTTON_LEFT = 3;
	public static final int GROUP_BUTTON_MID = 4;
	public static final int GROUP_BUTTON_RIGHT = 5;
	/**
	 * Sent as the request type. CMLIST decides which of RISK_PROP and RISK_LIFE the area-based
	 * queries use.
	 */
	public static final String RISK_PROP = "CX";
	public static final String RISK_LIFE = "SX";
	/**
	 * Rebuilt for every marker, so it holds just the one options object passed to aMap.addMarkers.
	 */
	private ArrayList<MarkerOptions> markerOptionlst;
	/**
	 * The marker added most recently, taken from the first element that addMarkers returns.
	 */
	private Marker marker2; 
	/**
	 * Holds the "type" field of the last list response. In queryWangdianQUERY_INTERNETLIST, "1"
	 * means outlets follow and "0" means sub-areas follow.
	 */
	private String type;
	/**
	 * True selects RISK_PROP and false selects RISK_LIFE. The popup menu sets it, and showDialogs
	 * and the area queries started from lv2 read it.
	 */
	private boolean CMLIST = true;
	private PopupWindow mPopupWindow;  
	private List<Map<String, Object>> mData;
	private RelativeLayout cxlist,cxmap,sxlist,sxmap;
	private QueryWangdianAdapter2 mQueryWangdianAdapter2;
	@ViewUtil.ChildViewInject(tag = "标题图片", value = R.id.imageViewTopic)
	private ImageView ivTopic;
	@ViewUtil.ChildViewInject(tag = "标题", value = R.id.linearLayoutTopic)
	private LinearLayout linearLayoutTopic;
	/**
	 * Shared scratch entry. The parse loops set it before addMarkersToMap reads its name and
	 * address. QueryWangdianAdapter.getView and onItemClick also overwrite it.
	 */
	private interList wangdian;
	private WangDian2 wangdian2;
	/**
	 * Backs QueryWangdianAdapter2 in the area dialog. Each area response clears it before
	 * refilling, so a failed or empty response leaves the dialog empty.
	 */
	private List<WangDian2> wangdian2s = new ArrayList<WangDian2>();
	private List<WangDianList> wangdianlists = new ArrayList<WangDianList>();
	/**
	 * Filled only by queryWangdianmapc. The list adapter shows interlistc, not this list.
	 */
	private List<interList> interlists = new ArrayList<interList>();
	/**
	 * Backs the main list. It is cleared by the property map-list, life list and area outlet
	 * responses.
	 */
	private List<interList> interlistc = new ArrayList<interList>();
	/**
	 * Maps an outlet name to its entry so onInfoWindowClick can resolve a marker by its title. It
	 * is never cleared here. Two outlets with the same name keep only the later entry.
	 */
	private HashMap<String, interList> interHashMap = new HashMap<String, interList>();
	/**
	 * Only assigned here, so onItemClick's comparison against RISK_PROP always selects interlistc.
	 */
	private String riskType = RISK_PROP;
	private int currentReq = CAGAGORY_REQ;
	/**
	 * The area dialog. showDialogs makes a new one on each open, and dismiss() closes the current
	 * one.
	 */
	private Dialog builder = null;
	private ListView lv = null;
	private ProgressDialog progDialog = null;
	public static String[] title1 = {"北京市0","北京市1","北京市2","北京市3","北京市4"
		,"北京市5","北京市6","北京市7","北京市8","北京市9"};
	public static String[] info = {"金融街","金融街","金融街","金融街","金融街","金融街","金融街","金融街","金融街","金融街"};
	@Override
    protected void onCreate(final Bundle savedInstanceState) { 
        // The injected fields (back, listview, linearLayoutTopic and others) are used as non-null
        // right after this call, so it must come first.
        super.onCreate(savedInstanceState);
        wangdianbtn = (TextView) findViewById(R.id.dialog);
        wangdianbtn.setOnClickListener(this);
		title = (TextView) findViewById(R.id.textViewTopic);
		title.setText("财险网点列表");
		back.setOnClickListener(this);
		mapView = (MapView) findViewById(R.id.map);
		// Forwarding onCreate to the MapView has to happen before initUI calls getMap.
		mapView.onCreate(savedInstanceState);
        // initUI must run before mpopwin, because mpopwin fires requests whose callbacks add
        // markers to aMap and set the list adapter.
        initUI();
        mpopwin();
    }
	private void initUI(){
		// Pull to refresh and load more are disabled, because each query replaces the whole list
		// in one response.
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(false);
        // aMap is null only on the first call, so listener registration in setUpMap happens once.
        if (aMap == null) {
        	aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            setUpMap();
        }
        // Done outside the null check, so it runs even when aMap already existed.
        mUiSettings.setScaleControlsEnabled(true);
        listview.setOnItemClickListener(this);
    }
	private void setUpMap() {
        aMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
        aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
        aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        // Makes getInfoWindow and getInfoContents below build the marker bubbles, and
        // onInfoWindowClick handle taps on them.
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
    }
	/**
	 * The `on` field is a field initializer, so it is already set when this runs from onCreate.
	 * The popup offers the four mode items, and the last two calls load the default property list,
	 * its markers and the area list.
	 */
	private void mpopwin() {
		linearLayoutTopic.setOnClickListener(on);
		View view = LayoutInflater.from(WangdianQueryActivity.this).inflate(R.layout.personinfo_popuwindown, null);
		cxlist = (RelativeLayout) view.findViewById(R.id.cxlist);
		cxmap = (RelativeLayout) view.findViewById(R.id.cxmap);
		sxlist = (RelativeLayout) view.findViewById(R.id.sxlist);
		sxmap = (RelativeLayout) view.findViewById(R.id.sxmap);
		sxlist.setOnClickListener(on);
		cxlist.setOnClickListener(on);
		cxmap.setOnClickListener(on);
		sxmap.setOnClickListener(on);
        // Fixed width of 500 pixels with wrapped height. setFocusable(true) below then lets the
        // popup take focus.
        mPopupWindow = new PopupWindow(view, 500,
        		ViewGroup.LayoutParams.WRAP_CONTENT,false);// 创建一个PopuWidow对象 
        // A non-null background lets setOutsideTouchable dismiss the popup on touches outside it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // The two requests run independently and their responses may arrive in either order. The
        // map-list one fills interlistc and markers, and the com-list one fills wangdian2s.
        queryWangdianQUERY_MAPLISTc(CAGAGORY_REQ);//查询制定保险下所有经纬度
        queryWangdianQUERY_COMLISTc(CAGAGORY_REQ);//查询制定保险下所有网点
	}
	/**
	 * Handles the four popup items, each of which sets CMLIST, switches list or map visibility,
	 * dismisses the popup and re-queries, plus the header tap that toggles the popup.
	 */
	View.OnClickListener on = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Every item resets the area button text, because the fixed-code queries always load
			// the same default area.
			case R.id.cxlist:
				CMLIST = true;
				listview.setVisibility(View.VISIBLE);
	            mapView.setVisibility(View.GONE);
				wangdianlists.clear();
				mPopupWindow.dismiss();
				// This also adds markers to the hidden map without clearing it first. The map
				// items below call aMap.clear() before querying.
				queryWangdianQUERY_MAPLISTc(CAGAGORY_REQ);//查询制定保险下所有经纬度
				queryWangdianQUERY_COMLISTc(CAGAGORY_REQ);//查询制定保险下所有网点
				title.setText("财险网点列表");
				wangdianbtn.setText("北京市");
				break;
			case R.id.cxmap:
				// Clearing before the query removes the other type's markers, so only this
				// response's markers remain.
				aMap.clear();
				CMLIST = true;
				listview.setVisibility(View.GONE);
	            mapView.setVisibility(View.VISIBLE);
				mPopupWindow.dismiss();
				queryWangdianQUERY_MAPLISTc(CAGAGORY_REQ);//查询制定保险下所有经纬度
				title.setText("财险网点地图");
				wangdianbtn.setText("北京市");
				break;
			case R.id.sxlist:
				CMLIST = false;
				listview.setVisibility(View.VISIBLE);
	            mapView.setVisibility(View.GONE);
				wangdianlists.clear();
				mPopupWindow.dismiss();
				queryWangdianQUERY_SXWANGDIANLIST(CAGAGORY_REQ);//查询制定保险下所有网点和经纬度
				queryWangdianQUERY_COMLISTs(CAGAGORY_REQ);//查询制定保险下所有网点
				title.setText("寿险网点列表");
				wangdianbtn.setText("北京市");
				break;
			case R.id.sxmap:
				aMap.clear();
				CMLIST = false;
				listview.setVisibility(View.GONE);
	            mapView.setVisibility(View.VISIBLE);
	            mPopupWindow.dismiss();
				queryWangdianQUERY_SXWANGDIANLIST(CAGAGORY_REQ);
				title.setText("寿险网点地图");
				wangdianbtn.setText("北京市");
				break;
			// Toggles the popup, anchoring it below the header.
			case R.id.linearLayoutTopic:
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				} else {
					mPopupWindow.showAsDropDown(v);
				}
			}
		}
	};
	/**
	 * Opens the area picker. The list is emptied at once and refilled by the com-list response for
	 * the current CMLIST type. The dialog may therefore show nothing until that response arrives.
	 */
	public void showDialogs(View view){
		builder =new Dialog(WangdianQueryActivity.this);
		builder.setTitle("地区");
		builder.show();
		View viewDialog = LayoutInflater.from(WangdianQueryActivity.this).inflate(R.layout.wangdian_dialog, null);
		Display display = getWindowManager().getDefaultDisplay();
		display.getWidth();
		// Passed as the dialog's content layout params. Only its ViewGroup.LayoutParams behaviour
		// matters here.
		ViewPager.LayoutParams lp =new ViewPager.LayoutParams(); 
		builder.setContentView(viewDialog,lp);
		// Made here when no area-list response has arrived yet; the response below fills it.
		if(mQueryWangdianAdapter2 == null){
			mQueryWangdianAdapter2 = new QueryWangdianAdapter2(WangdianQueryActivity.this);
		}
		// Property mode reloads the property area list, and life mode reloads the life area list.
		if(CMLIST){
			wangdian2s.clear();
			// The list is emptied now and refilled when the new response comes back.
			mQueryWangdianAdapter2.notifyDataSetChanged();
			queryWangdianQUERY_COMLISTc(CAGAGORY_REQ);//查询制定保险下所有网点
		}else{
			wangdian2s.clear();
			mQueryWangdianAdapter2.notifyDataSetChanged();
			queryWangdianQUERY_COMLISTs(CAGAGORY_REQ);
		}
		// lv is assigned only here. queryWangdianQUERY_INTERNETLIST uses it when it builds the
		// area adapter itself.
		lv=(ListView)viewDialog.findViewById(R.id.lv_remain_item);
		lv.setAdapter(mQueryWangdianAdapter2);
		lv.setOnItemClickListener(lv2);
	}
	/**
	 * Tapping an area starts two requests for its code. The outlet or sub-area list comes from
	 * queryWangdianQUERY_INTERNETLIST, and a single marker comes from queryWangdianmapc. The
	 * dialog stays open until the list response dismisses it. On a type "0" response the same
	 * dialog is refilled with sub-areas, and the user can keep drilling down.
	 */
	AdapterView.OnItemClickListener lv2 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			wangdianlists.clear();
	        // The item comes from QueryWangdianAdapter2, which is backed by wangdian2s.
	        wangdian2 = (WangDian2) parent.getItemAtPosition(position);  
			queryWangdianQUERY_INTERNETLIST(wangdian2.getCode(), wangdian2.getDeptLevel());
			// Clearing first leaves only the marker from queryWangdianmapc's response on the map.
			aMap.clear();
			queryWangdianmapc(wangdian2.getCode());
			wangdianbtn.setText(wangdian2.getComName());
		}
	};
	/**
	 * 查询网点地图
	 */
	private void queryWangdianmapc(final String wd) {
		// The request type follows CMLIST, and the tapped area's code selects the region.
		WangDianReq req = new WangDianReq();
		if(CMLIST){
			req.setType(RISK_PROP);
		}else{
			req.setType(RISK_LIFE);
		}
		req.setComCode(wd);
		new NetAsyncThread(WangdianQueryActivity.this, UrlUtil.RequestType.QUERY_MAPLIST, req,
				new OnResponseListener() {

			@Override
			public void onResult(String result) {
				// An empty body shows a failure toast and leaves interlists and the map untouched.
				if (ResUtil.isEmpty(result)) {
					ToastUtils.showToast(WangdianQueryActivity.this, "地图查看失败");
				} else {
					try {
						// Cleared before parsing, so a JSONException part way through leaves only
						// the entries read so far.
						interlists.clear();
						JSONArray jsonArray = new JSONArray(result);
						if (jsonArray.length() == 0) {
							return;
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject o = (JSONObject) jsonArray.get(i);
							wangdian = JsonUtil.fromJson(o.toString(), interList.class);
							interlists.add(wangdian);
							// Entries with an empty coordinate are skipped. The first entry with
							// coordinates gets a marker and the method returns at once. Later
							// entries are therefore neither added to interlists nor marked, and
							// the list adapter is not notified on that path.
							if("".equals(wangdian.getLatitude())||"".equals(wangdian.getLongTitude())){
								continue;
							}
							// A coordinate that is non-empty but not numeric throws
							// NumberFormatException, which the JSONException catch below does not
							// take.
							double latitude = Double.parseDouble(wangdian.getLatitude());
							double longTitude = Double.parseDouble(wangdian.getLongTitude());
							// Registered before the marker is added, so a tap on that marker's
							// info window finds the entry by title.
							interHashMap.put(wangdian.getComName(), wangdian);
							latLonPoint = new LatLng(latitude, longTitude);
							addMarkersToMap();
							// 只标注第一个有坐标的网点
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Reached only when no entry had coordinates or parsing threw a JSONException.
					mQueryWangdianAdapter.notifyDataSetChanged();
				}
			}
		}).startReq(true);
	}
	/**
	 * 获取网点列表
	 */
	private void queryWangdianQUERY_INTERNETLIST(String wd,String dept) {
		// Unlike the fixed-code queries, this sends the tapped area's code and dept level, and
		// CMLIST picks the type.
		WangDianReq req = new WangDianReq();
		if(CMLIST){
			req.setType(RISK_PROP);
		}else{
			req.setType(RISK_LIFE);
		}
		req.setComCode(wd);
		req.setDeptLevel(dept);
		new NetAsyncThread(WangdianQueryActivity.this, UrlUtil.RequestType.QUERY_INTERNETLIST, req,
				new OnResponseListener() {

			@Override
			public void onResult(String result) {
				if (ResUtil.isEmpty(result)) {
					ToastUtils.showToast(WangdianQueryActivity.this, "网点地址查询失败");
				} else {
					try {
						// Both lists are emptied up front, so whichever the response does not
						// refill shows nothing after the next notify.
						interlistc.clear();
						wangdian2s.clear();
						JSONObject jo = new JSONObject(result);
						// optString yields "" when the key is absent. That case is treated as "no
						// more outlets", and the area dialog is closed.
						type = jo.optString("type");
						if("".equals(type)){
							ToastUtils.showToast(WangdianQueryActivity.this, "没有更多网点地址信息");
							mQueryWangdianAdapter.notifyDataSetChanged();
							dismiss();
							return;
						}
						JSONArray jsonArray = (JSONArray) jo.get("interList");
						if (jsonArray == null) {
							dismiss();
							ToastUtils.showToast(WangdianQueryActivity.this, "没有更多网点地址信息");
							mQueryWangdianAdapter.notifyDataSetChanged();
							return;
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject o = (JSONObject) jsonArray.get(i);
							// Outlets: each row is appended to interlistc, and dismiss() is called
							// on every iteration to close the area dialog.
							if(type.equals("1")){
								dismiss();
								interList wangdian = JsonUtil.fromJson(o.toString(), interList.class);
								interlistc.add(wangdian);
								if (mQueryWangdianAdapter == null) {
									mQueryWangdianAdapter = new QueryWangdianAdapter(WangdianQueryActivity.this);
									listview.setAdapter(mQueryWangdianAdapter);
									mQueryWangdianAdapter.notifyDataSetChanged();
								}else {
									mQueryWangdianAdapter.notifyDataSetChanged();   
								} 
								mQueryWangdianAdapter.notifyDataSetChanged();								
							}else if(type.equals("0")){
								wangdian2 = JsonUtil.fromJson(o.toString(), WangDian2.class);
								// An entry with an empty name stops processing. Areas added before
								// it stay in wangdian2s, but no notify on adapter2 follows on this
								// return.
								if("".equals(wangdian2.getComName())){
									dismiss();
									ToastUtils.showToast(WangdianQueryActivity.this, "没有更多网点地址信息");
									mQueryWangdianAdapter.notifyDataSetChanged();
									return;
								}
								wangdian2s.add(wangdian2);
								if(mQueryWangdianAdapter2 == null){
									mQueryWangdianAdapter2 = new QueryWangdianAdapter2(WangdianQueryActivity.this);
									lv.setAdapter(mQueryWangdianAdapter2);
									mQueryWangdianAdapter2.notifyDataSetChanged();
								}else{
									mQueryWangdianAdapter2.notifyDataSetChanged();
								}
								mQueryWangdianAdapter2.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).startReq(true);
	}
	/**
	 * 查询网点省级列表
	 */
	private void queryWangdianQUERY_COMLISTc(int newType) {
		// Always asks for the property area list with a fixed code, whatever CMLIST or newType
		// are. The result feeds the area dialog.
		WangDianReq req = new WangDianReq();
		req.setType(RISK_PROP);
		req.setComCode("3110000");
		new NetAsyncThread(WangdianQueryActivity.this, UrlUtil.RequestType.QUERY_COMLIST, req,
				new OnResponseListener() {

			@Override
			public void onResult(String result) {
				if (ResUtil.isEmpty(result)) {
					ToastUtils.showToast(WangdianQueryActivity.this, "网点地址查询失败");
				} else {
					try {
						// Cleared first. An empty array returns after the toast, so the dialog
						// keeps an empty list.
						wangdian2s.clear();
						JSONArray ja = new JSONArray(result);
						if (ja.length() == 0) {
							ToastUtils.showToast(WangdianQueryActivity.this,"没有更多网点省级列表");
							return;
						}
						LogUtil.i("ja.length()", ja.length()+"");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo_item = ja.getJSONObject(i);
							WangDian2 wangdian2 = JsonUtil.fromJson(jo_item.toString(), WangDian2.class);
							wangdian2s.add(wangdian2);			
						}
						// The adapter may be created here without being attached to a ListView.
						// showDialogs attaches it to lv.
						if(mQueryWangdianAdapter2 == null){
							mQueryWangdianAdapter2 = new QueryWangdianAdapter2(WangdianQueryActivity.this);
							mQueryWangdianAdapter2.notifyDataSetChanged();
						}else{
							mQueryWangdianAdapter2.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs after the try as well, including after a JSONException.
					// mQueryWangdianAdapter2 is non-null by then, because showDialogs or the block
					// above created it.
					mQueryWangdianAdapter2.notifyDataSetChanged();
				}
			}
		}).startReq(true);
	}
	/**
	 * Life counterpart of queryWangdianQUERY_COMLISTc: same flow, RISK_LIFE type and its own fixed
	 * code.
	 */
	private void queryWangdianQUERY_COMLISTs(int newType) {
		WangDianReq req = new WangDianReq();
		req.setType(RISK_LIFE);
		req.setComCode("2110000");
		new NetAsyncThread(WangdianQueryActivity.this, UrlUtil.RequestType.QUERY_COMLIST, req,
				new OnResponseListener() {

			@Override
			public void onResult(String result) {
				if (ResUtil.isEmpty(result)) {
					ToastUtils.showToast(WangdianQueryActivity.this, "网点地址查询失败");
				} else {
					try {
						wangdian2s.clear();
						JSONArray ja = new JSONArray(result);
						if (ja.length() == 0) {
							ToastUtils.showToast(WangdianQueryActivity.this,"没有更多网点省级信息");
							return;
						}
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo_item = ja.getJSONObject(i);
							WangDian2 wangdian2 = JsonUtil.fromJson(jo_item.toString(), WangDian2.class);
							wangdian2s.add(wangdian2);			
						}
						if(mQueryWangdianAdapter2 == null){
							mQueryWangdianAdapter2 = new QueryWangdianAdapter2(WangdianQueryActivity.this);
							mQueryWangdianAdapter2.notifyDataSetChanged();
						}else{
							mQueryWangdianAdapter2.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mQueryWangdianAdapter2.notifyDataSetChanged();
				}
			}
		}).startReq(true);
	}
	/**
	 * Loads the default property outlets with a fixed code. Each entry goes into interlistc for
	 * the list, and each entry with coordinates gets its own marker.
	 */
	private void queryWangdianQUERY_MAPLISTc(int newType) {
		WangDianReq req = new WangDianReq();
		req.setComCode("3110000");
		req.setType(RISK_PROP);
		new NetAsyncThread(WangdianQueryActivity.this, UrlUtil.RequestType.QUERY_MAPLIST, req,
				new OnResponseListener() {

			@Override
			public void onResult(String result) {
				if (ResUtil.isEmpty(result)) {
					ToastUtils.showToast(WangdianQueryActivity.this, "地图查看失败");
				} else {
					try {
						interlistc.clear();
						JSONArray jsonArray = new JSONArray(result);
						if (jsonArray.length() == 0) {
							ToastUtils.showToast(WangdianQueryActivity.this, "没有更多网点信息");
							return;
						}
						// Example: three entries with the second missing a latitude give
						// interlistc a size of 3 and add two markers.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject o = (JSONObject) jsonArray.get(i);
							wangdian = JsonUtil.fromJson(o.toString(), interList.class);
							interlistc.add(wangdian);
							// An entry with an empty coordinate is listed but gets no marker.
							if("".equals(wangdian.getLatitude())||"".equals(wangdian.getLongTitude())){
								continue;
							}
							double latitude = Double.parseDouble(wangdian.getLatitude());
							double longTitude = Double.parseDouble(wangdian.getLongTitude());
							interHashMap.put(wangdian.getComName(), wangdian);
							latLonPoint = new LatLng(latitude, longTitude);
							addMarkersToMap();
						}
						// The first response attaches the list adapter. Later ones only notify,
						// because the adapter already reads interlistc.
						if (mQueryWangdianAdapter == null) {
							mQueryWangdianAdapter = new QueryWangdianAdapter(WangdianQueryActivity.this);
							listview.setAdapter(mQueryWangdianAdapter);   
							mQueryWangdianAdapter.notifyDataSetChanged();
						} else {
							mQueryWangdianAdapter.notifyDataSetChanged();
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mQueryWangdianAdapter.notifyDataSetChanged();
				}
			}
		}).startReq(true);
	}
	/**
	 * 查询网点和地图
	 */
	private void queryWangdianQUERY_SXWANGDIANLIST(int newType) {
		// Life outlets come in one response object holding "type" and "interList". The same pass
		// fills the list and adds a marker per located entry.
		WangDianReq req = new WangDianReq();
		req.setDeptLevel("");
		req.setType(RISK_LIFE);
		req.setComCode("2110000");
		new NetAsyncThread(WangdianQueryActivity.this, UrlUtil.RequestType.QUERY_SXWANGDIANLIST, req,
				new OnResponseListener() {

			@Override
			public void onResult(String result) {
				if (ResUtil.isEmpty(result)) {
					ToastUtils.showToast(WangdianQueryActivity.this, "寿险网点查询失败");
				} else {
					try {
						interlistc.clear();
						JSONObject jo = new JSONObject(result);
						// getString throws when "type" is missing, and the catch leaves interlistc
						// empty, because it was cleared just before.
						type = jo.getString("type");
						JSONArray jsonArray = (JSONArray) jo.get("interList");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject o = (JSONObject) jsonArray.get(i);
							wangdian = JsonUtil.fromJson(o.toString(), interList.class);
							interlistc.add(wangdian);
							if("".equals(wangdian.getLatitude())||"".equals(wangdian.getLongTitude())){
								continue;
							}
							double latitude = Double.parseDouble(wangdian.getLatitude());
							double longTitude = Double.parseDouble(wangdian.getLongTitude());
							interHashMap.put(wangdian.getComName(), wangdian);
							latLonPoint = new LatLng(latitude, longTitude);
							addMarkersToMap();
						}
						if (mQueryWangdianAdapter == null) {
							mQueryWangdianAdapter = new QueryWangdianAdapter(WangdianQueryActivity.this);
							listview.setAdapter(mQueryWangdianAdapter);
							mQueryWangdianAdapter.notifyDataSetChanged();
						} else {
							mQueryWangdianAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mQueryWangdianAdapter.notifyDataSetChanged();
				}
			}
		}).startReq(true);
	}
	
	/**
	 * Back key-down finishes through IntentUtil, and the event is still passed on to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			IntentUtil.finishActivity(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles the title bar's back button and the area button (R.id.dialog), which opens the area
	 * picker.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			IntentUtil.finishActivity(this);
			break;
		case R.id.dialog:
			showDialogs(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Shared by both adapters. The list adapter fills mname and maddress, and the area adapter
	 * fills only mcityname.
	 */
	private class ViewHolder {
		TextView mname;
		TextView maddress;
		TextView mcityname;
	}
	
	/**
	 * Reads interlistc live and ignores the context argument. Views are recycled through
	 * ViewHolder tags.
	 */
	private class QueryWangdianAdapter extends BaseAdapter {

		public QueryWangdianAdapter(Context context) {

		}

		@Override
		public int getCount() {

			return interlistc.isEmpty() ? 0 : interlistc.size();
		}

		@Override
		public Object getItem(int position) {
			return interlistc.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ResUtil.getView(WangdianQueryActivity.this, R.layout.list_item_nav2);
				holder.mname = (TextView) convertView.findViewById(R.id.name);
				holder.maddress = (TextView) convertView.findViewById(R.id.address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Assigns the shared wangdian field, so after the list draws it refers to the last row
			// bound.
			wangdian = interlistc.get(position);
			holder.mname.setText(wangdian.getComName());
			holder.maddress.setText(wangdian.getAddress());
			return convertView;
		}
	}
	/**
	 * Area dialog adapter over wangdian2s, showing only each area's name.
	 */
	private class QueryWangdianAdapter2 extends BaseAdapter {

		public QueryWangdianAdapter2(Context context) {

		}

		@Override
		public int getCount() {
			return wangdian2s.isEmpty() ? 0 : wangdian2s.size();
		}

		@Override
		public Object getItem(int position) {
			return wangdian2s.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ResUtil.getView(WangdianQueryActivity.this, R.layout.wangdian_dialog_item);
				holder.mcityname = (TextView) convertView.findViewById(R.id.city_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			WangDian2 wd2 = wangdian2s.get(position);
			holder.mcityname.setText(wd2.getComName());
			return convertView;
		}
	}
	/*
	 * (non-Javadoc)
	 * @see com.amap.api.maps.LocationSource#activate(com.amap.api.maps.LocationSource.OnLocationChangedListener)
	 */
	@Override
	public void activate(OnLocationChangedListener arg0) {
		
	}
	/*
	 * (non-Javadoc)
	 * @see com.amap.api.maps.LocationSource#deactivate()
	 */
	@Override
	public void deactivate() {
		
	}
	/*
	 * (non-Javadoc)
	 * @see com.amap.api.maps.AMap.OnMarkerClickListener#onMarkerClick(com.amap.api.maps.model.Marker)
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves the map's default marker-click handling in place.
		if (marker.equals(marker2)) {

		}
		return false;
	}
	/**
	 * Uses whatever latLonPoint and wangdian hold at call time, so the caller must set both for
	 * the same outlet first. Markers are draggable, but the drag callbacks do nothing.
	 */
	private void addMarkersToMap() {
		markerOption1 = new MarkerOptions();
		markerOption1.anchor(0.5f, 0.5f);
		markerOption1.position(latLonPoint);
		markerOption1.title(wangdian.getComName());
		markerOption1.snippet(wangdian.getAddress());
		// 240 is the blue hue of the default marker icon.
		markerOption1.icon(BitmapDescriptorFactory.defaultMarker(240.0f)); 
		markerOption1.draggable(true);
		markerOption1.period(50);
		markerOptionlst = new ArrayList<MarkerOptions>();
		markerOptionlst.add(markerOption1);
		// A new Marker is added each call without removing earlier ones. Only aMap.clear() in the
		// callers removes markers.
		marker2 = aMap.addMarkers(markerOptionlst, true).get(0);

	}
	
	/**
	 * Builds the detail intent from the tapped outlet. The index is position minus one, so a tap
	 * at position 1 opens interlistc.get(0).
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		wangdian = (riskType == RISK_PROP?interlistc:interlists).get(position-1);
		Intent i = new Intent(WangdianQueryActivity.this,WangdianDetailActivity.class);
		i.putExtra("comName", wangdian.getComName());
		i.putExtra("address", wangdian.getAddress());
		i.putExtra("phone", wangdian.getPhone());
		i.putExtra("workTime", wangdian.getWorkTime());
		i.putExtra("longTitude", wangdian.getLongTitude());
		i.putExtra("latitude", wangdian.getLatitude());
		i.putExtra("netWorkStar", wangdian.getNetWorkStar());
		i.putExtra("netWorkFunction", wangdian.getNetWorkFunction());
		IntentUtil.startNewActivityWithData(WangdianQueryActivity.this, i);
	}
	/**
	 * MapView must receive the lifecycle callbacks to keep its rendering state in step with the
	 * activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	
	
	/**
	 * 显示进度框
	 */
	public void showDialog() {
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在获取地址");
		progDialog.show();
	}

	/**
	 * 隐藏进度框
	 */
	public void dismissDialog() {
		// Does nothing while progDialog is null.
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * Closes the area dialog. It is reached from queryWangdianQUERY_INTERNETLIST responses, which
	 * follow an area tap inside a dialog opened by showDialogs.
	 */
	public void dismiss() {
		builder.dismiss();
	}
	/**
	 * Looks up the outlet by the marker's title in interHashMap and sends the same extras as
	 * onItemClick.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		Intent i = new Intent(WangdianQueryActivity.this, WangdianDetailActivity.class);
		String name = marker.getTitle();
		interList data = interHashMap.get(name);
		i.putExtra("comName", data.getComName());
		i.putExtra("address", data.getAddress());
		i.putExtra("phone", data.getPhone());
		i.putExtra("workTime", data.getWorkTime());
		i.putExtra("longTitude", data.getLongTitude());
		i.putExtra("latitude", data.getLatitude());
		i.putExtra("netWorkStar", data.getNetWorkStar());
		i.putExtra("netWorkFunction", data.getNetWorkFunction());
		IntentUtil.startNewActivityWithData(WangdianQueryActivity.this, i);

	}
	/**
	 * Both info-window callbacks inflate their own layout and fill it through render.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		View infoContent = getLayoutInflater().inflate(
				R.layout.custom_info_contents, null);
		render(marker, infoContent);
		return infoContent;
	}
	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = getLayoutInflater().inflate(
				R.layout.custom_info_window, null);
		render(marker, infoWindow);
		return infoWindow;
	}
	/**
	 * The title is drawn in red and the snippet in green, both at 15 sp. A null title or snippet
	 * shows empty text.
	 */
	public void render(Marker marker, View view) {
		String title = marker.getTitle();
		TextView titleUi = ((TextView) view.findViewById(R.id.title));
		if (title != null) {
			SpannableString titleText = new SpannableString(title);
			titleText.setSpan(new ForegroundColorSpan(Color.RED), 0, titleText.length(), 0);
			titleUi.setTextSize(15);
			titleUi.setText(titleText);
		} else {
			titleUi.setText("");
		}
		String snippet = marker.getSnippet();
		TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
		if (snippet != null) {
			SpannableString snippetText = new SpannableString(snippet);
			snippetText.setSpan(new ForegroundColorSpan(Color.GREEN), 0, snippetText.length(), 0);
			snippetUi.setTextSize(15);
			snippetUi.setText(snippetText);
		} else {
			snippetUi.setText("");
		}
	}
	/**
	 * Sets only the zoom level to 10 once the map has loaded. The camera centre is left where it
	 * was.
	 */
	@Override
	public void onMapLoaded() {
        changeCamera( CameraUpdateFactory.zoomTo(10), null);
        mUiSettings.setScaleControlsEnabled(true);
	}
	/**
	 * The callback is ignored, and the move is applied at once without animation.
	 */
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        aMap.moveCamera(update);
    }
	@Override
	public void onMarkerDrag(Marker arg0) {
		
	}
	@Override
	public void onMarkerDragEnd(Marker arg0) {
		
	}
	@Override
	public void onMarkerDragStart(Marker arg0) {
		
	}
	/**
	 * Location callbacks and activate/deactivate are empty, so no location updates are handled
	 * here.
	 */
	@Override
	public void onLocationChanged(AMapLocation arg0) {
	}
	public void onLocationChanged(Location location) {
		
	}
	/* (non-Javadoc)
	 * @see android.location.LocationListener#onProviderDisabled(java.lang.String)
	 */
	public void onProviderDisabled(String provider) {
		
	}
	/* (non-Javadoc)
	 * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
	 */
	public void onProviderEnabled(String provider) {
		
	}
	/* (non-Javadoc)
	 * @see android.location.LocationListener#onStatusChanged(java.lang.String, int, android.os.Bundle)
	 */
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

}
