/*
 * Shows a policy's details. Most fields come from the intent extras, and the insurance duration is
 * requested from the server using the policy number, risk code, user id and org number. The
 * annotation button's click asks the server for the policy's annotation and opens PizhuDialog with
 * that request and the text. The back button and the hardware back key both close the screen
 * through IntentUtil.
 */
package com.lorravex.guoshoutongffg.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.MyActivity;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.models.PizhuQueryReq;
import com.lorravex.guoshoutongffg.models.PolicyDetail;
import com.lorravex.guoshoutongffg.models.PolicyDetailReq;
import com.lorravex.guoshoutongffg.network.NetAsyncThread;
import com.lorravex.guoshoutongffg.network.OnResponseListener;
import com.lorravex.guoshoutongffg.utils.IntentUtil;
import com.lorravex.guoshoutongffg.utils.JsonUtil;
import com.lorravex.guoshoutongffg.utils.ResUtil;
import com.lorravex.guoshoutongffg.utils.ToastUtils;
import com.lorravex.guoshoutongffg.utils.UrlUtil;
import com.lorravex.guoshoutongffg.utils.ViewUtil;
import com.lorravex.guoshoutongffg.views.PizhuDialog;

import org.json.JSONException;
import org.json.JSONObject;

@ViewUtil.ParentViewInject(R.layout.activity_policy_client_detail)
/**
 * 保单详情界面
 */
public class PolicyClientDetailActivity extends MyActivity implements
		View.OnClickListener {

	@ViewUtil.ChildViewInject(value = R.id.titleView, tag = "标题")
	private TextView title;
	@ViewUtil.ChildViewInject(value = R.id.go_back, tag = "返回")
	private TextView back;
	@ViewUtil.ChildViewInject(value = R.id.policy_tbdh, tag = "")
	private TextView tbdh;
	@ViewUtil.ChildViewInject(value = R.id.policy_detail_xzmc, tag = "")
	private TextView xzmc;
	@ViewUtil.ChildViewInject(value = R.id.policy_detail_htzt, tag = "")
	private TextView htzt;
	@ViewUtil.ChildViewInject(value = R.id.policy_detail_sjbf, tag = "")
	private TextView sjbf;
	@ViewUtil.ChildViewInject(value = R.id.policy_detail_tbr_id, tag = "")
	private TextView tbr_id;
	@ViewUtil.ChildViewInject(value = R.id.policy_detail_sxrq, tag = "")
	private TextView sxrq;
	@ViewUtil.ChildViewInject(value = R.id.policy_detail_bbxr, tag = "")
	private TextView bbxr;
	@ViewUtil.ChildViewInject(value = R.id.policy_detail_bxqn, tag = "")
	private TextView bxqn;

	@ViewUtil.ChildViewInject(value = R.id.pizhu, tag = "批注")
	private Button pizhu;
	/**
	 * Kept as a field so the response callback can hand the same request to the dialog.
	 */
	private PizhuQueryReq req;

	private String policyNo = null;
	private String riskCode = null;
	private String insureName = null;
	private String policyUser = null;
	private String riskCodeName = null;
	private String state = null;
	private String premium = null;
	private String startDate = null;

	private Boolean sure = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText("保单详情");
		// The annotation button is hidden here, and nothing in this class makes it visible again.
		pizhu.setVisibility(View.GONE);
		pizhu.setOnClickListener(this);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.finishActivity(PolicyClientDetailActivity.this);
			}
		});
		// The intent must carry extras, because getExtras returns null without them and these
		// calls would throw.
		policyNo = getIntent().getExtras().getString("POLICY_NO");
		riskCode = getIntent().getExtras().getString("RISK_CODE");
		startDate = getIntent().getExtras().getString("SXRI");
		riskCodeName = getIntent().getExtras().getString("XZMC");
		insureName = getIntent().getExtras().getString("INSURENAME");
		state = getIntent().getExtras().getString("STATE");
		policyUser = getIntent().getExtras().getString("POLICYUSER");
		premium = getIntent().getExtras().getString("PREMIUM");
		getDetail();
	}

	private void getDetail() {
		// This local PolicyDetailReq shadows the PizhuQueryReq field of the same name.
		PolicyDetailReq req = new PolicyDetailReq();
		req.setPolicyNo(policyNo);
		req.setRiskCode(riskCode);
		req.setUserId(app.getUserId_2());
		req.setOrgnum(app.getUserInfo().getOrgnum());
		NetAsyncThread netAsyncThread = new NetAsyncThread(
				PolicyClientDetailActivity.this,
				UrlUtil.RequestType.QUERY_POLICY_DETAIL, req,
				new OnResponseListener() {

					@Override
					public void onResult(String result) {
						// An empty reply only shows a toast, so every detail view stays blank.
						if (ResUtil.isEmpty(result)) {
							ToastUtils.showToast(
									PolicyClientDetailActivity.this, "查询保单详情失败");
						} else {
							PolicyDetail detail = JsonUtil.fromJson(result,
									PolicyDetail.class);
							showData(detail);
						}
					}
				});
		netAsyncThread.startReq(true);
	}

	/**
	 * Only bxqn comes from the server reply; every other view is filled from the extras read in
	 * onCreate.
	 */
	private void showData(PolicyDetail detail) {
		tbdh.setText(policyNo);
		xzmc.setText(riskCodeName);
		htzt.setText(state);
		sjbf.setText(premium);
		tbr_id.setText(policyUser);
		sxrq.setText(startDate);
		bbxr.setText(insureName);
		bxqn.setText(detail.getInsur_dur());

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			IntentUtil.finishActivity(PolicyClientDetailActivity.this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pizhu:
			getPizhuMes();
			break;
		default:
			break;
		}
	}

	private void getPizhuMes() {
		req = new PizhuQueryReq();
		req.setUserForId(app.getUserId_2());
		req.setPolicyNo(policyNo);
		req.setRiskType(riskCode);
		req.setUsType("1");
		// Fixed values sent with every annotation query.
		req.setUserCode("");
		NetAsyncThread netAsyncThread = new NetAsyncThread(
				PolicyClientDetailActivity.this, UrlUtil.RequestType.QUERY_DETAIL_PIZHU, req,
				new OnResponseListener() {
					@Override
					public void onResult(String result) {
						// The text stays "" when parsing fails. A reply without "postil" makes
						// getString throw, and the empty-reply branch parses "{}", whose getString
						// always throws, so in these cases the dialog opens with empty text.
						String detailPizhu = "";
						if (!ResUtil.isEmpty(result)) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								detailPizhu = jsonObject.getString("postil");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							try {
								JSONObject jsonObject = new JSONObject("{}");
								detailPizhu = jsonObject.getString("postil");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// The dialog is shown whether or not the query succeeded.
						PizhuDialog dialog = new PizhuDialog(PolicyClientDetailActivity.this, req, detailPizhu);
						dialog.show();
					}
				});
		netAsyncThread.startReq(true);
	}
}
