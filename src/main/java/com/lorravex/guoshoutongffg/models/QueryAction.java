/*
 * Menu entry fixed at construction: the title text, a drawable resource id for the icon, and an
 * int code. It has no setters, and nothing here gives the code a meaning.
 */
package com.lorravex.guoshoutongffg.models;

/**
 * 业务查询菜单项：标题、图标和查询代码
 */
public class QueryAction {
	private String title;
	private int drawableId;
	private int code;

	public QueryAction(String title, int drawableId, int code) {
		this.title = title;
		this.drawableId = drawableId;
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public int getCode() {
		return code;
	}
}
