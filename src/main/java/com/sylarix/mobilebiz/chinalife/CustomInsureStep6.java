/*
 * Runs the premium trial-calculation screen of a quick-insure flow. It reads the shared CustomInfo
 * cache and the combo list passed in the "json" intent extra, fills adapterBuss with CustomRisk
 * rows and a footer of deductible checkboxes, and lets the user toggle or edit each row.
 * calcPremium collects dates, flags and the insured rows into the shared result map and sends
 * request 0. The reply reaches setPrimeInfo either directly or through NoticeAuth and the handler;
 * setPrimeInfo shows the totals and records each priced kind in prpdKindMap. nextStep continues
 * only while the rows still match prpdKindMap, then sends request 1 and opens CustomInsureStep7.
 * customInfo's RealationFlag, changed by the IsBz toggle and isInsuredBuss, decides which
 * start-date fields initDate shows.
 */
package com.sylarix.mobilebiz.chinalife;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.mobile.BaseActivity;
import com.sylarix.mobile.net.HttpClientResponse;
import com.sylarix.mobile.util.DeviceParams;
import com.sylarix.mobile.util.Notice;
import com.sylarix.mobile.util.NoticeAuth;
import com.sylarix.mobile.util.PubFun;
import com.sylarix.mobile.util.ValidateUtils;
import com.sylarix.mobile.util.ViewClickUtils;
import com.sylarix.mobile.widget.DataPicker;
import com.sylarix.mobile.widget.InputView;
import com.sylarix.mobilebiz.chinalife.adapter.CustomInsurePremAdapter;
import com.sylarix.mobilebiz.chinalife.bean.Combos;
import com.sylarix.mobilebiz.chinalife.bean.CustomInfo;
import com.sylarix.mobilebiz.chinalife.bean.CustomLogonUser;
import com.sylarix.mobilebiz.chinalife.bean.CustomRisk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车险快速投保－保费试算页面
 * 
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class CustomInsureStep6 extends BaseActivity {
    // Total labels inside layout5, written by setPrimeInfo with a currency sign in front of each
    // server value.
    private TextView sumBusFee;
    private TextView sumBZFee;
    private TextView sumTax;
    private TextView sumNew;
    private TextView sumOld;
    private TextView thrift;
    // TaxActual, PreviousPay and LateFee show the BZInfo figures from the premium reply; TaxRelif
    // is the clickable label that opens the tax-relief screen.
    private TextView TaxActual;	  
	private TextView PreviousPay;
	private TextView TaxRelif;
	private TextView LateFee;
	private TextView sumDiscount_Bus;
	// Footer row holding the deductible checkboxes; its layout depends on
	// CustomInsureParams.isChangeSupplier().
	private View footView;
    // FeeRateDataEHM array from the last premium reply; null until a calculation succeeds, and
    // ProfitRate refuses to open while it is null.
    private JSONArray feeRateData;
    private static final String TAG = "CustomInsureStep6";

    protected ListView listViewBuss;
    private CustomInsurePremAdapter adapterBuss;
    private CustomInfo customInfo;
    // Footer checkboxes. An index here matches the value that the DeductableFlag maps give for a
    // risk code and that checkState stores as the row's check index.
    private CheckBox[] checkBox;

    // Start-date inputs for the business (Bs) and BZ parts; initDate decides which of them are
    // visible.
    private InputView startDateBz;
    private InputView startDateBs;
    private InputView PolicyNo;
    private InputView IsBz;
    private InputView Supplier;
    
    protected Map<String, CustomRisk> allPrpdKind =  new HashMap<String, CustomRisk>();
    // Combos parsed from the intent extra in onCreate and also published as
    // CustomInsureCombos.combosList; onActivityResult picks one by the returned Index.
    private ArrayList<Combos> combosList = new ArrayList<Combos>();
    
    // Risk code mapped to the amount it had when the last premium reply priced it; nextStep
    // compares the current rows against it.
    private Map<String,String> prpdKindMap = new HashMap<String,String>();
    // Only this default code lets rows be toggled freely and takes deductible flags from the
    // footer checkboxes; any other combo code locks rows and uses each row's own extra flag.
    private String CombosCode = "GP00000000";//套餐代码
    private String CombosSerialNo;//套餐序列号
    // Stays null until setPrimeInfo runs, so nextStep can tell whether a premium has been
    // calculated.
    private String SumFeeInfo; // 保费信息，@分割
    private JSONObject taxJsonObject;
    // Dialog currently opened by showDialog; its OK button dismisses it through this field.
    private AlertDialog alertDialog;
    // Today's date as yyyy-MM-dd; PubFun.addDay(currTime, 1) derives next-day start dates from it.
    private String currTime;
    private SimpleDateFormat sdf;
    private int index;
    // Overwritten by the request-2 reply: "1" only when the returned Flag is "1", otherwise "0".
    // It gates both the tax-relief screen and the tax check in calcPremium.
    private String CarShipTaxFlag = "1";//是否包含车船税的标记
    // Raw tax-info JSON returned by CustomTaxRelifActivity; while it is null, calcPremium stops
    // with a prompt whenever BZ is "Y" and CarShipTaxFlag is "1".
    private String json;
    // Fourteen footer checkbox ids; onCreate binds only the first thirteen when isChangeSupplier()
    // is true.
    private int[] checkBoxId = { R.id.checkBox1, R.id.checkBox2,
            R.id.checkBox3, R.id.checkBox4, R.id.checkBox5, R.id.checkBox6,
            R.id.checkBox7, R.id.checkBox8, R.id.checkBox9, R.id.checkBox10,
            R.id.checkBox11, R.id.checkBox12, R.id.checkBox13,
            R.id.checkBox14 };
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_insure_step6);
		setTitle(true, "保费试算", "套餐");
        Intent intent = this.getIntent();

		//获取投保页面的变量缓存
	    customInfo = CustomApp.customInfo;
	    if (customInfo == null) {
            Notice.alertAndFinish(this, "获取缓存信息失败！");
            return;
        }

        // One formatter and one timestamp, so every next-day date on this screen comes from the
        // same day.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        currTime = sdf.format(new Date());
        // 获取listViewBes的尾部试图，区分使用的是品牌或者非选
        if (CustomInsureParams.isChangeSupplier()) {
            footView = LayoutInflater.from(this).inflate(
                    R.layout.custom_insure_step6_item_extra_new, null);
        } else {
            footView = LayoutInflater.from(this).inflate(
                    R.layout.custom_insure_step6_item_extra, null);
        }
        TaxRelif = (TextView)findViewById(R.id.TaxRelif);
        TaxRelif.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Tax relief opens only when BZ is "Y" and the tax flag is "1". customInfo is
				// persisted before leaving, and a persist failure aborts with a notice; the result
				// comes back as request code 1.
				if ("Y".equals(IsBz.getText()) && "1".equals(CarShipTaxFlag)) {
					try {
                        customInfo.persistent(CustomInsureStep6.this);
                    } catch (Exception e) {
                        Notice.alert(CustomInsureStep6.this, "缓存数据失败！");
                        return;
                    }
					Intent intent = new Intent(CustomInsureStep6.this, CustomTaxRelifActivity.class);
					startActivityForResult(intent, 1);
				}
			}
		});
        
        Supplier = (InputView)findViewById(R.id.Supplier);
        // Fills the supplier selector from the fixed CustomInsureParams.Supplier options.
        Supplier.getSelectView().setSelectOptions(CustomInsureParams.Supplier);
        PolicyNo = (InputView)findViewById(R.id.PolicyNo);
        
        // With BZRealationFlag "N", car kinds G0, G1, G3, G4 and G5 hide the business layout and
        // policy number, and other kinds show them. With any other flag, both are hidden.
        if ("N".equals(customInfo.getBZRealationFlag())) {
            if ("G0".equals(customInfo.getCarKindCode()) || "G1".equals(customInfo.getCarKindCode()) || "G3".equals(customInfo.getCarKindCode()) || "G4".equals(customInfo.getCarKindCode()) || "G5".equals(customInfo.getCarKindCode())) {
                findViewById(R.id.bussLayout).setVisibility(View.GONE);
                PolicyNo.setVisibility(View.GONE);
            } else {
                findViewById(R.id.bussLayout).setVisibility(View.VISIBLE);
                PolicyNo.setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.bussLayout).setVisibility(View.GONE);
            PolicyNo.setVisibility(View.GONE);   
        }
        IsBz = (InputView)findViewById(R.id.IsBz);
        // IsBz starts as "Y" unless BZRealationFlag is "N". For the five G kinds it is also locked
        // at "N".
        if ("N".equals(customInfo.getBZRealationFlag())) {
        	if ("G0".equals(customInfo.getCarKindCode()) || "G1".equals(customInfo.getCarKindCode()) || "G3".equals(customInfo.getCarKindCode()) || "G4".equals(customInfo.getCarKindCode()) || "G5".equals(customInfo.getCarKindCode()))  {
				IsBz.setText("N");
				IsBz.setEditAble(false);
			} else {
				IsBz.setText("N");
			}
        } else {
        	IsBz.setText("Y");
        }
        
        // Matches the footer layout: 13 boxes for the changed-supplier layout, 14 otherwise, so
        // checkBox never holds ids that the inflated footer lacks.
        int amount = 0;
        if (CustomInsureParams.isChangeSupplier()) {
            amount = checkBoxId.length - 1;
        } else {
            amount = checkBoxId.length;
        }
        checkBox = new CheckBox[amount];
        for (int i = 0; i < amount; i++) {
            checkBox[i] = (CheckBox) footView.findViewById(checkBoxId[i]);
        }
        listViewBuss = (ListView) findViewById(R.id.list_tile1);

        // The footer is added before setAdapter, as older ListView versions require.
        listViewBuss.addFooterView(footView);
        adapterBuss = new CustomInsurePremAdapter(this);
        // Base rows come from CustomInsureParams for the current supplier mode; combo and cached
        // kinds are overlaid on them later.
        adapterBuss.setData(CustomInsureParams.getRisks(CustomInsureParams.isChangeSupplier()));
        listViewBuss.setAdapter(adapterBuss);
        listViewBuss.setOnItemClickListener(listener);

        ViewGroup layout5 = (ViewGroup) findViewById(R.id.layout5);
        sumBusFee = (TextView) layout5.findViewById(R.id.text1);
        sumBZFee = (TextView) layout5.findViewById(R.id.text2);
        sumTax = (TextView) layout5.findViewById(R.id.text3);
        sumNew = (TextView) layout5.findViewById(R.id.text4);
        sumOld = (TextView) layout5.findViewById(R.id.text5);
        thrift = (TextView) layout5.findViewById(R.id.text6);
        sumDiscount_Bus = (TextView) findViewById(R.id.sumdiscount_bus);
        TaxActual = (TextView) findViewById(R.id.TaxActual);
	    PreviousPay = (TextView) findViewById(R.id.PreviousPay);
		LateFee = (TextView) findViewById(R.id.LateFee);
		startDateBs = (InputView) findViewById(R.id.startDateBs);
		startDateBz = (InputView) findViewById(R.id.startDateBz);
		
		// Shows the start dates for whatever RealationFlag the cache already holds; it runs again
		// below if restoring rows changes that flag.
		initDate();
        try {
            // Each CombosList entry becomes a Combos with its ItemkindList as CustomRisk rows.
            // getString throws on any missing key, and that lands in the catch below with a
            // parse-failure alert.
            String jsonStr = intent.getStringExtra("json");
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jsonArrayCombos = jsonObject.getJSONArray("CombosList");
            int lenCombos = (jsonArrayCombos == null) ? 0 : jsonArrayCombos.length();
            for (int i = 0; i < lenCombos; i++) {
                JSONObject jsObjectCombos = jsonArrayCombos.getJSONObject(i);
                Combos combos = new Combos();
                combos.setCombosCode(jsObjectCombos.getString("CombosCode"));
                combos.setCombosName(jsObjectCombos.getString("CombosName"));
                combos.setCombosSerialNo(jsObjectCombos.getString("CombosSerialNo"));
                JSONArray jsonArrayItemkind = jsObjectCombos.getJSONArray("ItemkindList");
                int lenItemkind = (jsonArrayItemkind == null) ? 0: jsonArrayItemkind.length();
                ArrayList<CustomRisk> prpdList = new ArrayList<CustomRisk>();
                for (int j = 0; j < lenItemkind; j++) {
                    JSONObject riskJ = jsonArrayItemkind.getJSONObject(j);
                    CustomRisk risk = new CustomRisk();
                    // The server Amount serves as both the display label and the value that is
                    // sent.
                    risk.setAmntName(riskJ.getString("Amount"));
                    risk.setAmnt(riskJ.getString("Amount"));
                    risk.setRiskCode(riskJ.getString("ItemKindCode"));
                    risk.setRiskName(riskJ.getString("ItemKindName"));
                    // FlagM "1" marks the row as extra.
                    risk.setIsExtra("1".equals(riskJ.getString("FlagM")));
                    // So every row of a non-default combo starts insured, while rows of GP00000000
                    // start unselected.
                    if (!jsObjectCombos.getString("CombosCode").equals("GP00000000")) {//判断不是不计免赔险种
                    	risk.setIsInsured(true);
                    }
                    prpdList.add(risk);
                }
                combos.setRiskList(prpdList);
                combosList.add(combos);
            }
            
            // The first combo becomes the current one. An empty CombosList makes get(0) throw, and
            // the generic catch below reports it as a parse failure.
            CustomInsureCombos.combosList = combosList;
            CombosSerialNo = combosList.get(0).getCombosSerialNo();
            CombosCode = combosList.get(0).getCombosCode();
            
            // With both caches empty nothing is restored. Otherwise KindInfo is preferred and
            // BusInfo, which setPrimeInfo stores, is the fallback.
            if ("".equals(customInfo.getKindInfo()) && "".equals(customInfo.getBusInfo())) {
				
			} else {
				JSONArray kindInfos = new JSONArray("".equals(customInfo.getKindInfo()) ? customInfo.getBusInfo() : customInfo.getKindInfo());
				int len = (kindInfos == null) ? 0 : kindInfos.length();
				ArrayList<CustomRisk> risks = new ArrayList<CustomRisk>();
				
				for (int i = 0; i < len; i++) {
					JSONObject riskJ = kindInfos.getJSONObject(i);
					// BZ entries are skipped; only business kinds are restored as insured rows.
					if (!"BZ".equals(riskJ.optString("KindCode"))) {
					    
                        CustomRisk risk = new CustomRisk();
                        String Amnt = riskJ.optString("Amount");
                        String KindCode = riskJ.optString("KindCode");
                        risk.setIsInsured(true);
                        risk.setAmntName(Amnt);
                        risk.setAmnt(Amnt);
                        risk.setRiskCode(riskJ.optString("KindCode"));
                        risk.setRiskName(riskJ.optString("KindName"));
                        risk.setIsExtra("1".equals(riskJ.optString("DeductableFlag")));
                        risk.setUnitAmount(riskJ.optString("UnitAmount"));
                        // For 006 and D12 the quantity becomes seats minus one, so seat count "5"
                        // gives "4.0". The amount is passed through Double, so "10000" becomes
                        // "10000.0".
                        if ("006".equals(KindCode) || "D12".equals(KindCode)) {
                            String carCount = customInfo.getSeatCount();
                            if (!"".equals(carCount) && !"".equals(Amnt)) {
                                double dCarCont = Double.parseDouble(carCount);
                                double damnt =Double.parseDouble(Amnt);
                                risk.setQuantity(String.valueOf(dCarCont - 1));
                                Amnt = String.valueOf(damnt);
                                risk.setAmntName(Amnt);
                                risk.setAmnt(Amnt);
                            }
                        } else if ("201".equals(KindCode) || "F".equals(KindCode)) {
                            // For 201 and F the amount must be "A" or "B"; any other value is
                            // reset to "A" with its label.
                            if ("A".equals(Amnt) || "B".equals(Amnt)) {

                            } else {
                                risk.setAmnt("A");
                                risk.setAmntName("国产玻璃");
                            }
                        } else if ("211".equals(KindCode) || "A4".equals(KindCode)) {
                            // Restored 211 and A4 rows always get rate "15", whatever the cache
                            // held.
                            risk.setRate("15");
                        } else if ("207".equals(KindCode) || "T".equals(KindCode)) {
                            // Restored 207 and T rows always get quantity "30".
                            risk.setQuantity("30");
                        } else if ("001".equals(KindCode) || "A".equals(KindCode)) {
                            // The amount is replaced by the purchase price, e.g. "120000" becomes
                            // "120000.0". An empty price makes parseDouble throw, which ends
                            // restoring through the catch below.
                            Amnt = String.valueOf(Double.parseDouble(customInfo.getPurchasePrice()));
                            risk.setAmntName(Amnt);
                            risk.setAmnt(Amnt);
                        } else if ("007".equals(KindCode) || "202".equals(KindCode) || "G".equals(KindCode) || "Z".equals(KindCode)) {
                            // These codes take the vehicle's actual value as their amount,
                            // formatted through Double the same way.
                            Amnt = String.valueOf(Double.parseDouble(customInfo.getActualValue()));
                            risk.setAmntName(Amnt);
                            risk.setAmnt(Amnt);
                        }
                        risks.add(risk);
                        // Enables the row's footer checkbox and ticks it when the cached
                        // DeductableFlag is "1".
                        checkState(risk, "1".equals(riskJ.optString("DeductableFlag")));
                        
					}
				}

				// Restored rows are passed to the adapter only when at least one business kind was
				// found.
				if (risks.size() != 0) {
                    adapterBuss.inusreRisks(risks);
                    adapterBuss.notifyDataSetChanged();
                    
                    // BZ already related but business not: restored business rows switch the flag
                    // to "1" and set the business start to the day after currTime.
                    if ("Y".equals(customInfo.getBZRealationFlag())
                            && "N".equals(customInfo.getBussRealationFlag())) {
                        customInfo.setRealationFlag("1");
                        customInfo.setBussStartDate(PubFun.addDay(currTime, 1));
                        initDate();
                    }
                    
                }
			}
			
        } catch (Exception e) {
        	e.printStackTrace();
            Notice.alert(this, "json解析失败");
        }
        
		// Ticked BZ: flag "1" when business is covered (BussRealationFlag "Y" or any insured row),
		// otherwise "3". Unticked BZ: flag "2" when business is covered, otherwise the flag is
		// left as it is. isInsuredBuss runs only when BussRealationFlag isn't "Y", and may set the
		// flag itself before it is overwritten here.
		IsBz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if ("Y".equals(customInfo.getBussRealationFlag()) || isInsuredBuss()) {
						customInfo.setRealationFlag("1");
						if ("N".equals(customInfo.getBZRealationFlag())) {
                            // A BZ that was not already related gets a start date one day after
                            // currTime.
                            customInfo.setBzStartDate(PubFun.addDay(currTime, 1));
                        }
						initDate();
					} else {
						customInfo.setRealationFlag("3");
						initDate();
					}
					
					// With BZ on, the business layout and policy number are hidden; turning BZ off
					// shows them again.
					findViewById(R.id.bussLayout).setVisibility(View.GONE);
					PolicyNo.setVisibility(View.GONE);
				} else {
					if ("Y".equals(customInfo.getBussRealationFlag()) || isInsuredBuss()) {
						customInfo.setRealationFlag("2");
						initDate();
					} 
					
					findViewById(R.id.bussLayout).setVisibility(View.VISIBLE);
					PolicyNo.setVisibility(View.VISIBLE);
					
				}
			}
		});
		
		// Ticking any footer box marks the adapter's last row insured. Unticking returns at the
		// first box still ticked, and only when every box is unticked is that last row marked
		// uninsured.
		for (int i = 0; i < checkBox.length; i++) {
			checkBox[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
									
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					CustomRisk risk = (CustomRisk) adapterBuss.getItem(adapterBuss.getCount() - 1);
					if (!isChecked) {
					    int count = 0;
						for (int i = 0; i < checkBox.length; i++) {
							CheckBox check = checkBox[i];
							if (check.isChecked()) {
								return;
							} else {
								count++;
								if (count == checkBox.length) {
									risk.setIsInsured(false);
									adapterBuss.notifyDataSetChanged();
									count++;
								}
							}
						}
					} else {
						risk.setIsInsured(true);
						adapterBuss.notifyDataSetChanged();
					}
				}
			});
		}
		
		// Request 2 asks for the TaxCommission parameter for this car kind, company and relation
		// flag; its reply sets CarShipTaxFlag.
		Map<String, Object> map = new HashMap<String, Object>();
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("ParamType", "TaxCommission");
			jsonObj.put("AreaCom", "");
			jsonArray.put(jsonObj);
			map.put("ParamTypeList", jsonArray);
			map.put("CarKindCode", customInfo.getCarKindCode());
			map.put("ComCode", customInfo.getComCode());
            map.put("RelationFlag", customInfo.getRealationFlag());
			asynExecute(2, "BaseInfo", "BaseCodeQuery", map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	// Shared request map. calcPremium fills it, the tax-relief result adds CarShipTaxInfo, and
	// NoticeAuth receives it. Keys persist between calculations because the map is never cleared.
	private Map<String, Object> result = new HashMap<String, Object>();
    // Flag "1" shows both date fields stacked, "2" shows only the business date, and "3" shows
    // only the BZ date; any other value leaves the fields unchanged. A non-empty StartDateNext
    // overrides both dates. IsEffectFlag "1" switches the picker to hour precision.
    private void initDate() {
        if ("1".equals(customInfo.getRealationFlag())) {
			startDateBs.setVisibility(View.VISIBLE);
			if ("1".equals(customInfo.getIsEffectFlag_bs())) {
				startDateBs.getTimePicker().setFormat("yyyymmddhh");
            }
			if (!"".equals(customInfo.getStartDateNext())) {
				 startDateBs.setText(customInfo.getStartDateNext());
			} else {
				startDateBs.setText(customInfo.getBussStartDate());
			}
			startDateBs.setBackgroundResource(R.drawable.input_above_nor);
			
			
			startDateBz.setVisibility(View.VISIBLE);
			if ("1".equals(customInfo.getIsEffectFlag_bz())) {
				startDateBz.getTimePicker().setFormat("yyyymmddhh");
			}
			if (!"".equals(customInfo.getStartDateNext())) {
				 startDateBz.setText(customInfo.getStartDateNext());
			} else {
				startDateBz.setText(customInfo.getBzStartDate());
			}
			startDateBz.setBackgroundResource(R.drawable.input_below_nor);
		} else if ("2".equals(customInfo.getRealationFlag())){
			startDateBs.setVisibility(View.VISIBLE);
			if ("1".equals(customInfo.getIsEffectFlag_bs())) {
				startDateBs.getTimePicker().setFormat("yyyymmddhh");
			}
			if (!"".equals(customInfo.getStartDateNext())) {
				 startDateBs.setText(customInfo.getStartDateNext());
			} else {
				startDateBs.setText(customInfo.getBussStartDate());
			}
			startDateBs.setBackgroundResource(R.drawable.input_panel_nor);
			startDateBz.setVisibility(View.GONE);
		} else if ("3".equals(customInfo.getRealationFlag())){
			startDateBz.setVisibility(View.VISIBLE);
			if ("1".equals(customInfo.getIsEffectFlag_bz())) {
				startDateBz.getTimePicker().setFormat("yyyymmddhh");
			}
			if (!"".equals(customInfo.getStartDateNext())) {
				 startDateBz.setText(customInfo.getStartDateNext());
			} else {
				startDateBz.setText(customInfo.getBzStartDate());
			}
			startDateBz.setBackgroundResource(R.drawable.input_panel_nor);
			startDateBs.setVisibility(View.GONE);
		}
	}

    public void calcPremium(View v) {
        // Ignores repeated taps that arrive too quickly.
        if (ViewClickUtils.isFastClick()) {
            return;
        }
        
        // When BZ is on and the tax flag is "1", the tax-relief details must be entered before
        // pricing.
        if ("Y".equals(IsBz.getText()) && json == null && "1".equals(CarShipTaxFlag)) {
			Notice.alert(this, "请输入车船税信息");
			return;
		}
        InputView[] inputs = { startDateBs, startDateBz};
        if (ValidateUtils.validate(this, inputs)) {
            try {
            	// A hidden date field stores an empty start date, so the request carries no date
            	// for the part that is not offered.
            	if (startDateBs.getVisibility() == View.VISIBLE) {
            		customInfo.setBussStartDate(startDateBs.getText());
            	} else {
            		customInfo.setBussStartDate("");
            	}
            	if (startDateBz.getVisibility() == View.VISIBLE) {
            		customInfo.setBzStartDate(startDateBz.getText());
                } else {
                    customInfo.setBzStartDate("");
                }
            	// Both realation flags are recorded in customInfo, and the business one is derived
            	// from whether any row is insured.
            	customInfo.setBussRealationFlag1(isInsuredBussFlag() ? "Y" : "N");
            	customInfo.setBZRealationFlag1(IsBz.getText());
            	result.put("PolicySort", customInfo.getPolicySort());
            	result.put("BZRealationFlag", IsBz.getText());
            	result.put("CarShipTaxFlag", CarShipTaxFlag);
            	result.put("BussRealationFlag", isInsuredBussFlag() ? "Y" : "N");
            	result.put("VechicSerialNo", customInfo.getVechicSerialNo() == null ?  "" : customInfo.getVechicSerialNo());
            	result.put("CombosSerialNo", CombosSerialNo);
                result.put("SsproposalNo", customInfo.getProvisonalNo());
                result.put("PolicyNo", customInfo.getPolicyNoBS());
                // Hour-precision dates get ":00" appended as minutes when the matching
                // IsEffectFlag is "1".
                result.put("StartDate", "1".equals(customInfo.getIsEffectFlag_bs()) ? (customInfo.getBussStartDate() + ":00") : customInfo.getBussStartDate());
                result.put("StartDate_bz",  "1".equals(customInfo.getIsEffectFlag_bz()) ? (customInfo.getBzStartDate() + ":00") : customInfo.getBzStartDate());
                
                JSONArray jsonArray = new JSONArray();
                // Only insured rows are serialized into CombosBusInfo.
                for (int i = 0; i < adapterBuss.getCount(); i++) {
                    JSONObject jObject = new JSONObject();
                    CustomRisk risk = (CustomRisk) adapterBuss.getItem(i);

                    if (risk.isInsured()) {
                        String amount = risk.getAmnt();
                        amount = amount == null ? "" : amount;
                        // A trailing percent sign is stripped, e.g. "15%" becomes "15".
                        if (amount.endsWith("%")) {
                            amount = amount.substring(0, amount.length() - 1);

                        }
                        jObject.put("Amount", amount);

                        // The selected picker key is preferred, and the amount is used when no key
                        // was chosen.
                        String code = "";
                        if (risk.getSelectCode() == null) {
                            code = risk.getAmnt();
                        } else {
                            code = risk.getSelectCode();

                        }
                        
                        // Under the default combo, the deductible flag is read from the footer box
                        // at the row's check index, and -1 means "0". Other combos send the row's
                        // own extra flag.
                        if ("GP00000000".equals(CombosCode)) {
                            int checkIndex = risk.getCheckIndex();
                            boolean isExtra = false;
                            if (checkIndex != -1) {
                                isExtra = checkBox[checkIndex].isChecked();
                            }
                            jObject.put("DeductableFlag", isExtra ? "1" : "0");
                            
                        } else {
                            jObject.put("DeductableFlag", risk.getExtraFlag());
                            
                        }
                        jObject.put("Code", code == null ? "" : code.endsWith("%") ? code.substring(0, code.length() - 1) : code);
                        jObject.put("KindCode", risk.getRiskCode());
                        String rate = "";
                        // Only 211 and A4 send a Rate, taken from the code with any "%" removed;
                        // all other rows send an empty rate.
                        if ("211".equals(risk.getRiskCode()) || "A4".equals(risk.getRiskCode())) {
                            rate = code.endsWith("%") ? code.substring(0, code.length() - 1) : code;
                        }
                        jObject.put("Rate", rate);
                        jObject.put("UnitAmount", risk.getUnitAmount() == null ? "" : risk.getUnitAmount());
                        jObject.put("Quantity", risk.getQuantity() == null ? "" : risk.getQuantity());
                        jsonArray.put(jObject);
                    }

                }
                result.put("CombosBusInfo", jsonArray);
                // The first calculation sends empty check codes; NoticeAuth handles the check step
                // when the reply asks for it.
                result.put("CheckCodeBZ", "");
                result.put("CheckCodeBus", "");
                result.put("LifeInsSalesManCode", customInfo.getLifeInsuranceSalesManCode());
                result.put("QueryAreaCode", customInfo.getQueryAreaCode());//查询核保编码
                result.put("LogonRole", CustomLogonUser.LogonRole);
                // Request 0; its reply is handled in afterWeakAsyncTask.
                asynExecute(0, "RiskAndTax", "PremiumCaculateQueryFirst", result);
 
            } catch (Exception e) {
            	e.printStackTrace();
                Notice.alert(this, "json解析失败");
            }
        }
    }
    
    public void ProfitRate(View v) {
    	if (ViewClickUtils.isFastClick()) {
            return;
        }
    	// feeRateData exists only after a successful calculation; it is passed on as a JSON
    	// string.
    	if (feeRateData != null) {
    		Intent intent = new Intent(CustomInsureStep6.this, FeeRateActivity.class);
    		intent.putExtra("data", feeRateData.toString());
    		startActivity(intent);
		} else {
			Notice.alert(this, "请先计算保费");
		}
    }
    
    // Returns true if any row is insured. When BZRealationFlag is "Y" it also sets RealationFlag
    // to "1" (business covered) or "3" (BZ only) and refreshes the date fields.
    public boolean isInsuredBuss() {
    	boolean isChecked = false;
    	for (int i = 0; i < adapterBuss.getCount(); i++) {
			CustomRisk risk = (CustomRisk)adapterBuss.getItem(i);
			if (risk.isInsured()) {
				isChecked = true;
				break;
			}
		}
    	
    	if ("Y".equals(customInfo.getBZRealationFlag()) && isChecked) {
			customInfo.setRealationFlag("1");
			initDate();
		} else if ("Y".equals(customInfo.getBZRealationFlag()) && !isChecked) {
        	customInfo.setRealationFlag("3");
        	initDate();
		}
    	return isChecked;
    }

    // Same scan as isInsuredBuss without touching RealationFlag, so calcPremium can read it
    // without side effects.
    public boolean isInsuredBussFlag() {
        boolean isChecked = false;
        for (int i = 0; i < adapterBuss.getCount(); i++) {
            CustomRisk risk = (CustomRisk) adapterBuss.getItem(i);
            if (risk.isInsured()) {
                isChecked = true;
                break;
            }
        }
        return isChecked;
    }
    
    public void nextStep(View v) {
    	if (ViewClickUtils.isFastClick()) {
            return;
        }
        if (SumFeeInfo != null) {
        	//1、判断是否修改过险种信息
        	for (int i = 0; i < adapterBuss.getCount(); i++) {
        		CustomRisk riskNow = (CustomRisk) adapterBuss.getItem(i);
        		if (prpdKindMap.containsKey(riskNow.getRiskCode())) {
        			String amnt = prpdKindMap.get(riskNow.getRiskCode());
        			if (!riskNow.getAmnt().equals(amnt) || !riskNow.isInsured()) {
        				Notice.alert(this, "您修改过选种信息，请重新计算保费");
        				return;
        			}
        		} else if (!prpdKindMap.containsKey(riskNow.getRiskCode()) && riskNow.isInsured()) {
    				Notice.alert(this, "您修改过选种信息，请重新计算保费");
    				return;
    			}
			}
        	
        	// The BZ policy number is required only while its field is visible.
        	if (PolicyNo.getVisibility() == View.VISIBLE && "".equals(PolicyNo.getText())) {
        		Notice.alert(this, "交强险保单号码不能为空");
        		return;
			}
		
        	// The supplier key and policy number are saved into customInfo and persisted; a failed
        	// persist stops here.
        	customInfo.setSupplierCode(Supplier.getSelectView().getSelectedKey());
        	customInfo.setPolicyNoBZ(PolicyNo.getText());
            try {
                customInfo.persistent(this);
            } catch (Exception e) {
                Notice.alert(this, "缓存数据失败！");
                return;
            }
        	
        	Map<String, Object> map = new HashMap<String, Object>();
        	JSONArray jsonArray = new JSONArray();
        	JSONObject jsonObj = new JSONObject();
        	try {
        		// Request 1 looks up ArgueSolutionFlag. Every outcome, success, bad JSON or
        		// failure, opens CustomInsureStep7.
        		jsonObj.put("ParamType", "ArgueSolutionFlag");
        		jsonObj.put("comcode", "");
        		jsonArray.put(jsonObj);
        		map.put("ParamTypeList", jsonArray);
        		asynExecute(1, "BaseInfo", "BaseCodeQuery", map);
        	} catch (JSONException e) {
        		e.printStackTrace();
        	}
            
        } else {
            Notice.alert(this, "请先计算保费!");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, such as a cancelled child screen, is ignored.
        if (data != null) {
        	if (requestCode == 0) {
        		CombosSerialNo = data.getStringExtra("CombosSerialNo");
        		// A missing Index defaults to 0, the first combo.
        		index = data.getIntExtra("Index", 0);
        		CombosCode = combosList.get(index).getCombosCode();
        		
        		// The adapter is reset to the base rows before the chosen combo's rows are
        		// overlaid, and the flag is on for any non-default combo.
        		adapterBuss.setData(CustomInsureParams.getRisks(CustomInsureParams.isChangeSupplier()));
        		adapterBuss.inusreRisks(combosList.get(index).getRiskList());
        		if (!CombosCode.equals("GP00000000")) {//判断不是不计免赔险种
        			adapterBuss.setFlag(true);
        		} else {
        			adapterBuss.setFlag(false);
        		}
        		adapterBuss.notifyDataSetChanged();
        		
        		// Every footer box is unticked and locked. Clearing a ticked box fires its
        		// listener, so once the last ticked box is cleared the adapter's last row is
        		// marked uninsured.
        		for (CheckBox box :checkBox) {
        			box.setClickable(false);
        			box.setChecked(false);
				}
        		
            } else if (requestCode == 1) {
				try {
					json = data.getStringExtra("json");
					// The tax info goes into the shared result map only while BZ is "Y"; otherwise
					// an empty string is stored.
					taxJsonObject = new JSONObject(json);
					result.put("CarShipTaxInfo", "Y".equals(IsBz.getText()) ? taxJsonObject : "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        	
        }
        
    }

    @Override
    protected void handleTitleBarEvent(int type) {
        super.handleTitleBarEvent(type);
        // The right title button persists the cache and opens the combo picker as request 0.
        if (type == TITLE_RIGHT) {
            try {
                customInfo.persistent(this);
            } catch (Exception e) {
                Notice.alert(this, "缓存数据失败！");
                return;
            }

            Intent intent = new Intent(CustomInsureStep6.this,
                    CustomInsureCombos.class);
            startActivityForResult(intent, 0);

        }

    }

    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                final int position, long id) {

            // The row is read through the parent, so the position counts the list's own items.
            final CustomRisk risk = (CustomRisk) parent.getItemAtPosition(position);
            String riskCode = risk.getRiskCode();
            
            // An empty label is filled from the actual value for these codes and from the purchase
            // price for 001 and A, e.g. "80000" becomes "80000.0".
            if ("007".equals(riskCode) || "202".equals(riskCode) || "G".equals(riskCode)
            		|| "Z".equals(riskCode)|| "E".equals(riskCode)) {
            	if (risk.getAmntName() == null || "".equals(risk.getAmntName())) {
            		risk.setAmntName(String.valueOf(Double.parseDouble(customInfo.getActualValue())));
				}
			} else if ("001".equals(riskCode) || "A".equals(riskCode)) {
				if (risk.getAmntName() == null || "".equals(risk.getAmntName())) {
					risk.setAmntName(String.valueOf(Double.parseDouble(customInfo.getPurchasePrice())));
				}
			}
            
            // These codes need two numbers and open the edit dialog instead of a picker.
            if ("207".equals(riskCode) || "215".equals(riskCode) || "006".equals(riskCode) || "T".equals(riskCode) || "R".equals(riskCode) || "D12".equals(riskCode)) {
                showDialog(risk);
            } else if (!risk.canClick()) {
                if (CustomInsureStep6.this.CombosCode.equals("GP00000000")) {//当不是不计免赔的时候才可以改变勾选状态
                    if (risk.isInsured()) {
                        risk.setIsInsured(false);
                    } else {
                        risk.setIsInsured(true);
                    }
                }
                
                if ("206".equals(riskCode) || "X1".equals(riskCode)) {//其他报价车损险附加不计免赔
                    // Passing false never ticks the box; an uninsured row just gets its footer box
                    // cleared and disabled.
                    checkState(risk, false);
                }
                adapterBuss.notifyDataSetChanged();
                isInsuredBuss();
                
            } else {
                // Picker code 0 means "not insured". Non-default combos ignore it, so their rows
                // can't be dropped. Select rows store index, key and value. For 211 and A4 the
                // label gains "%", e.g. "15" shows "15%" while amount and code stay "15".
                DataPicker.OnDataChangeListener listener = new DataPicker.OnDataChangeListener() {
                    @Override
                    public void onDataChange(int code, String key, String value) {
                    	if (code == 0 && !CombosCode.equals("GP00000000")) {
                    		return;
                    	}
                        risk.setIsInsured(code != 0);
                        if (risk.isSelect()) {
                            risk.setSelectIndex(code);
                            risk.setSelectCode(key);
                            risk.setAmntName(value);
                            risk.setAmnt(value);
                        } else if (risk.isInsured()) {
                            if ("211".equals(risk.getRiskCode()) || "A4".equals(risk.getRiskCode())) {
                            	if (!value.endsWith("%")) {
                            		risk.setAmntName(value+"%");
								} else {
									risk.setAmntName(value);
								}
                                risk.setAmnt(value);
                                risk.setSelectCode(value);
                                
                            } else {
                                risk.setAmntName(value);
                                risk.setAmnt(value);
                                risk.setSelectCode(value);
                            }
                        }
                        adapterBuss.notifyDataSetChanged();
                        isInsuredBuss();
                        checkState(risk, false);
                    }
                };
                
                // The row and the listener go to CustomInsureParams.dealRisk; the listener applies
                // whatever is chosen there.
                CustomInsureParams.dealRisk(CustomInsureStep6.this, risk, listener);

            }
        }
    };

    // Uses the deductible map for the current supplier mode to find the row's footer box; codes
    // missing from the map change nothing. An insured row enables its box, turns it black, records
    // its index and ticks it only when isExtra is true. An uninsured row disables, unticks and
    // greys its box and resets the index to -1, so calcPremium sends "0".
    public void checkState(CustomRisk risk, boolean isExtra) {
        Map<String, Integer> deductable;
        

        String riskCode = risk.getRiskCode();
        if (CustomInsureParams.isChangeSupplier()) {
            deductable = CustomInsureParams.DeductableFlagNew;
        } else {
            deductable = CustomInsureParams.DeductableFlag;
        }
        
        if (deductable.containsKey(riskCode)) {
            int position = deductable.get(riskCode);
            if (risk.isInsured()) {
                checkBox[position].setClickable(true);
                risk.setCheckIndex(position);
                checkBox[position].setTextColor(Color.BLACK);
                if (isExtra) {
                    checkBox[position].setChecked(true);
                }
            } else {
                checkBox[position].setClickable(false);
                checkBox[position].setChecked(false);
                checkBox[position].setTextColor(Color.GRAY);
                risk.setCheckIndex(-1);
            }
        }
    }

    /**
     * 显示弹出框
     * 
     * @param risk
     *            险种，根据险种显示不同的布局
     */
    @SuppressLint("InflateParams")
    public void showDialog(final CustomRisk risk) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View view;
        // The dialog layout follows the same supplier mode as the footer.
        if (CustomInsureParams.isChangeSupplier()) {
            view = LayoutInflater.from(this).inflate(
                    R.layout.custom_insure_step6_dialog_new, null);
        } else {
            view = LayoutInflater.from(this).inflate(
                    R.layout.custom_insure_step6_dialog, null);
        }

        dialog.setView(view);
        dialog.setTitle("提示 ");
        final EditText edit1 = (EditText) view.findViewById(R.id.edit1);
        final EditText edit2 = (EditText) view.findViewById(R.id.edit2);
        TextView text1 = (TextView) view.findViewById(R.id.text1);
        TextView text2 = (TextView) view.findViewById(R.id.text2);

        // 215 and R relabel both fields and clear the hints. Other codes outside the two groups
        // keep the layout's own labels.
        if ("215".equals(risk.getRiskCode()) || "R".equals(risk.getRiskCode())) {
            edit1.setHint("");
            edit2.setHint("");
            text1.setText("每次每人保额:");
            text2.setText("保额:");
        } else if ("006".equals(risk.getRiskCode()) || "D12".equals(risk.getRiskCode())) {
            edit1.setHint("每座保额");
            edit2.setHint("座位数");
            String carCount = customInfo.getSeatCount();
            // The seat field is prefilled with seats minus one when that is at least 2: "5" gives
            // "4", while "2" leaves it empty.
            if (!"".equals(carCount)) {
                int iCarCount = Integer.parseInt(carCount);
                if ((iCarCount - 1) >= 2) {
                    edit2.setText((iCarCount - 1) + "");
                } else {
                    edit2.setText("");
                }
            }
            text1.setText("每座保额:");
            text2.setText("座位数:");
        }
        Button btn = (Button) view.findViewById(R.id.ok);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both fields must be filled; otherwise the row is dropped, but only under the
                // default combo.
                if (!"".equals(edit1.getText().toString())
                        && !"".equals(edit2.getText().toString())) {
                    risk.setIsInsured(true);
                    checkState(risk, false);

                    if ("215".equals(risk.getRiskCode())
                            || "R".equals(risk.getRiskCode())) {
                        // For 215 and R, edit2 is the total amount and edit1 the per-person unit
                        // amount; the quantity is cleared.
                        String every = edit1.getText().toString();
                        String end = edit2.getText().toString();
                        risk.setAmntName(end);
                        risk.setAmnt(end);
                        risk.setRate("");
                        risk.setSelectCode(end);
                        risk.setUnitAmount(every);
                        risk.setQuantity("");

                    } else if ("006".equals(risk.getRiskCode())
                            || "D12".equals(risk.getRiskCode())) {
                        // Per-seat amount times seats: 10000 and 4 give an amount of "40000.0", a
                        // unit amount of "10000.0" and a quantity of "4".
                        double every = Double.parseDouble(edit1.getText().toString());
                        int end = Integer.parseInt(edit2.getText().toString());
                        risk.setAmntName((double) every * end + "");
                        risk.setAmnt((double) every * end + "");
                        risk.setRate("");
                        risk.setSelectCode((double) every * end + "");
                        risk.setUnitAmount(every + "");
                        risk.setQuantity(end + "");

                    } else {
                        // Here edit2 is the unit value and edit1 the count, the reverse of the
                        // seat case: edit1 "30" and edit2 "50" give "1500.0".
                        double every = Double.parseDouble(edit2.getText().toString());
                        int end = Integer.parseInt(edit1.getText().toString());
                        risk.setAmntName(every * end + "");
                        risk.setAmnt(every * end + "");
                        risk.setSelectCode(every * end + "");
                        risk.setUnitAmount(every + "");
                        risk.setQuantity(end + "");
                    }

                    adapterBuss.notifyDataSetChanged();
                    isInsuredBuss();//判断第一个界面的是否选中为标准
                    alertDialog.dismiss();

                } else {
                    if (CustomInsureStep6.this.CombosCode.equals("GP00000000")) {//当不是不计免赔的时候才可以改变勾选状态
                        risk.setIsInsured(false);
                        checkState(risk, false);
                    }
                    alertDialog.dismiss();
                    adapterBuss.notifyDataSetChanged();
                }
            }
        });
        // The OK listener runs only after this assignment, so alertDialog is set when it
        // dismisses.
        alertDialog = dialog.show();

        WindowManager.LayoutParams p = alertDialog.getWindow()
                .getAttributes(); // 获取对话框当前的参数值
        // Moves the dialog 10 pixels from its default position and makes it 40 pixels narrower
        // than the screen.
        p.y = 10;
        p.width = DeviceParams.screenWidth(this) - 40; // 宽度为屏幕宽度减去40
        alertDialog.getWindow().setAttributes(p); // 设置生效
    }

    @Override
    public void afterWeakAsyncTask(int requestCode, HttpClientResponse result) {
        super.afterWeakAsyncTask(requestCode, result);
        if (result.isSuccess()) {
            if (requestCode == 0) {
                try {
                	// "YI" opens a NoticeAuth check. BusCheckFlag "1" adds "BS" and BZCheckFlag
                	// "1" adds "BZ"; the result map and handler go with it, and the handler prices
                	// later. A flag starting with "YX" shows its text after the two-letter prefix,
                	// then prices.
                	if ("YI".equals(result.getFlag())) {
                		JSONObject object = result.getData();
                		String StyleSerialNo = object.optString("StyleSerialNo");
                		String BusCheckFlag = object.optString("BusCheckFlag");
                		String CarSerialNo = object.optString("CarSerialNo");
                		String BZCheckFlag = object.optString("BZCheckFlag");
                		String CheckCodeBus = object.optString("CheckCodeBus");
                		String CheckCodeBZ = object.optString("CheckCodeBZ");
                		NoticeAuth noticeAuth = new NoticeAuth(this, CarSerialNo, StyleSerialNo,  "1".equals(BusCheckFlag) ? "BS" : "", "1".equals(BZCheckFlag) ? "BZ" : "", CheckCodeBus, CheckCodeBZ, this.result, handler);
                		noticeAuth.showAuth();
					} else if (result.getFlag().startsWith("YX")) {
						Notice.alert(this, result.getFlag().substring(2));
						setPrimeInfo(result);
					} else {
						setPrimeInfo(result);
					}
                } catch (JSONException e) {
					e.printStackTrace();
				}
            } else if (requestCode == 1) {
            	try {
            		// The first CodeCode of the first config entry is passed to CustomInsureStep7;
            		// malformed data still opens the next step with an empty code.
            		JSONObject jsonObject = result.getData();
            		JSONArray array = jsonObject.getJSONArray("BaseDataList");
            		JSONObject object = array.getJSONObject(0);
            		JSONArray codeArray = object.getJSONArray("GeneralConfigDataList");
            		JSONObject codeObject = codeArray.getJSONObject(0);
            		String codeCode = codeObject.getString("CodeCode");
            		Intent intent = new Intent(CustomInsureStep6.this, CustomInsureStep7.class);
                	intent.putExtra("CombosSerialNo", CombosSerialNo);
                	intent.putExtra("CombosCode", CombosCode);
                	intent.putExtra("CodeCode", codeCode);
                	startActivity(intent);
            	} catch (JSONException e) {
            		Intent intent = new Intent(CustomInsureStep6.this, CustomInsureStep7.class);
                	intent.putExtra("CombosCode", CombosCode);
                	intent.putExtra("CombosSerialNo", CombosSerialNo);
                	intent.putExtra("CodeCode", "");
                	startActivity(intent);
					e.printStackTrace();
				}
			} else if (requestCode == 2) {
				JSONObject jsonObject = result.getData();
				try {
					JSONArray array = jsonObject.getJSONArray("BaseDataList");
					JSONObject object = array.getJSONObject(0);
					JSONArray codeArray = object.getJSONArray("GeneralConfigDataList");
					JSONObject codeObject = codeArray.getJSONObject(0);
					// A missing or non-"1" Flag turns the tax requirement off; a parse error keeps
					// the current value.
					String flag = codeObject.optString("Flag");
					if ("1".equals(flag)) {
						CarShipTaxFlag = "1";
					} else {
						CarShipTaxFlag = "0";
					}
					 Log.i(TAG, "falg:" + codeObject.optString("Flag"));
				} catch (JSONException e) {
					 e.printStackTrace();
				}
               
			}
        } else {
        	// A failed request 1 still moves on with an empty CodeCode; every other failure shows
        	// the server error.
        	if (requestCode == 1) {
        		Intent intent = new Intent(CustomInsureStep6.this, CustomInsureStep7.class);
            	intent.putExtra("CombosCode", CombosCode);
            	intent.putExtra("CombosSerialNo", CombosSerialNo);
            	intent.putExtra("CodeCode", "");
            	startActivity(intent);
        	} else {
        		Notice.alert(this, result.getError());
        	}
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Receives the HttpClientResponse that NoticeAuth posts after its check and prices
            // from it.
            HttpClientResponse result = (HttpClientResponse) msg.obj;
            try {//请示成功，返回首次保费试算
				setPrimeInfo(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
    };

    private void setPrimeInfo(HttpClientResponse result) throws JSONException {
    	JSONObject jsonObject = result.getData();
    	
    	// PolicyCollection is optional; when present, its default policy and show flag are copied
    	// into customInfo.
    	JSONObject polisystemObj = jsonObject.optJSONObject("PolicyCollection");
    	if (polisystemObj != null) {
    		customInfo.setPolicyCollection(polisystemObj.optString("defaultPolicy"));
    		customInfo.setIsShowPolicy(polisystemObj.optString("isShowPolicy"));
			
		}
    	
        // May be null when the reply omits the array, and ProfitRate then keeps asking for a
        // calculation.
        feeRateData = jsonObject.optJSONArray("FeeRateDataEHM");
        // SumFeeInfo and BZInfo are required; getJSONObject throws JSONException, which the caller
        // catches, and the totals are then left unchanged.
        JSONObject jsonObjectFee = jsonObject.getJSONObject("SumFeeInfo");
        
        String SumBusFee = "\u00a5" + jsonObjectFee.getString("SumBusFee");
        String SumBZFee = "\u00a5" + jsonObjectFee.getString("SumBZFee");
        String SumTax = "\u00a5" + jsonObjectFee.getString("SumTax");
        String SumNew = "\u00a5" + jsonObjectFee.getString("SumNew");
        String SumOld = "\u00a5" + jsonObjectFee.getString("SumOld");
        String Thrift = "\u00a5" + jsonObjectFee.getString("Thrift");
        
        // The business discount is optional; an empty value hides its label, and it is still saved
        // to customInfo.
        String SumDiscount_Bus = jsonObjectFee.optString("SumDiscount_Bus");
        
		sumBusFee.setText(SumBusFee);
		sumBZFee.setText(SumBZFee);
		sumTax.setText(SumTax);
		sumNew.setText(SumNew);
		sumOld.setText(SumOld);
		thrift.setText(Thrift);
		if ("".equals(SumDiscount_Bus)) {
			sumDiscount_Bus.setVisibility(View.GONE);	
		} else {
			sumDiscount_Bus.setVisibility(View.VISIBLE);
			sumDiscount_Bus.setText("商业险优惠折扣系数: " + SumDiscount_Bus);
		}
		customInfo.setSumDiscount_Bus(SumDiscount_Bus);
        
        JSONObject bZInfo = jsonObject.getJSONObject("BZInfo");
		String TaxActual = bZInfo.optString("TaxActual");
		String PreviousPay = bZInfo.optString("PreviousPay");
		String LateFee = bZInfo.optString("LateFee");
        
	    this.TaxActual.setText("\uffe5" + TaxActual);
	    this.PreviousPay.setText("\uffe5" + PreviousPay);
	    this.LateFee.setText("\uffe5" + LateFee);
        
        // Nine fields joined by "@": the six totals with their currency sign, then the three BZ
        // tax figures without one. Setting this field also unlocks nextStep.
        this.SumFeeInfo = SumBusFee + "@" + SumBZFee + "@" + SumTax
                + "@" + SumNew + "@" + SumOld + "@" + Thrift + "@"
                + TaxActual + "@" + PreviousPay + "@" + LateFee;
        customInfo.setSumFeeInfo(this.SumFeeInfo);

        JSONArray jsonArray = jsonObject.optJSONArray("BusInfo");
		if (jsonArray != null) {
			// Saved as BusInfo so that onCreate can restore these kinds when KindInfo is empty.
			customInfo.setBusInfo(jsonArray.toString());
		}
		
		// Rebuilt from scratch on every reply. Each returned kind prices the first row with the
		// same code and records that row's current amount. Kinds with no matching row are skipped,
		// and rows with no returned kind stay out of the map.
		prpdKindMap.clear();
		int amount = (jsonArray == null) ? 0 : jsonArray.length();
        for (int i = 0; i < amount; i++) {
            JSONObject busJson = jsonArray.optJSONObject(i);
            String kindCode = busJson.optString("KindCode");
            for (int j = 0; j < adapterBuss.getCount(); j++) {
                CustomRisk risk = (CustomRisk) adapterBuss.getItem(j);
                if (risk.getRiskCode().equals(kindCode)) {
                    risk.setPremium(busJson.optDouble("Premium"));
                    prpdKindMap.put(risk.getRiskCode(), risk.getAmnt());
                    break;
                }
            }
        }

        adapterBuss.notifyDataSetChanged();

        Toast.makeText(CustomInsureStep6.this, "保费计算成功", Toast.LENGTH_SHORT).show();
    }

}
