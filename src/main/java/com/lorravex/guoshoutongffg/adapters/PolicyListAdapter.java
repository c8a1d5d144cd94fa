/*
 * Binds Policy items from mList into policy_list_item rows, reusing recycled rows through a tagged
 * ViewHolder. On each bind it sets the policy number, type icon, policyholder, insured name and
 * product name. The row's look_detail button chooses between two detail screens: policies with
 * risk code "05" and a non-null policy number go to PolicyDetailActivityCar, and all others go to
 * PolicyDetailActivity. Both paths send the same eight extras under identical keys. mContext is
 * cast to Activity at launch, so the adapter needs an Activity context.
 */
package com.lorravex.guoshoutongffg.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.activities.PolicyDetailActivity;
import com.lorravex.guoshoutongffg.activities.PolicyDetailActivityCar;
import com.lorravex.guoshoutongffg.models.Policy;
import com.lorravex.guoshoutongffg.utils.IntentUtil;
import com.lorravex.guoshoutongffg.utils.ResUtil;

/***
 * 普通保单列表
 * 
 */
public class PolicyListAdapter extends ListAdapter {

	public PolicyListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = ResUtil.getView(mContext, R.layout.policy_list_item);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Policy policy = (Policy) mList.get(position);
		// 险种类型
		holder.policyNo = (TextView) convertView.findViewById(R.id.policy_no);
		holder.policyNo.setText(policy.getPolicyNo());
		holder.type = (ImageView) convertView.findViewById(R.id.policy_type);
		// Codes "01" to "05" map to type_cx, type_sx, type_yl, type_jj and type_carx in that
		// order. Anything else resets the background to 0, so a recycled row does not keep the
		// previous policy's icon.
		if ("01".equals(policy.getRiskCode())) {
			holder.type.setBackgroundResource(R.drawable.type_cx);
		} else if ("02".equals(policy.getRiskCode())) {
			holder.type.setBackgroundResource(R.drawable.type_sx);
		} else if ("03".equals(policy.getRiskCode())) {
			holder.type.setBackgroundResource(R.drawable.type_yl);
		} else if ("04".equals(policy.getRiskCode())) {
			holder.type.setBackgroundResource(R.drawable.type_jj);
		} else if ("05".equals(policy.getRiskCode())) {
			holder.type.setBackgroundResource(R.drawable.type_carx);
		} else {
			holder.type.setBackgroundResource(0);
		} 
		holder.tbrName = (TextView) convertView.findViewById(R.id.tbr_name);
		holder.tbrName.setText(policy.getPolicyUser());

		holder.bbxrName = (TextView) convertView.findViewById(R.id.bbxr_name);
		holder.bbxrName.setText(policy.getInsureName());

		holder.productName = (TextView) convertView
				.findViewById(R.id.xz_name);
		holder.productName.setText(policy.getRiskCodeName());

		holder.go = (Button) convertView.findViewById(R.id.look_detail);

		// Set anew on each bind, so the captured policy always matches the row now shown.
		holder.go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 车险保单进入车险详情
				if ("05".equals(policy.getRiskCode()) && policy != null && policy.getPolicyNo() != null) {
						Intent intent = new Intent(mContext,
								PolicyDetailActivityCar.class);
						intent.putExtra("POLICY_NO", policy.getPolicyNo());
						intent.putExtra("RISK_CODE", policy.getRiskCode());
						intent.putExtra("SXRI", policy.getStartDate());
						intent.putExtra("XZMC", policy.getRiskCodeName());
						intent.putExtra("INSURENAME", policy.getInsureName());
						intent.putExtra("STATE", policy.getState());
						intent.putExtra("POLICYUSER", policy.getPolicyUser());
						intent.putExtra("PREMIUM", policy.getPremium());

						IntentUtil.startNewActivityWithData((Activity) mContext,
								intent);
				}
				 else{
				  // Carries the same extras as the car branch; any change to one key list should
				  // be mirrored in the other so both screens receive matching data.
				  Intent intent = new Intent(mContext,
				  PolicyDetailActivity.class);
				  intent.putExtra("POLICY_NO", policy.getPolicyNo());
				  intent.putExtra("RISK_CODE", policy.getRiskCode());
				  intent.putExtra("SXRI", policy.getStartDate());
				  intent.putExtra("XZMC", policy.getRiskCodeName());
				  intent.putExtra("INSURENAME", policy.getInsureName());
				  intent.putExtra("STATE", policy.getState());
				  intent.putExtra("POLICYUSER", policy.getPolicyUser());
				  intent.putExtra("PREMIUM", policy.getPremium());
				  IntentUtil.startNewActivityWithData((Activity) mContext,
				  intent);
				  }
			}
		});

		return convertView;
	}

	private class ViewHolder {
		// 保险类型
		ImageView type;
		// 保单号
		TextView policyNo;
		// 投保人姓名
		TextView tbrName;
		// 被保险人姓名
		TextView bbxrName;
		// 产品名称
		TextView productName;
		Button go;
	}
}
