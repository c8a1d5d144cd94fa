/*
 * A form view for one insured party: it inflates a fixed layout, looks up its input and select
 * fields, and fills them from the CustomInfo handed to setCustomCarInfo. Toggling the car-owner
 * check copies the owner's name, ID, phone and address into the form and locks the fields that
 * arrived non-empty; unchecking restores the insured's own values and unlocks them. Each ID number
 * edit, like each toggle, re-derives sex through CustomInsureStep7.ChangeSex. getCustomInsure
 * reads the fields back into a new CustomInsure. setCustomCarInfo and setScanView must run before
 * the check is toggled, since the listener reads customInfo and scanIdCardView.
 */
package com.sylarix.mobilebiz.chinalife.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.sylarix.mobile.util.ValidateUtils;
import com.sylarix.mobile.widget.InputView;
import com.sylarix.mobile.widget.SelectView;
import com.sylarix.mobilebiz.chinalife.CustomInsureParams;
import com.sylarix.mobilebiz.chinalife.CustomInsureStep7;
import com.sylarix.mobilebiz.chinalife.R;
import com.sylarix.mobilebiz.chinalife.bean.CustomInfo;
import com.sylarix.mobilebiz.chinalife.bean.CustomInsure;

public class CustomInsureInput extends LinearLayout {

	// 投保人
	public static final int CUSTOM_TYPE_APPNT = 1;
	// 被投保人
	public static final int CUSTOM_TYPE_INSURED = CUSTOM_TYPE_APPNT << 1;

	/**
	 * Key and label pairs given to the Sex select as its options; the key, not the label, is what
	 * getCustomInsure returns.
	 */
	public static final String[][] Sexs = {
		{ "1", "男" }, 
		{ "2", "女" },
	};

	private SelectView CustomType;
	private InputView IsCarOwner;
	private InputView Name;
	private SelectView Sex;
	private SelectView IDType;
	private InputView IDNo;
	private InputView Email;
	private InputView Telephone;
	private InputView InsAddressName;
	private InputView Beneficiary;
	private CustomInfo customInfo;
	private Context context;

	/**
	 * Enabled or disabled by the car-owner toggle; it is null until setScanView is called.
	 */
	private View scanIdCardView;
	
	public CustomInsureInput(Context context) {
		this(context, null);
	}
	

	/**
	 * Inflates the same layout as the attribute constructor, with no attributes.
	 */
	public CustomInsureInput(Context context, int customType) {
		super(context, null);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.custom_insure_input,
				this);
		init(context);
	}

	public CustomInsureInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CustomInsureInput);
		typedArray.recycle();
		LayoutInflater.from(context).inflate(R.layout.custom_insure_input, this);
		init(context);
	}

	private void init(Context context) {
		IsCarOwner = (InputView) findViewById(R.id.IsCarOwner);
		// CustomType, Sex and IDType hold the SelectView inside their InputView, while the other
		// fields stay InputViews.
		CustomType = ((InputView) findViewById(R.id.CustomType)).getSelectView();
		Name = ((InputView) findViewById(R.id.InsuredName));
		Sex = ((InputView) findViewById(R.id.Sex)).getSelectView();
		Sex.setSelectOptions(Sexs);
		IDType = ((InputView) findViewById(R.id.IdentifyType))
				.getSelectView();
		IDType.setSelectOptions(CustomInsureParams.IdentifyType);
		IDNo = ((InputView) findViewById(R.id.IdentifyNumber));
		Email = (InputView) findViewById(R.id.Email);
		Telephone = (InputView) findViewById(R.id.Telephone);
		InsAddressName = (InputView) findViewById(R.id.InsAddressName);
		Beneficiary = (InputView) findViewById(R.id.Beneficiary);
		IsCarOwner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked && customInfo != null) {
						scanIdCardView.setEnabled(false);
						// A non-empty Beijing name takes priority over the owner's name; either
						// way the name ends up locked by the later setEditAble(false) in this
						// branch.
						if(!"".equals(customInfo.getInsuredNameBeiJing())){
							Name.setText(customInfo.getInsuredNameBeiJing());
							Name.setEditAble(false);
						}else{
							Name.setText(customInfo.getOwnersName());
							Name.setEditAble(true);
						}
						String idType = customInfo.getOwnersIdType();
						InsAddressName.setText(customInfo.getTongxundizhi());
						// An owner ID type of "10" is mapped to select key "07"; any other owner
						// type is selected as is.
						if("10".equals(idType)){
							IDType.setSelectedKey("07");
						}else{
							IDType.setSelectedKey(idType);
						}
						// The shown text is then replaced by the owner's type name from CustomInfo
						// rather than the option label.
						IDType.setText(customInfo.getCarOwnerIdentifyTypeName());
						// Owner nature "7" selects customer type "3"; any other nature, including
						// empty, selects "4".
						if("7".equals(customInfo.getOwnersNature())){
							CustomType.setSelectedKey("3");
						}else{
							CustomType.setSelectedKey("4");
						}
						IDNo.setText(customInfo.getOwnersIdNo());
						Telephone.setText(customInfo.getOwnersPhone());
						// Runs after IDType and IDNo are set, so sex is derived from the owner's
						// ID.
						CustomInsureStep7.ChangeSex(IDType.getSelectedKey(), IDNo.getText(), Sex);
						Name.setEditAble(false);
						// Each field is locked only when the owner's value is non-empty, so an
						// empty value stays open for input.
						IDType.setSelectAble(""
								.equals(customInfo.getOwnersIdType()) == true);
						IDNo.setEditAble(""
								.equals(customInfo.getOwnersIdNo()) == true);
						Telephone.setEditAble("".equals(customInfo
								.getOwnersPhone()) == true);
				} else {
					// Unchecked: the insured's own values are restored from customInfo.
					scanIdCardView.setEnabled(true);
					InsAddressName.setText(customInfo.getInsAddressName());
					String idType = customInfo.getInsuredIDType();
					// An empty insured ID type keeps whatever key is already selected.
					if(!"".equals(idType)){
						IDType.setSelectedKey(idType);
					}
					if(!"".equals(customInfo.getInsuredNameBeiJing())){
						Name.setText(customInfo.getInsuredNameBeiJing());
						Name.setEditAble(false);
					}else{
						Name.setText(customInfo.getInsuredName());
						Name.setEditAble(true);
					}
					CustomType.setSelectedKey(customInfo.getInsuredCustomType());
					IDNo.setText(customInfo.getInsuredIDNo());
					Email.setText(customInfo.getInsuredEmail());
					Telephone.setText(customInfo.getInsuredTelephone());
					Sex.setSelectedKey(customInfo.getInsuredSex() == null ? "": customInfo.getInsuredSex());
					CustomInsureStep7.ChangeSex(IDType.getSelectedKey(), IDNo.getText(), Sex);
					// This makes the name editable again, overriding the lock applied just above
					// for a Beijing name.
					Name.setEditAble(true);
					IDType.setSelectAble(true);
					IDNo.setEditAble(true);
					Telephone.setEditAble(true);
				}
			}
		});
		// Re-derives sex whenever the ID number text changes, using the currently selected ID
		// type.
		IDNo.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			public void afterTextChanged(Editable s) {
				CustomInsureStep7.ChangeSex(IDType.getSelectedKey(), s.toString(), Sex);
			}
		});
		
	}

	/**
	 * Null ID type key or value becomes "", but sex and customer type keys are passed through
	 * unchanged.
	 */
	public CustomInsure getCustomInsure() {
		CustomInsure customInsure = new CustomInsure();
		customInsure.setInsuredName(this.Name.getText());
		customInsure.setIdentifyType(IDType.getSelectedKey() == null ? ""
				: IDType.getSelectedKey());
		customInsure.setIdentifyTypeName(IDType.getSelectedValue() == null ? ""
				: IDType.getSelectedValue());
		customInsure.setIdentifyNumber(IDNo.getText());
		customInsure.setMobile(Telephone.getText());
		customInsure.setEmail(Email.getText());
		customInsure.setSex(Sex.getSelectedKey());
		customInsure.setAddress(InsAddressName.getText());
		customInsure.setBeneficiary(Beneficiary.getText());
		customInsure.setCustomType(CustomType.getSelectedKey());
		customInsure.setIsCarOwner(IsCarOwner.getText());
		return customInsure;
	}

	/**
	 * Stores customInfo for the toggle listener, then fills the fields; the ID type options are
	 * reset before a key is chosen.
	 */
	public void setCustomCarInfo(CustomInfo customInfo) {
		this.customInfo = customInfo;
		CustomType.setSelectedKey(customInfo.getInsuredCustomType());
		IDType.setSelectOptions(CustomInsureParams.IdentifyType);
		String idType = customInfo.getInsuredIDType();
		if(!"".equals(idType)){
			IDType.setSelectedKey(idType);
		}else{
			// With no insured ID type, "01" is selected as the default.
			IDType.setSelectedKey("01");
		}
		if(!"".equals(customInfo.getInsuredNameBeiJing())){
			Name.setText(customInfo.getInsuredNameBeiJing());
			Name.setEditAble(false);
		}else{
			Name.setText(customInfo.getInsuredName());
			Name.setEditAble(true);
		}
		IDNo.setText(customInfo.getInsuredIDNo());
		Email.setText(customInfo.getInsuredEmail());
		Telephone.setText(customInfo.getInsuredTelephone());
		Sex.setSelectedKey(customInfo.getInsuredSex() == null ? ""
				: customInfo.getInsuredSex());
		InsAddressName.setText(customInfo.getInsAddressName());
		Beneficiary.setText(customInfo.getBeneficiary());
		// An empty car-owner value defaults the field to "Y".
		if("".equals(customInfo.getInsuredIsCarOwner()) ){
			IsCarOwner.setText("Y");
		}else{
			IsCarOwner.setText(customInfo.getInsuredIsCarOwner());
		}
		
	}

	public void setIsCarOwner() {
		IsCarOwner.setEditAble(false);
	}

	public boolean check() {
		// Only customer type, ID type, name and ID number are validated; email, phone, address and
		// beneficiary are not.
		return ValidateUtils.validate(context, CustomType, IDType, Name, IDNo);
	}
	
	public void setScanView(View scanIdCardView){
		this.scanIdCardView = scanIdCardView;
	}
}
