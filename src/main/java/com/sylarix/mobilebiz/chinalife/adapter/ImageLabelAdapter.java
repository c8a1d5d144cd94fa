/*
 * Builds a fixed list of image types in its constructor and tracks one selected entry. First come
 * the party ID documents: two for one shared party, or four for a separate applicant and insured.
 * Three vehicle and application entries follow, so the list holds 5 or 7 items. selectIndex
 * records the choice, and getSelectedLabel and getSelectedId read the entry at that index.
 */
package com.sylarix.mobilebiz.chinalife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加影像时的影像类型单选列表，每项带影像分组代码 (appCode) 和类型编号 (treeId)。
 */
public class ImageLabelAdapter extends BaseAdapter {

	private Context context;
	/** 每项 {名称, appCode, treeId} */
	private List<String[]> labels = new ArrayList<String[]>();
	/**
	 * Starts on the first entry. selectIndex stores any number unchecked, and the getters then
	 * throw IndexOutOfBoundsException for an index outside 0 to count minus 1.
	 */
	private int selectIndex = 0;

	/**
	 * APPSIns 为 "0" 时投保人与被保险人是同一人，只列一组证件；证件类型为组织机构代码 ("07"、"10") 的按单位列。
	 */
	public ImageLabelAdapter(Context context, String APPSIns, String App_idType, String Ins_idType) {
		this.context = context;
		if ("0".equals(APPSIns)) {
			// Example: APPSIns "0" and App_idType "07" give unprefixed 组织机构代码证 and 营业执照 under
			// appCode GROUP, with treeIds 2001 and 2002.
			addParty("", isGroup(App_idType) ? "GROUP" : "CUSTOMER", isGroup(App_idType));
		} else {
			addParty("投保人", isGroup(App_idType) ? "GROUP1" : "CUSTOMER1", isGroup(App_idType));
			addParty("被保人", isGroup(Ins_idType) ? "GROUP2" : "CUSTOMER2", isGroup(Ins_idType));
		}
		labels.add(new String[] { "行驶证", "CAR", "3001" });
		labels.add(new String[] { "车辆照片", "CAR", "3002" });
		labels.add(new String[] { "投保单", "PRPALL", "4001" });
	}

	private static boolean isGroup(String idType) {
		return "07".equals(idType) || "10".equals(idType);
	}

	private void addParty(String party, String appCode, boolean group) {
		if (group) {
			labels.add(new String[] { party + "组织机构代码证", appCode, "2001" });
			labels.add(new String[] { party + "营业执照", appCode, "2002" });
		} else {
			labels.add(new String[] { party + "身份证正面", appCode, "1001" });
			labels.add(new String[] { party + "身份证反面", appCode, "1002" });
		}
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void selectIndex(int index) {
		selectIndex = index;
	}

	public String getSelectedLabel() {
		return labels.get(selectIndex)[0];
	}

	/**
	 * {appCode, treeId}
	 */
	public String[] getSelectedId() {
		String[] label = labels.get(selectIndex);
		// A new two-element array on each call, so the caller may change it without touching the
		// list.
		return new String[] { label[1], label[2] };
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels.get(position)[0];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of this platform single-choice layout is a CheckedTextView, which is why
			// the whole row casts to TextView below.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
		}
		((TextView) convertView).setText(labels.get(position)[0]);
		return convertView;
	}
}
