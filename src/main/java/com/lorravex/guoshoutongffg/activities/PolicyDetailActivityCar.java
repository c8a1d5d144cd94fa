/*
 * Shows the details of one vehicle insurance policy and lets the user open the pizhu text for it.
 * onCreate reads POLICY_NO and RISK_CODE from the starting intent and calls getDetail, which sends
 * them with the user id and org number. The reply is parsed into a PolicyDetail, and showData
 * turns its status codes into labels and trims its dates before filling the views. The pizhu
 * button sends a second query for the same policyNo and riskCode. Its reply text is shown in a
 * PizhuDialog together with the request that produced it.
 */
package com.lorravex.guoshoutongffg.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.lorravex.guoshoutongffg.utils.UrlUtil.RequestType;
import com.lorravex.guoshoutongffg.utils.ViewUtil.ChildViewInject;
import com.lorravex.guoshoutongffg.utils.ViewUtil.ParentViewInject;
import com.lorravex.guoshoutongffg.views.PizhuDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆保单详情
 * 
 */
@ParentViewInject(R.layout.activity_policy_detail_car)
public class PolicyDetailActivityCar extends MyActivity implements OnClickListener {

	// 详情页面//////////////////////////////////////////////////////

	@ChildViewInject(value = R.id.go_back, tag = "返回")
	private TextView back;

	@ChildViewInject(value = R.id.titleView, tag = "标题")
	private TextView title;

	/**
	 * Hidden by default in the layout and made visible in onCreate; its clicks reach this
	 * activity's onClick, which loads the pizhu text.
	 */
	@ChildViewInject(value = R.id.pizhu, tag = "批注")
	private Button pizhu;
	
	// 保单号
	@ChildViewInject(value = R.id.policy_tbdh, tag = "")
	private TextView tbdh;
	// 合同状态
	@ChildViewInject(value = R.id.policy_detail_htzt, tag = "")
	private TextView htzt;
	// 缴费方式
	@ChildViewInject(value = R.id.policy_detail_jffs, tag = "")
	private TextView jffs;

	// 险种名称
	@ChildViewInject(value = R.id.policy_detail_xzmc, tag = "")
	private TextView xzmc;
	// 车牌号
	@ChildViewInject(value = R.id.policy_detail_cph, tag = "")
	private TextView cph;
	// 车牌号
	@ChildViewInject(value = R.id.policy_detail_cphlin, tag = "")
	private LinearLayout cphlin;
	// 车主姓名
	@ChildViewInject(value = R.id.policy_detail_czxm, tag = "")
	private TextView czxm;
	// 车主姓名
	@ChildViewInject(value = R.id.policy_detail_czxmlin, tag = "")
	private LinearLayout czxmlin;
	// 投保人ID
	@ChildViewInject(value = R.id.policy_detail_tbr_id, tag = "")
	private TextView tbr_id;
	// 实缴保费
	@ChildViewInject(value = R.id.policy_detail_sjbf, tag = "")
	private TextView sjbf;
	// 保额
	@ChildViewInject(value = R.id.policy_detail_be, tag = "")
	private TextView be;
	// 签单日期
	@ChildViewInject(value = R.id.policy_detail_qdrq, tag = "")
	private TextView qdrq;
	// 生效日期
	@ChildViewInject(value = R.id.policy_detail_sxrq, tag = "")
	private TextView sxrq;
	// 失效日期
	@ChildViewInject(value = R.id.policy_detail_shixrq, tag = "")
	private TextView shixrq;
	// 保险期间
	@ChildViewInject(value = R.id.policy_detail_bxqn, tag = "")
	private TextView bxqn;
	// 缴费期间
	@ChildViewInject(value = R.id.policy_detail_jfqn, tag = "")
	private TextView jfqn;
	// 主附加险种
	@ChildViewInject(value = R.id.policy_detail_zfxxz, tag = "")
	private TextView zfxxz;
	// 合同终止原因
	@ChildViewInject(value = R.id.policy_detail_htzzyy, tag = "")
	private TextView htzzyy;
	// 合同终止日期
	@ChildViewInject(value = R.id.policy_detail_htzzrq, tag = "")
	private TextView htzzrq;
	// 是否垫缴
	@ChildViewInject(value = R.id.policy_detail_sfwdjq, tag = "")
	private TextView sfwdjq;
	// 合同约满期日期
	@ChildViewInject(value = R.id.policy_detail_htyjmqrq, tag = "")
	private TextView htyjmqrq;

	// data params
	private String policyNo = null;
	/**
	 * Taken from the RISK_CODE extra and sent with both queries: as the risk code for the detail
	 * and as the risk type for the pizhu text.
	 */
	private String riskCode = null;
	
	/**
	 * Holds the most recent pizhu request, so the response callback can hand that same object to
	 * PizhuDialog.
	 */
	private PizhuQueryReq req;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText("保单详情");
		pizhu.setVisibility(View.VISIBLE);
		pizhu.setOnClickListener(this);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.finishActivity(PolicyDetailActivityCar.this);
			}
		});
		
		// getExtras() must be non-null, so the starting intent has to carry extras (XZMC is also
		// read later in showData). A missing key only yields null here.
		policyNo = getIntent().getExtras().getString("POLICY_NO");
		riskCode = getIntent().getExtras().getString("RISK_CODE");
		// Runs only after both fields are set, because the request built in getDetail reads them.
		getDetail();
	}

	/**
	 * 通过网络去获取保单详情
	 */
	private void getDetail() {
		PolicyDetailReq req = new PolicyDetailReq();
		req.setPolicyNo(this.policyNo);
		req.setRiskCode(this.riskCode);
		// The user id and org number come from the application object, not the intent, so they
		// must already be loaded when this screen opens.
		req.setUserId(app.getUserId_2());
		req.setOrgnum(app.getUserInfo().getOrgnum());

		new NetAsyncThread(this, RequestType.QUERY_POLICY_DETAIL, req,
				new OnResponseListener() {

					@Override
					public void onResult(String result) {
						// An empty reply, as ResUtil.isEmpty judges it, only shows a failure
						// toast; the views keep whatever text the layout gives them.
						if (ResUtil.isEmpty(result)) {
							ToastUtils.showToast(PolicyDetailActivityCar.this,
									"查询保单详情失败");
						} else {
							// The whole reply body is one JSON object mapped onto PolicyDetail and
							// shown in a single pass.
							PolicyDetail detail = JsonUtil.fromJson(result,
									PolicyDetail.class);
							showData(detail);
						}
					}
				}).startReq(true);
	}

	/**
	 * 模型数据转换成页面数据显示
	 * 
	 * @param detail
	 *            保单详情
	 */
	private void showData(PolicyDetail detail) {
		tbdh.setText(detail.getPolicyNo());
		// Each contract status code maps to one label, e.g. "K" shows 维持有效. Because the literal
		// comes first, a null or unlisted code matches nothing and htzt keeps its current text.
		if ("N".equals(detail.getCntr_stat())) {
			htzt.setText("新单");
		} else if ("R".equals(detail.getCntr_stat())) {
			htzt.setText("拒保");
		} else if ("K".equals(detail.getCntr_stat())) {
			htzt.setText("维持有效");
		} else if ("L".equals(detail.getCntr_stat())) {
			htzt.setText("失效");
		} else if ("T".equals(detail.getCntr_stat())) {
			htzt.setText("销户");
		} else if ("O".equals(detail.getCntr_stat())) {
			htzt.setText("老单");
		} else if ("I".equals(detail.getCntr_stat())) {
			htzt.setText("失效老单");
		} else if ("X".equals(detail.getCntr_stat())) {
			htzt.setText("正常（客户变更）");
		} else if ("Y".equals(detail.getCntr_stat())) {
			htzt.setText("失效（客户变更）");
		}

		// The payment interval codes work the same way: "Q" shows 季 and "G" shows 趸缴即领, while any
		// other value leaves jffs untouched.
		if ("M".equals(detail.getMoneyin_itrvl())) {
			jffs.setText("月");
		} else if ("Q".equals(detail.getMoneyin_itrvl())) {
			jffs.setText("季");
		} else if ("H".equals(detail.getMoneyin_itrvl())) {
			jffs.setText("半年");
		} else if ("Y".equals(detail.getMoneyin_itrvl())) {
			jffs.setText("年");
		} else if ("W".equals(detail.getMoneyin_itrvl())) {
			jffs.setText("趸 ");
		} else if ("3".equals(detail.getMoneyin_itrvl())) {
			jffs.setText("3年");
		} else if ("X".equals(detail.getMoneyin_itrvl())) {
			jffs.setText("任意");
		} else if ("G".equals(detail.getMoneyin_itrvl())) {
			jffs.setText("趸缴即领");
		}

		// The risk name is not in the reply; it comes from the XZMC extra passed in by the caller.
		xzmc.setText(getIntent().getExtras().getString("XZMC"));//保单险种保存的是编码，显示时显示对应的名称
		cph.setText(detail.getLicenseNo());
		czxm.setText(detail.getCarOwner());
		
		tbr_id.setText(detail.getPhr_id());
		sjbf.setText(detail.getPremium());
		be.setText(detail.getAmount());

		// Only the first ten characters of the server's date string are kept. A null date goes
		// straight to setText, and the same pattern repeats for every date below.
		if (detail.getSign_date() != null) {
			qdrq.setText(detail.getSign_date().substring(0, 10));
		} else {
			qdrq.setText(detail.getSign_date());
		}

		if (detail.getStartDate() != null) {
			sxrq.setText(detail.getStartDate().substring(0, 10));
		} else {
			sxrq.setText(detail.getStartDate());
		}

		if (detail.getEndDate() != null) {
			shixrq.setText(detail.getEndDate().substring(0, 10));
		} else {
			shixrq.setText(detail.getEndDate());
		}

		bxqn.setText(detail.getInsur_dur());
		jfqn.setText(detail.getMoneyin_dur());

		// "M" shows 主险 and "R" shows 附加险; any other type leaves the view blank.
		if ("M".equals(detail.getMr_type())) {
			zfxxz.setText("主险");
		} else if ("R".equals(detail.getMr_type())) {
			zfxxz.setText("附加险");
		}
		// The termination cause and the later advance-payment flag are shown exactly as the server
		// sends them, without mapping.
		htzzyy.setText(detail.getCntr_term_cause());

		if (detail.getCntr_term_date() != null) {
			htzzrq.setText(detail.getCntr_term_date().substring(0, 10));
		} else {
			htzzrq.setText(detail.getCntr_term_date());
		}

		sfwdjq.setText(detail.getCv_for_prem_flag());

		if (detail.getCntr_expiry_date() != null) {
			htyjmqrq.setText(detail.getCntr_expiry_date().substring(0, 10));
		} else {
			htyjmqrq.setText(detail.getCntr_expiry_date());
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the back key's down event the screen is closed through IntentUtil, and the event is
		// still passed on to super.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				IntentUtil.finishActivity(this);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		// Only the pizhu button is routed to this listener, so other ids are ignored.
		if(R.id.pizhu == v.getId()){
			getPizhuMes();
		}
	}
	
	private void getPizhuMes(){
		// Each click builds a fresh request and replaces the one held in the field; the user-type
		// and user-code values are fixed constants.
		req = new PizhuQueryReq();
		req.setUserForId(app.getUserId_2());
		req.setPolicyNo(policyNo);
		req.setRiskType(riskCode);
		req.setUsType("1");
		req.setUserCode("");
		new NetAsyncThread(this, RequestType.QUERY_DETAIL_PIZHU, req, new OnResponseListener(){

			@Override
			public void onResult(String result) {
				String content = "";
				// The content starts empty and is replaced only if the reply parses as JSON and
				// has a "postil" key. A parse error or a missing key is caught and leaves it
				// empty.
				if(!ResUtil.isEmpty(result)){
					try {
						content = new JSONObject(result).getString("postil");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try{
						// With an empty reply an empty object is parsed; org.json's getString
						// throws for the absent key, so content stays empty.
						content = new JSONObject("{}").getString("postil");
					} catch(JSONException e){
						e.printStackTrace();
					}
				}
				// The dialog opens in every case, even with empty content, and receives the same
				// request object the query used.
				PizhuDialog dialog = new PizhuDialog(PolicyDetailActivityCar.this, req, content);
				dialog.show();
			}
			
		}).startReq(true);
	}
}
