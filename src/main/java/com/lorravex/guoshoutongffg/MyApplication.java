/*
 * Keeps process-wide session state for the app. At startup it opens the GST preferences file and
 * the database helper and sets up the image loader, then serves login data to activities. Cell
 * type, user id and password are kept in fields and also written to preferences. Each getter
 * returns the field when it is not empty and otherwise reads the stored value, so a restarted
 * process can recover them. Salesman details, policy types, user info and the message list are
 * held only in memory.
 */
package com.lorravex.guoshoutongffg;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.lorravex.guoshoutongffg.db.DbHelper;
import com.lorravex.guoshoutongffg.models.Message;
import com.lorravex.guoshoutongffg.models.UserInfo;
import com.lorravex.guoshoutongffg.models.Xian;
import com.lorravex.guoshoutongffg.utils.ImageUtil;
import com.lorravex.guoshoutongffg.utils.LogUtil;
import com.lorravex.guoshoutongffg.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
	private SharedPreferences shared;
	private DbHelper helper = null;
	private String type;
	private List<Xian> xians = null;
	private String userId;
	private String pass;
	public static boolean isDemo = false;
    private UserInfo userInfo;
	/**
	 * Static, unlike the other salesman fields, so it is held on the class rather than on the
	 * Application instance.
	 */
	private static String LifeInsuranceSalesManCode;
	private String LifeInsuranceSaleManName;

	public String getLifeInsuranceSaleManorgnum() {
		return LifeInsuranceSaleManorgnum;
	}

	public void setLifeInsuranceSaleManorgnum(String lifeInsuranceSaleManorgnum) {
		LifeInsuranceSaleManorgnum = lifeInsuranceSaleManorgnum;
	}

	private String LifeInsuranceSaleManorgnum;

	private List<Message> messages = new ArrayList<Message>();

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		// Every preference-backed method uses shared, so none of them may run before this line.
		shared = getSharedPreferences(Gloabals.SHARED_PRE, Context.MODE_PRIVATE);
		helper = new DbHelper(this);
		ImageUtil.initImageLoader(getApplicationContext());
	}

	public List<Message> getMessages() {
		return messages;
	}

	/**
	 * 获取数据库帮助类
	 */
	public DbHelper getDbHelper() {
		// Before onCreate has set helper, each call builds a fresh DbHelper that is not kept;
		// after that, the one created at startup is returned.
		if (helper == null) {
			return new DbHelper(this);
		} else {
			return this.helper;
		}
	}

	public boolean isFirst() {
		// Defaults to true when the key has never been written, so a fresh install counts as a
		// first run until setNotFrist is called.
		return shared.getBoolean(Gloabals.IS_FRIST, true);
	}

	public void setNotFrist() {
		Editor edit = shared.edit();
		edit.putBoolean(Gloabals.IS_FRIST, false);
		edit.commit();
	}

	public String getCellType() {
		return ResUtil.isEmpty(type) ? shared.getString(Gloabals.TYPE, null)
				: type;
	}

	public void setCellType(String type) {
		this.type = type;
		Editor edit = shared.edit();
		edit.putString(Gloabals.TYPE, type);
		edit.commit();
	}

	/**
	 * @return the xians
	 */
	public List<Xian> getXians() {
		return xians;
	}

	/**
	 * @param xians
	 *            the xians to set
	 */
	public void setXians(List<Xian> xians) {
		this.xians = xians;
		// Logs the new size, so the argument must not be null.
		LogUtil.i("险种长度", xians.size() + "");
	}

	public String getUserId_2() {
		return ResUtil.isEmpty(userId) ? shared.getString(Gloabals.USER_ID,
				null) : userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
		Editor edit = shared.edit();
		edit.putString(Gloabals.USER_ID, userId);
		edit.commit();
	}

	public String getPass() {
		return ResUtil.isEmpty(pass) ? shared.getString(Gloabals.USER_PASS,
				null) : pass;
	}

	public void setPass(String passW) {
		pass = passW;
		Editor edit = shared.edit();
		edit.putString(Gloabals.USER_PASS, pass);
		edit.commit();
	}

	public String getLifeInsuranceSalesManCode() {
		return LifeInsuranceSalesManCode;
	}

	public void setLifeInsuranceSalesManCode(String lifeInsuranceSalesManCode) {
		LifeInsuranceSalesManCode = lifeInsuranceSalesManCode;
	}

	public String getLifeInsuranceSaleManName() {
		return LifeInsuranceSaleManName;
	}

	public void setLifeInsuranceSaleManName(String lifeInsuranceSaleManName) {
		LifeInsuranceSaleManName = lifeInsuranceSaleManName;
	}

	/**
	 * 清空密码
	 */
	public void clearPass() {
		pass = null;
		Editor edit = shared.edit();
		// Writes an empty string instead of removing the key, so a later getPass finds pass null
		// and returns an empty string from preferences rather than null.
		edit.putString(Gloabals.USER_PASS, "");
		edit.commit();
	}

	public void clearData() {
		if (messages != null) {
			messages.clear();
		}
	}
}
