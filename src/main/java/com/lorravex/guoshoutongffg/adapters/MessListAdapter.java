/*
 * Renders Message items from mList as mes_list_item rows showing a title, a time and a colored
 * category label. Each call builds a fresh row instead of reusing convertView, so no earlier
 * styling carries over. Read state comes from the Message's isReaded check against the DbHelper
 * taken from the application object. Titles of read messages are drawn in time_text_color.
 */
package com.lorravex.guoshoutongffg.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.MyApplication;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.db.DbHelper;
import com.lorravex.guoshoutongffg.models.Message;
import com.lorravex.guoshoutongffg.utils.ResUtil;

/**
 * 消息列表适配器
 * 
 */
public class MessListAdapter extends ListAdapter {
	/**
	 * Fetched once in the constructor; the cast requires the application class to be
	 * MyApplication.
	 */
	private DbHelper helper;

	public MessListAdapter(Context context) {
		super(context);
		helper = ((MyApplication)context.getApplicationContext()).getDbHelper();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = ResUtil.getView(mContext, R.layout.mes_list_item);
		ViewHolder holder = new ViewHolder();
		convertView.setTag(holder);
		
		holder.name = (TextView) convertView.findViewById(R.id.mes_title);
		holder.name.setText(((Message) mList.get(position)).getTitle());
		if(((Message) mList.get(position)).isReaded(helper, ((Message) mList.get(position)).getNoticeId())) {
			holder.name.setTextColor(mContext.getResources().getColor(R.color.time_text_color));
		}
		holder.time = (TextView) convertView.findViewById(R.id.mes_time);
		holder.time.setText(((Message) mList.get(position)).getTime());
		
		holder.type = (TextView) convertView.findViewById(R.id.mes_catagory);
		// An empty news type leaves the category view as it was laid out. Codes "1", "2" and "3"
		// each set their own label and color, while any other value, say "4", only turns the label
		// text black.
		if(!ResUtil.isEmpty(((Message) mList.get(position)).getNewsType())) {
			if("1".equals(((Message) mList.get(position)).getNewsType())) {
				holder.type.setText("[最新]");
				holder.type.setTextColor(mContext.getResources().getColor(R.color.mess_zx_color));
			} else if("2".equals(((Message) mList.get(position)).getNewsType())) {
				holder.type.setText("[要闻]");
				holder.type.setTextColor(mContext.getResources().getColor(R.color.mess_yw_color));
			} else if("3".equals(((Message) mList.get(position)).getNewsType())) {
				holder.type.setText("[专题]");
				holder.type.setTextColor(mContext.getResources().getColor(R.color.mess_zt_color));
			} else {
				//默认类型，选择黑色字体
				holder.type.setTextColor(mContext.getResources().getColor(R.color.black));
			}
		}
		
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView time;
		TextView type;
	}
}
