/*
 * Collects zero or more added devices for the car. Each validated form entry becomes a
 * CustomDevice appended to deviceList. After every add or remove, the list view is rebuilt from
 * deviceList, so row positions match list indexes. nextStep hands the whole list, possibly empty,
 * to Step5_3 as a parcelable extra; nothing goes into customInfo here.
 */
package com.sylarix.mobilebiz.chinalife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylarix.mobile.BaseActivity;
import com.sylarix.mobile.adapter.TextArrayAdapter;
import com.sylarix.mobile.util.Notice;
import com.sylarix.mobile.util.ValidateUtils;
import com.sylarix.mobile.widget.InputView;
import com.sylarix.mobilebiz.chinalife.bean.CustomDevice;

import java.util.ArrayList;

/**
 * 新增设备：车辆加装的设备，可以没有也可以有多件，随 "CustomDevicelist" 交给车主驾驶员页面 (Step5_3)。
 */
public class CustomInsureStep5_2 extends BaseActivity {

	private InputView DeviceName, Quantity, PurchasePrice, ActualValue, BuyDate;
	private TextArrayAdapter adapter;
	/**
	 * Holds the devices that back the rows, in the order they were added; it starts empty for each
	 * new instance of this screen.
	 */
	private ArrayList<CustomDevice> deviceList = new ArrayList<CustomDevice>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_insure_step5_2);
		setTitle(true, "新增设备");
		DeviceName = (InputView) findViewById(R.id.DeviceName);
		Quantity = (InputView) findViewById(R.id.Quantity);
		// The three amounts accept numbers only, checked when validate runs in addDevice.
		Quantity.setVerify(ValidateUtils.VERIFY_NUMBER);
		PurchasePrice = (InputView) findViewById(R.id.PurchasePrice);
		PurchasePrice.setVerify(ValidateUtils.VERIFY_NUMBER);
		ActualValue = (InputView) findViewById(R.id.ActualValue);
		ActualValue.setVerify(ValidateUtils.VERIFY_NUMBER);
		BuyDate = (InputView) findViewById(R.id.BuyDate);

		ListView listView = (ListView) findViewById(R.id.list_tile);
		adapter = new TextArrayAdapter(this, R.layout.custom_insure_step5_2_item);
		// Rows are selectable with radio images; a tapped row is the one removeDevice acts on.
		adapter.setSelectMode(101, R.drawable.radio_unchecked, R.drawable.radio_checked);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.selectItem(position);
			}
		});
	}

	/** 把填好的设备加入列表 */
	public void addDevice(View view) {
		if (!ValidateUtils.validate(this, DeviceName, Quantity, PurchasePrice, ActualValue, BuyDate)) {
			return;
		}
		CustomDevice device = new CustomDevice();
		device.setDeviceName(DeviceName.getText());
		device.setQuantity(Quantity.getText());
		device.setPurchasePrice(PurchasePrice.getText());
		device.setActualValue(ActualValue.getText());
		device.setBuyDate(BuyDate.getText());
		deviceList.add(device);
		// The fields are cleared only after the device is stored, so the next entry starts blank.
		DeviceName.setText("");
		Quantity.setText("");
		PurchasePrice.setText("");
		ActualValue.setText("");
		BuyDate.setText("");
		showDevices();
	}

	/** 删除选中的设备 */
	public void removeDevice(View view) {
		// Null means nothing is selected. Only the first selected position is removed. It works as
		// a deviceList index because showDevices builds the rows in list order.
		int[] indexs = adapter.getSelectedItemPositions();
		if (indexs == null) {
			Notice.alert(this, "请选择要删除的设备！");
			return;
		}
		deviceList.remove(indexs[0]);
		showDevices();
	}

	private void showDevices() {
		// Five columns per row, in the same order as the form fields.
		String[][] rows = new String[deviceList.size()][];
		for (int i = 0; i < rows.length; i++) {
			CustomDevice device = deviceList.get(i);
			rows[i] = new String[] { device.getDeviceName(), device.getQuantity(),
					device.getPurchasePrice(), device.getActualValue(), device.getBuyDate() };
		}
		adapter.setData(rows);
		adapter.change();
		adapter.notifyDataSetChanged();
	}

	public void nextStep(View view) {
		Intent intent = new Intent(this, CustomInsureStep5_3.class);
		// An empty list is passed too, so a car with no added devices moves on without an entry.
		intent.putParcelableArrayListExtra("CustomDevicelist", deviceList);
		startActivity(intent);
	}
}
