/*
 * Lets a SelectView whose options come from the server load them when it is first opened. When the
 * view is empty, onBeforeSelected starts SelectOptionTask and returns false, and the task fills
 * and opens the list itself. The DataPicker constructor starts the load at once and stores no
 * fields.
 */
package com.sylarix.mobilebiz.chinalife.listener;

import android.app.Activity;

import com.sylarix.mobile.widget.DataPicker;
import com.sylarix.mobile.widget.SelectView;
import com.sylarix.mobilebiz.chinalife.task.SelectOptionTask;

/**
 * 选项从服务器取的选择框：第一次打开时先取选项，取到后再展开。
 */
public class SelectOptionListener implements SelectView.OnSelectedListener {

	private Activity activity;
	private String codeString;
	private String codeName;
	private SelectView selectView;
	private String comCode;

	public SelectOptionListener(Activity activity, String codeString, String codeName,
			SelectView selectView, String comCode) {
		this.activity = activity;
		this.codeString = codeString;
		this.codeName = codeName;
		this.selectView = selectView;
		this.comCode = comCode;
	}

	/**
	 * 马上取选项，取到后填入 dataPicker 并显示
	 */
	public SelectOptionListener(Activity activity, String codeString, String codeName,
			DataPicker dataPicker, String comCode) {
		new SelectOptionTask(activity).bind(codeString, codeName, dataPicker, comCode);
	}

	@Override
	public boolean onBeforeSelected() {
		// An empty list is the only trigger for a load, so every open that still finds no options
		// starts another request.
		if (selectView.getOptionsCount() == 0) {
			new SelectOptionTask(activity).bind(codeString, codeName, selectView, comCode);
			return false;
		}
		return true;
	}

	@Override
	public void onSelectedChange(String beforeKey, String beforeValue, String afterKey, String afterValue) {
	}
}
