/*
 * Drives the login screen: on creation it requests the list of business units and preselects the
 * one saved from the last login. Unless the launching intent has extras whose EXIT_LOGIN value is
 * 0 or absent, it also asks the server for a newer app version. The unit picker popup, the
 * remember-password checkbox and the two text fields all feed the shared loginReq and the static
 * cellCode, which login() sends and then stores in the app object. A successful login saves
 * messages, user info and password state, then enters MainActivity, first fetching the linked
 * salesperson for any unit other than "01". Every server reply arrives through a NetAsyncThread
 * callback, so cells and loginReq's user type are only filled once the units request returns.
 */
package com.lorravex.guoshoutongffg.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.Gloabals;
import com.lorravex.guoshoutongffg.MyActivity;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.models.Cell;
import com.lorravex.guoshoutongffg.models.CellReq;
import com.lorravex.guoshoutongffg.models.LoginReq;
import com.lorravex.guoshoutongffg.models.Message;
import com.lorravex.guoshoutongffg.models.RelationReq;
import com.lorravex.guoshoutongffg.models.UpdateReq;
import com.lorravex.guoshoutongffg.models.UserInfo;
import com.lorravex.guoshoutongffg.network.NetAsyncThread;
import com.lorravex.guoshoutongffg.network.OnResponseListener;
import com.lorravex.guoshoutongffg.utils.AndroPlatformUtil;
import com.lorravex.guoshoutongffg.utils.AppUtil;
import com.lorravex.guoshoutongffg.utils.IntentUtil;
import com.lorravex.guoshoutongffg.utils.JsonUtil;
import com.lorravex.guoshoutongffg.utils.ResUtil;
import com.lorravex.guoshoutongffg.utils.ToastUtils;
import com.lorravex.guoshoutongffg.utils.UrlUtil;
import com.lorravex.guoshoutongffg.utils.ViewUtil;
import com.lorravex.guoshoutongffg.views.ClearEditText;
import com.lorravex.guoshoutongffg.views.UpdateTipDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：登录界面【包含对版本的校验】
 */
@ViewUtil.ParentViewInject(R.layout.activity_login)
public class LoginActivity extends MyActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener {

    private final static int EXIT_LOGIN = 0;

    /**
     * onClick matches a clicked view's tag against LOGIN and SELECT to route the click, so these
     * strings must equal the tags given in the inject annotations below.
     */
    private final static String LOGIN = "登录";
    private final static String USER = "工号";
    private final static String PASS = "密码";
    private final static String SELECT = "业务单元";

    /**
     * Static, so the login debounce time outlives any one instance of this activity;
     * selectYewuCell resets it to 0.
     */
    private static long lastClickTime;

    @ViewUtil.ChildViewInject(tag = LOGIN, value = R.id.bt_login_enter)
    private Button bt_login_enter;
    @ViewUtil.ChildViewInject(tag = USER, value = R.id.et_login_id)
    private ClearEditText et_login_id;
    @ViewUtil.ChildViewInject(tag = PASS, value = R.id.et_login_pass)
    private ClearEditText et_login_pass;
    @ViewUtil.ChildViewInject(tag = SELECT, value = R.id.yewu)
    private Button type;
    @ViewUtil.ChildViewInject(tag = "工号布局", value = R.id.lin_user_id)
    private LinearLayout linId;
    @ViewUtil.ChildViewInject(tag = "密码布局", value = R.id.lin_user_pass)
    private LinearLayout linPass;
    @ViewUtil.ChildViewInject(tag = "记住密码", value = R.id.remeber_pass)
    private CheckBox rememPass;

    /**
     * Created anew each time the unit picker opens; onItemClick dismisses it, and item clicks can
     * only come from a list inside this popup.
     */
    private PopupWindow popWindow;

    private LoginReq loginReq;

    /**
     * Mirrors the checkbox; it is read on a successful login to choose between saving and clearing
     * the stored password.
     */
    private boolean isRememberPass = true;

    /**
     * Business unit id of the current choice, null until a unit is picked or autoselected; after
     * login it is written to app as the cell type.
     */
    public static String cellCode = null;

    /**
     * Appended to by the getCells callback and read by the picker adapter, autoSelectCell and
     * onItemClick.
     */
    private List<Cell> cells = new ArrayList<Cell>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // autoSelectCell, run from this request's callback, writes into loginReq, which init
        // creates next, so the reply has to arrive after init has run.
        getCells();
        init();
    }

    private void init() {
        loginReq = new LoginReq();

        type.setOnClickListener(this);

        // Prefills the id and password saved by earlier logins; the checkbox starts ticked only
        // when a saved password exists, so an empty saved password leaves it unticked.
        et_login_id.setText(app.getUserId_2());
        et_login_pass.setText(app.getPass());
        if (ResUtil.isEmpty(app.getPass())) {
            rememPass.setChecked(false);
        } else {
            rememPass.setChecked(true);
        }
        // The listener is attached after setChecked, so the starting state is copied on the next
        // line rather than through the callback.
        rememPass.setOnCheckedChangeListener(this);
        isRememberPass = rememPass.isChecked();
        bt_login_enter.setOnClickListener(this);
        // The version check runs when there are no extras or EXIT_LOGIN is nonzero; extras without
        // that key count as 0 and skip it.
        if (getIntent().getExtras() == null || getIntent().getExtras().getInt("EXIT_LOGIN", 0) != 0) {
            findUpdateMessage();
        }
    }

    /**
     * 检测更新
     */
    private void findUpdateMessage() {
        // Compares the installed inner version with the server's version field; when the server's
        // is higher, e.g. 12 installed against 13, the dialog shows VersionMes and downUrl with
        // the isupdate value. imgUrl is stored globally before the comparison, whatever its
        // outcome.
        new NetAsyncThread(this, UrlUtil.RequestType.UPDATE, new UpdateReq(), new OnResponseListener() {

            @Override
            public void onResult(String result) {
                if (ResUtil.isEmpty(result)) {
                    ToastUtils.showToast(LoginActivity.this, "版本检测失败");
                } else {
                    int innerCode = AppUtil.getInnerVersion(app);
                    try {
                        JSONObject jo = new JSONObject(result);
                        int newVersion = jo.getInt("version");
                        Gloabals.D2_URL = jo.optString("imgUrl");
                        if (innerCode < newVersion) {
                            UpdateTipDialog upDialog = new UpdateTipDialog(LoginActivity.this,
                                    jo.getString("VersionMes"),
                                    jo.optString("downUrl"), R.style.myDialog_loading);
                            upDialog.setUpdateType(jo.getString("isupdate"));
                            upDialog.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).startReq(true);
    }

    @Override
    public void onClick(View view) {
        // A login tap runs only if more than 3000 ms passed since the previous tap, and the time
        // is recorded even for ignored taps. E.g. taps at 0, 2000 and 4000 ms: the first runs, the
        // second is ignored, and the third is only 2000 ms after the second, so it is ignored too.
        if (LOGIN.equals(view.getTag())) {
            long time = System.currentTimeMillis();
            if (time - lastClickTime > 3000) {
                login();
            }
            lastClickTime = time;
        } else if (SELECT.equals(view.getTag())) {
            selectYewuCell();
        }
    }

    private void selectYewuCell() {
        // Switches the arrow icon to the open state; the dismiss listener switches it back.
        type.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cell_up, 0);
        int popWidth = type.getWidth();
        View view = ResUtil.getView(this, R.layout.pop_yewu);
        ListView cellList = (ListView) view.findViewById(R.id.list_yewu);
        cellList.setAdapter(new CellAdapter());
        cellList.setOnItemClickListener(this);

        // Width matches the unit button; height is a third of screenHigh minus 155 pixels, e.g.
        // 1920 gives 640 - 155 = 485. The background drawable lets touches outside the popup
        // dismiss it.
        popWindow = new PopupWindow(view, popWidth, screenHigh / 3 - 155, true);
        popWindow.setAnimationStyle(R.style.popAnim);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.showAsDropDown(type, 0, 0);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                type.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cell_down, 0);
            }
        });
        // Clearing the debounce time lets a login tap right after picking a unit go through.
        lastClickTime = 0;
    }

    /**
     * 登录
     */
    @SuppressLint("ResourceAsColor")
    private void login() {
        String userId = et_login_id.getText().toString();
        final String passWord = et_login_pass.getText().toString();
        // Checks run in the order unit, id, password; the first empty one is shaken and no request
        // is sent.
        if (ResUtil.isEmpty(loginReq.getUserType())) {
            ToastUtils.showShake(this, type);
        } else if (ResUtil.isEmpty(userId)) {
            ToastUtils.showShake(this, linId);
        } else if (ResUtil.isEmpty(passWord)) {
            ToastUtils.showShake(this, linPass);
        } else {
            loginReq.setUserId(userId);
            loginReq.setPassWord(passWord);
            // The device IMEI is sent along with the credentials.
            loginReq.setImei(AndroPlatformUtil.getDeviceIMEI(this));
            new NetAsyncThread(this, UrlUtil.RequestType.LOGIN, loginReq, new OnResponseListener() {

                @Override
                public void onResult(String result) {
                    if (ResUtil.isEmpty(result)) {
                        ToastUtils.showToast(LoginActivity.this, "登录失败");
                    } else {
                        try {
                            JSONObject jo = new JSONObject(result);
                            String rspCode = jo.getString("rspCode");
                            // A rspCode of "0" means success; any other code falls through to the
                            // error text below.
                            if (!ResUtil.isEmpty(rspCode) && "0".equals(rspCode)) {
                                // Each server message is appended to the list held by app.
                                JSONArray ja = jo.getJSONArray("mesList");
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jo_item = ja.getJSONObject(i);
                                    Message message = JsonUtil.fromJson(jo_item.toString(), Message.class);
                                    app.getMessages().add(message);
                                }
                                // Stores cellCode as set by the picker or autoselection; the user
                                // id is read again from the field.
                                app.setCellType(cellCode);
                                app.setUserId(et_login_id.getText().toString());
                                UserInfo info = JsonUtil.fromJson(jo.getJSONObject("userInfo").toString(), UserInfo.class);
                                app.setUserInfo(info);
                                if (isRememberPass) {
                                    app.setPass(et_login_pass.getText().toString());
                                } else {
                                    app.clearPass();
                                }
                                // Unit "01" skips the salesperson lookup and goes straight to the
                                // main screen check.
                                if (!"01".equals(app.getCellType())) {
                                    getRelation();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClassName("com.lorravex.guoshoutong.activities", "LoginActivity");
                                    if (intent.resolveActivity(getPackageManager()) != null) {
                                        IntentUtil.startNewActivity(LoginActivity.this, MainActivity.class);
                                        finish();
                                    } else {
                                        // 如果找不到要启动的程序，退出
                                        System.exit(0);
                                    }
                                }
                            } else {
                                // When errContent is the literal text null a generic
                                // wrong-credentials toast is shown; otherwise the server's own
                                // text is shown.
                                if ("null".equals(jo.getString("errContent"))) {
                                    ToastUtils.showToast(LoginActivity.this, "用户名或密码错误！");
                                } else {
                                    ToastUtils.showToast(LoginActivity.this, jo.getString("errContent"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(LoginActivity.this, "登录失败(解析异常)");
                        }
                    }
                }
            }).startReq(true);
        }
    }

    /**
     * 获取关联的寿险业务员信息，然后进入主界面
     */
    private void getRelation() {
        RelationReq req = new RelationReq();
        // The lookup uses the id saved in app, which was not updated by the login above.
        req.setUserCode(app.getUserId_2());
        Intent intent = new Intent();
        intent.setClassName("com.lorravex.guoshoutong.activities", "LoginActivity");
        new NetAsyncThread(this, UrlUtil.RequestType.RELATION, req, new OnResponseListener() {

            @Override
            public void onResult(String result) {
                // An empty reply or bad JSON leaves the salesperson fields unchanged, and the code
                // still continues to the main screen below.
                if (!ResUtil.isEmpty(result)) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        app.setLifeInsuranceSalesManCode(jo.getString("handlerCode"));
                        app.setLifeInsuranceSaleManName(jo.getString("handlerName"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent();
                intent.setClassName("com.lorravex.guoshoutong.activities", "LoginActivity");
                // MainActivity is started and this screen finished only when the intent resolves;
                // otherwise the process exits.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    IntentUtil.startNewActivity(LoginActivity.this, MainActivity.class);
                    finish();
                } else {
                    // 找不到要启动的程序，退出
                    System.exit(0);
                }
            }
        }).startReq(true);
    }

    /**
     * 获取业务单元
     */
    private void getCells() {
        new NetAsyncThread(this, UrlUtil.RequestType.CELLS, new CellReq(), new OnResponseListener() {

            @Override
            public void onResult(String result) {
                // With an empty reply cells stays empty, so the picker opens blank and login stops
                // at the unit check.
                if (ResUtil.isEmpty(result)) {
                    ToastUtils.showToast(LoginActivity.this, "获取业务单元失败");
                } else {
                    try {
                        JSONArray ja = new JSONArray(result);
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo_item = ja.getJSONObject(i);
                            Cell cell = JsonUtil.fromJson(jo_item.toString(), Cell.class);
                            cells.add(cell);
                        }
                    } catch (JSONException e) {
                        // A parse failure part way keeps the cells already added, and
                        // autoSelectCell still runs on them.
                        e.printStackTrace();
                    }
                    autoSelectCell();
                }
            }
        }).startReq(false);
    }

    /**
     * 选中上一次登录的业务单元
     */
    private void autoSelectCell() {
        // Matches each cell against the unit saved by the last login; there is no break, so if
        // several match, the last one wins, and no match leaves the selection unchanged.
        for (Cell cell : cells) {
            if (cell.getBusinessId().equals(app.getCellType())) {
                cellCode = cell.getBusinessId();
                loginReq.setUserType(cellCode);
                type.setText(cell.getBusinessName());
            }
        }
    }

    /**
     * Rows for the picker list, built from cells; rows at even positions (0, 2, 4, ...) get a
     * shaded background.
     */
    private class CellAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            return cells.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = ResUtil.getView(LoginActivity.this, R.layout.cell_list_item);
            TextView name = (TextView) view.findViewById(R.id.cell_name);
            name.setText(cells.get(position).getBusinessName().toString());
            if (position % 2 == 0) {
                name.setBackgroundColor(getResources().getColor(R.color.query_xianz));
            }
            return view;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sets both the static cellCode and loginReq's user type, which login checks first, and
        // shows the chosen unit's name on the button.
        popWindow.dismiss();
        cellCode = cells.get(position).getBusinessId();
        loginReq.setUserType(cellCode);
        type.setText(cells.get(position).getBusinessName());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only changes the flag; the stored password is saved or cleared at the next successful
        // login.
        isRememberPass = isChecked;
    }
}
