/*
 * Opens the database named in Gloabals at its DATABASE_VERSION. SQLiteOpenHelper calls onCreate
 * for a new file, where Message creates its table, and calls onUpgrade when the stored version is
 * lower, where that table is dropped and rebuilt and its rows are lost.
 */
package com.lorravex.guoshoutongffg.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorravex.guoshoutongffg.Gloabals;
import com.lorravex.guoshoutongffg.models.Message;

/**
 * 数据库帮助类：建立已读消息表 Message
 */
public class DbHelper extends SQLiteOpenHelper {

	public DbHelper(Context context) {
		super(context, Gloabals.DATABASE_NAME, null, Gloabals.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		new Message().createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Message message = new Message();
		message.dropTable(db);
		message.createTable(db);
	}
}
