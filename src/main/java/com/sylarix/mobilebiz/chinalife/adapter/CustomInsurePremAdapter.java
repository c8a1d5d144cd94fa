/*
 * Shows the risk list of the premium trial page: name, sum insured text, an insured check box and
 * the premium. setData keeps the caller's list by reference, and inusreRisks merges a package or
 * an earlier trial into that same list in place. setFlag turns the check boxes off for package
 * mode. None of these calls notifies the view, so the caller must refresh it.
 */
package com.sylarix.mobilebiz.chinalife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sylarix.mobilebiz.chinalife.R;
import com.sylarix.mobilebiz.chinalife.bean.CustomRisk;

import java.util.ArrayList;
import java.util.List;

/**
 * 保费试算页面的险种列表：险种名称、保额、是否投保、保费。
 */
public class CustomInsurePremAdapter extends BaseAdapter {

	private Context context;
	private List<CustomRisk> risks = new ArrayList<CustomRisk>();
	/** 套餐模式：投保状态由套餐决定 */
	private boolean flag;

	public CustomInsurePremAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<CustomRisk> risks) {
		this.risks = risks;
	}

	/**
	 * 用给出的险种（套餐或上次试算的险种）替换列表里同代码的险种的保额和投保状态；
	 * 列表里没有的险种加在最后一项（不计免赔）之前。
	 */
	public void inusreRisks(List<CustomRisk> insureRisks) {
		for (CustomRisk insure : insureRisks) {
			CustomRisk risk = null;
			for (CustomRisk r : risks) {
				// Matching is by risk code; the first list entry with that code takes the values.
				if (r.getRiskCode().equals(insure.getRiskCode())) {
					risk = r;
					break;
				}
			}
			if (risk == null) {
				// Unknown risks go before the current last entry. For [A, B, C], adding X then Y
				// gives [A, B, X, C] and then [A, B, X, Y, C]. An empty list takes the risk at
				// index 0.
				risks.add(risks.isEmpty() ? 0 : risks.size() - 1, insure);
				continue;
			}
			// Only the name keeps its old value when the incoming one is null or empty. Every
			// value below is copied as is, null included.
			if (insure.getRiskName() != null && !"".equals(insure.getRiskName())) {
				risk.setRiskName(insure.getRiskName());
			}
			risk.setAmnt(insure.getAmnt());
			risk.setAmntName(insure.getAmntName());
			risk.setSelectCode(insure.getSelectCode());
			risk.setUnitAmount(insure.getUnitAmount());
			risk.setQuantity(insure.getQuantity());
			risk.setRate(insure.getRate());
			risk.setIsExtra(insure.isExtra());
			risk.setCheckIndex(insure.getCheckIndex());
			risk.setIsInsured(insure.isInsured());
		}
	}

	/**
	 * true：套餐模式，投保勾选框不可用
	 */
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return risks.size();
	}

	@Override
	public Object getItem(int position) {
		return risks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.custom_insure_prem_item, parent, false);
		}
		CustomRisk risk = risks.get(position);
		((TextView) convertView.findViewById(R.id.riskName)).setText(risk.getRiskName());
		((TextView) convertView.findViewById(R.id.riskAmount)).setText(risk.getAmntName() == null ? "" : risk.getAmntName());
		CheckBox insured = (CheckBox) convertView.findViewById(R.id.riskInsured);
		insured.setChecked(risk.isInsured());
		// Changing the flag through setFlag shows only after the rows are drawn again.
		insured.setEnabled(!flag);
		TextView premium = (TextView) convertView.findViewById(R.id.riskPremium);
		// The premium shows only for insured risks that have one; 1234.5 prints as ¥1234.50.
		// String.format uses the default locale for the decimal mark.
		if (risk.isInsured() && risk.getPremium() != null) {
			premium.setText(String.format("\u00a5%.2f", risk.getPremium()));
		} else {
			premium.setText("");
		}
		return convertView;
	}
}
