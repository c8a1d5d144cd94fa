/*
 * Shows the details of one insurance policy and, on request, its annotation text. onCreate reads
 * POLICY_NO and RISK_CODE from the launching intent into fields and calls getDetail, which sends a
 * detail request through NetAsyncThread. Its listener parses the JSON reply into a PolicyDetail,
 * and showData turns the coded fields into Chinese labels in the injected TextViews. Pressing the
 * 批注 button sends a second request keyed on the same policyNo and riskCode, then opens a
 * PizhuDialog with the reply's "postil" text. The view fields are used right after super.onCreate,
 * so they must be injected by then.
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

/**
 * 
 * @ClassName: PolicyDetailActivity
 * @Description: 保单详情
 */
@ViewUtil.ParentViewInject(R.layout.activity_policy_detail)
public class PolicyDetailActivity extends MyActivity implements
		View.OnClickListener {

	/**
	 * Each annotated field is bound to the view with the given layout id, and the tag is passed
	 * alongside; the empty tags below carry no label.
	 */
	@ViewUtil.ChildViewInject(tag = "标题", value = R.id.titleView)
	private TextView title;
	
	@ViewUtil.ChildViewInject(tag = "返回", value = R.id.go_back)
	private TextView back;

	@ViewUtil.ChildViewInject(tag = "", value = R.id.policy_tbdh)
	private TextView tbdh;

	@ViewUtil.ChildViewInject(tag = "", value = R.id.policy_detail_htzt)
	private TextView htzt;
	
	@ViewUtil.ChildViewInject(tag = "批注", value = R.id.pizhu)
	private Button pizhu;

	// 基本信息
	@ViewUtil.ChildViewInject(tag = "", value = R.id.policy_detail_jffs)
	private TextView jffs;

	@ViewUtil.ChildViewInject(tag = "", value = R.id.policy_detail_xzmc)
	private TextView xzmc;

	@ViewUtil.ChildViewInject(tag = "", value = R.id.policy_detail_tbr_id)
	private TextView tbr_id;

	@ViewUtil.ChildViewInject(tag = "", value = R.id.policy_detail_sjbf)
	private TextView sjbf;

	@ViewUtil.ChildViewInject(tag = "", value = R.id.policy_detail_be)
	private TextView be;

	@ViewUtil.ChildViewInject(tag = "", value = R.id.policy_detail_qdrq)
	private TextView qdrq;

	@ViewUtil.ChildViewInject(tag = "", value = R.id.policy_detail_sxrq)
	private TextView sxrq;

	@ViewUtil.ChildViewInject(tag = "", value = R.id.policy_detail_shixrq)
	private TextView shixrq;

	@ViewUtil.ChildViewInject(tag = "", value = R.id.policy_detail_bxqn)
	private TextView bxqn;

	@ViewUtil.ChildViewInject(tag = "", value = R.id.policy_detail_jfqn)
	private TextView jfqn;

	// 险种信息
	@ViewUtil.ChildViewInject(tag = "", value = R.id.policy_detail_zfxxz)
	private TextView zfxxz;

	// 合同终止信息
	@ViewUtil.ChildViewInject(tag = "", value = R.id.policy_detail_htzzyy)
	private TextView htzzyy;

	@ViewUtil.ChildViewInject(tag = "", value = R.id.policy_detail_htzzrq)
	private TextView htzzrq;

	@ViewUtil.ChildViewInject(tag = "", value = R.id.policy_detail_sfwdjq)
	private TextView sfwdjq;

	@ViewUtil.ChildViewInject(tag = "", value = R.id.policy_detail_htyjmqrq)
	private TextView htyjmqrq;

	/**
	 * Kept as a field so the response listener can hand the same request to PizhuDialog; it is
	 * replaced on every button press.
	 */
	private PizhuQueryReq req;

	/**
	 * Filled in onCreate from intent extras before either request is built; a missing extra leaves
	 * null, which is sent as is.
	 */
	private String policyNo = null;
	private String riskCode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The injected views are touched only after this call; if they were still null here, every
		// setText below would throw.
		super.onCreate(savedInstanceState);
		title.setText("保单详情");
		pizhu.setVisibility(View.VISIBLE);
		pizhu.setOnClickListener(this);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.finishActivity(PolicyDetailActivity.this);
			}
		});
		
		// getExtras() must return a Bundle, so the launching intent has to carry extras.
		policyNo = getIntent().getExtras().getString("POLICY_NO");
		riskCode = getIntent().getExtras().getString("RISK_CODE");
		getDetail();
	}

	/**
	 * Builds the request from the stored policy keys plus the user id and org number held by app,
	 * and starts it with startReq(true); the reply is handled in the listener.
	 */
	private void getDetail() {
		PolicyDetailReq req = new PolicyDetailReq();
		req.setPolicyNo(policyNo);
		req.setRiskCode(riskCode);
		req.setUserId(app.getUserId_2());
		req.setOrgnum(app.getUserInfo().getOrgnum());

		new NetAsyncThread(this, UrlUtil.RequestType.QUERY_POLICY_DETAIL, req,
				new OnResponseListener() {

					@Override
					public void onResult(String result) {
						// On an empty reply only a toast is shown, and the detail views keep their
						// layout text.
						if (ResUtil.isEmpty(result)) {
							ToastUtils.showToast(PolicyDetailActivity.this,
									"查询保单详情失败");
						} else {
							PolicyDetail detail = JsonUtil.fromJson(result,
									PolicyDetail.class);
							showData(detail);
						}
					}
				}).startReq(true);
	}

	/**
	 * Fills the views from the parsed reply; each code ladder compares constants to the value with
	 * equals, so a null code matches no branch.
	 */
	private void showData(PolicyDetail p) {
		// 投保单号
		tbdh.setText(p.getPolicyNo());

		// 合同状态 Policy Status Code N:新单 R:拒保 K:维持有效 L:失效 T:销户 O:老单 I:失效老单
		// X:正常（客户变更） Y:失效（客户变更）
		if ("N".equals(p.getCntr_stat())) {
			// Codes outside N, R, K, L, T, O, I, X and Y leave htzt unchanged rather than clearing
			// it.
			htzt.setText("新单");
		} else if ("R".equals(p.getCntr_stat())) {
			htzt.setText("拒保");
		} else if ("K".equals(p.getCntr_stat())) {
			htzt.setText("维持有效");
		} else if ("L".equals(p.getCntr_stat())) {
			htzt.setText("失效");
		} else if ("T".equals(p.getCntr_stat())) {
			htzt.setText("销户");
		} else if ("O".equals(p.getCntr_stat())) {
			htzt.setText("老单");
		} else if ("I".equals(p.getCntr_stat())) {
			htzt.setText("失效老单");
		} else if ("X".equals(p.getCntr_stat())) {
			htzt.setText("正常（客户变更）");
		} else if ("Y".equals(p.getCntr_stat())) {
			htzt.setText("失效（客户变更）");
		}

		// 缴费方式
		if ("M".equals(p.getMoneyin_itrvl())) {
			// An unlisted payment interval leaves jffs with whatever text it already had.
			jffs.setText("月");
		} else if ("Q".equals(p.getMoneyin_itrvl())) {
			jffs.setText("季");
		} else if ("H".equals(p.getMoneyin_itrvl())) {
			jffs.setText("半年");
		} else if ("Y".equals(p.getMoneyin_itrvl())) {
			jffs.setText("年");
		} else if ("W".equals(p.getMoneyin_itrvl())) {
			jffs.setText("趸 ");
		} else if ("3".equals(p.getMoneyin_itrvl())) {
			jffs.setText("3年");
		} else if ("X".equals(p.getMoneyin_itrvl())) {
			jffs.setText("任意");
		} else if ("G".equals(p.getMoneyin_itrvl())) {
			jffs.setText("趸缴即领");
		}

		// 险种名称
		xzmc.setText(getIntent().getExtras().getString("XZMC"));

		// 投保人
		tbr_id.setText(p.getPhr_id());

		// 实缴保费
		sjbf.setText(p.getPremium());

		// 保额
		be.setText(p.getAmount());

		// 签单日期 Insurance Appeared Date

		if (p.getSign_date() != null) {
			// Keeps the first ten characters, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd"; a
			// non-null value shorter than ten characters makes substring throw.
			qdrq.setText(p.getSign_date().substring(0, 10));
		} else {
			// Only reached when the date is null; TextView shows null as empty text.
			qdrq.setText(p.getSign_date());
		}

		// 生效日期
		if (p.getStartDate() != null) {
			sxrq.setText(p.getStartDate().substring(0, 10));
		} else {
			sxrq.setText(p.getStartDate());
		}

		// 失效日期
		if (p.getEndDate() != null) {
			shixrq.setText(p.getEndDate().substring(0, 10));
		} else {
			shixrq.setText(p.getEndDate());
		}

		// 保险期限
		bxqn.setText(p.getInsur_dur());

		// 缴费期限
		jfqn.setText(p.getMoneyin_dur());

		// 主附险 main risk and rider
		if ("M".equals(p.getMr_type())) {
			// Only M and R are mapped; any other type leaves zfxxz as it was.
			zfxxz.setText("主险");
		} else if ("R".equals(p.getMr_type())) {
			zfxxz.setText("附加险");
		}

		// 合同终止原因 Contract Terminate Reason 0:责任终止:赔付到保险金额为零 1:公司解约:永久失效解约
		// 2:退保:正常退保 3:退保:因转保及移出困难而退保 4:责任终止:被保险人死亡或高残 5:公司解约:违约中止
		// 6:其它保全:撤单 7:责任终止:满期终止 8:其它保全:转出 9:其他999999:未知 A:退保:经济原因
		// B:退保:险种不理想 C:退保:服务不理想 D:退保：失效退保 E:其它保全：权益转换
		// F:公司解约:无效保险合同 G：责任终止：除外责任 H：公司解约：投保人故意未履行告知义务
		// I：公司解约：投保人因过失未履行告知义务 J：公司解约：投保人补告知拒保 K（ ）公司解约：谎报保险事故
		// L（ ）公司解约：故意制造保险事故 M（ ）公司解约：被保人年龄不真实 N（ ）退保：被保人出国移居 P（ ）退保：公司信誉
		// Q（ ）其它保全：强制撤单
		if ("0".equals(p.getCntr_term_cause())) {
			// Unlike the ladders above, this one ends in an else that clears the view, so an
			// unmatched code such as "Z" shows nothing. "999999" is matched as its own whole
			// string, separate from "9".
			htzzyy.setText("责任终止：赔付到保险金额为零");
		} else if ("1".equals(p.getCntr_term_cause())) {
			htzzyy.setText("公司解约：永久失效解约");
		} else if ("2".equals(p.getCntr_term_cause())) {
			htzzyy.setText("退保：正常退保");
		} else if ("3".equals(p.getCntr_term_cause())) {
			htzzyy.setText("退保：因转保及移出困难而退保");
		} else if ("4".equals(p.getCntr_term_cause())) {
			htzzyy.setText("责任终止：被保险人死亡或高残");
		} else if ("5".equals(p.getCntr_term_cause())) {
			htzzyy.setText("公司解约：违约中止");
		} else if ("6".equals(p.getCntr_term_cause())) {
			htzzyy.setText("其它保全：撤单");
		} else if ("7".equals(p.getCntr_term_cause())) {
			htzzyy.setText("责任终止：满期终止");
		} else if ("8".equals(p.getCntr_term_cause())) {
			htzzyy.setText("其它保全：转出");
		} else if ("9".equals(p.getCntr_term_cause())) {
			htzzyy.setText("其他");
		} else if ("999999".equals(p.getCntr_term_cause())) {
			htzzyy.setText("未知");
		} else if ("A".equals(p.getCntr_term_cause())) {
			htzzyy.setText("退保：经济原因");
		} else if ("B".equals(p.getCntr_term_cause())) {
			htzzyy.setText("退保：险种不理想");
		} else if ("C".equals(p.getCntr_term_cause())) {
			htzzyy.setText("退保：服务不理想");
		} else if ("D".equals(p.getCntr_term_cause())) {
			htzzyy.setText("退保：失效退保");
		} else if ("E".equals(p.getCntr_term_cause())) {
			htzzyy.setText("其它保全：权益转换");
		} else if ("F".equals(p.getCntr_term_cause())) {
			htzzyy.setText("公司解约：无效保险合同");
		} else if ("G".equals(p.getCntr_term_cause())) {
			htzzyy.setText("责任终止：除外责任");
		} else if ("H".equals(p.getCntr_term_cause())) {
			htzzyy.setText("公司解约：投保人故意未履行告知义务");
		} else if ("I".equals(p.getCntr_term_cause())) {
			htzzyy.setText("公司解约：投保人因过失未履行告知义务");
		} else if ("J".equals(p.getCntr_term_cause())) {
			htzzyy.setText("公司解约：投保人补告知拒保");
		} else if ("K".equals(p.getCntr_term_cause())) {
			htzzyy.setText("公司解约：谎报保险事故");
		} else if ("L".equals(p.getCntr_term_cause())) {
			htzzyy.setText("公司解约：故意制造保险事故");
		} else if ("M".equals(p.getCntr_term_cause())) {
			htzzyy.setText("公司解约：被保人年龄不真实");
		} else if ("N".equals(p.getCntr_term_cause())) {
			htzzyy.setText("退保：被保人出国移居");
		} else if ("P".equals(p.getCntr_term_cause())) {
			htzzyy.setText("退保：公司信誉");
		} else if ("Q".equals(p.getCntr_term_cause())) {
			htzzyy.setText("其它保全：强制撤单");
		} else {
			htzzyy.setText("");
		}

		// 合同终止日期
		if (p.getCntr_term_date() != null) {
			// Same ten-character cut as the other dates; a null date shows as empty text.
			htzzrq.setText(p.getCntr_term_date().substring(0, 10));
		} else {
			htzzrq.setText(p.getCntr_term_date());
		}

		// 是否为递减期
		sfwdjq.setText(p.getCv_for_prem_flag());
		
		//合同预计满期日
		if(p.getCntr_expiry_date() !=null){
			htyjmqrq.setText(p.getCntr_expiry_date().substring(0, 10));
		} else {
			htyjmqrq.setText(p.getCntr_expiry_date());
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both ACTION_DOWN and the back key are needed: the activity is finished through
		// IntentUtil, and the event is then still passed to super.onKeyDown.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				IntentUtil.finishActivity(this);
				break;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// The activity is registered as listener only on the pizhu button, but the id check keeps
		// other views from triggering the request.
		if (R.id.pizhu == v.getId()) {
			getPizhuMes();
		}
	}

	private void getPizhuMes() {
		// A fresh request is built on each press, with usType fixed to "1" and an empty userCode.
		req = new PizhuQueryReq();
		req.setUserForId(app.getUserId_2());
		req.setPolicyNo(policyNo);
		req.setRiskType(riskCode);
		req.setUsType("1");
		req.setUserCode("");

		new NetAsyncThread(this, UrlUtil.RequestType.QUERY_DETAIL_PIZHU, req,
				new OnResponseListener() {

					@Override
					public void onResult(String result) {
						// Starts empty so the dialog opens even when no annotation text can be
						// read.
						String content = "";
						if (!ResUtil.isEmpty(result)) {
							try {
								JSONObject json = new JSONObject(result);
								// getString throws when "postil" is missing; content then stays ""
								// and the trace is printed.
								content = json.getString("postil");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							try {
								// With an empty reply, the code parses "{}"; getString("postil")
								// on it throws, so content always ends as "" on this path.
								JSONObject json = new JSONObject("{}");
								content = json.getString("postil");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The dialog is shown on both paths and receives the request object along
						// with the text.
						PizhuDialog dialog = new PizhuDialog(PolicyDetailActivity.this, req, content);
						dialog.show();

					}
				}).startReq(true);
	}
}
