/*
 * Opens the insurance plugin screens from a host Activity: policy, claim and network queries, plus
 * traditional-insurance entry, quote-list and payment queries. The non-deprecated entry points
 * write their arguments as "key = value" lines into the shared sb field and select the server
 * environment with configEnvironment. They then record an entry time through WriteTime and start
 * the target screen with that text as the "params" extra. For the three traditional-insurance
 * flows, a user whose code differs from CustomLogonUser.LogonUserCode is first logged in by an
 * asynchronous request. The login callback stores the logon user, records the InputField names and
 * starts the screen chosen by request code 1, 2 or 3.
 */
package com.sylarix.mobilebiz.chinalife;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sylarix.mobile.net.HttpClient;
import com.sylarix.mobile.net.HttpClientResponse;
import com.sylarix.mobile.task.WeakAsyncTask;
import com.sylarix.mobile.util.Notice;
import com.sylarix.mobile.util.ValidateUtils;
import com.sylarix.mobile.util.WriteTime;
import com.sylarix.mobilebiz.chinalife.bean.CustomLogonUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Plugins {
	/**
	 * Holds the parameter text of the most recent non-deprecated entry call, and each such call
	 * replaces it with a new builder. It stays null until one of them runs. The login callbacks
	 * read it when the response arrives, not when the request is sent.
	 */
	private StringBuilder sb;

	/**
	 * 投保查询入口(被弃用请调用应该调用toPolicyQuery(activity, UserType,UserCode, SystemFlag, ServerType)接口)
	 * 
	 * @param activity
	 *            当前的陆空Activity
	 * @param UserType
	 *            用户角色
	 * @param UserCode
	 *            用户代码
	 * @param SystemFlag
	 *            系统标志
	 * **/
	@Deprecated
	public void toPolicyQuery(final Activity activity, final String UserType,
			final String UserCode, final String SystemFlag) {

		// This deprecated path takes no ServerType, so configEnvironment is not called and
		// CustomApp's environment flags keep whatever an earlier call set. The screen also gets no
		// "params" extra.
		WriteTime.writeTime("1.进入插件时间："+WriteTime.getTime()+"操作名称:投保查询  结果:成功");
		Intent i = new Intent(activity, PolicyQueryStep1.class);
		activity.startActivity(i);
	}
	
	/**
	 * 投保查询入口(必须调用此接口)
	 * @param activity
	 * @param UserType
	 * @param UserCode
	 * @param SystemFlag
	 * @param ServerType 开发环境标志(ServerType = 0意味着访问生产环境,
	 * ServerType = 1意味着访问测试环境,ServerType = 2意味着访问预生产环境)
	 */
	public void toPolicyQuery(final Activity activity, final String UserType,
			final String UserCode, final String SystemFlag,final String ServerType) {
		// A fresh builder drops any earlier call's text. Each argument becomes one line, and null
		// is appended as the word null, so a null UserType gives "UserType = null".
		sb = new StringBuilder();
		sb.append("UserType = ").append(UserType).append('\n');
		sb.append("UserCode = ").append(UserCode).append('\n');
		sb.append("SystemFlag = ").append(SystemFlag).append('\n');
		sb.append("ServerType = ").append(ServerType).append('\n');
		// An unknown ServerType stops here, after sb is rebuilt but before the entry time is
		// recorded or any screen starts; configEnvironment has already alerted.
		if(!configEnvironment(activity, ServerType))return;
		WriteTime.writeTime("1.进入插件时间："+WriteTime.getTime()+"操作名称:投保查询  结果:成功");
		
		Intent i = new Intent(activity, PolicyQueryStep1.class);
		// All four lines reach PolicyQueryStep1 as one string under "params".
		i.putExtra("params", sb.toString());
		activity.startActivity(i);
	}
	
	/**
	 * 理赔查询入口(被弃用请调用应该调用toClaimQuery(activity, UserType,
			UserCode, SystemFlag, ServerType)接口)
	 * 
	 * @param activity
	 *            当前的陆空Activity
	 * @param UserType
	 *            用户角色
	 * @param UserCode
	 *            用户代码
	 * @param SystemFlag
	 *            系统标志
	 */
	@Deprecated
	public void toClaimQuery(final Activity activity, final String UserType,
			final String UserCode, final String SystemFlag) {
		// Like the deprecated toPolicyQuery, this skips environment selection and attaches no
		// params.
		WriteTime.writeTime("1.进入插件时间："+WriteTime.getTime()+"操作名称:理赔查询  结果:成功");
		Intent i = new Intent(activity, ClaimQueryStep1.class);
		activity.startActivity(i);
	}

	/**
	 * 理赔查询入口(必须调用此接口)
	 * @param activity
	 * @param UserType
	 * @param UserCode
	 * @param SystemFlag
	 * @param ServerType 开发环境标志(ServerType = 0意味着访问生产环境,
	 * ServerType = 1意味着访问测试环境,ServerType = 2意味着访问预生产环境)
	 */
	public void toClaimQuery(final Activity activity, final String UserType,
			final String UserCode, final String SystemFlag,final String ServerType) {
		// Same steps as the five-argument toPolicyQuery; only the target screen, ClaimQueryStep1,
		// and the recorded operation name differ.
		sb = new StringBuilder();
		sb.append("UserType = ").append(UserType).append('\n');
		sb.append("UserCode = ").append(UserCode).append('\n');
		sb.append("SystemFlag = ").append(SystemFlag).append('\n');
		sb.append("ServerType = ").append(ServerType).append('\n');
		if(!configEnvironment(activity, ServerType))return;
		WriteTime.writeTime("1.进入插件时间："+WriteTime.getTime()+"操作名称:理赔查询  结果:成功");
		Intent i = new Intent(activity, ClaimQueryStep1.class);
		i.putExtra("params", sb.toString());
		activity.startActivity(i);
	}
	/**
	 * 网点查询入口(被弃用请调用应该调用toNetworkQuery(activity, UserType,UserCode, SystemFlag, ServerType)接口)
	 * 
	 * @param activity
	 *            当前的陆空Activity
	 * @param UserType
	 *            用户角色
	 * @param UserCode
	 *            用户代码
	 * @param SystemFlag
	 *            系统标志
	 */
	@Deprecated
	public void toNetworkQuery(final Activity activity, final String UserType,
			final String UserCode, final String SystemFlag) {
		// Deprecated network entry: no environment selection and no params extra.
		WriteTime.writeTime("1.进入插件时间："+WriteTime.getTime()+"操作名称:网点查询  结果:成功");
		Intent i = new Intent(activity, NetworkList.class);
		activity.startActivity(i);
	}
	
	/**
	 * 网点查询入口(必须调用此接口)
	 * @param activity
	 * @param UserType
	 * @param UserCode
	 * @param SystemFlag
	 * @param ServerType 开发环境标志(ServerType = 0意味着访问生产环境,
	 * ServerType = 1意味着访问测试环境,ServerType = 2意味着访问预生产环境)
	 */
	public void toNetworkQuery(final Activity activity, final String UserType,
			final String UserCode, final String SystemFlag,final String ServerType) {
		// Same steps as the other five-argument query entries, with NetworkList as the target
		// screen.
		sb = new StringBuilder();
		sb.append("UserType = ").append(UserType).append('\n');
		sb.append("UserCode = ").append(UserCode).append('\n');
		sb.append("SystemFlag = ").append(SystemFlag).append('\n');
		sb.append("ServerType = ").append(ServerType).append('\n');
		if(!configEnvironment(activity, ServerType))return;
		WriteTime.writeTime("1.进入插件时间："+WriteTime.getTime()+"操作名称:网点查询  结果:成功");
		Intent i = new Intent(activity, NetworkList.class);
		i.putExtra("params", sb.toString());
		activity.startActivity(i);
	}
	
	/**
	 * 进入传统险入口(被弃用请调用应该toCustomInsure(activity, UserType, UserCode, LicenseNo, SystemFlag, PolicySort, Selfcarflag, ServerType, oppoID)接口)
	 * 
	 * @param activity
	 *            当前的陆空Activity
	 * @param UserType
	 *            用户角色
	 * @param UserCode
	 *            用户代码
	 * @param LicenseNo
	 *            车牌号
	 * @param SystemFlag
	 *            系统标志
	 * @param PolicySort
	 *            投保的方案
	 *  @param  Selfcarflag
	 *            自驾游标记   自驾游（1）非自驾游（0） 
	 * **/
	@Deprecated
	public void toCustomInsure(final Activity activity, final String UserType,
			final String UserCode,final String LicenseNo,
			final String SystemFlag,final String PolicySort,final String Selfcarflag) {
		// The host activity is stored in CustomApp.activity before any check, so it is set even
		// when the call then stops at the user-type alert.
		CustomApp.activity = activity;
		WriteTime.writeTime("1.进入插件时间："+WriteTime.getTime()+"操作名称:进入传统险  结果:成功");
		// A null or empty UserType only raises an alert; no request is sent and no screen opens.
		if(UserType == null || "".equals(UserType)){
			Notice.alert(activity, "请传递用户名！");
		}else if(CustomLogonUser.LogonUserCode==null|| !UserCode.equals(CustomLogonUser.LogonUserCode)){
			// A login is needed when no user is recorded or the recorded code differs from
			// UserCode. Request code 1 makes the callback open CustomInsureStep2 with PolicySort
			// and SelfCarFlag.
			login(activity, 1, UserType, UserCode, LicenseNo, SystemFlag, PolicySort, Selfcarflag);
		}else{
			// The same user is already logged in, so the screen opens directly. The self-drive
			// flag goes under the key "SelfCarFlag", the same key the login callback uses.
			Intent i = new Intent();
			i.putExtra("LicenseNo", LicenseNo);
			i.putExtra("PolicySort",PolicySort);
			i.putExtra("SelfCarFlag", Selfcarflag);
			i.setClass(activity, CustomInsureStep2.class);
			activity.startActivity(i);
		}
	}
	
	/**
	 * 进入传统险入口(必须调用此接口)
	 * @param activity
	 * @param UserType 
	 * @param UserCode
	 * @param LicenseNo
	 * @param SystemFlag
	 * @param PolicySort
	 * @param Selfcarflag 自驾游（1）非自驾游（0） 
	 * @param ServerType 开发环境标志(ServerType = 0意味着访问生产环境,
	 * ServerType = 1意味着访问测试环境,ServerType = 2意味着访问预生产环境)
	 * @param oppoID 可选参数，如果不需要传递,请传递null，传递机会标志
	 */
	public void toCustomInsure(final Activity activity, final String UserType,
			final String UserCode,final String LicenseNo,
			final String SystemFlag,final String PolicySort,final String Selfcarflag,final String ServerType,final String oppoID) {
		// Passing null for both salesman fields skips validateLifeParam. startInsure then records
		// them as "null" in the params text and never adds them as extras.
		startInsure(activity, UserType, UserCode, LicenseNo, SystemFlag, PolicySort, Selfcarflag, null, null,ServerType,oppoID);
	}
	
	/**
	 * 进入传统险入口(必须调用此接口)
	 * @param activity
	 * @param UserType 
	 * @param UserCode
	 * @param LicenseNo
	 * @param SystemFlag
	 * @param PolicySort
	 * @param Selfcarflag 自驾游（1）非自驾游（0） 
	 * @param LifeInsuranceSalesManCode 寿险业务人员代码
	 * @param LifeInsuranceSaleManName 寿险业务人员姓名
	 * @param ServerType 开发环境标志(ServerType = 0意味着访问生产环境,
	 * ServerType = 1意味着访问测试环境,ServerType = 2意味着访问预生产环境)
	 * @param oppoID 可选参数，如果不需要传递,请传递null，传递机会标志
	 */
	public void toCustomInsure(final Activity activity, final String UserType,
			final String UserCode,final String LicenseNo,
			final String SystemFlag,final String PolicySort,final String Selfcarflag,final String LifeInsuranceSalesManCode,final String LifeInsuranceSaleManName,final String ServerType,final String oppoID) {
		// validateLifeParam has already alerted on failure, so returning is all that is left to
		// do.
		if(!validateLifeParam(activity, LifeInsuranceSalesManCode, LifeInsuranceSaleManName))return;
		startInsure(activity, UserType, UserCode, LicenseNo, SystemFlag, PolicySort, Selfcarflag, 
				LifeInsuranceSalesManCode, LifeInsuranceSaleManName,ServerType,oppoID);
	}
	
	
	/**
	 * Shared body of the non-deprecated insurance entries. It builds the params text, stores the
	 * activity and oppoID on CustomApp and selects the environment. It then alerts on a missing
	 * UserType, logs in when the user changed, or starts CustomInsureStep2 directly.
	 */
	private void startInsure(final Activity activity, final String UserType,
			final String UserCode,final String LicenseNo,final String SystemFlag,
			final String PolicySort,final String Selfcarflag,final String LifeInsuranceSalesManCode,
			final String LifeInsuranceSaleManName,final String ServerType,final String oppoID) {
		sb = new StringBuilder();
		sb.append("UserType = ").append(UserType).append('\n');
		sb.append("UserCode = ").append(UserCode).append('\n');
		sb.append("LicenseNo = ").append(LicenseNo).append('\n');
		sb.append("SystemFlag = ").append(SystemFlag).append('\n');
		sb.append("PolicySort = ").append(PolicySort).append('\n');
		sb.append("Selfcarflag = ").append(Selfcarflag).append('\n');
		sb.append("LifeInsuranceSalesManCode = ").append(LifeInsuranceSalesManCode).append('\n');
		sb.append("LifeInsuranceSaleManName = ").append(LifeInsuranceSaleManName).append('\n');
		sb.append("ServerType = ").append(ServerType).append('\n');
		sb.append("oppoID = ").append(oppoID).append('\n');
		
		// Both assignments run before configEnvironment, so a bad ServerType still leaves
		// CustomApp.activity and the oppoID updated; oppoID may be null.
		CustomApp.activity = activity;
		CustomApp.customInfo.setOppoID(oppoID);
		if(!configEnvironment(activity, ServerType))return;
		WriteTime.writeTime("1.进入插件时间："+WriteTime.getTime()+"操作名称:进入传统险  结果:成功");
		// The UserType check comes after the environment is set and the entry time recorded, so an
		// empty UserType still changes CustomApp's flags.
		if(UserType == null || "".equals(UserType)){
			Notice.alert(activity, "请传递用户名！");
		}else if(CustomLogonUser.LogonUserCode==null|| !UserCode.equals(CustomLogonUser.LogonUserCode)){
			// This login overload carries the salesman pair so that its callback can add it to the
			// intent.
			login(activity, 1, UserType, UserCode, LicenseNo, SystemFlag, PolicySort, Selfcarflag,LifeInsuranceSalesManCode,LifeInsuranceSaleManName);
		}else{
			Intent i = new Intent();
			i.putExtra("LicenseNo", LicenseNo);
			i.putExtra("PolicySort",PolicySort);
			i.putExtra("SelfCarFlag", Selfcarflag);
			i.putExtra("params", sb.toString());
			// The salesman extras are sent only as a pair. If either is empty, neither is sent,
			// though both still appear in the params text.
			if(!TextUtils.isEmpty(LifeInsuranceSalesManCode)&&!TextUtils.isEmpty(LifeInsuranceSaleManName)){
				i.putExtra("LifeInsuranceSalesManCode", LifeInsuranceSalesManCode);
			i.putExtra("LifeInsuranceSaleManName", LifeInsuranceSaleManName);
			}
			i.setClass(activity, CustomInsureStep2.class);
			activity.startActivity(i);
		}
	}
	
	/**
	 * 进入传统险试算单查询(被弃用请调用应该toCustomInsureCont(activity, UserType, UserCode, LicenseNo, SystemFlag, Selfcarflag, ServerType)接口)
	 * 
	 * @param activity
	 *            当前的陆空Activity
	 * @param UserType
	 *            用户角色
	 * @param UserCode
	 *            用户代码
	 * @param LicenseNo
	 *            车牌号
	 * @param SystemFlag
	 *            系统标志
	 *  @param  Selfcarflag
	 *            自驾游标记   自驾游（1）非自驾游（0） 
	 * **/
	@Deprecated
	public void toCustomInsureCont(final Activity activity, final String UserType,
			final String UserCode,final String LicenseNo,
			final String SystemFlag,final String Selfcarflag) {
		CustomApp.activity = activity;
		WriteTime.writeTime("1.进入插件时间："+WriteTime.getTime()+"操作名称:试算单查询  结果:成功");
		if(UserType == null || "".equals(UserType)){
			Notice.alert(activity, "请传递用户名！");
		}else if(CustomLogonUser.LogonUserCode==null || !UserCode.equals(CustomLogonUser.LogonUserCode)){
				// Request code 2 makes the login callback open CustomInsureSpreadQuery. PolicySort
				// is passed as "" because only request code 1 forwards it.
				login(activity, 2, UserType, UserCode, LicenseNo, SystemFlag, "", Selfcarflag);
		}else{
				// The direct path sends no extras, while the login path adds LicenseNo and
				// SelfCarFlag for this screen.
				Intent i = new Intent();
				i.setClass(activity,CustomInsureSpreadQuery.class);
				activity.startActivity(i);
		}
	}
	
	/**
	 * 进入传统险试算单查询（必须调用此接口）
	 * @param activity
	 * @param UserType 用户角色
	 * @param UserCode 用户代码
	 * @param LicenseNo 车牌号
	 * @param SystemFlag 系统标志
	 * @param Selfcarflag 自驾游标志自驾游（1）非自驾游（0） 
	 * @param ServerType 开发环境标志(ServerType = 0意味着访问生产环境,
	 * ServerType = 1意味着访问测试环境,ServerType = 2意味着访问预生产环境)
	 */
	public void toCustomInsureCont(final Activity activity, final String UserType,
			final String UserCode,final String LicenseNo,
			final String SystemFlag,final String Selfcarflag,final String ServerType) {
		// Null salesman fields bypass validation and are never sent as extras.
		queryInsureCalcu(activity, UserType, UserCode, LicenseNo, SystemFlag, Selfcarflag, null, null,ServerType);
	}
	
	/**
	 * 进入传统险试算单查询（必须调用此接口）
	 * @param activity
	 * @param UserType 用户角色
	 * @param UserCode 用户代码
	 * @param LicenseNo 车牌号
	 * @param SystemFlag 系统标志
	 * @param Selfcarflag 自驾游标志自驾游（1）非自驾游（0） 
	 * @param LifeInsuranceSalesManCode 寿险业务人员代码
	 * @param LifeInsuranceSaleManName 寿险业务人员姓名
	 * @param ServerType 开发环境标志(ServerType = 0意味着访问生产环境,
	 * ServerType = 1意味着访问测试环境,ServerType = 2意味着访问预生产环境)
	 */
	public void toCustomInsureCont(final Activity activity, final String UserType,
			final String UserCode,final String LicenseNo,
			final String SystemFlag,final String Selfcarflag,final String LifeInsuranceSalesManCode,final String LifeInsuranceSaleManName,final String ServerType) {
		// A failed validation ends the call before any environment flag or CustomApp field
		// changes.
		if(!validateLifeParam(activity, LifeInsuranceSalesManCode, LifeInsuranceSaleManName))return;
		queryInsureCalcu(activity, UserType, UserCode, LicenseNo, SystemFlag, Selfcarflag, 
				LifeInsuranceSalesManCode, LifeInsuranceSaleManName,ServerType);
	}
	
	/**
	 * Quote-list counterpart of startInsure. Its params text has no PolicySort or oppoID, and
	 * CustomApp.activity is set before the builder is created.
	 */
	private void queryInsureCalcu(final Activity activity, final String UserType,
			final String UserCode,final String LicenseNo,
			final String SystemFlag,final String Selfcarflag,final String LifeInsuranceSalesManCode,final String LifeInsuranceSaleManName
			,final String ServerType) {
		CustomApp.activity = activity;
		sb = new StringBuilder();
		sb.append("UserType = ").append(UserType).append('\n');
		sb.append("UserCode = ").append(UserCode).append('\n');
		sb.append("LicenseNo = ").append(LicenseNo).append('\n');
		sb.append("SystemFlag = ").append(SystemFlag).append('\n');
		sb.append("Selfcarflag = ").append(Selfcarflag).append('\n');
		sb.append("LifeInsuranceSalesManCode = ").append(LifeInsuranceSalesManCode).append('\n');
		sb.append("LifeInsuranceSaleManName = ").append(LifeInsuranceSaleManName).append('\n');
		sb.append("ServerType = ").append(ServerType).append('\n');
		if(!configEnvironment(activity, ServerType))return;
		
		 WriteTime.writeTime("1.进入插件时间："+WriteTime.getTime()+"操作名称:试算单查询  结果:成功");
		if(UserType == null || "".equals(UserType)){
			Notice.alert(activity, "请传递用户名！");
		}else if(CustomLogonUser.LogonUserCode==null || !UserCode.equals(CustomLogonUser.LogonUserCode)){
			// PolicySort is "" since request code 2 ignores it. The salesman pair is forwarded so
			// the callback can attach it.
			login(activity, 2, UserType, UserCode, LicenseNo, SystemFlag, "", Selfcarflag,LifeInsuranceSalesManCode,LifeInsuranceSaleManName);
		}else{
			// The direct path adds the salesman pair and params but not LicenseNo or SelfCarFlag,
			// which only the login callback adds.
			Intent i = new Intent();
			if(!TextUtils.isEmpty(LifeInsuranceSalesManCode)&&!TextUtils.isEmpty(LifeInsuranceSaleManName)){
				i.putExtra("LifeInsuranceSalesManCode", LifeInsuranceSalesManCode);
			i.putExtra("LifeInsuranceSaleManName", LifeInsuranceSaleManName);
			}
			i.setClass(activity,CustomInsureSpreadQuery.class);
			i.putExtra("params", sb.toString());
			activity.startActivity(i);
		}			
 	}
	
	/**
	 * 进入传统险缴费查询(被弃用请调用应该	toCustomInsurePay(activity, UserType, UserCode, LicenseNo, SystemFlag, Selfcarflag, ServerType)接口)
	 * 
	 * @param activity
	 *            当前的陆空Activity
	 * @param UserType
	 *            用户角色
	 * @param UserCode
	 *            用户代码
	 * @param LicenseNo
	 *            车牌号
	 * @param SystemFlag
	 *            系统标志
	 *  @param  Selfcarflag
	 *            自驾游标记   自驾游（1）非自驾游（0） 
	 * **/
	@Deprecated
	public void toCustomInsurePay(final Activity activity, final String UserType,
			final String UserCode,final String LicenseNo,
			final String SystemFlag,final String Selfcarflag) {
		CustomApp.activity = activity;
		WriteTime.writeTime("1.进入插件时间："+WriteTime.getTime()+"操作名称:缴费查询  结果:成功");
		if(UserType == null || "".equals(UserType)){
			Notice.alert(activity, "请传递用户名！");
		}else if(CustomLogonUser.LogonUserCode==null|| !UserCode.equals(CustomLogonUser.LogonUserCode)){
			// Request code 3 opens CustomInsurePaymentQuery after login. For this code the
			// callback adds only LicenseNo, not SelfCarFlag or PolicySort.
			login(activity, 3, UserType, UserCode, LicenseNo, SystemFlag, "", Selfcarflag);
		}else{
			// The direct path starts the payment screen with no extras.
			Intent i = new Intent();
			i.setClass(activity, CustomInsurePaymentQuery.class);
			activity.startActivity(i);
		}
	}
	
	/**
	 * 进入传统险缴费查询(必须调用此接口)
	 * @param activity
	 * @param UserType 用户角色
	 * @param UserCode 用户代码
	 * @param LicenseNo 车牌号
	 * @param SystemFlag 系统标志
	 * @param Selfcarflag 自驾游标志自驾游（1）非自驾游（0） 
	 * @param ServerType  开发环境标志(ServerType = 0意味着访问生产环境,
	 * ServerType = 1意味着访问测试环境,ServerType = 2意味着访问预生产环境)
	 */
	public void toCustomInsurePay(final Activity activity, final String UserType,
			final String UserCode,final String LicenseNo,
			final String SystemFlag,final String Selfcarflag,final String ServerType) {
		// Null salesman fields bypass validation, as in the other three-part overloads.
		queryInsurePay(activity, UserType, UserCode, LicenseNo, SystemFlag, Selfcarflag, null, null, ServerType);
	}
	

	/**
	 * 进入传统险缴费查询(必须调用此接口)
	 * @param activity
	 * @param UserType 用户角色
	 * @param UserCode 用户代码
	 * @param LicenseNo 车牌号
	 * @param SystemFlag 系统标志
	 * @param Selfcarflag 自驾游标志自驾游（1）非自驾游（0） 
	 * @param LifeInsuranceSalesManCode 寿险业务人员代码
	 * @param LifeInsuranceSaleManName 寿险业务人员姓名
	 * @param ServerType  开发环境标志(ServerType = 0意味着访问生产环境,
	 * ServerType = 1意味着访问测试环境,ServerType = 2意味着访问预生产环境)
	 */
	public void toCustomInsurePay(final Activity activity, final String UserType,
			final String UserCode,final String LicenseNo,
			final String SystemFlag,final String Selfcarflag,final String LifeInsuranceSalesManCode,final String LifeInsuranceSaleManName,final String ServerType) {
		// Validation runs before anything else, so a rejected salesman pair leaves all shared
		// state untouched.
		if(!validateLifeParam(activity, LifeInsuranceSalesManCode, LifeInsuranceSaleManName))return;
		queryInsurePay(activity, UserType, UserCode, LicenseNo, SystemFlag, Selfcarflag, 
				LifeInsuranceSalesManCode, LifeInsuranceSaleManName,ServerType);
	}
	
	/**
	 * Payment-query counterpart of queryInsureCalcu, with identical steps using request code 3 and
	 * CustomInsurePaymentQuery.
	 */
	private void queryInsurePay(final Activity activity, final String UserType,
			final String UserCode,final String LicenseNo,
			final String SystemFlag,final String Selfcarflag,final String LifeInsuranceSalesManCode,final String LifeInsuranceSaleManName,final String ServerType) {
		CustomApp.activity = activity;
		sb = new StringBuilder();
		sb.append("UserType = ").append(UserType).append('\n');
		sb.append("UserCode = ").append(UserCode).append('\n');
		sb.append("LicenseNo = ").append(LicenseNo).append('\n');
		sb.append("SystemFlag = ").append(SystemFlag).append('\n');
		sb.append("Selfcarflag = ").append(Selfcarflag).append('\n');
		sb.append("LifeInsuranceSalesManCode = ").append(LifeInsuranceSalesManCode).append('\n');
		sb.append("LifeInsuranceSaleManName = ").append(LifeInsuranceSaleManName).append('\n');
		sb.append("ServerType = ").append(ServerType).append('\n');
		if(!configEnvironment(activity, ServerType))return;
		WriteTime.writeTime("1.进入插件时间："+WriteTime.getTime()+"操作名称:缴费查询  结果:成功");
		if(UserType == null || "".equals(UserType)){
			Notice.alert(activity, "请传递用户名！");
		}else if(CustomLogonUser.LogonUserCode==null|| !UserCode.equals(CustomLogonUser.LogonUserCode)){
			login(activity, 3, UserType, UserCode, LicenseNo, SystemFlag, "", Selfcarflag,LifeInsuranceSalesManCode,LifeInsuranceSaleManName);
		}else{
			Intent i = new Intent();
			if(!TextUtils.isEmpty(LifeInsuranceSalesManCode)&&!TextUtils.isEmpty(LifeInsuranceSaleManName)){
				i.putExtra("LifeInsuranceSalesManCode", LifeInsuranceSalesManCode);
			i.putExtra("LifeInsuranceSaleManName", LifeInsuranceSaleManName);
			}
			i.setClass(activity, CustomInsurePaymentQuery.class);
			i.putExtra("params", sb.toString());
			activity.startActivity(i);
		}
	}
	

	/**
	 * Sends the logon request in the background and, on success, records the user and opens the
	 * screen chosen by requestCode. The extras come from the captured arguments, except "params",
	 * which is read from sb when the response arrives.
	 */
	@Deprecated
	private void login(final Activity activity, final int requestCode,
			final String UserType ,final String UserCode,
			final String LicenseNo,final String SystemFlag,final String PolicySort,final String Selfcarflag) {
		WriteTime.writeTime("2.向后台服务发送请求时间： "+WriteTime.getTime()+"操作名称:登录请求  结果:成功");
		new WeakAsyncTask<Object,Void,HttpClientResponse,Activity>(activity){

			@Override
			protected HttpClientResponse doInBackground(final Activity target,
					final Object... params) {
				// Reads slots 1 to 3 of the execute arguments: the action name, the service name
				// and the key/value pairs. Slot 0, the request code, is used only through the
				// captured parameter in onPostExecute.
				return HttpClient.getResponse(target, (String)params[1], (String)params[2], (String[][])params[3]);
			}

			@Override
			protected void onPreExecute(final Activity target) {
				super.onPreExecute(target);
				
			}

			@Override
			protected void onPostExecute(final Activity target,
					final HttpClientResponse result) {
				// On failure the error is alerted and recorded, and no screen opens. The stored
				// logon user is unchanged, so a later entry call still compares against the
				// previous user.
				if (result.isSuccess()) {
					try {
						int count =0;
						WriteTime.writeTime("3.后台服务响应接收请求时间: "+WriteTime.getTime()+"操作名称:登录返回  结果:成功");
						// The user is recorded before parsing, so these assignments remain even if
						// parser throws. A following call with the same UserCode then skips login.
						CustomLogonUser.LogonRole = UserType;
						CustomLogonUser.LogonUserCode = UserCode;
						CustomLogonUser.parser(result.getData());
						
						// optJSONObject gives null when InputField is absent or not an object, and
						// names() gives null for an empty object; either way count stays 0. For
						// {"InputField":{"a":1,"b":2}}, count is 2 and the map gains "a"→"a" and
						// "b"→"b".
						JSONObject inputFiled = result.getData().optJSONObject(
								"InputField");
						if (inputFiled != null && inputFiled.names()!=null) {
							count = inputFiled.names().length();
						}
						if(count>0){
							 JSONArray jsonArray = inputFiled.names();
							for(int i=0; i<count;i++){
								String name = jsonArray.optString(i);
								CustomInsureParams.InputFiled.put(name, name);
							}
						}
						// Only request codes 1, 2 and 3 set a target class, and the callers here
						// pass only those values.
						Intent intent = new Intent();
						intent.putExtra("LicenseNo", LicenseNo);
						if (requestCode == 1) {
							intent.setClass(target, CustomInsureStep2.class);
							intent.putExtra("PolicySort",PolicySort);
							intent.putExtra("SelfCarFlag", Selfcarflag);
						}
						else if (requestCode == 2) {
							intent.setClass(target,CustomInsureSpreadQuery.class);
							intent.putExtra("SelfCarFlag", Selfcarflag);
							System.out.println("Selfcarflag plugins"+Selfcarflag);
						}
						else if (requestCode == 3) {
							intent.setClass(target,CustomInsurePaymentQuery.class);
						}
						// the deprecated entry points never build sb
						if (sb != null) {
							intent.putExtra("params", sb.toString());
						}
						target.startActivity(intent);
					} catch (final JSONException e) {
						// Only CustomLogonUser.parser can raise JSONException here, since the
						// other JSON calls use opt methods or names(). A parse failure alerts and
						// opens no screen.
						Notice.alert(target, "json解析失败");
					}
				} else {
					// The error text is shown to the user and also written to the time log.
					Notice.alert(target, result.getError());
					WriteTime.writeTime("3.后台服务响应接收请求时间: "+WriteTime.getTime()+"操作名称:登录返回  结果:"+result.getError());
				}
			}
			
		}.execute(requestCode,"loginTrad","SalesAssistantQueryCJ",new String[][]{
			new String[]{"LogonUserCode","".equals(UserCode)?"":UserCode},
			
			new String[]{"LogonRole","".equals(UserType)?"":UserType}});
	}
	
	
	
	/**
	 * Same flow as the deprecated overload, but it also forwards the salesman pair when both parts
	 * are non-empty. It reads sb without a null check, since every caller builds sb first.
	 */
	private void login(final Activity activity, final int requestCode,
			final String UserType ,final String UserCode,
			final String LicenseNo,final String SystemFlag,final String PolicySort,final String Selfcarflag,final String LifeInsuranceSalesManCode,final String LifeInsuranceSaleManName) {
		WriteTime.writeTime("2.向后台服务发送请求时间： "+WriteTime.getTime()+"操作名称:登录请求  结果:成功");
		new WeakAsyncTask<Object,Void,HttpClientResponse,Activity>(activity){

			@Override
			protected HttpClientResponse doInBackground(final Activity target,
					final Object... params) {
				// Argument layout matches the deprecated overload: action, service and key/value
				// pairs in slots 1 to 3.
				return HttpClient.getResponse(target, (String)params[1], (String)params[2], (String[][])params[3]);
			}

			@Override
			protected void onPreExecute(final Activity target) {
				super.onPreExecute(target);
				
			}

			@Override
			protected void onPostExecute(final Activity target,
					final HttpClientResponse result) {
				if (result.isSuccess()) {
					try {
						int count =0;
						WriteTime.writeTime("3.后台服务响应接收请求时间: "+WriteTime.getTime()+"操作名称:登录返回  结果:成功");
						CustomLogonUser.LogonRole = UserType;
						// As in the deprecated overload, the user is recorded before parsing and
						// stays recorded if parsing fails.
						CustomLogonUser.LogonUserCode = UserCode;
						CustomLogonUser.parser(result.getData());
						
						JSONObject inputFiled = result.getData().optJSONObject(
								"InputField");
						if (inputFiled != null && inputFiled.names()!=null) {
							count = inputFiled.names().length();
						}
						if(count>0){
							 JSONArray jsonArray = inputFiled.names();
							for(int i=0; i<count;i++){
								String name = jsonArray.optString(i);
								CustomInsureParams.InputFiled.put(name, name);
							}
						}
						Intent intent = new Intent();
						intent.putExtra("LicenseNo", LicenseNo);
						
						// Both salesman fields must be non-empty for either to be sent, matching
						// the direct paths in startInsure and the two query methods.
						if(!TextUtils.isEmpty(LifeInsuranceSalesManCode)&&!TextUtils.isEmpty(LifeInsuranceSaleManName)){
							intent.putExtra("LifeInsuranceSalesManCode", LifeInsuranceSalesManCode);
							intent.putExtra("LifeInsuranceSaleManName", LifeInsuranceSaleManName);
						}
						if (requestCode == 1) {
							intent.setClass(target, CustomInsureStep2.class);
							intent.putExtra("PolicySort",PolicySort);
							intent.putExtra("SelfCarFlag", Selfcarflag);
						}
						else if (requestCode == 2) {
							intent.setClass(target,CustomInsureSpreadQuery.class);
							intent.putExtra("SelfCarFlag", Selfcarflag);
							System.out.println("Selfcarflag plugins"+Selfcarflag);
						}
						else if (requestCode == 3) {
							intent.setClass(target,CustomInsurePaymentQuery.class);
						}
						// The text read here is whatever sb holds when the response arrives.
						intent.putExtra("params", sb.toString());
						target.startActivity(intent);
					} catch (final JSONException e) {
						Notice.alert(target, "json解析失败");
					}
				} else {
					Notice.alert(target, result.getError());
					WriteTime.writeTime("3.后台服务响应接收请求时间: "+WriteTime.getTime()+"操作名称:登录返回  结果:"+result.getError());
				}
			}
			
		}.execute(requestCode,"loginTrad","SalesAssistantQueryCJ",new String[][]{
			new String[]{"LogonUserCode","".equals(UserCode)?"":UserCode},
			
			new String[]{"LogonRole","".equals(UserType)?"":UserType}});
	}
	
	/**
	 * Runs three checks in order, and the first one that fails alerts and returns false. For
	 * example, code "123" with name "" fails the second check, and code "12a" with name "X" fails
	 * the third.
	 */
	private boolean validateLifeParam(final Activity activity,final String LifeInsuranceSalesManCode,final String LifeInsuranceSaleManName){
		if(TextUtils.isEmpty(LifeInsuranceSalesManCode)){
			Notice.alert(activity, "寿险业务员代码为空！");
		}else if(TextUtils.isEmpty(LifeInsuranceSaleManName)){
			Notice.alert(activity, "寿险业务员姓名为空！");
		}else if(!ValidateUtils.isNum(LifeInsuranceSalesManCode)){
			Notice.alert(activity, "寿险业务员代码不是数字！");
		}else{
			return true;
		}
		return false;
	}
	
	//0：生产环境， 1:测试环境  2：预生产
	private boolean configEnvironment(final Activity activity,final String ServerType){
		// Comparing the literal against ServerType lets a null ServerType fall through to the
		// alert without an exception. Each accepted value sets both flags, and no value sets both
		// to true.
		if("0".equals(ServerType)){
			CustomApp.testFlag = false;
			CustomApp.preProduce = false;
		}else if("1".equals(ServerType)){
			CustomApp.testFlag = true;
			CustomApp.preProduce = false;
		}else if("2".equals(ServerType)){
			CustomApp.testFlag = false;
			CustomApp.preProduce = true;
		}else{
			// Any other value, such as "3", " 0" or null, alerts and returns false. It leaves
			// testFlag and preProduce as an earlier call set them.
			Notice.alert(activity, "ServerType参数错误！");
			return false;
		}
		
		return true;
	}
}
