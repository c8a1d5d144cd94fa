package com.sylarix.mobile.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A list dialog over {key, value} rows: build(), setData(), show(); a pick tells the
 * OnDataChangeListener the row index, key and value.
 */
public class DataPicker {

	/** Told which row was picked. */
	public interface OnDataChangeListener {
		void onDataChange(int index, String key, String value);
	}

	private final Context context;
	private final String title;
	private String[][] data;
	private OnDataChangeListener onDataChangeListener;

	private DataPicker(Context context, String title) {
		this.context = context;
		this.title = title;
	}

	public static DataPicker build(Context context, String title) {
		return new DataPicker(context, title);
	}

	public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
		this.onDataChangeListener = onDataChangeListener;
	}

	/** The rows to offer, each {key, value}. */
	public void setData(String[][] data) {
		this.data = data;
	}

	/** Opens the list. */
	public void show() {
		String[] values = new String[data.length];
		for (int i = 0; i < data.length; i++) {
			values[i] = data[i][1];
		}
		new AlertDialog.Builder(context).setTitle(title)
				.setItems(values, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (onDataChangeListener != null) {
							onDataChangeListener.onDataChange(which, data[which][0], data[which][1]);
						}
					}
				}).show();
	}
}
