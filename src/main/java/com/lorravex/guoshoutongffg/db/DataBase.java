/*
 * Gives a subclass a SQLite table named after its runtime class's simple name, with an _id primary
 * key and one column per public field of type int, long, double or String. Besides creating and
 * dropping that table, it records which notices have been read: readMessage inserts a row holding
 * a noticeId, isReaded tests one id for a matching row, and getNewMessageCount counts how many of
 * a list have no row yet. Each of those three first polls until the database lock is free, and
 * each prints and swallows its exceptions.
 */
package com.lorravex.guoshoutongffg.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorravex.guoshoutongffg.models.Message;
import com.lorravex.guoshoutongffg.utils.LogUtil;
import com.lorravex.guoshoutongffg.utils.ResUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataBase {

	private static final String _ID = "_id";

	/**
	 * Maps Java field types to SQLite column types; a public field whose type is absent, such as
	 * boolean or Integer, gets no column.
	 */
	private static Map<Class<?>, String> typeMap = new HashMap<Class<?>, String>();

	static {
		typeMap.put(int.class, "INTEGER");
		typeMap.put(long.class, "INTEGER");
		typeMap.put(double.class, "REAL");
		typeMap.put(String.class, "TEXT");
	}

	public void createTable(SQLiteDatabase db) {
		StringBuilder createTableSql = new StringBuilder();
		createTableSql.append("CREATE TABLE IF NOT EXISTS ").append(getTableName()).append("(").append(_ID)
				.append(" INTEGER").append(", ");

		// 拼装建表语句
		Field[] fields = getClass().getFields();
		List<Field> columns = new ArrayList<Field>();
		for (int i = 0; i < fields.length; i++) {
			if (typeMap.get(fields[i].getType()) != null) {
				columns.add(fields[i]);
			}
		}
		// Column order follows getFields, which the JVM does not fix. For a subclass Foo with one
		// public String field noticeId the SQL is CREATE TABLE IF NOT EXISTS Foo(_id INTEGER,
		// noticeId TEXT,PRIMARY KEY (_id));
		for (int i = 0; i < columns.size(); i++) {
			LogUtil.i("index" + i, columns.get(i).getName());
			createTableSql.append(columns.get(i).getName()).append(' ');

			String sqliteType = typeMap.get(columns.get(i).getType());
			createTableSql.append(sqliteType);

			if (i == columns.size() - 1) {
				createTableSql.append(",PRIMARY KEY ").append('(').append(_ID).append(')').append(");");
			} else {
				createTableSql.append(',');
			}
		}
		LogUtil.i(getClass().getSimpleName(), createTableSql.toString());
		db.execSQL(createTableSql.toString());
	}

	public void dropTable(SQLiteDatabase db) {
		String sql = "DROP TABLE " + getTableName();
		// Any failure, such as the table not existing, is ignored.
		try {
			db.execSQL(sql);
		} catch (Exception e) {

		}
	}

	private String getTableName() {
		return this.getClass().getSimpleName();
	}

	public int getNewMessageCount(SQLiteOpenHelper dbHelper,List<Message> messages) {
		int count = 0;
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		try {
			// Polls every 10 ms until SQLite reports no lock held by this or another thread.
			while (dbHelper.getWritableDatabase().isDbLockedByOtherThreads()
					|| dbHelper.getWritableDatabase().isDbLockedByCurrentThread()) {
				LogUtil.w("tag", "quaryfromdb === db is locked by other or current threads!");
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			for(Message mess:messages){
				
					String sql = "select noticeId from "+ getTableName()+" where noticeId=?";
					LogUtil.i("query>>", sql);
					Cursor cur = db.rawQuery(sql, new String[]{String.valueOf(mess.getNoticeId())});
				
					String noticeId= null;
					while(cur.moveToNext()){
						noticeId = cur.getString(cur.getColumnIndex("noticeId"));
					}
					// A notice counts as new when no row matches its id, so noticeId stays null;
					// for ids A, B and C where only B was stored, the result is 2.
					if(ResUtil.isEmpty(noticeId)){
						count++;
						LogUtil.i("新消息","第"+count+"条消息");
					}
					cur.close();
				}
			
			return count;
		} catch (Exception e) {
			e.printStackTrace();
			return count;
		}
	}

	public void readMessage(SQLiteOpenHelper dbHelper,Message message){
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		try {
			while (dbHelper.getWritableDatabase().isDbLockedByOtherThreads()
					|| dbHelper.getWritableDatabase().isDbLockedByCurrentThread()) {
				LogUtil.w("tag", "quaryfromdb === db is locked by other or current threads!");
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
				String sql = "insert into "+ getTableName()+"(noticeId)values(?)";
				// noticeId has no unique constraint, so calling this twice stores two rows;
				// MessageFragment checks isReaded before calling it.
				db.execSQL(sql,new String[]{message.getNoticeId()});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public boolean isReaded(SQLiteOpenHelper dbHelper,String noticeId){
		boolean isreaded = false;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		try {
			while (dbHelper.getWritableDatabase().isDbLockedByOtherThreads()
					|| dbHelper.getWritableDatabase().isDbLockedByCurrentThread()) {
				LogUtil.w("tag", "quaryfromdb === db is locked by other or current threads!");
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		
				String sql = "select noticeId from "+ getTableName()+" where noticeId=?";
				LogUtil.i("query>>", sql);
				// String.valueOf turns a null id into the text "null", so the query then looks for
				// that literal.
				Cursor cur = db.rawQuery(sql, new String[]{String.valueOf(noticeId)});
				
				String noticeId_ = null;
				while(cur.moveToNext()){
					noticeId_ = cur.getString(cur.getColumnIndex("noticeId"));
				}
				
				// Any matching row with a non-empty id marks the notice as read.
				if(!ResUtil.isEmpty(noticeId_)){
					isreaded = true;
				}
				cur.close();
			
			return isreaded;
		} catch (Exception e) {
			e.printStackTrace();
			return isreaded;
		}
	
	
	}
}
