/*
 * Builds server request URLs by joining a fixed scheme, host and root path with a path chosen by
 * request type. RequestType is shared with OfflineUtil, which maps only some of its constants to
 * bundled offline files. The switch covers every constant the enum currently declares;
 * QUERY_SHOURU and the default branch add nothing after the root.
 */
package com.lorravex.guoshoutongffg.utils;

/**
 * 接口地址
 *
 */
public class UrlUtil {

	/**
	 * These three parts are appended in the order HTTP, SERVER, ROOT ahead of every type-specific
	 * path.
	 */
	private static final String SERVER = "m.insurer.example";
	private static String HTTP = "http://";
	private static final String ROOT = "/gstphone";

	/**
	 * 获取Url 方法
	 * 
	 * @param type
	 * @return
	 */
	public static String getUrl(RequestType type) {
		// For example, PRODUCTS yields the scheme, then the host, then
		// /gstphone/product/pList.cay.
		StringBuffer urlSb = new StringBuffer();
		urlSb.append(HTTP).append(SERVER).append(ROOT);
		String url = "";
		// Switching on a null type throws NullPointerException before any path is chosen.
		switch (type) {
		// 检查升级
		case UPDATE:
			url = "/login/loginCheck.cay";
			break;
		case CELLS:
			url = "/business/queryBusinessList.cay";
			break;
		// 登录
		case LOGIN:
			url = "/login/login.cay";
			break;
		// 产品信息
		case PRODUCTS:
			url = "/product/pList.cay";
			break;
		case PRODUCTS_DETAIL:
			url = "/product/queryProductMsg.cay";
			break;
		// 关联信息
		case RELATION:
			url = "/sxyx/selsxyx.cay";
			break;
		// 保单
		case QUERY_POLICY:
			url = "/policyNew/queryPolicyList.cay";
			break;
		// 批注部分
		case QUERY_PIZHU_POLICY:
			url = "/policy/queryPolicyList.cay";
			break;
		// This and QUERY_PRODUCT_BULIST share the file name policyBusList.cay but sit under
		// different directories.
		case QUERY_POLICY_BULIST:
			url = "/policyBusiness/policyBusList.cay";
			break;
		case QUERY_PRODUCT_BULIST:
			url = "/productBusiness/policyBusList.cay";
			break;
		// 简单的保单查询
		case QUERY_POLICY_KEY:
			url = "/policyNew/queryLikePolicy.cay";
			break;
		// 保单的客户查询
		case QUERY_POLICY_ClIENT:
			url = "/policy/userPolicy.cay";
			break;
		// 保单详情
		case QUERY_POLICY_DETAIL:
			url = "/policyNew/queryPolicyMsg.cay";
			break;
		// 网点列表查询
		case QUERY_INTERNETLIST:
			url = "/interNet/queryInterNetList.cay";
			break;
		// 地图网点查询
		case QUERY_MAPLIST:
			url = "/interNet/queryMapList.cay";
			break;

		// 分公司查询
		case QUERY_COMLIST:
			url = "/interNet/queryComList.cay";
			break;
		// 银邮网点查询
		case QUERY_SXWANGDIANLIST:
			url = "/interNet/querySXWangdianList.cay";
			break;
		// 业绩
		case QUERY_YEJI:
			url = "/yeji/queryYeJi.cay";
			break;
		case QUERY_YEJIJI:
			url = "/yejiNew/queryYeJiJi.cay";
			break;
		case QUERY_YEJIYUE:
			url = "/yejiNew/queryYeJiYue.cay";
			break;
		case QUERY_YEJINIAN:
			url = "/yejiNew/queryYeJiNian.cay";
			break;
		case QUERY_YEJIYUE_DETAIL:
			url = "/yejiNew/queryYeJiYuePolicy.cay";
			break;
		case QUERY_YEJIJI_DETAIL:
			url = "/yejiNew/queryYeJiJiPolicy.cay";
			break;
		case QUERY_YEJINIAN_DETAIL:
			url = "/yejiNew/queryYeJiNianPolicy.cay";
			break;
		// Resolves to the same path as QUERY_YEJIYUE_DETAIL, so both types hit one endpoint.
		case QUERY_YEJI_DETAIL:
			url = "/yejiNew/queryYeJiYuePolicy.cay";
			break;
		// 收入->暂时木有
		case QUERY_SHOURU:
			// With an empty path the result is just the base URL ending in the root.
			url = "";
			break;
		// 客户
		case QUERY_CLIENT:
			url = "/user/queryUserList.cay";
			break;
		case QUERY_CLIENT_PIZHU:
			url = "/user/queryPostilUserList.cay";
			break;
		case QUERY_CLIENT_KEY:
			url = "/queryEhcache/queryUserEhcache.cay";
			break;
		case QUERY_CLIENT_DETAIL:
			url = "/user/queryUserMsg.cay";
			break;
		// 批注详情
		case QUERY_DETAIL_PIZHU:
			url = "/postil/queryPostil.cay";
			break;
		// 批注提交
		case SUBMIT_DETAIL_PIZHU:
			url = "/postil/insertPostil.cay";
			break;
		// 消息
		case MESSAGE_LIST:
			url = "/mes/mesList.cay";
			break;
		// 营销员推荐APKurl
		case YWY_TJ_APK_URL:
			url = "/ywytjurl/url.cay";
			break;
		// Only reached by a constant that has no case above; it also returns the bare base URL.
		default:
			url = "";
			break;
		}

		return urlSb.append(url).toString();
	}

	/**
	 * 请求类型
	 */
	public static enum RequestType {
		// 检查升级
		UPDATE,
		// 获取营销部组
		CELLS,
		// 登陆
		LOGIN,
		// 产品信息
		PRODUCTS,
		/**
		 * No offline file exists for this type, so OfflineUtil returns null for it.
		 */
		PRODUCTS_DETAIL,
		// 关联信息
		RELATION,
		// 保单
		QUERY_POLICY,
		// 批注部分
		QUERY_PIZHU_POLICY,
		/**
		 * A new constant needs its own case in getUrl, or it falls to the default branch and
		 * yields only the base URL.
		 */
		QUERY_POLICY_BULIST,
		QUERY_PRODUCT_BULIST,
		// 简单的保单查询
		QUERY_POLICY_KEY,
		// 保单的客户查询
		QUERY_POLICY_ClIENT,
		// 保单详情
		QUERY_POLICY_DETAIL,

		// 网点查询
		// 网点
		QUERY_INTERNETLIST,
		// 地图网点
		QUERY_MAPLIST,
		// 分公司
		QUERY_COMLIST,
		// 银邮网点
		QUERY_SXWANGDIANLIST,

		// 业绩
		QUERY_YEJI,
		QUERY_YEJIJI,
		// 月度业绩
		QUERY_YEJIYUE,
		// 年度业绩
		QUERY_YEJINIAN,
		// 月度业绩详情
		QUERY_YEJIYUE_DETAIL,
		QUERY_YEJIJI_DETAIL,
		// 年度业绩详情
		QUERY_YEJINIAN_DETAIL,
		// 具体业绩详情
		QUERY_YEJI_DETAIL,
		// 收入->暂时木有
		QUERY_SHOURU,
		// 客户
		QUERY_CLIENT, QUERY_CLIENT_PIZHU, QUERY_CLIENT_KEY,QUERY_CLIENT_DETAIL,
		// 批注
		// 批注详情
		QUERY_DETAIL_PIZHU,
		// 批注提交
		SUBMIT_DETAIL_PIZHU,
		// 消息列表
		MESSAGE_LIST,
		// 营销员推荐APK下载地址
		YWY_TJ_APK_URL,
	}
}
