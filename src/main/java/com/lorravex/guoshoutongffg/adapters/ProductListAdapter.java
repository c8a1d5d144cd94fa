/*
 * Binds Product entries from mList into pro_list_item rows, each showing a logo loaded by
 * ImageUtil from the product's picture URL, the product name and its description text. Rows are
 * recycled through the ViewHolder kept in each row's tag.
 */
package com.lorravex.guoshoutongffg.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.models.Product;
import com.lorravex.guoshoutongffg.utils.ImageUtil;
import com.lorravex.guoshoutongffg.utils.ResUtil;

/**
 * 产品适配器
 * 
 */

public class ProductListAdapter extends ListAdapter {

	public ProductListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = ResUtil.getView(mContext, R.layout.pro_list_item);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.logo = (ImageView) convertView.findViewById(R.id.pro_logo);
		// ImageUtil receives the URL along with the pic_default and pic_error drawable ids. It is
		// called on every bind, reused rows included, so the logo follows the current product.
		ImageUtil.loadImage(((Product) mList.get(position)).getPicUrl(),
				holder.logo,R.drawable.pic_default,R.drawable.pic_error);

		holder.name = (TextView) convertView.findViewById(R.id.pro_title);
		holder.name.setText(((Product) mList.get(position)).getpName());

		holder.productIntru = (TextView) convertView.findViewById(R.id.pro_dec);
		holder.productIntru.setText(((Product) mList.get(position)).getProductIntru());

		return convertView;
	}

	private class ViewHolder {
		ImageView logo;
		TextView name;
		TextView productIntru;

	}
}
