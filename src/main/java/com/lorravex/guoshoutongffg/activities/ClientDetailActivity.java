/*
 * Shows one client's details and lets the user open that client's annotation. onCreate reads the
 * client id and risk code from the launching intent and requests the details. A non-empty reply is
 * parsed into a ClientDetail, kept in detail and copied into the text views. The annotation button
 * queries that client's annotation and opens a PizhuDialog with its text. This needs detail to
 * have loaded first.
 */
package com.lorravex.guoshoutongffg.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.MyActivity;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.models.ClientDetail;
import com.lorravex.guoshoutongffg.models.ClientDetailReq;
import com.lorravex.guoshoutongffg.models.PizhuQueryReq;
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

/**
 * 客户详情
 */
@ViewUtil.ParentViewInject(R.layout.activity_client_detail)
public class ClientDetailActivity extends MyActivity implements View.OnClickListener {
	@ViewUtil.ChildViewInject(value = R.id.titleView, tag = "标题")
	private TextView title;
	@ViewUtil.ChildViewInject(value = R.id.go_back, tag = "返回")
	private TextView back;
	@ViewUtil.ChildViewInject(value = R.id.pizhu, tag = "批注")
	private Button pizhu;
	@ViewUtil.ChildViewInject(value = R.id.client_name, tag = "")
	private TextView name;
	@ViewUtil.ChildViewInject(value = R.id.client_detail_pjsr, tag = "")
	private TextView pjsr;
	@ViewUtil.ChildViewInject(value = R.id.client_sex, tag = "")
	private TextView sex;
	@ViewUtil.ChildViewInject(value = R.id.client_detail_csrq, tag = "")
	private TextView csrq;
	@ViewUtil.ChildViewInject(value = R.id.client_detail_mz, tag = "")
	private TextView mz;
	@ViewUtil.ChildViewInject(value = R.id.client_detail_gj, tag = "")
	private TextView gj;
	@ViewUtil.ChildViewInject(value = R.id.client_detail_khzjlb, tag = "")
	private TextView khzjlb;
	@ViewUtil.ChildViewInject(value = R.id.client_detail_khzjh, tag = "")
	private TextView khzjh;
	@ViewUtil.ChildViewInject(value = R.id.client_detail_gzdw, tag = "")
	private TextView gzdw;
	@ViewUtil.ChildViewInject(value = R.id.client_detail_sg, tag = "")
	private TextView sg;
	@ViewUtil.ChildViewInject(value = R.id.client_detail_zl, tag = "")
	private TextView zl;
	@ViewUtil.ChildViewInject(value = R.id.client_detail_hyzt, tag = "")
	private TextView hyzt;
	@ViewUtil.ChildViewInject(value = R.id.client_detail_khzz1, tag = "")
	private TextView khzz1;
	@ViewUtil.ChildViewInject(value = R.id.client_detail_khzz2, tag = "")
	private TextView khzz2;
	@ViewUtil.ChildViewInject(value = R.id.client_detail_ybdz, tag = "")
	private TextView ybdz;
	@ViewUtil.ChildViewInject(value = R.id.client_detail_lxdh1, tag = "")
	private TextView lxdh1;
	@ViewUtil.ChildViewInject(value = R.id.client_detail_lxdh2, tag = "")
	private TextView lxdh2;
	@ViewUtil.ChildViewInject(value = R.id.client_detail_dwdh1, tag = "")
	private TextView dwdh1;
	@ViewUtil.ChildViewInject(value = R.id.client_detail_dwdh2, tag = "")
	private TextView dwdh2;
	@ViewUtil.ChildViewInject(value = R.id.client_detail_khxydj, tag = "")
	private TextView khxydj;

	/**
	 * Stays null until a detail reply is parsed; getPizhuMes uses it both as a loaded flag and as
	 * the source of the client code.
	 */
	private ClientDetail detail;
	private String clientId = null;
	private String riskCode = null;
	/**
	 * Kept as a field so the response callback can pass the same request to PizhuDialog.
	 */
	private PizhuQueryReq req;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText("客户详情");
		// The annotation button is made visible here and is the only view sent to this activity's
		// onClick.
		pizhu.setVisibility(View.VISIBLE);
		pizhu.setOnClickListener(this);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntentUtil.finishActivity(ClientDetailActivity.this);
			}
		});
		// The intent must carry extras with CLIENT_ID and RISK_CODE; a null getExtras would throw
		// here, and a missing key leaves the field null.
		clientId = getIntent().getExtras().getString("CLIENT_ID");
		riskCode = getIntent().getExtras().getString("RISK_CODE");
		getDetail();
	}

	/**
	 * 获取客户详情
	 */
	private void getDetail() {
		ClientDetailReq req = new ClientDetailReq();
		req.setClientId(clientId);
		// The user info must already be set on the application, since its org number is read
		// before the request is sent.
		req.setOrgnum(app.getUserInfo().getOrgnum());
		new NetAsyncThread(this, UrlUtil.RequestType.QUERY_CLIENT_DETAIL, req,
				new OnResponseListener() {

					@Override
					public void onResult(String result) {
						// An empty reply shows a toast and leaves detail null, so the annotation
						// button then does nothing.
						if (ResUtil.isEmpty(result)) {
							ToastUtils.showToast(ClientDetailActivity.this,
									"查询客户详情失败");
						} else {
							detail = JsonUtil
									.fromJson(result, ClientDetail.class);
							showData(detail);
						}
					}
				}).startReq(true);
	}

	/**
	 * 填充数据
	 */
	private void showData(ClientDetail detail) {
		// Copies each ClientDetail field into its own view one to one; adding a field means adding
		// both an injected view and a line here.
		name.setText(detail.getUserName());
		sex.setText(detail.getSex());
		csrq.setText(detail.getBirthday_date());
		mz.setText(detail.getNation_name());
		gj.setText(detail.getCnty_name());
		khzjlb.setText(detail.getCardType());
		khzjh.setText(detail.getCardNumber());
		gzdw.setText(detail.getCompany_name());
		sg.setText(detail.getHeight());
		zl.setText(detail.getWeight());
		hyzt.setText(detail.getMarriage_stat());
		pjsr.setText(detail.getAvg_earning());
		khzz1.setText(detail.getAddress());
		khzz2.setText(detail.getAddress2());
		ybdz.setText(detail.getCust_post_code());
		lxdh1.setText(detail.getPhone());
		lxdh2.setText(detail.getPhone2());
		dwdh1.setText(detail.getCust_tel1());
		dwdh2.setText(detail.getCust_tel2());
		khxydj.setText(detail.getStar_level());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View arg0) {
		if (R.id.pizhu == arg0.getId()) {
			getPizhuMes();
		}
	}

	/**
	 * 查询批注
	 */
	private void getPizhuMes() {
		// 客户详情尚未加载成功时无法查询批注
		if (detail == null) {
			return;
		}
		req = new PizhuQueryReq();
		req.setUserForId(app.getUserId_2());
		// The policy number is empty and usType is 0 because this is a client annotation, found by
		// the client code below rather than by a policy number.
		req.setPolicyNo("");
		req.setRiskType(riskCode);// 险种类别
		req.setUsType("0");// 0客户批注 1保单批注
		req.setUserCode(detail.getUserCode());// 客户代码/保单号
		new NetAsyncThread(this, UrlUtil.RequestType.QUERY_DETAIL_PIZHU, req,
				new OnResponseListener() {

					@Override
					public void onResult(String result) {
						String content = "";
						if (!ResUtil.isEmpty(result)) {
							try {
								// A reply without a postil key throws JSONException, which is
								// caught, so content stays the empty string.
								content = new JSONObject(result)
										.getString("postil");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							try {
								// An empty JSON object has no postil key, so getString throws and
								// content again stays empty.
								content = new JSONObject("{}")
										.getString("postil");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The dialog opens on every reply, so a failed query shows the dialog with
						// empty text.
						PizhuDialog dialog = new PizhuDialog(
								ClientDetailActivity.this, req, content);
						dialog.show();
					}
				}).startReq(true);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a key-down of BACK finishes the screen; the event is still passed to the superclass
		// afterwards.
		if (KeyEvent.ACTION_DOWN == event.getAction()
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			IntentUtil.finishActivity(this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
