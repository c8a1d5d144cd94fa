/*
 * Shows the amount due for one or two insurance bills and lets the user pay through the UnionPay
 * plugin, through an external platform screen, or by moving on to CustomInsureStep9_1. onCreate
 * reads the proposal numbers and amounts from the intent and fills one of two fee layouts, chosen
 * by whether Flag is null. It also builds the Insurance list that getPlatformPayJson later turns
 * into JSON. For UnionPay, toPay(View) asks the server for order XML (async index 1), and
 * afterWeakAsyncTask hands that XML to the plugin. The plugin's reply comes back through handler
 * or onActivityResult; respCode "0000" triggers notice(), whose PaymentConfirm result (index 0)
 * opens CustomInsureStep10.
 */
package com.sylarix.mobilebiz.chinalife;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobile.BaseActivity;
import com.sylarix.mobile.net.HttpClient;
import com.sylarix.mobile.net.HttpClientResponse;
import com.sylarix.mobile.util.Notice;
import com.sylarix.mobile.util.ViewClickUtils;
import com.sylarix.mobilebiz.chinalife.bean.CustomInfo;
import com.sylarix.mobilebiz.chinalife.bean.CustomLogonUser;
import com.unionpay.upomp.lthj.util.PluginHelper;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.InputSource;

//支付方式
public class CustomInsureStep9 extends BaseActivity {

	public static final String CMD_PAY_PLUGIN = "cmd_pay_plugin";
	public static final String CMD_USERS_PLUGIN = "cmd_user_plugin";
	public static final String PAY_COMCODE = "pay_comcode";
	public static final String PAY_FLAG = "pay_flag";
	public static final String PAY_NOTICE = "1";
	public static final String PAY_UNIONPAY = "0";
	/**
	 * Flag picks the path in onCreate: null means the amounts come from CustomApp.customInfo's
	 * SumFeeInfo, and non-null means they come from intent extras. Server calls send it as "" when
	 * null.
	 */
	private String Flag, OrderID;
	private CustomInfo customInfo;
	private TextView sumBusFee;
	private TextView sumBZFee;
	private TextView sumTax;
	private TextView sumNew;
	private TextView sumOld;
	private TextView thrift;
	private String SerialNo = "";
	private String ProposalNoBz = "";
	private String ProposalNo = "";

	/**
	 * Filled only in onCreate, with at most two entries: the ProposalNo bill first, then the
	 * ProposalNoBz bill.
	 */
	private List<Insurance> insurances = new ArrayList<CustomInsureStep9.Insurance>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_insure_step9);
		setTitle("支付方式", "完成");
		Intent intent = getIntent();
		ProposalNo = intent.getStringExtra("ProposalNo"); // 投保单号
		ProposalNoBz = intent.getStringExtra("ProposalNoBz"); // 投保单号
		OrderID = intent.getStringExtra("OrderID"); // 订单号
		Flag = intent.getStringExtra("Flag");
		SerialNo = intent.getStringExtra("SerialNo");
		customInfo = CustomApp.customInfo;
		ViewGroup layout1 = (ViewGroup) findViewById(R.id.layout5);
		sumBusFee = (TextView) layout1.findViewById(R.id.text1);
		sumBZFee = (TextView) layout1.findViewById(R.id.text2);
		sumTax = (TextView) layout1.findViewById(R.id.text3);
		sumNew = (TextView) layout1.findViewById(R.id.text4);
		sumOld = (TextView) layout1.findViewById(R.id.text5);
		thrift = (TextView) layout1.findViewById(R.id.text6);
		// SumFeeInfo
		if (intent.getStringExtra("Flag") == null) {
			// SumFeeInfo must split on "@" into at least six fields, each starting with a
			// one-character currency sign; indexes 0 to 5 fill text1 to text6, and fewer fields
			// throw here.
			String[] arr = customInfo.getSumFeeInfo().split("@");
			sumBusFee.setText(arr[0]);
			sumBZFee.setText(arr[1]);
			sumTax.setText(arr[2]);
			sumNew.setText(arr[3]);
			sumOld.setText(arr[4]);
			thrift.setText(arr[5]);
			findViewById(R.id.layout6).setVisibility(View.GONE);

			// A bill is added only when its amount is not exactly "¥0.00". substring(1) strips the
			// sign, so "¥123.40" becomes "123.40".
			if (!"¥0.00".equals(arr[0])) {
				Insurance insuranceBS = new Insurance();
				insuranceBS.provisonalNo = ProposalNo;
				insuranceBS.premium = arr[0].substring(1, arr[0].length());
				// The risk code is characters 1 to 4 of the proposal number, so the number needs
				// at least five characters.
				insuranceBS.riskCode = ProposalNo.substring(1, 5);
				insurances.add(insuranceBS);
			}
			if (!"¥0.00".equals(arr[1])) {
				Insurance insuranceBZ = new Insurance();
				insuranceBZ.provisonalNo = ProposalNoBz;
				String BZFee = arr[1].substring(1, arr[1].length());
				String tax = arr[2].substring(1, arr[2].length());
				// The tax in arr[2] is charged with the ProposalNoBz bill. For example, "¥950.00"
				// plus "¥300.00" gives 1250.0, formatted as "1250.00".
				Double mSumBZFee = Double.parseDouble(BZFee)
						+ Double.parseDouble(tax);
				insuranceBZ.premium = String.format("%.2f", mSumBZFee);
				insuranceBZ.riskCode = ProposalNoBz.substring(1, 5);
				insurances.add(insuranceBZ);
			}
		} else {
			String carShipTax = intent.getStringExtra("CarShipTax");
			findViewById(R.id.layout5).setVisibility(View.GONE);
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout6);
			linearLayout.setVisibility(View.VISIBLE);
			((TextView) linearLayout.findViewById(R.id.text1)).setText(intent
					.getStringExtra("Premium")); // 保费
			((TextView) linearLayout.findViewById(R.id.text2))
					.setText(carShipTax);// 车船税
			String sumPremium = intent.getStringExtra("SumPremium");
			((TextView) linearLayout.findViewById(R.id.text3))
					.setText(sumPremium);// 总保费

			// On this path a bill is added whenever its proposal number is non-empty. PremiumBS is
			// used as given, but PremiumBZ and CarShipTax must parse as numbers, or parseDouble
			// throws.
			if (!TextUtils.isEmpty(ProposalNo)) {
				Insurance insuranceBS = new Insurance();
				insuranceBS.premium = intent.getStringExtra("PremiumBS");
				insuranceBS.provisonalNo = ProposalNo;
				insuranceBS.riskCode = ProposalNo.substring(1, 5);
				insurances.add(insuranceBS);
			}
			if (!TextUtils.isEmpty(ProposalNoBz)) {
				Insurance insuranceBZ = new Insurance();
				String premiumBZ = intent.getStringExtra("PremiumBZ");
				Double sumPremiumBZ = Double.parseDouble(premiumBZ)
						+ Double.parseDouble(carShipTax);

				insuranceBZ.premium = String.format("%.2f", sumPremiumBZ);
				insuranceBZ.provisonalNo = ProposalNoBz;
				insuranceBZ.riskCode = ProposalNoBz.substring(1, 5);
				insurances.add(insuranceBZ);
			}
		}
	}

	/**
	 * 去银联支付
	 * 
	 * @param view
	 */
	public void toPay(View view) {
		// isFastClick drops repeated taps. Index 1 routes the server's answer to the branch of
		// afterWeakAsyncTask that launches the payment plugin.
		if (!ViewClickUtils.isFastClick()) {
			asynExecute(1, "InsureAffirm", "CallUnionPayService",
					new String[][] { { "OrderID", OrderID },
							{ "Flag", Flag == null ? "" : Flag },
							{ "SerialNo", SerialNo == null ? "" : SerialNo } });
		}
	}

	public void send(View view) {
		if (!ViewClickUtils.isFastClick()) {
			// Passes the serial number and both proposal numbers on, with Flag under the lowercase
			// key "flag".
			Intent intent = new Intent(this, CustomInsureStep9_1.class);
			intent.putExtra("SerialNo", SerialNo);

			intent.putExtra("ProposalNoBz", ProposalNoBz);
			intent.putExtra("ProposalNo", ProposalNo);
			intent.putExtra("flag", Flag);
			startActivity(intent);
		}
	}

	/**
	 * 平台缴费
	 * 
	 * @param view
	 */
	public void platFormPay(View view) {
		if (!ViewClickUtils.isFastClick()) {
			Intent intent = new Intent();
			// Opens a screen in another package by explicit class name, passing the payment JSON
			// as a string extra.
			intent.setClassName("com.chinalife",
					"com.chinalife.activity.myactivity.html5_Electronic_insurance_Activity");
			JSONObject postData = getPlatformPayJson();
			// null when the bills' premiums can't be read
			if (postData == null) {
				Notice.alert(this, "缴费信息有误！");
				return;
			}
			intent.putExtra("postData", postData.toString());
			startActivity(intent);
		}
	}

	/**
	 * Builds the platform payment payload from insurances. insureNum is the bill count. With two
	 * bills, sourceBusinessId joins both proposal numbers and payPremium and totalPremium hold
	 * their sum; for example, "1000.00" and "1250.00" give "2250.00". Any exception, including an
	 * unparsable premium, is printed and turns into a null return.
	 */
	private JSONObject getPlatformPayJson() {
		try {

			JSONObject object = new JSONObject();
			object.put("sysId", "55");// 客户来源系统
			object.put("jFeeFlag", "1"); // 缴费标志
			object.put("insureNum",
					String.valueOf(insurances.size()));// 保单数量
			if (insurances.size() == 2) {// 双单
				Insurance insurance1 = insurances.get(0);
				Insurance insurance2 = insurances.get(1);

				object.put("sourceBusinessId",
						insurance1.provisonalNo + insurance2.provisonalNo);// 业务流水号：两个暂存单号拼接

				String premium1 = insurance1.premium;
				String premium2 = insurance2.premium;
				Double payPremium = Double.parseDouble(premium1)
						+ Double.parseDouble(premium2);
				object.put("payPremium", String.format("%.2f", payPremium));
				object.put("totalPremium", String.format("%.2f", payPremium));

				/**
				 * 暂存单信息
				 */
				JSONArray jsonArray = new JSONArray();
				JSONObject item = new JSONObject();
				item.put("provisonalNo", insurance1.provisonalNo); // 暂存单号
				item.put("premium", insurance1.premium); // 暂存单保费
				item.put("riskCode", insurance1.riskCode); // 险种代码
				jsonArray.put(item);

				JSONObject item2 = new JSONObject();
				item2.put("provisonalNo", insurance2.provisonalNo);
				item2.put("premium", insurance2.premium);
				item2.put("riskCode", insurance2.riskCode);

				jsonArray.put(item2);

				object.put("provisonal_list", jsonArray);
			} else {
				// Any count other than two takes only the first entry. With an empty list, get(0)
				// throws inside the try, so the method returns null.
				Insurance insurance1 = insurances.get(0);
				object.put("sourceBusinessId", insurance1.provisonalNo);
				String payPremium = String.format("%.2f", Double.parseDouble(insurance1.premium));
				object.put("payPremium", payPremium);
				object.put("totalPremium", payPremium);

				/**
				 * 暂存单信息
				 */
				JSONArray jsonArray = new JSONArray();
				JSONObject item = new JSONObject();
				item.put("provisonalNo", insurance1.provisonalNo); // 暂存单号
				item.put("premium", insurance1.premium); // 暂存单保费
				item.put("riskCode", insurance1.riskCode); // 险种代码
				jsonArray.put(item);

				object.put("provisonal_list", jsonArray);

			}

			// These fields are shared by both branches. The usage callback comes from
			// HttpClient.ORDER_CALLBACK, and the payment callback stays empty.
			object.put("operator", CustomLogonUser.LogonUserCode); // 操作人员代码
			object.put("mobileType", "0");
			object.put("payNotifyUrl", ""); // 支付回调url
			object.put("insruedNotifyUrl", HttpClient.ORDER_CALLBACK); // 使用回调url
			object.put("remark1", ""); // 预留字段1
			object.put("remark2", ""); // 预留字段2
			object.put("remark3", "");
			object.put("remark4", "");
			return object;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Overloads the button handler toPay(View). It takes the order XML returned by
	 * CallUnionPayService and passes its bytes, which getBytes encodes in the platform default
	 * charset, to the plugin with the follow-up command and CustomApp.testFlag. The plugin reports
	 * back through handler.
	 */
	private void toPay(String xml) {
		byte[] upompXml = xml.getBytes();
		Bundle mbundle = new Bundle();
		mbundle.putByteArray("xml", upompXml);
		mbundle.putString("action_cmd","CustomInsureAfterPay");
		mbundle.putBoolean("test", CustomApp.testFlag);
		PluginHelper.LaunchPlugin(CustomInsureStep9.this, handler, mbundle);
	}

	/**
	 * Receives the plugin's reply as raw bytes in msg.obj and reads it the same way
	 * onActivityResult does.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			byte[] xml = (byte[]) msg.obj;
			try {
				String Sxml = new String(xml, "utf-8");
				StringReader sr = new StringReader(Sxml);
				// Only replies starting with "<?xml" are parsed; anything else is ignored without
				// a message. The prefix test decodes with the default charset, while parsing uses
				// the UTF-8 string.
				if (new String(xml).startsWith("<?xml")) {
					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					DocumentBuilder builder;
					builder = factory.newDocumentBuilder();
					// Reads the text of the first respCode element. A missing element throws and
					// ends in the "支付失败" alert, while any code other than "0000" does nothing.
					String respCode = builder.parse(new InputSource(sr))
							.getElementsByTagName("respCode").item(0)
							.getFirstChild().getNodeValue();
					if ("0000".equals(respCode)) { // 支付成功
						notice();
					}
				}
			} catch (Exception e) {
				Notice.alert(CustomInsureStep9.this, "支付失败！");
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles a plugin result that arrives as an activity result, for any request code. The
		// bytes come from the "xml" extra and are checked exactly as in handler.
		if (data != null) {
			byte[] xml = data.getExtras().getByteArray("xml");
			try {
				String Sxml = new String(xml, "utf-8");
				StringReader sr = new StringReader(Sxml);
				if (new String(xml).startsWith("<?xml")) {
					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					DocumentBuilder builder;
					builder = factory.newDocumentBuilder();
					String respCode = builder.parse(new InputSource(sr))
							.getElementsByTagName("respCode").item(0)
							.getFirstChild().getNodeValue();
					if ("0000".equals(respCode)) { // 支付成功
						notice();
					}
				}
			} catch (Exception e) {
				Notice.alert(this, "支付失败！");
			}
		} else {
			Notice.alert(this, "银联返回xml为空！");
		}
	};

	/**
	 * Confirms the payment with the server as index 0; on success afterWeakAsyncTask opens
	 * CustomInsureStep10.
	 */
	private void notice() {
		asynExecute(0, "InsureAffirm", "PaymentConfirm", new String[][] {
				{ "Flag", Flag == null ? "" : Flag },
				{ "SerialNo", SerialNo == null ? "" : SerialNo } });
	}

	/**
	 * 异步接口回调方法
	 */
	@Override
	public void afterWeakAsyncTask(int index, HttpClientResponse result) {
		// Both indexes share the failure branch, which shows the server's error. On success, index
		// 1 carries the order XML as a string and index 0 carries JSON that is forwarded as text.
		super.afterWeakAsyncTask(index, result);
		if (!result.isSuccess()) {
			Notice.alert(this, result.getError());
		} else {
			if (index == 1) {
				toPay(result.getDataS());
			} else if (index == 0) {
				Intent intent = new Intent(this, CustomInsureStep10.class);
				intent.putExtra("json", result.getData().toString());
				startActivity(intent);
			}
		}
	}

	/**
	 * 返回
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void handleTitleBarEvent(int eventId) {
		super.handleTitleBarEvent(eventId);
		// TITLE_RIGHT is the "完成" button set in onCreate. It returns to the class of
		// CustomApp.activity with FLAG_ACTIVITY_CLEAR_TOP, closing the screens above it; any
		// exception is only printed.
		if (eventId == TITLE_RIGHT) {
			try {
				Intent intent = new Intent();
				intent.setClass(this, CustomApp.activity.getClass());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * One bill: its proposal number, its premium as a plain number string without a currency sign,
	 * and the risk code cut from the proposal number.
	 */
	private static class Insurance {
		public String provisonalNo;
		public String premium;
		public String riskCode;
	}

}
