/*
 * Binds each PolicyList item to a row from policy_list_item_yj, showing the policy number, the two
 * names, the product name and the premium. Rows are recycled through a ViewHolder kept in the
 * view's tag, and every bind sets all five texts again from the current item.
 */
package com.lorravex.guoshoutongffg.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.models.PolicyList;
import com.lorravex.guoshoutongffg.utils.ResUtil;

public class YejiQueryAdapter extends ListAdapter {

	public YejiQueryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Only a freshly inflated row gets a new holder; a recycled row brings its holder in the
		// tag.
		if (convertView == null) {

			convertView = ResUtil.getView(mContext, R.layout.policy_list_item_yj);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every item in mList must be a PolicyList, or this cast throws ClassCastException.
		final PolicyList policy = ((PolicyList) mList.get(position));

		holder.policyNo = (TextView) convertView.findViewById(R.id.policy_no);
		holder.policyNo.setText(policy.getPolicyNo());
		holder.type = (ImageView) convertView.findViewById(R.id.policy_type);
		holder.tbrName = (TextView) convertView.findViewById(R.id.tbr_name);
		holder.tbrName.setText(policy.getPolicyUser());

		holder.bbxrName = (TextView) convertView.findViewById(R.id.bbxr_name);
		holder.bbxrName.setText(policy.getInsureName());

		holder.productName = (TextView) convertView.findViewById(R.id.xz_name);
		holder.productName.setText(policy.getRiskCodeName());
		
		holder.primiumName = (TextView) convertView.findViewById(R.id.xz_money);
		holder.primiumName.setText(policy.getPremium());
		
		return convertView;
	}

	private class ViewHolder {
		TextView policyNo, tbrName, bbxrName, productName, primiumName;
		ImageView type;
		
	}

}
