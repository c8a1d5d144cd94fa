package com.sylarix.mobile.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text field that opens a single-choice list of {key, label} options; it shows the label of the
 * selected option. setSelectedKey/setSelectedIndex select quietly; a pick by the user (and
 * setSelectedKeyTradition) tells the OnSelectedListener.
 */
public class SelectView extends TextView implements View.OnClickListener {

	/** Hooks around a selection. */
	public interface OnSelectedListener {
		/** Asked before the list opens; false keeps it closed. */
		boolean onBeforeSelected();

		/** Called after the selection changed. */
		void onSelectedChange(String beforeKey, String beforeValue, String afterKey,
				String afterValue);
	}

	private String[][] options = new String[0][];
	private int selectedIndex = -1;
	private boolean selectAble = true;
	private OnSelectedListener onSelectedListener;

	public SelectView(Context context) {
		this(context, null);
	}

	public SelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHint("请选择");
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!selectAble) {
			return;
		}
		if (onSelectedListener != null && !onSelectedListener.onBeforeSelected()) {
			return;
		}
		showDropDownList();
	}

	/** Opens the option list; a pick selects it and tells the listener. */
	public void showDropDownList() {
		if (options.length == 0) {
			return;
		}
		String[] labels = new String[options.length];
		for (int i = 0; i < options.length; i++) {
			labels[i] = options[i][1];
		}
		new AlertDialog.Builder(getContext()).setTitle("请选择")
				.setSingleChoiceItems(labels, selectedIndex, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						select(which, true);
					}
				}).show();
	}

	private void select(int index, boolean notify) {
		String beforeKey = getSelectedKey();
		String beforeValue = getSelectedValue();
		selectedIndex = index;
		setText(index >= 0 ? options[index][1] : "");
		if (notify && onSelectedListener != null && index != -1 && !options[index][0].equals(beforeKey)) {
			onSelectedListener.onSelectedChange(beforeKey, beforeValue, options[index][0],
					options[index][1]);
		}
	}

	private int indexOfKey(String key) {
		for (int i = 0; i < options.length; i++) {
			if (options[i][0].equals(key)) {
				return i;
			}
		}
		return -1;
	}

	/** Replaces the options ({key, label} rows); nothing is selected afterwards. */
	public void setSelectOptions(String[][] options) {
		this.options = options == null ? new String[0][] : options;
		select(-1, false);
	}

	public void clearOptions() {
		setSelectOptions(null);
	}

	public int getOptionsCount() {
		return options.length;
	}

	/** Selects the option with this key without telling the listener; an unknown key clears it. */
	public void setSelectedKey(String key) {
		select(indexOfKey(key), false);
	}

	/** Selects quietly the option whose key, or else whose label, is text; none when no option matches. */
	void setSelectedKeyOrValue(String text) {
		int index = indexOfKey(text);
		for (int i = 0; index == -1 && i < options.length; i++) {
			if (options[i][1].equals(text)) {
				index = i;
			}
		}
		select(index, false);
	}

	/** Selects the option with this key as a user pick would, telling the listener. */
	public void setSelectedKeyTradition(String key) {
		select(indexOfKey(key), true);
	}

	public void setSelectedIndex(int index) {
		select(index >= 0 && index < options.length ? index : -1, false);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/** Key of the selected option, null when nothing is selected. */
	public String getSelectedKey() {
		return selectedIndex >= 0 ? options[selectedIndex][0] : null;
	}

	/** Label of the selected option, null when nothing is selected. */
	public String getSelectedValue() {
		return selectedIndex >= 0 ? options[selectedIndex][1] : null;
	}

	/** false locks the current selection. */
	public void setSelectAble(boolean selectAble) {
		this.selectAble = selectAble;
		setEnabled(selectAble);
	}

	public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
		this.onSelectedListener = onSelectedListener;
	}
}
