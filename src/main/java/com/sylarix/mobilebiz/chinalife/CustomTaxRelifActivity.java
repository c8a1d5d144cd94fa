/*
 * Builds a vehicle and vessel tax input form from a region-specific field list, restores earlier
 * entries, and on the title bar's right button turns the visible fields into a JSON result.
 * onCreate maps the login company code to a region key, gets the field list from
 * CustomInsureParams and creates one InputView per entry. initTaxRelifFlag and isShowKTaxCom show,
 * hide, lock or require fields from the current selections, and listeners re-run them when a
 * choice changes. handleTitleBarEvent validates the required visible fields, stores the JSON and a
 * per-field cache in the shared CustomInfo, persists it and returns the JSON to the caller.
 */
package com.sylarix.mobilebiz.chinalife;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.sylarix.mobile.BaseActivity;
import com.sylarix.mobile.util.Notice;
import com.sylarix.mobile.util.ValidateUtils;
import com.sylarix.mobile.widget.DataPicker;
import com.sylarix.mobile.widget.InputView;
import com.sylarix.mobile.widget.SelectView;
import com.sylarix.mobilebiz.chinalife.bean.CustomInfo;
import com.sylarix.mobilebiz.chinalife.bean.CustomLogonUser;
import com.sylarix.mobilebiz.chinalife.bean.CustomTaxInput;
import com.sylarix.mobilebiz.chinalife.listener.SelectOptionListener;
import com.sylarix.mobilebiz.chinalife.task.SelectOptionTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车船税计算
 * 
 *
 */
public class CustomTaxRelifActivity extends BaseActivity {
	
	private CustomInfo customInfo;
	/**
	 * One view per entry of inputParams, added in the same order, so index i in both lists names
	 * the same field; every method here reads the two lists by a shared index.
	 */
	private List<InputView> inputs = new ArrayList<InputView>();
	private List<CustomTaxInput> inputParams ;
	private String json;
	/**
	 * Region key worked out in onCreate; handleTitleBarEvent checks it against "16000000" to
	 * decide when PayNo is required.
	 */
	private String comCode;
	/**
	 * The TaxRelief field's view, kept so the BaseTaxAtion listener can change its rule and value;
	 * it stays null when the list has no such field.
	 */
	private InputView TaxRelief;
	/**
	 * Area key passed to the district and tax office lookups; it comes from the saved JSON's
	 * "ComCode" and from each AreaCom choice, and when empty the lookups fall back to CarAreaCode.
	 */
	private String areaName = "";
	/**
	 * Form values saved by an earlier completion; null when nothing was saved.
	 */
	private JSONObject jsObject = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_taxrelif_input);
		setTitle(true, "车船税计算", "完成");
		
		comCode =CustomLogonUser.Comcode;
		customInfo = CustomApp.customInfo;
		// Every later step reads customInfo, so the screen closes at once when the shared cache is
		// missing.
		if (customInfo == null) {
			Notice.alertAndFinish(this, "获取缓存信息失败！");
			return;
		}
		json = customInfo.getTaxJson();
		// The first matching prefix wins, so the platform flag only matters for codes outside 11,
		// 31, 12 and 23. For example "3302..." without the platform flag passes no prefix test and
		// becomes "15000000", while "5001..." becomes "50".
		if (comCode.startsWith("11")) {
			comCode = "11";
		} else if (comCode.startsWith("31")){
			comCode = "31";
		}else if (comCode.startsWith("12")){
			comCode = "12";
		}else if (comCode.startsWith("23")){
			comCode = "23";
		} else if ("Y".equals(customInfo.getCarShipTaxToPlat())){//上平台
			comCode = "16000000";
		} else if (comCode.startsWith("50") || comCode.startsWith("53")|| comCode.startsWith("36")){
			comCode = comCode.substring(0, 2);
		} else {
			comCode = "15000000";
		}
		inputParams = CustomInsureParams.getTaxtInputList(comCode,
				"1".equals(customInfo.getNewCarFlag()),customInfo.getFuelCode());
		
		try {
			
			LinearLayout inputLayout = (LinearLayout) findViewById(R.id.input_layout);
			// Both a null value and the literal text "null" mean no saved form.
			if(json!=null&&!"null".equals(json)){
				jsObject = new JSONObject(json);
				areaName = jsObject.optString("ComCode");
			}
			
			int len = inputParams.size();
			for (int i = 0; i < len; i++) {
				CustomTaxInput inputParam = inputParams.get(i);
				InputView input = new InputView(this,inputParam.Type, inputParam.Title,
						inputParam.inputFlag?1:0);
				if (comCode == "11" &&  "0".equals(customInfo.getEcdemicFlag())&&"PayNo".equals(inputParam.Code)|| "DepartmentNonLocal".equals(inputParam.Code)) {
					input.setEditAble(false);
				}
				
				if(inputParam.verrify == ValidateUtils.VERIFY_EMAIL){
					input.setVerify(ValidateUtils.VERIFY_EMAIL);
				}
				// Select fields get their options first; a saved key is only restored here when
				// the field has no CodeName, because code-lookup fields get their options from a
				// lookup listener instead.
				if (inputParam.Type == InputView.TYPE_SELECT) {
					input.getSelectView().setSelectOptions(inputParam.queryData);
					if(jsObject!=null){
						if(inputParam.CodeName==null&&!"".equals(jsObject.optString(inputParam.Code))){
							input.getSelectView().setSelectedKey(jsObject.getString(inputParam.Code));
						} 
					}
				} else if (inputParam.Type == InputView.TYPE_DATE) {
					// Without saved data the date starts empty; the "-1" and HisPolicyEndDate
					// rules below then overwrite whatever was set.
					if(jsObject!=null){
						input.setText(jsObject.optString(inputParam.Code));
					} else {
						input.setText("");
					}
					if("-1".equals(inputParam.params)){
						input.getTimePicker().setFormat("yyyy");
						// A "-1" date field shows only the year before the current one and
						// replaces any saved text.
						input.setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)-1));
					}
					if("HisPolicyEndDate".equals(inputParam.Code)){
						input.setText(customInfo.getEndDate());
					}
					
				} else if (inputParam.Type == InputView.TYPE_TEXT) {
					if(!TextUtils.isEmpty(inputParam.verifys)){
						input.setVerifys(inputParam.verifys);
					}
					input.getEditText().setHint(inputParam.placeholder);
					if(jsObject!=null){
						input.setText(jsObject.optString(inputParam.Code));
					}
					// Owner name, owner ID and kerb mass always come from customInfo, replacing
					// any saved JSON value.
					if("TaxpayerName".equals(inputParam.Code)){
						input.setText(customInfo.getOwnersName());
					} else if("TaxPayerCertiCode".equals(inputParam.Code)){
						input.setText(customInfo.getOwnersIdNo());
					}else if("CompleteKerbMass".equals(inputParam.Code)){
						input.setText(customInfo.getCompleteKerbMass());
					}
				}

				// A preset Value in the field definition overrides the saved and derived values
				// set above.
				if(inputParam.Value!=null&&!"".equals(inputParam.Value)){
					if (inputParam.Type == InputView.TYPE_SELECT) {
						input.getSelectView().setSelectedKey(inputParam.Value);
					} else {
						input.setText(inputParam.Value);
					}
				}
				
				// For the listed company code prefixes, each change of relief reason re-checks
				// whether the KTaxCom fields should show.
				if("RelifReason".equals(inputParam.Code)){
					
					input.getSelectView().setOnSelectedListener(new SelectView.OnSelectedListener() {
						
						@Override
						public void onSelectedChange(String beforeKey, String beforeValue,String afterKey, String afterValue) {
							if (CustomLogonUser.Comcode.startsWith("45")|| CustomLogonUser.Comcode.startsWith("42")
									|| CustomLogonUser.Comcode.startsWith("14")|| CustomLogonUser.Comcode.startsWith("3302")
									|| CustomLogonUser.Comcode.startsWith("4403")|| CustomLogonUser.Comcode.startsWith("46")
									|| CustomLogonUser.Comcode.startsWith("51")){
								isShowKTaxCom();
							}
						}
						@Override
						public boolean onBeforeSelected() {
							return true;
						}
					});
				}
				if("BaseTaxAtion".equals(inputParam.Code)){
					
					input.getSelectView().setOnSelectedListener(new SelectView.OnSelectedListener() {
								
								@Override
								public void onSelectedChange(String beforeKey, String beforeValue,String afterKey, String afterValue) {
									Log.e("ucf","/。。。。");
									// Key "2" makes TaxRelief a percentage; for a fuel code
									// starting with "J" it is fixed at 50 and locked, otherwise it
									// is cleared for entry. Any other key turns it back into a
									// cleared plain number field.
									if("2".equals(afterKey)){
										if(TaxRelief != null){
											TaxRelief.setVerify(ValidateUtils.VERIFY_PERCENT);
											if(customInfo.getFuelCode().startsWith("J")){
												TaxRelief.setText("50");
												TaxRelief.setEditAble(false);
											}else{
												TaxRelief.setText("");
												TaxRelief.setEditAble(true);
											}
										}
									}else{
										if(TaxRelief != null){
											TaxRelief.setVerify(ValidateUtils.VERIFY_NUMBER);
											TaxRelief.setText("");
											TaxRelief.setEditAble(true);
										}
									}
								}
								
								@Override
								public boolean onBeforeSelected() {
									return true;
								}
							});
				}
				if("TaxRelief".equals(inputParam.Code)){
					input.setVerify(ValidateUtils.VERIFY_NUMBER_OR_PERCENT);
				}
				// Each area choice is stored in areaName so that later district and tax office
				// lookups use the chosen area.
				if ("AreaCom".equals(inputParam.CodeName)) {
					
					input.getSelectView().setOnSelectedListener(new SelectOptionListener(this,customInfo.getCodeString(),inputParam.CodeName,input.getSelectView(),CustomLogonUser.Comcode){

						@Override
						public void onSelectedChange(String beforeKey,
								String beforeValue, String afterKey,
								String afterValue) {
							areaName = afterKey;
						}});
					
					// When the login carries both an area code and name, that pair becomes the
					// only option and is preselected.
					if (!"".equals(CustomLogonUser.CarAreaCode) && !"".equals(CustomLogonUser.CarAreaCodeName)) {
						input.getSelectView().setSelectOptions(new String[][] {{ CustomLogonUser.CarAreaCode, CustomLogonUser.CarAreaCodeName } });
						input.getSelectView().setSelectedKey(CustomLogonUser.CarAreaCode);
					}
					
				} else if ("DistrictCode".equals(inputParam.Code)) {
					// The lookup in onBeforeSelected re-reads areaName on every open, whereas the
					// constructor argument was fixed when the listener was built, before any area
					// choice.
					input.getSelectView().setOnSelectedListener(new SelectOptionListener(this,customInfo.getCodeString(),"DistrictCom",input.getSelectView(),"".equals(areaName)?CustomLogonUser.CarAreaCode:areaName){
						@Override
						public boolean onBeforeSelected() {
							new SelectOptionTask(CustomTaxRelifActivity.this)
							.bind(customInfo.getCodeString(), "DistrictCom", input.getSelectView(),("".equals(areaName)?CustomLogonUser.CarAreaCode:areaName));
							return false;
						}});
				} else if ("TaxCom".equals(inputParam.CodeName)) {
					input.getSelectView().setOnSelectedListener(new SelectOptionListener(this,customInfo.getCodeString(),"TaxCom",input.getSelectView(),"".equals(areaName)?CustomLogonUser.CarAreaCode:areaName){
						@Override
						public boolean onBeforeSelected() {
							new SelectOptionTask(CustomTaxRelifActivity.this)
							.bind(customInfo.getCodeString(), "TaxCom", input.getSelectView(),("".equals(areaName)?CustomLogonUser.CarAreaCode:areaName));
							return false;
						}});
					if(jsObject!=null){
						if(inputParam.CodeName != null&&!"".equals(jsObject.optString(inputParam.Code))){
							input.getSelectView().setSelectedKey(jsObject.getString(inputParam.Code));
						} 
					}
				}else if(inputParam.Code.equals("HisPolicyEndDate")&&!"".equals(customInfo.getHisPolicyEndDate())){
					input.setText(customInfo.getHisPolicyEndDate());
				}
				else if (inputParam.CodeName != null&&!"".equals(inputParam.CodeName)&&!"AreaCom".equals(inputParam.CodeName)&&!"TaxCom".equals(inputParam.CodeName)) {
					input.getSelectView().setOnSelectedListener(new SelectOptionListener(this,customInfo.getCodeString(),inputParam.CodeName,input.getSelectView(),CustomLogonUser.Comcode));
				}
				// Position marks first, middle and last rows: one field gets 0, and with three
				// fields the rows get 1, 2 and 3.
				if (len == 1) {
					input.setPosition(0);
				} else if (len > 1 && i == 0) {
					input.setPosition(1);
				} else if (len > 1 && i == len - 1) {
					input.setPosition(3);
				} else {
					input.setPosition(2);
				}
				
				// Text cached by an earlier completion overrides the values above, but the owner
				// name, ID and kerb mass are still taken from customInfo.
				String text = customInfo.getTaxRelif(inputParam.Code);
				if(text !=null && !"".equals(text)){
					input.setText(text);
					if("TaxpayerName".equals(inputParam.Code)){
						input.setText(customInfo.getOwnersName());
					} else if("TaxPayerCertiCode".equals(inputParam.Code)){
						input.setText(customInfo.getOwnersIdNo());
					}else if("CompleteKerbMass".equals(inputParam.Code)){
						input.setText(customInfo.getCompleteKerbMass());
					}
				}else if("TaxPayerIdentifier".equals(inputParam.Code)){
					if(CustomLogonUser.Comcode.startsWith("44")){
						input.setText("");
					} else {
						input.setText(customInfo.getOwnersIdNo());
					}
				}
				
				if("TaxRelief".equals(inputParam.Code)){
					this.TaxRelief = input;
					inputLayout.addView(TaxRelief,i);
					inputs.add(TaxRelief);
				}else{
				inputLayout.addView(input,i);
				inputs.add(input);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The remaining setup runs only when the first field is the relief type selector; a shared
		// listener then re-applies visibility whenever that type changes.
		if ("TaxRelifFlag".equals(inputParams.get(0).Code)||"PlatReqType".equals(inputParams.get(0).Code) ) {
			SelectView.OnSelectedListener listener = new SelectView.OnSelectedListener(){
				@Override
				public void onSelectedChange(String beforeKey,
						String beforeValue, String afterKey, String afterValue) {
					initTaxRelifFlag(afterKey);
				}

				@Override
				public boolean onBeforeSelected() {
					return true;
				}
			};
			SelectView TaxRelifFlag = inputs.get(0).getSelectView();
			
			//为null，默认选择
			if(jsObject==null){
				initTaxRelifFlag(TaxRelifFlag.getSelectedKey());
			} else{
				//根据已保存的数据选中类型
				String key = "";
				if(jsObject.has("TaxRelifFlag")){
					key = jsObject.optString("TaxRelifFlag");
				} else if(jsObject.has("PlatReqType")){
					key = jsObject.optString("PlatReqType");
				}
				initTaxRelifFlag(key);
				TaxRelifFlag.setSelectedKey(key);
			}
			
			//CarOwnerType 也控制输入项的显示
			if("PlatReqType".equals(inputParams.get(0).Code)) {
				SelectView CarOwnerType = inputs.get(1).getSelectView();
				if(jsObject!=null){
					CarOwnerType.setSelectedKey(jsObject.optString("CarOwnerType"));
				}
				CarOwnerType.setOnSelectedListener(listener);
				initTaxRelifFlag(CarOwnerType.getSelectedKey());
			}
			TaxRelifFlag.setOnSelectedListener(listener);
			
			// This runs after initTaxRelifFlag, which makes every field editable, so the KTaxCom
			// code field is locked again afterwards.
			if(CustomLogonUser.Comcode.startsWith("45")
					||CustomLogonUser.Comcode.startsWith("42")
					||CustomLogonUser.Comcode.startsWith("14")	
					||CustomLogonUser.Comcode.startsWith("3302")	
					||CustomLogonUser.Comcode.startsWith("4403")	
					||CustomLogonUser.Comcode.startsWith("46")	
					||CustomLogonUser.Comcode.startsWith("51")){
				isShowKTaxCom();
			}
		}
	}
	
	/**isShowKTaxCom 使用的输入项*/
	InputView TaxRelifFlagInput = null;
	InputView RelifReasonInput = null;
	InputView KTaxComCodeInput = null;
	InputView KTaxComNameInput = null;
	
	 /**
	  * Finds the type, relief reason and KTaxCom code and name fields by scanning the field list,
	  * and acts only when all four exist and the type key is "4J". Reason M1 or M7 shows both
	  * KTaxCom fields, makes the code required and links the read-only name field to a tax office
	  * picker that fills name and code together; any other reason hides both and makes the code
	  * optional. The found views are kept in fields and stay set across calls.
	  */
	 public void isShowKTaxCom(){
		 	int size = inputParams.size();
		 	int KTaxComCodeIndex = 0;
			for (int i = 0; i < size ; i++) {
				InputView input = inputs.get(i);
				// The first field is always taken as the relief type selector.
				if(i == 0){
					TaxRelifFlagInput = input;
				}else if("RelifReason".equals(inputParams.get(i).Code)){
					RelifReasonInput = input;
				}else if("KTaxComCode".equals(inputParams.get(i).Code)){
					KTaxComCodeInput = input;
					KTaxComCodeIndex = i;
				}else if("KTaxComName".equals(inputParams.get(i).Code)){
					KTaxComNameInput = input;
				}	
			}
			if(RelifReasonInput!=null&&KTaxComCodeInput!=null&&KTaxComNameInput!=null&&TaxRelifFlagInput!=null){
			if("4J".equals(TaxRelifFlagInput.getSelectView().getSelectedKey())){
								String key = RelifReasonInput.getSelectView().getSelectedKey();
								if ("M1".equals(key) || "M7".equals(key)) {
								   KTaxComCodeInput.setVisibility(View.VISIBLE);
								   KTaxComCodeInput.setEditAble(false);
								   KTaxComNameInput.setVisibility(View.VISIBLE);
								   final DataPicker dataPicker = DataPicker .build(CustomTaxRelifActivity.this, "请选择");
								   dataPicker.setOnDataChangeListener(new DataPicker.OnDataChangeListener() {
									   @Override
									   public void onDataChange(int currentItemIndex,String key, String value) {
										   	KTaxComNameInput.setText(value);
										   	KTaxComCodeInput.setText(key);
								   		}
								   });
								   KTaxComNameInput.setEditAble(false);
								   KTaxComNameInput.getEditText().setClickable(true);
								   KTaxComNameInput.getEditText().setOnClickListener(new View.OnClickListener(){
										@Override
										public void onClick(View arg0) {
											new com.sylarix.mobilebiz.chinalife.listener.SelectOptionListener(CustomTaxRelifActivity.this,customInfo.getCodeString(),"TaxCom",dataPicker, CustomLogonUser.CarAreaCode);
										}
								   });

								   // Changing inputFlag in the shared definition makes
								   // handleTitleBarEvent validate this field.
								   inputParams.get(KTaxComCodeIndex).inputFlag = true;//判断是否必填
								   String codelable = KTaxComCodeInput.getLableText();
								   // One trailing "*" is removed before the red marker is added,
								   // so a label that already ends in "*" gets a single marker
								   // rather than two.
								   if(codelable.contains("*")){
									   codelable = codelable.substring(0,(codelable.length()-1));
								   }
								   KTaxComCodeInput.setLableText(codelable+"<font color='red'><b>"+"*"+"</b></font>");

			                }else{
								   KTaxComCodeInput.setVisibility(View.GONE);
								   KTaxComNameInput.setVisibility(View.GONE);
								   inputParams.get(KTaxComCodeIndex).inputFlag = false;
	                        	   String codelable = KTaxComCodeInput.getLableText();
	                        	   KTaxComCodeInput.setLableText(codelable);
			                }
			}
		 }
	}
	
	
	/**
	 * 根据所选类型显示或隐藏报税项
	 * 
	 * @param key
	 */
	public void initTaxRelifFlag(String key) {
		// Shows each field unless its notBelong text contains the key, re-enables every field, and
		// then marks the last visible field as the bottom row. The check is a substring test: with
		// notBelong "3M,4J", key "4J" hides the field, and an empty key hides any field whose
		// notBelong is set, while a null key shows every field.
		int size = inputParams.size();
		int i = 0;
		for (i = 0; i < size; i++) {
			InputView input = inputs.get(i);
			input.setEditAble(true);
			
			String notBelong = inputParams.get(i).notBelong;
			if (notBelong != null && key != null && notBelong.contains(key)) {
				input.setVisibility(View.GONE);
			} else {
				input.setVisibility(View.VISIBLE);
				// Visible fields after the first are reset to middle rows, so a field that used to
				// be last does not keep that mark.
				if (i > 0) {
					input.setPosition(2);
				}
			}
			// Under prefix 44, but not 4403, the taxpayer identifier is hidden when the owner
			// nature is "7".
			if(CustomLogonUser.Comcode.startsWith("44")&&"TaxPayerIdentifier".equals(inputParams.get(i).Code)){
				if (!CustomLogonUser.Comcode.startsWith("4403")&& "7".equals(customInfo.getOwnersNature())) {
					input.setVisibility(View.GONE);
				}
			}
		}

		// Walks back from the end and stops above index 0, so the first field keeps its own
		// position even when it is the only visible one.
		for (i = size-1; i > 0; i--) {
			if (inputs.get(i).getVisibility() == View.VISIBLE) {
				inputs.get(i).setPosition(3);
				break;
			}
		}
	}
	
	@Override
	protected void handleTitleBarEvent(int titleBarId) {
		super.handleTitleBarEvent(titleBarId);
		try {
			if (titleBarId == TITLE_RIGHT) {

				JSONObject jsonObject  = new JSONObject();
				
				int size = inputParams.size();
				boolean flag = false;
				for (int i = 0; i < size; i++) {
					CustomTaxInput params =inputParams.get(i);
					InputView input = inputs.get(i);
					
					// Hidden fields still have their text cached but are left out of the JSON and
					// skip validation.
					if(input.getVisibility() != View.VISIBLE){
						customInfo.addTaxRelif(params.Code, input.getText());
						continue;
					}
					// Under "16000000" with first key "3M", PayNo is required when the relief reason is
					// "M1".
					if("16000000".equals(comCode)&&"RelifReason".equals(params.Code)&&"M1".equals(input.getSelectView().getSelectedKey())){
						flag = true;
					}
					// flag only reflects the relief reason when RelifReason comes before PayNo in
					// the list, because it is set as the loop goes.
					if("16000000".equals(comCode)&&"PayNo".equals(params.Code)&&"3M".equals(inputs.get(0).getSelectView().getSelectedKey())){
						params.inputFlag= flag;
					}
					// A failed required check stops here: nothing is persisted, though the fields
					// already passed have been cached in customInfo.
					if (params.inputFlag&&!ValidateUtils.validate(this, new InputView[]{input})) {
						return;
					}
					String value = input.getText();
					// Select fields send their key instead of the shown text, with "" when nothing
					// is chosen; a toggle sends "1" for "Y" and "" otherwise.
					if (params.Type == InputView.TYPE_SELECT) {
						if (input.getSelectView().getSelectedKey() == null) {
							value = "";
						} else {
							value = input.getSelectView().getSelectedKey();
						}
					} else if(params.Type == InputView.TYPE_TOGGLE){
						if("Y".equals(input.getText())){
							value = "1";
						} else {
							value = "";
						}
					}
					// PayNo is written under both PayNo and FreeNo, and the tax office code is
					// sent with its display name.
					if("PayNo".equals(params.Code)){
						jsonObject.put("PayNo", value);
						jsonObject.put("FreeNo", value);
					}else if("TaxComCode".equals(params.Code)){
						jsonObject.put("TaxComCode", value);
						jsonObject.put("TaxComName", input.getSelectView().getSelectedValue()==null?"":input.getSelectView().getSelectedValue());
					}else if("TaxRelief".equals(params.Code)){
						// A percentage goes to FreeRate without the sign, so "50%" is sent as
						// FreeRate "50"; a plain amount goes to TaxRelief.
						if(value.contains("%")){
							value = value.replace("%", "");
							jsonObject.put("FreeRate", value);
						}else{
							jsonObject.put("TaxRelief", value);
						}
					} else {
						jsonObject.put(params.Code, value);
					}
					// The cache keeps the shown text, not the key or converted value, because
					// onCreate puts it back with setText.
					customInfo.addTaxRelif(params.Code, input.getText());
				}
				
				customInfo.setTaxJson(jsonObject.toString());
				// If persisting fails the screen stays open with an alert and no result is
				// returned.
				try {
					customInfo.persistent(this);
				} catch (Exception e) {
					Notice.alert(this, "缓存数据失败！");
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("json", jsonObject.toString());
				// The caller gets the same JSON that was stored in customInfo.
				setResult(R.string.app_name, intent);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
