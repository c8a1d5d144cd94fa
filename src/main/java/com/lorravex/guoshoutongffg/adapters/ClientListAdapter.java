/*
 * Binds Client2 items from the inherited mList into client_list_item rows and wires each row's
 * look_detail button to open ClientDetailActivity2 for that client. getView reuses a recycled row
 * when the list passes one in, keeping a ViewHolder in the row's tag. On every call it rebinds all
 * text fields and the click listener. The adapter must be built with an Activity context, because
 * the click handler casts mContext to Activity.
 */
package com.lorravex.guoshoutongffg.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.activities.ClientDetailActivity2;
import com.lorravex.guoshoutongffg.models.Client2;
import com.lorravex.guoshoutongffg.utils.IntentUtil;
import com.lorravex.guoshoutongffg.utils.ResUtil;

public class ClientListAdapter extends ListAdapter {

	public ClientListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row and holder are made only when convertView is null; otherwise the holder stored
		// in the tag when the row was created is read back.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = ResUtil.getView(mContext, R.layout.client_list_item);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Client2 client = (Client2) mList.get(position);

		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.name.setText(client.getClientName());
		holder.sex = (TextView) convertView.findViewById(R.id.xingbie);
		holder.sex.setText(client.getClientSex());
		holder.birth = (TextView) convertView.findViewById(R.id.shengri);
		holder.birth.setText(client.getClientBirth());
		holder.position = (TextView) convertView.findViewById(R.id.zhiye);
		holder.position.setText(client.getClientPosition());
		holder.phoneNo = (TextView) convertView.findViewById(R.id.phone_no);
		holder.phoneNo.setText(client.getClientPhone());
		
		holder.go = (Button) convertView.findViewById(R.id.look_detail);
		// The listener is replaced on every bind, so a recycled row's button opens the client it
		// shows now, not the one it first held.
		holder.go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (client != null) {
					Intent intent = new Intent(mContext,
							ClientDetailActivity2.class);
					intent.putExtra("CLIENT", client);
					IntentUtil.startNewActivityWithData(
							(Activity) mContext, intent);
				} 
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView sex;
		//出生日期，职业
		TextView birth;
		TextView position;
		TextView phoneNo;
		Button go;
	}
}
