/*
 * Inflates the driver form and moves data between its InputViews and a CustomPilot: initPilot
 * fills the form, checkPilotInput tests that every field is filled, and getCustomPilot reads the
 * form back. setCustomCarInfo must come before setCarDriverFlag for the first driver to be
 * prefilled from the car owner. setCarDriverFlag must run before getCustomPilot, or the flag sent
 * is "".
 */
package com.sylarix.mobilebiz.chinalife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobile.widget.InputView;
import com.sylarix.mobilebiz.chinalife.R;
import com.sylarix.mobilebiz.chinalife.bean.CustomInfo;
import com.sylarix.mobilebiz.chinalife.bean.CustomPilot;

/**
 * 一名指定驾驶员的录入控件：姓名、性别、身份证号、驾驶证号、初次领证日期。
 */
public class CustomInsurePilot extends LinearLayout {

	/**
	 * Indexed by the driver flag minus one, so only "1" to "3" map to a title.
	 */
	private static final String[] TITLES = { "第一驾驶员", "第二驾驶员", "第三驾驶员" };

	private TextView title;
	private InputView DriverName;
	private InputView DriverSex;
	private InputView IdentifyNumber;
	private InputView DrivingLicenseNo;
	private InputView AcceptLicenseDate;

	private CustomInfo customInfo;
	/** 第几驾驶员："1"、"2"、"3" */
	private String carDriverFlag = "";

	public CustomInsurePilot(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.custom_insure_pilot, this);
		title = (TextView) findViewById(R.id.pilotTitle);
		DriverName = (InputView) findViewById(R.id.DriverName);
		DriverSex = (InputView) findViewById(R.id.DriverSex);
		IdentifyNumber = (InputView) findViewById(R.id.DriverIdentifyNumber);
		DrivingLicenseNo = (InputView) findViewById(R.id.DrivingLicenseNo);
		AcceptLicenseDate = (InputView) findViewById(R.id.AcceptLicenseDate);
	}

	public void setCustomCarInfo(CustomInfo customInfo) {
		this.customInfo = customInfo;
	}

	/**
	 * 设第几驾驶员。第一驾驶员还没有填时，车主是个人（车主性质 "7"）就先填上车主的姓名和证件号。
	 */
	public void setCarDriverFlag(String carDriverFlag) {
		this.carDriverFlag = carDriverFlag;
		// A flag outside "1" to "3" throws here, NumberFormatException if it is not numeric and
		// ArrayIndexOutOfBoundsException otherwise, after the field has already been stored.
		int index = Integer.parseInt(carDriverFlag) - 1;
		title.setText(TITLES[index]);
		// Prefills only while the name is still empty, so a name typed in or restored earlier by
		// initPilot is kept. The ID number is copied only when the owner's ID type is "01".
		if ("1".equals(carDriverFlag) && customInfo != null && "".equals(DriverName.getText())
				&& "7".equals(customInfo.getOwnersNature())) {
			DriverName.setText(customInfo.getOwnersName());
			if ("01".equals(customInfo.getOwnersIdType())) {
				IdentifyNumber.setText(customInfo.getOwnersIdNo());
			}
		}
	}

	/**
	 * 填入保存过的驾驶员，pilot 为 null 时不变
	 */
	public void initPilot(CustomPilot pilot) {
		if (pilot == null) {
			return;
		}
		DriverName.setText(pilot.getDriverName());
		// Sex is set through the select view by key; the other fields are set as text.
		DriverSex.getSelectView().setSelectedKey(pilot.getSex());
		IdentifyNumber.setText(pilot.getIdentifyNumber());
		DrivingLicenseNo.setText(pilot.getDrivingLicenseNo());
		AcceptLicenseDate.setText(pilot.getAcceptLicenseDate());
	}

	/**
	 * 姓名、性别、身份证号、驾驶证号、初次领证日期都填了才算一名驾驶员（不提示）
	 */
	public boolean checkPilotInput() {
		// Sex counts as given once any key is selected; each of the other fields must be non-empty
		// text.
		return !"".equals(DriverName.getText())
				&& DriverSex.getSelectView().getSelectedKey() != null
				&& !"".equals(IdentifyNumber.getText())
				&& !"".equals(DrivingLicenseNo.getText())
				&& !"".equals(AcceptLicenseDate.getText());
	}

	public CustomPilot getCustomPilot() {
		CustomPilot pilot = new CustomPilot();
		pilot.setDriverName(DriverName.getText());
		// An unselected sex is written as "", so the pilot never carries null in that field.
		pilot.setSex(DriverSex.getSelectView().getSelectedKey() == null ? "" : DriverSex.getSelectView().getSelectedKey());
		pilot.setIdentifyNumber(IdentifyNumber.getText());
		pilot.setDrivingLicenseNo(DrivingLicenseNo.getText());
		pilot.setAcceptLicenseDate(AcceptLicenseDate.getText());
		pilot.setCarDriverFlag(carDriverFlag);
		return pilot;
	}
}
