package com.lorravex.guoshoutongffg.models;

/**
 * 客户：a Client2 row with its resource type, so ClientListAdapter can show it.
 */
public class Client extends Client2 {
	private String userType;// 资源类型

	public String getUserType() {
		return userType;
	}
}
