/*
 * Shows a paged list of income detail records fetched from the server, using parameters passed in
 * through the launching Intent. onCreate copies the Intent extras into fields and then calls
 * initUI, which wires the adapter, the radio group and the load-more list, and clicks the first
 * radio button to start the first load. findPolicyList builds a YejiDetailReq from the stored
 * extras and the current page, and picks the request type from intentGap. Its callback parses a
 * JSON array into PolicyList items that fill the shared policy list behind the adapter. The back
 * key and the back button either switch the ViewSwitcher to its previous view or finish the
 * activity, depending on currentReq.
 */
package com.lorravex.guoshoutongffg.activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lorravex.guoshoutongffg.MyActivity;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.adapters.PolicyListAdapter;
import com.lorravex.guoshoutongffg.adapters.YejiQueryAdapter;
import com.lorravex.guoshoutongffg.models.Policy;
import com.lorravex.guoshoutongffg.models.PolicyList;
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
import com.lorravex.guoshoutongffg.views.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据日期、险种查询保单
 */
@ViewUtil.ParentViewInject(R.layout.activity_query_yeji)
public class ShouruQueryActivity extends MyActivity implements RadioGroup.OnCheckedChangeListener,RefreshListView.IXListViewListener,View.OnClickListener,TextWatcher{

    /**
     * The buttons in this group must carry String tags, since the checked button's tag is cast to
     * String and stored in currentGap.
     */
    @ViewUtil.ChildViewInject(value = R.id.insured_query_gap,tag = "保单期间")
    private RadioGroup gaps;
    @ViewUtil.ChildViewInject(value = R.id.list_query,tag = "保单列表")
    private RefreshListView list;
    @ViewUtil.ChildViewInject(value = R.id.go_back,tag = "返回")
    private TextView back;
    @ViewUtil.ChildViewInject(value = R.id.titleView,tag = "标题")
    private TextView title;

    private YejiQueryAdapter adapter;

    /**
     * One-based page number for the next request; findPolicyList sends it and then increments it,
     * so after the first request it holds 2.
     */
    private int currentPager = 1;
    private Handler mHandler;
    private List<Policy> policies = new ArrayList<Policy>();
    private String currentGap;
    /**
     * Decides what back does: when it equals MOHU_REQ, back shows the previous switcher view and
     * resets this to CAGAGORY_REQ; any other value finishes the activity.
     */
    private int currentReq = 0;
    /**
     * These values also serve as findPolicyList's newType: CAGAGORY_REQ (0) inserts a page at the
     * front, and any other value, such as MOHU_REQ (1), appends it.
     */
    private static final int CAGAGORY_REQ = 0;
    private static final int MOHU_REQ = CAGAGORY_REQ + 1;
    @ViewUtil.ChildViewInject(value = R.id.swicher,tag="查询切换")
    private ViewSwitcher swicher;
    private PolicyListAdapter adapterKey;
    /**
     * Each of these is copied from an Intent extra in onCreate and sent unchanged with every
     * request; a missing key leaves the field null.
     */
    private String riskCode = null;

    private String queryType = null;
    private String x_Sys_src = null;
    private String sales_Code = null;
    private String year_Num = null;
    private String quarter_Num = null;
    private String type = null;
    private String na_Count = null;
    private String month_Num = null;
    /**
     * Only "0", "1" or "2" leads findPolicyList to send a request.
     */
    private String intentGap = null;

    private PolicyReqKey reqKey = new PolicyReqKey();
    /**
     * The same list object that initUI hands to the adapter; it is cleared on each radio change
     * and filled by the response callbacks.
     */
    private List<PolicyList> policy = new ArrayList<PolicyList>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("收入详情");
        back.setOnClickListener(this);
        // The launching Intent must carry an extras Bundle, because getExtras() is dereferenced
        // without a check.
        riskCode = getIntent().getExtras().getString("RISKCODE");

        queryType = getIntent().getExtras().getString("QUERYTYPE");
        x_Sys_src = getIntent().getExtras().getString("X_SYS_SRC");
        sales_Code = getIntent().getExtras().getString("SALES_CODE");
        year_Num = getIntent().getExtras().getString("YEAR_NUM");
        quarter_Num = getIntent().getExtras().getString("QUARTER_NUM");
        type = getIntent().getExtras().getString("TYPE");
        na_Count = getIntent().getExtras().getString("NA_COUNT");
        month_Num = getIntent().getExtras().getString("MONTH_NUM");
        intentGap = getIntent().getExtras().getString("CURRENTGAP");

        // Runs last because it fires the first request, and that request reads the fields set
        // above.
        initUI();
    }

    private void initUI() {
        adapter = new YejiQueryAdapter(ShouruQueryActivity.this);
        // The adapter gets the policy list itself, so changing policy and then calling
        // notifyDataSetChanged updates the screen.
        adapter.setList(policy);
        list.setAdapter(adapter);
        gaps.setOnCheckedChangeListener(this);
        // The listener is set on the line before, so this click checks the first button, fires
        // onCheckedChanged and loads page 1.
        gaps.getChildAt(0).performClick();
        mHandler = new Handler();
        // Only load-more is enabled, so onLoadMore is the path the list uses to ask for more data.
        list.setPullLoadEnable(true);
        list.setPullRefreshEnable(false);
        list.setXListViewListener(this);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        currentGap = (String) group.findViewById(checkedId).getTag();
        // Resets to page 1 and empties the list before reloading, so results for the newly chosen
        // button don't mix with earlier ones.
        currentPager = 1;
        policy.clear();
        adapter.notifyDataSetChanged();
        findPolicyList(CAGAGORY_REQ);
    }

    private void findPolicyList(final int newType){
        YejiDetailReq req = new YejiDetailReq();
        req.setQueryType(queryType);
        // Example: with currentPager at 1, the request sends "1" and the field becomes 2.
        req.setPage(currentPager++ + "");
        req.setRiskCode(riskCode);
        req.setUserCode(app.getUserId_2());
        req.setX_sys_src(x_Sys_src);
        req.setSales_code(sales_Code);
        req.setYear_num(year_Num);
        req.setQuarter_num(quarter_Num);
        req.setType(type);
        req.setNa_count(na_Count);
        req.setMonth_num(month_Num);
        // "0", "1" and "2" choose QUERY_YEJIYUE_DETAIL, QUERY_YEJIJI_DETAIL and
        // QUERY_YEJINIAN_DETAIL; "3" or any other value sends nothing, though the page counter has
        // already advanced.
        if("0".equals(intentGap)) {
            NetAsyncThread task = new NetAsyncThread(ShouruQueryActivity.this, UrlUtil.RequestType.QUERY_YEJIYUE_DETAIL, req, new OnResponseListener() {
                @Override
                public void onResult(String result) {
                    // Called before the result is checked, so the list's loading indicators stop
                    // on every response, including an empty one.
                    onLoaded();
                    // An empty result shows a toast and leaves the list as it was.
                    if (ResUtil.isEmpty(result)) {
                        ToastUtils.showToast(ShouruQueryActivity.this, "暂无收入信息");
                        adapter.notifyDataSetChanged();
                        return;
                    } else {
                        try {
                            JSONArray ja = new JSONArray(result);
                            // An empty array means there are no more records for this page.
                            if (ja.length() == 0) {
                                ToastUtils.showToast(ShouruQueryActivity.this, "暂无更多收入");
                                adapter.notifyDataSetChanged();
                                return;
                            }
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo_item = ja.getJSONObject(i);
                                PolicyList po = JsonUtil.fromJson(jo_item.toString(), PolicyList.class);
                                // Example: with policy holding [a,b] and a response of [x,y],
                                // CAGAGORY_REQ gives [x,y,a,b] and any other type gives [a,b,x,y].
                                if (newType == CAGAGORY_REQ) {
                                    policy.add(i, po);
                                } else {
                                    policy.add(po);
                                }
                            }
                            System.out.println("policy:-----------" + policy.get(0).getPolicyUser());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            // currentPager was incremented when the request was built, so 2 here means this
            // request is for page 1; only that request passes true to startReq.
            if (currentPager == 2) {
                task.startReq(true);
            } else {
                task.startReq(false);
            }
        } else if("1".equals(intentGap)){
            // Same handling as the "0" branch, but with the QUERY_YEJIJI_DETAIL request type.
            NetAsyncThread task = new NetAsyncThread(ShouruQueryActivity.this, UrlUtil.RequestType.QUERY_YEJIJI_DETAIL, req, new OnResponseListener() {
                @Override
                public void onResult(String result) {
                    onLoaded();
                    if (ResUtil.isEmpty(result)) {
                        ToastUtils.showToast(ShouruQueryActivity.this, "暂无收入信息");
                        adapter.notifyDataSetChanged();
                        return;
                    } else {
                        try {
                            JSONArray ja = new JSONArray(result);
                            if (ja.length() == 0) {
                                ToastUtils.showToast(ShouruQueryActivity.this, "暂无更多收入");
                                adapter.notifyDataSetChanged();
                                return;
                            }
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo_item = ja.getJSONObject(i);
                                PolicyList po = JsonUtil.fromJson(jo_item.toString(), PolicyList.class);
                                if (newType == CAGAGORY_REQ) {
                                    policy.add(i, po);
                                } else {
                                    policy.add(po);
                                }
                            }
                            System.out.println("policy:-----------" + policy.get(0).getPolicyUser());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            if (currentPager == 2) {
                task.startReq(true);
            } else {
                task.startReq(false);
            }
        } else if("2".equals(intentGap)){
            // Same handling as the "0" branch, but with the QUERY_YEJINIAN_DETAIL request type.
            NetAsyncThread task = new NetAsyncThread(ShouruQueryActivity.this, UrlUtil.RequestType.QUERY_YEJINIAN_DETAIL, req, new OnResponseListener() {
                @Override
                public void onResult(String result) {
                    onLoaded();
                    if (ResUtil.isEmpty(result)) {
                        ToastUtils.showToast(ShouruQueryActivity.this, "暂无收入信息");
                        adapter.notifyDataSetChanged();
                        return;
                    } else {
                        try {
                            JSONArray ja = new JSONArray(result);
                            if (ja.length() == 0) {
                                ToastUtils.showToast(ShouruQueryActivity.this, "暂无更多收入");
                                adapter.notifyDataSetChanged();
                                return;
                            }
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo_item = ja.getJSONObject(i);
                                PolicyList po = JsonUtil.fromJson(jo_item.toString(), PolicyList.class);
                                if (newType == CAGAGORY_REQ) {
                                    policy.add(i, po);
                                } else {
                                    policy.add(po);
                                }
                            }
                            System.out.println("policy:-----------" + policy.get(0).getPolicyUser());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            if (currentPager == 2) {
                task.startReq(true);
            } else {
                task.startReq(false);
            }
        } else if("3".equals(intentGap)){

        }


    }


    /**
     * Ends both pull states of the list and stamps the refresh time with the current date and
     * time.
     */
    private void onLoaded() {
        list.stopRefresh();
        list.stopLoadMore();
        list.setRefreshTime(DateUtil.getCurrentDateTime());
    }

    @Override
    public void onRefresh() {
        // Waits 1000 ms on mHandler, then loads the next page in CAGAGORY_REQ mode, which inserts
        // it at the front; currentPager is not reset here.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findPolicyList(CAGAGORY_REQ);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // CAGAGORY_REQ + 1 equals MOHU_REQ, so the next page is appended to the end of the
                // list.
                findPolicyList(CAGAGORY_REQ + 1);
            }
        }, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the key-down of the back key, and returns false whether or not it handled
        // the key.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                if(currentReq == MOHU_REQ){
                    swicher.showPrevious();
                    currentReq = CAGAGORY_REQ;
                }else{
                    IntentUtil.finishActivity(ShouruQueryActivity.this);
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the go_back view is handled, and its branch matches the back-key logic in
        // onKeyDown.
        switch (v.getId()){
            case R.id.go_back:
                if(currentReq == MOHU_REQ){
                    swicher.showPrevious();
                    currentReq = CAGAGORY_REQ;
                }else{
                    IntentUtil.finishActivity(ShouruQueryActivity.this);
                }
                break;
        }
    }

    /**
     * Of the TextWatcher callbacks, only afterTextChanged does any work.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Redraws adapterKey's list after each edit.
        adapterKey.notifyDataSetChanged();
    }

}
