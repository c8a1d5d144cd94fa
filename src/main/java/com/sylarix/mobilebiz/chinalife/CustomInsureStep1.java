/*
 * Logs a user in through two server calls, both sent with asynExecute and both answered in
 * afterWeakAsyncTask, where request code 0 or 1 tells them apart. First, a verification code
 * generated on the device must be typed back before a one-time password is requested. Then the
 * password, user code and role are sent as the login. A Timer posts one-second ticks to a Handler
 * that counts down how long the password stays valid and re-enables the request button;
 * GetPassword links the two stages. The remember-me choice is written to shared preferences only
 * when a login succeeds.
 */
package com.sylarix.mobilebiz.chinalife;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sylarix.mobile.BaseActivity;
import com.sylarix.mobile.net.HttpClientResponse;
import com.sylarix.mobile.util.BPUtil;
import com.sylarix.mobile.util.Notice;
import com.sylarix.mobile.util.ValidateUtils;
import com.sylarix.mobile.widget.InputView;
import com.sylarix.mobilebiz.chinalife.bean.CustomLogonUser;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomInsureStep1 extends BaseActivity implements View.OnClickListener {
	private TextView GetPwd;
	private InputView Password;
	private String DurationTime;
	private Timer timer;
	private MyTimertask myTimertask;
	/**
	 * Seconds elapsed in the current countdown; the handler increments it, and it is reset to zero
	 * when the countdown ends or a login succeeds.
	 */
	private int count;
	private TextView change_image;
	private EditText autu_code;
	/**
	 * Verification code last shown in change_image. It starts empty, so a password request is
	 * refused until a code is generated, either by tapping change_image or by editing the user
	 * code.
	 */
	private String code;
	// 是否获取到密码
	private boolean GetPassword = false;

	protected InputView LogonRole;
	protected InputView LogonUserCode;

	private CheckBox check;
	private SharedPreferences share;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentViewNoTitle(R.layout.custom_insure_step1);
		LogonRole = (InputView) findViewById(R.id.LogonRole);

		LogonUserCode = (InputView) findViewById(R.id.LogonUserCode);

		GetPwd = (TextView) findViewById(R.id.GetPwd);
		GetPwd.setOnClickListener(this);

		Password = (InputView) findViewById(R.id.Password);
		Password.setVerify(8);

		check = (CheckBox) findViewById(R.id.check);
		final BPUtil bpUtil = BPUtil.getInstance();
		share = getSharedPreferences("LogonUserCode", MODE_PRIVATE);
		editor = share.edit();
		// Restores the remembered user code and role (default key "1") only if the box was checked
		// at the last successful login.
		boolean logonUserCheck = share.getBoolean("LogonUserCheck", false);
		if (logonUserCheck) {
			check.setChecked(true);
			LogonUserCode.setText(share.getString("LogonUserCode", ""));
			LogonRole.getSelectView().setSelectedKey(share.getString("LogonUserKey", "1"));
		}
		code = "";
		change_image = (TextView) findViewById(R.id.change_image);

		change_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				code = bpUtil.createCode();
				change_image.setText(code);
			}
		});
		autu_code = (EditText) findViewById(R.id.autu_code);
		timer = new Timer();
		// 显示版本号
		String env = ("Y".equals(CustomApp.enterprise) ? "ENT" : "CUS") +
				"_" + (CustomApp.testFlag ? "TEST" : CustomApp.preProduce ? "PRE" : "PROD");
		// For example, enterprise "Y" with testFlag false and preProduce true gives "Ver:
		// <appversion>_ENT_PRE_<buildTime>"; testFlag takes precedence over preProduce.
		String version = "Ver: " + CustomApp.appversion + "_" + env + "_" + CustomApp.buildTime;
		TextView textView = (TextView) findViewById(R.id.version);
		textView.setText(version);
		LogonUserCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Any edit to the user code replaces the verification code, so a code typed for an
			// earlier user code no longer matches.
			@Override
			public void afterTextChanged(Editable s) {
				code = bpUtil.createCode();
				change_image.setText(code);
			}
		});

	}

	/**
	 * Sends the login request (code 1). It needs a password obtained through onClick and not yet
	 * expired, which also ensures the countdown task exists when afterWeakAsyncTask handles the
	 * reply. The remember-me values are only staged in the editor here; they are committed with a
	 * successful login reply.
	 */
	public void nextStep(View view) {
		if (!ValidateUtils.validate(this, LogonRole, LogonUserCode, autu_code)) {
			return;
		}
		if (!GetPassword) {
			Notice.alert(this, "请先获取密码");
			return;
		}
		if ("".equals(Password.getText())) {
			Notice.alert(this, "请输入密码");
			return;
		}
		if (check.isChecked()) {
			editor.putBoolean("LogonUserCheck", true);
			editor.putString("LogonUserKey", LogonRole.getSelectView()
					.getSelectedKey());
			editor.putString("LogonUserCode", LogonUserCode.getText());
		} else {
			editor.putBoolean("LogonUserCheck", false);
		}
		CustomLogonUser.init();
		CustomLogonUser.LogonRole = LogonRole.getSelectView().getSelectedKey();
		CustomLogonUser.LogonUserCode = LogonUserCode.getText();
		asynExecute(1, "loginTrad", "SalesAssistantQuery", new String[][] {
				{ "LogonUserCode", LogonUserCode.getText() },
				{ "LogonRole", LogonRole.getSelectView().getSelectedKey() },
				{ "Password", Password.getText() } });
	}

	/**
	 * Validation and CustomLogonUser.init() run for every click routed here, before the view id is
	 * checked. Only GetPwd then sends the password request (code 0), and only when the typed code
	 * matches the shown one, ignoring case.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (!ValidateUtils.validate(this, LogonRole, LogonUserCode, autu_code)) {
			return;
		}
		CustomLogonUser.init();
		CustomLogonUser.LogonRole = LogonRole.getSelectView().getSelectedKey();
		// 获取密码操作
		if (view.getId() == R.id.GetPwd) {
			if ("".equals(code)
					|| !code.toLowerCase().equals(
							autu_code.getText().toString().toLowerCase())) {
				Notice.alert(this, "验证码输入有误");
				return;
			}
			asynExecute(0, "loginTrad", "DynamicPWObtain",
					new String[][] {
							{ "LogonUserCode", LogonUserCode.getText() },
							{ "LogonRole",
									LogonRole.getSelectView().getSelectedKey() } });
		}
	}

	@Override
	public void afterWeakAsyncTask(int requestCode, HttpClientResponse result) {
		super.afterWeakAsyncTask(requestCode, result);
		if (result.isSuccess()) {
			try {
				if (requestCode == 0) {
					JSONObject jsonObject = result.getData();
					// DurationTime is kept as a string and parsed again on every countdown tick.
					DurationTime = jsonObject.getString("DurationTime");
					startTime();
					GetPwd.setClickable(false);
					GetPassword = true;
					// optString yields an empty string if the reply lacks LogonUserCode; nextStep
					// sets this again from the field before logging in.
					CustomLogonUser.LogonUserCode = jsonObject.optString("LogonUserCode");
					Notice.alert(this, "短信验证码已发送");
					return;
				}
				if (requestCode == 1) {
					// 登录操作
					myTimertask.cancel();
					GetPwd.setText("点击获取登录密码");
					GetPwd.setClickable(true);
					GetPassword = false;
					count = 0;
					Password.setText("");
					// This commit also writes the remember-me values staged in nextStep.
					editor.putString("LoginInfo", result.getData().toString());
					editor.commit();
					// 解析并保存数据。
					CustomLogonUser.parser(result.getData());
					JSONObject inputFiled = result.getData().optJSONObject(
							"InputField");
					// This local count shadows the countdown field. Each InputField key name is
					// stored as both key and value, e.g. keys A and B add A→A and B→B.
					int count = 0;
					if(inputFiled!=null&&inputFiled.names()!=null){
						count = inputFiled.names().length();
					}
					if (count > 0) {
						JSONArray jsonArray = inputFiled.names();
						for (int i = 0; i < count; i++) {
							String name = jsonArray.optString(i);
							CustomInsureParams.InputFiled.put(name, name);
						}
					}
					Intent intent = new Intent(this, CustomLanuch.class);
					startActivity(intent);

				}
			} catch (Exception e) {
				e.printStackTrace();
				Notice.alert(this, "json解析失败");
				return;
			}
		} else {
			Notice.alert(this, result.getError());
		}
	}

	/**
	 * Created with the activity, so its messages run on the main thread and may update views. With
	 * DurationTime "60", the first tick shows 59, and the sixtieth tick cancels the task, restores
	 * the button and drops the obtained password.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			count++;
			GetPwd.setText((Integer.parseInt(
					DurationTime) - count) + "秒后重新获取密码");
			if (timer != null
					&& myTimertask != null
					&& count == Integer.parseInt(DurationTime)) {
				myTimertask.cancel();
				GetPwd.setText("点击获取登录密码");
				GetPwd.setClickable(true);
				GetPassword = false;
				count = 0;
				return;
			}

		}
	};

	class MyTimertask extends TimerTask {

		/**
		 * Runs on the Timer's own thread, so it only posts a message and leaves view updates to
		 * handler.
		 */
		public void run() {
			Message message = handler.obtainMessage();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	public void startTime() {
		myTimertask = new MyTimertask();
		// First tick after one second, then every second; a new task object is made each time
		// because a cancelled TimerTask cannot be scheduled again.
		timer.schedule(myTimertask, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		// Cancels the Timer and any pending tick so the handler is no longer driven after the
		// activity is destroyed.
		timer.cancel();
		super.onDestroy();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 2, 0, "设置").setIcon(R.drawable.ic_menu_setting);
		menu.add(0, 1, 0, "退出").setIcon(R.drawable.ic_menu_quit);
		return true;
	}

	/**
	 * Item 1 asks for confirmation before exit(); item 2 opens Setting with a title extra. Both
	 * cases then fall through to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:// 退出
			Notice.confirm(this, "确定要退出吗？",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							exit();
						}
					}, null);
			break;
		case 2:// 设置
			Intent intent = new Intent(this, Setting.class);
			intent.putExtra("title", "设置");
			startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	
}
