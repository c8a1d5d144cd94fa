/*
 * Shows one client's policies fetched from the server in one list, and lets the user switch
 * through a ViewSwitcher to a second list filled by a keyword search. On creation the first radio
 * button is clicked, which fires onCheckedChanged and the first call to findPolicyList. The
 * keyword path runs from the search button, through the search-type dialog that sets the type on
 * reqKey and flips the switcher, to findPolicyListKey. Each list has its own backing List and
 * adapter, and every response callback fills the list and then calls notifyDataSetChanged.
 * currentReq records which view is showing, so back first returns to the client list, and sure
 * keeps pull refreshes from overlapping.
 */
package com.lorravex.guoshoutongffg.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lorravex.guoshoutongffg.MyActivity;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.adapters.PolicyClientListAdapter;
import com.lorravex.guoshoutongffg.models.Policy;
import com.lorravex.guoshoutongffg.models.PolicyReq3;
import com.lorravex.guoshoutongffg.models.PolicyReqKey;
import com.lorravex.guoshoutongffg.network.NetAsyncThread;
import com.lorravex.guoshoutongffg.network.OnResponseListener;
import com.lorravex.guoshoutongffg.utils.DateUtil;
import com.lorravex.guoshoutongffg.utils.IntentUtil;
import com.lorravex.guoshoutongffg.utils.JsonUtil;
import com.lorravex.guoshoutongffg.utils.ResUtil;
import com.lorravex.guoshoutongffg.utils.ToastUtils;
import com.lorravex.guoshoutongffg.utils.UrlUtil;
import com.lorravex.guoshoutongffg.utils.ViewUtil;
import com.lorravex.guoshoutongffg.views.ClearEditText;
import com.lorravex.guoshoutongffg.views.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户保单查询
 */
@ViewUtil.ParentViewInject(R.layout.activity_query_policy3)
public class PolicyClientQueryActivity3 extends MyActivity implements RadioGroup.OnCheckedChangeListener,
        RefreshListView.IXListViewListener, View.OnClickListener, TextWatcher {
    // 标题
    @ViewUtil.ChildViewInject(tag = "标题", value = R.id.titleView)
    private TextView title;

    //返回
    @ViewUtil.ChildViewInject(tag = "返回", value = R.id.go_back)
    private TextView back;

    //搜索
    @ViewUtil.ChildViewInject(tag = "搜索", value = R.id.btn_search)
    private LinearLayout search;
    @ViewUtil.ChildViewInject(tag = "搜索", value = R.id.btn_search_cancel)
    private Button searchCancel;
    @ViewUtil.ChildViewInject(tag = "搜索内容", value = R.id.et_key)
    private ClearEditText searchContent;

    //保险期间
    @ViewUtil.ChildViewInject(tag = "保单期间", value = R.id.insured_query_gap)
    private RadioGroup gaps;

    //保单列表
    @ViewUtil.ChildViewInject(tag = "保单列表", value = R.id.list_query_bd)
    private RefreshListView list;
    @ViewUtil.ChildViewInject(tag = "保单列表", value = R.id.list_query_bd_key)
    private RefreshListView listKey;

    // 切换
    @ViewUtil.ChildViewInject(tag = "查询切换", value = R.id.swicher)
    private ViewSwitcher swicher;

    // adapter
    private PolicyClientListAdapter adapter;
    /**
     * Second adapter, bound in initUI to policiesKey and listKey, so keyword results never mix
     * with the client's own list.
     */
    private PolicyClientListAdapter adapterKey;
    // 参数
    private String currentGap;
    // 保单数据
    private List<Policy> policies = new ArrayList<Policy>();
    /**
     * Backing data for keyword results; cleared on every edit of the search text and at the start
     * of each keyword response.
     */
    private List<Policy> policiesKey = new ArrayList<Policy>();
    //请求类型
    private final static int CAGAGORY_REQ = 0;
    /**
     * currentReq holds CAGAGORY_REQ while the client list shows and MOHU_REQ once the search
     * button has been pressed.
     */
    private final static int MOHU_REQ = 1;
    /**
     * Starts at 0, equal to CAGAGORY_REQ, so back closes the screen until a search is started.
     */
    private int currentReq = 0;
    //请求实体
    private PolicyReqKey reqKey = new PolicyReqKey();

    /**
     * Created in initUI and used only to delay refresh and load-more queries by 1000 ms.
     */
    private Handler mHandler;
    /**
     * Refresh guard: onRefresh sets it false before querying and onLoaded sets it true when any
     * response arrives, so a second pull refresh made before that is dropped.
     */
    private Boolean sure = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title comes from the "TITLE" extra of the launching intent.
        title.setText(getIntent().getStringExtra("TITLE"));
        back.setOnClickListener(this);
        search.setOnClickListener(this);
        searchCancel.setOnClickListener(this);
        // Any change to the search text clears the keyword results through afterTextChanged.
        searchContent.addTextChangedListener(this);
        initUI();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        // The search entry and the period radio group are hidden, though their listeners are still
        // registered.
        search.setVisibility(View.GONE);
        gaps.setVisibility(View.GONE);
        adapter = new PolicyClientListAdapter(this);
        adapter.setList(policies);
        list.setAdapter(adapter);
        adapterKey = new PolicyClientListAdapter(this);
        adapterKey.setList(policiesKey);
        listKey.setAdapter(adapterKey);
        // The listener is set before the click below, so clicking a first button that is not yet
        // checked fires onCheckedChanged and loads the list; swapping the two lines would leave it
        // empty at start.
        gaps.setOnCheckedChangeListener(this);
        gaps.getChildAt(0).performClick();
        mHandler = new Handler();
        // Both pull gestures are turned off here; the listener registered below is what would
        // receive them.
        list.setPullLoadEnable(false);
        list.setPullRefreshEnable(false);
        list.setXListViewListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int buttonId) {
        // The checked button's tag must be a String or this cast throws.
        currentGap = (String) group.findViewById(buttonId).getTag();
        // Clearing first means newType 0 fills an empty list.
        policies.clear();
        findPolicyList(0);
    }

    /**
     * 查询保单列表
     */
    private void findPolicyList(final int newType) {
        PolicyReq3 req = new PolicyReq3();
        req.setClientId(getIntent().getExtras().getString("CLIENT_ID"));
        req.setUserName(app.getUserId_2());
        new NetAsyncThread(this, UrlUtil.RequestType.QUERY_POLICY_ClIENT, req, new OnResponseListener() {
            @Override
            public void onResult(String result) {
                // Runs first on every response, empty or not, so the refresh indicators stop and
                // sure is reset even when nothing is added.
                onLoaded();
                if (ResUtil.isEmpty(result)) {
                    ToastUtils.showToast(PolicyClientQueryActivity3.this, "没有更多保单了");
                    adapter.notifyDataSetChanged();
                } else {
                    try {
                        JSONArray ja = new JSONArray(result);
                        // An empty array gets the same toast as an empty body and keeps the rows
                        // already shown.
                        if (ja.length() == 0) {
                            ToastUtils.showToast(PolicyClientQueryActivity3.this, "没有更多保单了");
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo_item = ja.getJSONObject(i);
                            Policy policy = JsonUtil.fromJson(jo_item.toString(), Policy.class);
                            // newType 0 inserts each item at index i, putting the page ahead of
                            // the current rows in server order: rows [X] plus response [A, B] give
                            // [A, B, X]; newType 1 appends, giving [X, A, B].
                            if (newType == 0)
                                policies.add(i, policy);
                            else
                                policies.add(policy);
                        }
                    } catch (JSONException e) {
                        // A parse error ends the loop; items added before it stay and are shown by
                        // the notify below.
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }).startReq(true);
    }

    /**
     * 查询保单模糊列表
     */
    private void findPolicyListKey() {
        // The search type is not set here; it comes from the item picked in showType, which runs
        // before the switcher reaches the search view.
        reqKey.setCellType(app.getCellType());
        reqKey.setSearchKey(searchContent.getText().toString());
        reqKey.setUserId(app.getUserId_2());
        reqKey.setOrgnum(app.getUserInfo().getOrgnum());
        new NetAsyncThread(this, UrlUtil.RequestType.QUERY_POLICY_KEY, reqKey, new OnResponseListener() {
            @Override
            public void onResult(String result) {
                onLoaded();
                // Old results are cleared and the view refreshed before parsing, so an empty or
                // failed response leaves the keyword list empty.
                policiesKey.clear();
                adapterKey.notifyDataSetChanged();
                if (ResUtil.isEmpty(result)) {
                    ToastUtils.showToast(PolicyClientQueryActivity3.this, "没有更多保单了");
                } else {
                    try {
                        JSONArray ja = new JSONArray(result);
                        if (ja.length() == 0) {
                            ToastUtils.showToast(PolicyClientQueryActivity3.this, "没有更多保单了");
                            return;
                        }
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo_item = ja.getJSONObject(i);
                            Policy policy = JsonUtil.fromJson(jo_item.toString(), Policy.class);
                            policiesKey.add(policy);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adapterKey.notifyDataSetChanged();
                }
            }
        }).startReq(true);
    }

    /**
     * Resets only the first list's header, footer and time; listKey is never touched here.
     */
    private void onLoaded() {
        list.stopRefresh();
        list.stopLoadMore();
        list.setRefreshTime(DateUtil.getCurrentDateTime());
        sure = true;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Check and clear happen together on the main thread, so only one delayed refresh
                // per response can query.
                if (sure) {
                    sure = false;
                    findPolicyList(0);
                }
            }
        }, 1000);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // No sure check here, so each load-more gesture sends its own query and appends its page.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findPolicyList(1);
            }
        }, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the press does the work, but the return below reports back as handled for both
        // press and release.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                if (currentReq == MOHU_REQ) {
                    // In keyword mode back returns the switcher to the client list instead of
                    // leaving the screen.
                    swicher.showPrevious();
                    currentReq = CAGAGORY_REQ;
                } else IntentUtil.finishActivity(PolicyClientQueryActivity3.this);
            }
        }
        // Back is handled here; other keys go on to the system.
        return KeyEvent.KEYCODE_BACK == keyCode || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                // The mode flips to keyword now, but the switcher only moves when a dialog item is
                // picked.
                currentReq = MOHU_REQ;
                showType();
                break;
            case R.id.btn_search_cancel:
                // This button runs the keyword search; blank text only shows a toast.
                if (ResUtil.isEmpty(searchContent.getText().toString()))
                    ToastUtils.showToast(PolicyClientQueryActivity3.this, "搜索内容不能为空");
                else
                    findPolicyListKey();
                break;
            case R.id.go_back:
                if (currentReq == MOHU_REQ) {
                    swicher.showPrevious();
                    currentReq = CAGAGORY_REQ;
                } else IntentUtil.finishActivity(PolicyClientQueryActivity3.this);
                break;
            default:
                break;
        }
    }

    private void showType() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择搜索类型");
        builder.setItems(R.array.search_type_policy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is 0-based and the sent type 1-based: picking the second item, which = 1,
                // sends "2".
                reqKey.setSearchType((which + 1) + "");
                String[] s = PolicyClientQueryActivity3.this.getResources().getStringArray(R.array.search_type_policy);
                // The hint reuses the picked item's label from the same array.
                searchContent.setHint("请输入" + s[which]);
                swicher.showNext();
            }
        });
        builder.create().show();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit clears the keyword results, so rows never outlive the text that produced them.
        policiesKey.clear();
        adapterKey.notifyDataSetChanged();
    }
}
