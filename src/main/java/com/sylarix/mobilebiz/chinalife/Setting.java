/*
 * Lets the user switch the server environment held in the static flags CustomApp.testFlag and
 * CustomApp.preProduce. onCreate checks the radio button whose tag matches the current flags. Any
 * later change rewrites both flags and reopens CustomInsureStep1 with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.sylarix.mobilebiz.chinalife;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sylarix.mobile.BaseActivity;

/**
 * 设置：选择插件访问的服务环境（生产、测试、预生产），即 CustomApp.testFlag / preProduce，与宿主的 ServerType
 * "0"/"1"/"2" 相同；标题取自 "title"。选定后回到重新打开的登录页，其版本行显示所选环境。
 */
public class Setting extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_setting);
		setTitle(true, getIntent().getStringExtra("title"));
		RadioGroup environment = (RadioGroup) findViewById(R.id.environment);
		// testFlag is tested first, so if both flags were true the test button "1" is checked.
		String current = CustomApp.testFlag ? "1" : CustomApp.preProduce ? "2" : "0";
		((RadioButton) environment.findViewWithTag(current)).setChecked(true);
		environment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The button's tag is the ServerType: "0" production, "1" test, "2" pre-production.
				String serverType = (String) group.findViewById(checkedId).getTag();
				// Both flags are rewritten on every change, so "0" clears both and at most one
				// ends true.
				CustomApp.testFlag = "1".equals(serverType);
				CustomApp.preProduce = "2".equals(serverType);
				// 登录页（及此页）关闭后重新打开：版本行改显新环境，原环境取得的密码不再沿用
				Intent intent = new Intent(Setting.this, CustomInsureStep1.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}
}
