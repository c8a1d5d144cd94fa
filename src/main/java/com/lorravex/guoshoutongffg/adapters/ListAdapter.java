/*
 * The row count comes from the list given to setList and is zero while none is set. Each row's id
 * is its position. Subclasses supply getView and read rows from mList.
 */
package com.lorravex.guoshoutongffg.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：持有调用方的数据列表，子类只需实现 getView
 */
public abstract class ListAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List mList;

	public ListAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * 设置数据列表（保留调用方的列表实例）并刷新
	 */
	public void setList(List<T> list) {
		// Changes the caller makes to this list later show only after notifyDataSetChanged is
		// called again.
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
