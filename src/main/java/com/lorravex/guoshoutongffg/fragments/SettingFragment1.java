/*
 * A settings screen fragment that shows the version and cache size, starts an update check, opens
 * two other activities, and asks for confirmation before clearing the cache or exiting. Row taps
 * all land in onClick. The clear and exit choices are stored in actionType by showTipDialog, and
 * TipDialog later calls onSure, which acts on that stored value. The update path sends an
 * UpdateReq, parses the JSON reply and either shows an UpdateTipDialog or a toast. Exiting clears
 * application data, opens LoginActivity and terminates the process.
 */
package com.lorravex.guoshoutongffg.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.MyApplication;
import com.lorravex.guoshoutongffg.MyFragment;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.activities.AboutUsActivity;
import com.lorravex.guoshoutongffg.activities.D2Activity;
import com.lorravex.guoshoutongffg.activities.LoginActivity;
import com.lorravex.guoshoutongffg.models.UpdateReq;
import com.lorravex.guoshoutongffg.network.NetAsyncThread;
import com.lorravex.guoshoutongffg.network.OnResponseListener;
import com.lorravex.guoshoutongffg.utils.AppUtil;
import com.lorravex.guoshoutongffg.utils.CacheUtils;
import com.lorravex.guoshoutongffg.utils.IntentUtil;
import com.lorravex.guoshoutongffg.utils.ResUtil;
import com.lorravex.guoshoutongffg.utils.ToastUtils;
import com.lorravex.guoshoutongffg.utils.UrlUtil;
import com.lorravex.guoshoutongffg.views.TipDialog;
import com.lorravex.guoshoutongffg.views.UpdateTipDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingFragment1 extends MyFragment implements
        View.OnClickListener, TipDialog.TipSureListener {

    /**
     * Codes kept in actionType so that onSure knows which confirmation was accepted.
     */
    private static final int ACTION_CLEAR = 0;
    private static final int ACTION_EXIT = 1;

    /**
     * Value of the "EXIT_LOGIN" extra that LoginActivity receives on exit.
     */
    private static final int EXIT_LOGIN = 0;

    private TextView version, versioncode;
    private TextView cacheSize;
    private LinearLayout clearSize;

    /**
     * The only state shared between showTipDialog and onSure. It is overwritten each time a dialog
     * opens, so the most recent dialog's type is the one acted on.
     */
    private int actionType = ACTION_CLEAR;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are not applied here. The
        // fragment host attaches the returned view.
        View v = inflater.inflate(R.layout.fragment_set, null);
        initUi(v);
        return v;
    }

    /**
     * Binds the labels and click targets of fragment_set. It needs mActivity already set, since
     * the version, the cache size and the application object are all read through it.
     */
    private void initUi(View view) {


        LinearLayout update = (LinearLayout) view.findViewById(R.id.lin_update);
        update.setOnClickListener(this);
        version = (TextView)view.findViewById(R.id.version);
        versioncode = (TextView)view.findViewById(R.id.versioncode);
        MyApplication app = (MyApplication) mActivity.getApplication();
        version.setText(AppUtil.getOutterVersion(app));
        // Uses the same value as the line above, prefixed with "版本号：".
        versioncode.setText("版本号："+AppUtil.getOutterVersion(app));
        cacheSize = (TextView) view.findViewById(R.id.clear_size);
        // This first reading of the cache size is later refreshed by onHiddenChanged and by a
        // confirmed clear.
        cacheSize.setText(CacheUtils.getCacheSize(mActivity));
        clearSize = (LinearLayout) view.findViewById(R.id.lin_clear);
        clearSize.setOnClickListener(this);
        LinearLayout about = (LinearLayout) view.findViewById(R.id.lin_about);
        about.setOnClickListener(this);

        LinearLayout d2 = (LinearLayout)view.findViewById(R.id.lin_2d);
        d2.setOnClickListener(this);

        Button exit = (Button) view.findViewById(R.id.btn_exit);
        exit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Update, D2 and about act at once. Clear and exit first show a TipDialog and wait for
        // onSure.
        switch (v.getId()) {
            case R.id.lin_update:
                getUpdateMessage();
                break;
            case R.id.lin_clear:
                showTipDialog(ACTION_CLEAR, "是否确定清除缓存？");
                break;

            case R.id.lin_2d:
                IntentUtil.startNewActivity(mActivity, D2Activity.class);
                break;
            case R.id.lin_about:
                IntentUtil.startNewActivity(mActivity, AboutUsActivity.class);
                break;
            case R.id.btn_exit:
                showTipDialog(ACTION_EXIT, "是否确定退出？");
                break;
            default:
                break;
        }
    }

    private void getUpdateMessage() {
        new NetAsyncThread(mActivity, UrlUtil.RequestType.UPDATE, new UpdateReq(), new OnResponseListener() {
            @Override
            public void onResult(String result) {
                // A null or empty reply counts as a failed check and shows the failure toast.
                if (ResUtil.isEmpty(result)) {
                    ToastUtils.showToast(mActivity, "版本检测失败");
                } else {
                    // Installed inner version, compared with the server's "version" below.
                    int innerCode = AppUtil.getInnerVersion(mActivity);
                    try {
                        JSONObject jo = new JSONObject(result);
                        // If "version", "VersionMes" or "isupdate" is absent, getInt or getString
                        // throws. The catch prints the trace and shows the failure toast. An
                        // absent "downUrl" becomes an empty string.
                        int newVersion = jo.getInt("version");
                        // Only a strictly newer server version opens the dialog. With an inner
                        // version of 7, a server value of 8 shows it, and 7 shows the
                        // already-latest toast.
                        if (innerCode < newVersion) {
                            UpdateTipDialog upDialog = new UpdateTipDialog(mActivity, jo.getString("VersionMes"), jo.optString("downUrl"), R.style.myDialog);
                            // The dialog receives "isupdate" as a raw string before show() is
                            // called.
                            upDialog.setUpdateType(jo.getString("isupdate"));
                            upDialog.show();
                        } else {
                            ToastUtils.showToast(mActivity, "当前已是最新版本");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(mActivity, "版本检测失败");
                    }

                }
            }
        }).startReq(true);
    }

    private void showTipDialog(int type, String message) {
        // Stored first because the dialog's confirmation reaches onSure with no other hint of
        // which action it was.
        actionType = type;
        TipDialog tip = new TipDialog(mActivity, message);
        tip.setSureListener(this);
        tip.show();
    }

    /**
     * 碎片的显示/隐藏状态通过onHiddenChanged()方法回调，重新显示时刷新缓存大小
     *
     * @param hidden 是否隐藏此碎片
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Refreshes only when the fragment becomes visible again. It assumes initUi has already
        // bound cacheSize.
        if (!hidden) {
            cacheSize.setText(CacheUtils.getCacheSize(mActivity));
        }
    }

    @Override
    public void onSure() {
        // Acts on whatever showTipDialog stored last.
        switch (actionType) {
            case ACTION_CLEAR:
                CacheUtils.cleanApplicationData(mActivity);
                // After clearing, the label shows a freshly measured size rather than a fixed
                // value.
                cacheSize.setText(CacheUtils.getCacheSize(mActivity));
                break;
            case ACTION_EXIT:
                MyApplication app = (MyApplication) mActivity.getApplication();
                // Application data is cleared first, so nothing from the session remains when the
                // login screen opens.
                app.clearData();
                Intent i = new Intent(mActivity, LoginActivity.class);
                // If LoginActivity already exists in the task, FLAG_ACTIVITY_CLEAR_TOP closes the
                // activities above it instead of adding another copy.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("EXIT_LOGIN", EXIT_LOGIN);
                IntentUtil.startNewActivityWithData(mActivity, i);
                mActivity.finish();
                // Terminates the process immediately after finishing this activity, which leaves
                // the break below unreached.
                System.exit(0);
                break;
            default:
                break;
        }
    }

}
