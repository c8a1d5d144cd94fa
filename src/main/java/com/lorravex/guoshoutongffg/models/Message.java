package com.lorravex.guoshoutongffg.models;

import com.lorravex.guoshoutongffg.db.DataBase;

/**
 * 消息。noticeId is public, so DataBase makes it the column of the local read-message table.
 */
public class Message extends DataBase {
	public String noticeId;// 消息编号
	private String title;// 标题
	private String time;// 时间
	private String editor;// 发布人
	private String content;// 内容（HTML）
	private String newsType;// 1=最新 2=要闻 3=专题

	public String getNoticeId() {
		return noticeId;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getEditor() {
		return editor;
	}

	public String getContent() {
		return content;
	}

	public String getNewsType() {
		return newsType;
	}
}
