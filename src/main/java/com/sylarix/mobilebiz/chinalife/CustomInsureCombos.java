/*
 * Lists the packages held in the static combosList, one row per package with its name and its risk
 * names, and returns the tapped one to the caller. combosList must be filled before this activity
 * starts. A tap reads the list again by position, so the list must not change while the activity
 * is open.
 */
package com.sylarix.mobilebiz.chinalife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylarix.mobile.BaseActivity;
import com.sylarix.mobile.adapter.TextArrayAdapter;
import com.sylarix.mobilebiz.chinalife.bean.Combos;
import com.sylarix.mobilebiz.chinalife.bean.CustomRisk;

import java.util.ArrayList;

/**
 * 套餐选择：列出保费试算页面 (Step6) 放在 combosList 里的套餐，点选一个后带 CombosSerialNo 和 Index 返回。
 */
public class CustomInsureCombos extends BaseActivity {

	/** 可选的套餐，由 Step6 解析套餐查询应答后设置 */
	public static ArrayList<Combos> combosList = new ArrayList<Combos>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_insure_combos);
		setTitle(true, "选择套餐");
		ListView listView = (ListView) findViewById(R.id.list_tile);
		TextArrayAdapter adapter = new TextArrayAdapter(this, R.layout.custom_insure_combos_item);
		// 每行：套餐名称、所含险种
		String[][] rows = new String[combosList.size()][];
		for (int i = 0; i < rows.length; i++) {
			Combos combos = combosList.get(i);
			StringBuilder risks = new StringBuilder();
			for (CustomRisk risk : combos.getRiskList()) {
				// The separator goes only between names, so risks A and B give "A、B", and a
				// package with no risks gives "".
				if (risks.length() > 0) {
					risks.append("、");
				}
				risks.append(risk.getRiskName());
			}
			rows[i] = new String[] { combos.getCombosName(), risks.toString() };
		}
		adapter.setData(rows);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("CombosSerialNo", combosList.get(position).getCombosSerialNo());
				// Rows are built in combosList order, so the tapped row position is also the
				// package's index in combosList.
				data.putExtra("Index", position);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
