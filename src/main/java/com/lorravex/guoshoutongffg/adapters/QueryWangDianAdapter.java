/*
 * Binds each Policy in the inherited list to a row built from layout_popview, showing the policy
 * number, the two names, the product name and a type icon chosen from the risk code. Rows are
 * recycled through a ViewHolder kept in the view's tag, and every bind fills the holder's views
 * again from the current policy. The row's detail button opens PolicyDetailActivity with the
 * policy's fields as extras, so the context given to the constructor must be an Activity.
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
import com.lorravex.guoshoutongffg.models.Policy;
import com.lorravex.guoshoutongffg.utils.IntentUtil;
import com.lorravex.guoshoutongffg.utils.ResUtil;

public class QueryWangDianAdapter extends ListAdapter {

	public QueryWangDianAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A new row and holder are made only when the list offers no recycled view; otherwise the
		// holder stored in the view's tag is reused.
		if (convertView == null) {

			convertView = ResUtil.getView(mContext, R.layout.layout_popview);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every item in mList must be a Policy, or this cast throws ClassCastException.
		final Policy policy = ((Policy) mList.get(position));

		holder.policyNo = (TextView) convertView.findViewById(R.id.policy_no);
		holder.policyNo.setText(policy.getPolicyNo());
		holder.type = (ImageView) convertView.findViewById(R.id.policy_type);
		// Only risk codes "01" to "05" set a type background. Any other code clears it, so a
		// recycled row does not keep the icon of the policy it showed before.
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

		holder.productName = (TextView) convertView.findViewById(R.id.xz_name);
		holder.productName.setText(policy.getRiskCodeName());


		holder.go = (Button) convertView.findViewById(R.id.look_detail);
		// The listener is replaced on every bind so that it captures this row's policy; a recycled
		// row would otherwise open the details of the policy it showed before.
		holder.go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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
				// The cast needs mContext to be an Activity, or the click throws
				// ClassCastException.
				IntentUtil.startNewActivityWithData((Activity) mContext,
						intent);
			}
		});

		return convertView;
	}

	/**
	 * Holds a row's views; one is made per inflated row and travels with it in the view's tag.
	 */
	private class ViewHolder {
		TextView policyNo, tbrName, bbxrName, productName;
		ImageView type;
		Button go;
	}

}
