/*
 * Keeps every value the motor insurance flow collects in one mutable object. It holds over a
 * hundred String fields that start as "", the tax-page JSON and the recognised licence data that
 * start as null, and a map of tax-page texts. Pages read and write it through the accessors.
 * getCarInfoJsonData copies a fixed set of vehicle and owner fields into a request map, renaming
 * some keys. persistent serialises the whole object with Gson into one SharedPreferences entry,
 * and rePersistent does the same but swallows failures.
 */
package com.sylarix.mobilebiz.chinalife.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 整个投保流程的缓存，各页面读写同一份（CustomApp.customInfo），persistent 存入 SharedPreferences。
 */
public class CustomInfo {

	/** SharedPreferences 的文件名和键名 */
	private static final String PREFERENCES = "CustomInfo";

	/** 行驶证识别结果 */
	public static class DriverLicense {
		public String szEngineNo;
		public String szVIN;
		public String szModel;
		public String szIssueDate;
		public String szRegisterDate;
	}

	/**
	 * Every String field below starts as "", so its getter returns "" rather than null until a
	 * setter is passed null. Gson uses the field names as JSON keys, so renaming a field changes
	 * the key that persistent writes.
	 */
	private String ActualValue = "";
	/**
	 * Sent by getCarInfoJsonData under the key "AddonCount".
	 */
	private String AddonCountCode = "";
	private String AgentCode = "";
	private String AgentName = "";
	private String AgreeDriverFlag = "";
	private String AgreementNo = "";
	private String AppAddressName = "";
	private String AppCode = "";
	private String AppntAppliName = "";
	private String AppntCustomType = "";
	private String AppntEmail = "";
	private String AppntIdentifyNumber = "";
	private String AppntIdentifyType = "";
	private String AppntIdentifyTypeName = "";
	private String AppntMobile = "";
	private String AppntSex = "";
	private String ArbitBoardName = "";
	/**
	 * Written by both setAreaCode and setAreaName; whichever runs last decides the value sent as
	 * "AreaCode".
	 */
	private String AreaCode = "";
	private String AreaCodeName = "";
	private String ArgueSolution = "";
	private String BZRealationFlag = "";
	private String BZRealationFlag1 = "";
	private String Beneficiary = "";
	private String BrandModel = "";
	private String BrandName = "";
	private String BrandShow = "";
	private String BusInfo = "";
	private String BusinessNatureCode = "";
	/**
	 * Neither BussEndDate nor BzEndDate has a getter here, and neither is in the car info map.
	 * Both still travel in the persisted JSON.
	 */
	private String BussEndDate = "";
	private String BussRealationFlag = "";
	private String BussRealationFlag1 = "";
	private String BussStartDate = "";
	private String BzEndDate = "";
	private String BzStartDate = "";
	private String CarBuyDate = "";
	private String CarKindCode = "";
	private String CarKindCodeName = "";
	private String CarOwnerIdentifyTypeName = "";
	private String CarShipTaxToPlat = "";
	/**
	 * Sent as "CertifyDate". CertificateDate on the next line is a separate field and is not put
	 * in that map.
	 */
	private String CertifiDate = "";
	private String CertificateDate = "";
	private String CertificateNo = "";
	private String CertificateNo2 = "";
	private String CertificateType = "";
	private String CertificateTypeName = "";
	private String ClauseInfo = "";
	private String CodeString = "";
	private String ColorCode = "";
	private String ColorCodeName = "";
	private String ComCode = "";
	private String CompleteKerbMass = "";
	private String EcdemicFlag = "";
	private String EndDate = "";
	private String EngineNo = "";
	private String EnrollDate = "";
	private String ExhaustScale = "";
	private String FrameNo = "";
	/**
	 * FuelCode and FuleType are separate fields, and both go into the car info map under their own
	 * names.
	 */
	private String FuelCode = "";
	private String FuleType = "";
	private String FuleTypeName = "";
	private String HandlerCode = "";
	private String HandlerName = "";
	private String HisPolicyEndDate = "";
	private String InsAddressName = "";
	private String InsureCode = "";
	private String InsuredCustomType = "";
	private String InsuredEmail = "";
	private String InsuredIDNo = "";
	private String InsuredIDType = "";
	private String InsuredIDTypeName = "";
	private String InsuredIsCarOwner = "";
	private String InsuredName = "";
	private String InsuredNameBeiJing = "";
	private String InsuredSex = "";
	private String InsuredTelephone = "";
	private String IsEffectFlag_bs = "";
	private String IsEffectFlag_bz = "";
	private String IsShowFuleType = "";
	private String IsShowPolicy = "";
	private String KindInfo = "";
	private String LastPolicyCompany = "";
	private String LastPolicyEndDate = "";
	private String LastPolicyStartDate = "";
	private String LicenseColorCode = "";
	private String LicenseColorName = "";
	private String LicenseNo = "";
	private String LicenseType = "";
	private String LicenseTypeName = "";
	private String LifeInsuranceSaleManName = "";
	private String LifeInsuranceSalesManCode = "";
	private String LocalModelQueryFlag = "";
	private String NewCarFlag = "";
	private String OppoID = "";
	/**
	 * The owner's ID number and type are sent as "CarOwnerIdentifyNumber" and
	 * "CarOwnerIdentifyType", not under the Appnt or Insured names.
	 */
	private String OwnersIdNo = "";
	private String OwnersIdType = "";
	private String OwnersName = "";
	private String OwnersNature = "";
	/**
	 * Sent as "Mobile".
	 */
	private String OwnersPhone = "";
	private String PilotInfo = "";
	private String PolicyCollection = "";
	private String PolicyNoBS = "";
	private String PolicyNoBZ = "";
	private String PolicySort = "";
	private String ProvisonalNo = "";
	private String PsnName = "";
	private String PurchasePrice = "";
	private String PurchasePriceLower = "";
	private String PurchasePriceUpper = "";
	/**
	 * Sent as "QueryAreaCode", next to and independent of AreaCode.
	 */
	private String QueryAreaCode = "";
	private String RealationFlag = "";
	/**
	 * The names cross over in the request: RegistModelCode goes out as "CarType" and
	 * RegistModelCode1 as "RegistModelCode".
	 */
	private String RegistModelCode = "";
	private String RegistModelCode1 = "";
	private String RegistModelName = "";
	private String RelationFlag = "";
	/**
	 * Sent as "RunMileRate".
	 */
	private String RunMilers = "";
	private String SalesPersonCode = "";
	private String SeatCount = "";
	private String SelfCarFlag = "";
	private String SpecialCarFlag = "";
	private String SpecialCarFlagName = "";
	/**
	 * Only a setter exists for StartDate. The start date in the car info map comes from
	 * BussStartDate instead.
	 */
	private String StartDate = "";
	private String StartDateNext = "";
	private String SumDiscount_Bus = "";
	private String SumFeeInfo = "";
	private String SupplierCode = "";
	private String TaxComCode = "";
	private String TaxComName = "";
	/** 车船税页面返回的 JSON，没有录入过为 null（车船税页面据此决定是否回填） */
	private String TaxJson;
	private String TmkFlag = "";
	private String TonCount = "";
	/**
	 * Sent as "Address".
	 */
	private String Tongxundizhi = "";
	private String UseNatureCode = "";
	private String UseNatureCodeName = "";
	private String VechicSerialNo = "";
	private String VehicleAlias = "";
	private String VehicleBrand1 = "";
	private String VehicleStyleDesc = "";
	private String Vin = "";

	/** 行驶证识别结果，没有识别过为 null */
	private DriverLicense driverLicense;
	/** 车船税页面各输入项显示的文字，键为输入项代码 */
	private Map<String, String> taxRelif = new HashMap<String, String>();

	public String getActualValue() {
		return ActualValue;
	}

	/**
	 * The car-level value sent as "ActualValue"; each CustomDevice keeps its own value of the same
	 * name.
	 */
	public void setActualValue(String ActualValue) {
		this.ActualValue = ActualValue;
	}

	public String getAddonCountCode() {
		return AddonCountCode;
	}

	public void setAddonCountCode(String AddonCountCode) {
		this.AddonCountCode = AddonCountCode;
	}

	/**
	 * No setter exists in this class, so only the initial "" is assigned here. The same holds for
	 * AgentName, BusinessNatureCode, CodeString and EcdemicFlag.
	 */
	public String getAgentCode() {
		return AgentCode;
	}

	public String getAgentName() {
		return AgentName;
	}

	public String getAgreeDriverFlag() {
		return AgreeDriverFlag;
	}

	public void setAgreeDriverFlag(String AgreeDriverFlag) {
		this.AgreeDriverFlag = AgreeDriverFlag;
	}

	/**
	 * No getter exists here, but persistent still writes the value into the stored JSON. Several
	 * other setters, such as those for AppCode, ArbitBoardName and AreaCodeName, have no getter in
	 * this class either.
	 */
	public void setAgreementNo(String AgreementNo) {
		this.AgreementNo = AgreementNo;
	}

	public String getAppAddressName() {
		return AppAddressName;
	}

	public void setAppAddressName(String AppAddressName) {
		this.AppAddressName = AppAddressName;
	}

	public void setAppCode(String AppCode) {
		this.AppCode = AppCode;
	}

	public String getAppntAppliName() {
		return AppntAppliName;
	}

	public void setAppntAppliName(String AppntAppliName) {
		this.AppntAppliName = AppntAppliName;
	}

	public String getAppntCustomType() {
		return AppntCustomType;
	}

	public void setAppntCustomType(String AppntCustomType) {
		this.AppntCustomType = AppntCustomType;
	}

	public String getAppntEmail() {
		return AppntEmail;
	}

	public void setAppntEmail(String AppntEmail) {
		this.AppntEmail = AppntEmail;
	}

	public String getAppntIdentifyNumber() {
		return AppntIdentifyNumber;
	}

	public void setAppntIdentifyNumber(String AppntIdentifyNumber) {
		this.AppntIdentifyNumber = AppntIdentifyNumber;
	}

	public String getAppntIdentifyType() {
		return AppntIdentifyType;
	}

	public void setAppntIdentifyType(String AppntIdentifyType) {
		this.AppntIdentifyType = AppntIdentifyType;
	}

	public String getAppntIdentifyTypeName() {
		return AppntIdentifyTypeName;
	}

	public void setAppntIdentifyTypeName(String AppntIdentifyTypeName) {
		this.AppntIdentifyTypeName = AppntIdentifyTypeName;
	}

	public String getAppntMobile() {
		return AppntMobile;
	}

	public void setAppntMobile(String AppntMobile) {
		this.AppntMobile = AppntMobile;
	}

	public String getAppntSex() {
		return AppntSex;
	}

	public void setAppntSex(String AppntSex) {
		this.AppntSex = AppntSex;
	}

	public void setArbitBoardName(String ArbitBoardName) {
		this.ArbitBoardName = ArbitBoardName;
	}

	/**
	 * Returns the last value from either setAreaCode or setAreaName.
	 */
	public String getAreaCode() {
		return AreaCode;
	}

	public void setAreaCode(String AreaCode) {
		this.AreaCode = AreaCode;
	}

	public void setAreaCodeName(String AreaCodeName) {
		this.AreaCodeName = AreaCodeName;
	}

	public String getArgueSolution() {
		return ArgueSolution;
	}

	public void setArgueSolution(String ArgueSolution) {
		this.ArgueSolution = ArgueSolution;
	}

	public String getBZRealationFlag() {
		return BZRealationFlag;
	}

	public void setBZRealationFlag(String BZRealationFlag) {
		this.BZRealationFlag = BZRealationFlag;
	}

	public String getBZRealationFlag1() {
		return BZRealationFlag1;
	}

	public void setBZRealationFlag1(String BZRealationFlag1) {
		this.BZRealationFlag1 = BZRealationFlag1;
	}

	public String getBeneficiary() {
		return Beneficiary;
	}

	public void setBeneficiary(String Beneficiary) {
		this.Beneficiary = Beneficiary;
	}

	public String getBrandModel() {
		return BrandModel;
	}

	public void setBrandModel(String BrandModel) {
		this.BrandModel = BrandModel;
	}

	public String getBrandName() {
		return BrandName;
	}

	public void setBrandName(String BrandName) {
		this.BrandName = BrandName;
	}

	public String getBrandShow() {
		return BrandShow;
	}

	public void setBrandShow(String BrandShow) {
		this.BrandShow = BrandShow;
	}

	public String getBusInfo() {
		return BusInfo;
	}

	public void setBusInfo(String BusInfo) {
		this.BusInfo = BusInfo;
	}

	public String getBusinessNatureCode() {
		return BusinessNatureCode;
	}

	/**
	 * Pairs with setBussStartDate, but only the start date goes into the car info map, under
	 * "StartDate".
	 */
	public void setBussEndDate(String BussEndDate) {
		this.BussEndDate = BussEndDate;
	}

	public String getBussRealationFlag() {
		return BussRealationFlag;
	}

	public void setBussRealationFlag(String BussRealationFlag) {
		this.BussRealationFlag = BussRealationFlag;
	}

	public String getBussRealationFlag1() {
		return BussRealationFlag1;
	}

	public void setBussRealationFlag1(String BussRealationFlag1) {
		this.BussRealationFlag1 = BussRealationFlag1;
	}

	public String getBussStartDate() {
		return BussStartDate;
	}

	public void setBussStartDate(String BussStartDate) {
		this.BussStartDate = BussStartDate;
	}

	/**
	 * Pairs with setBzStartDate, whose value alone is sent, as "StartDate_bz".
	 */
	public void setBzEndDate(String BzEndDate) {
		this.BzEndDate = BzEndDate;
	}

	public String getBzStartDate() {
		return BzStartDate;
	}

	public void setBzStartDate(String BzStartDate) {
		this.BzStartDate = BzStartDate;
	}

	public String getCarBuyDate() {
		return CarBuyDate;
	}

	public void setCarBuyDate(String CarBuyDate) {
		this.CarBuyDate = CarBuyDate;
	}

	public String getCarKindCode() {
		return CarKindCode;
	}

	public void setCarKindCode(String CarKindCode) {
		this.CarKindCode = CarKindCode;
	}

	public void setCarKindCodeName(String CarKindCodeName) {
		this.CarKindCodeName = CarKindCodeName;
	}

	public String getCarOwnerIdentifyTypeName() {
		return CarOwnerIdentifyTypeName;
	}

	public void setCarOwnerIdentifyTypeName(String CarOwnerIdentifyTypeName) {
		this.CarOwnerIdentifyTypeName = CarOwnerIdentifyTypeName;
	}

	public String getCarShipTaxToPlat() {
		return CarShipTaxToPlat;
	}

	public void setCarShipTaxToPlat(String CarShipTaxToPlat) {
		this.CarShipTaxToPlat = CarShipTaxToPlat;
	}

	public String getCertifiDate() {
		return CertifiDate;
	}

	public void setCertifiDate(String CertifiDate) {
		this.CertifiDate = CertifiDate;
	}

	public String getCertificateDate() {
		return CertificateDate;
	}

	public void setCertificateDate(String CertificateDate) {
		this.CertificateDate = CertificateDate;
	}

	public String getCertificateNo() {
		return CertificateNo;
	}

	public void setCertificateNo(String CertificateNo) {
		this.CertificateNo = CertificateNo;
	}

	public void setCertificateNo2(String CertificateNo2) {
		this.CertificateNo2 = CertificateNo2;
	}

	public String getCertificateType() {
		return CertificateType;
	}

	public void setCertificateType(String CertificateType) {
		this.CertificateType = CertificateType;
	}

	/**
	 * The type name is stored only for the persisted JSON; the car info map carries no certificate
	 * fields apart from CertifiDate.
	 */
	public void setCertificateTypeName(String CertificateTypeName) {
		this.CertificateTypeName = CertificateTypeName;
	}

	public void setClauseInfo(String ClauseInfo) {
		this.ClauseInfo = ClauseInfo;
	}

	public String getCodeString() {
		return CodeString;
	}

	public String getColorCode() {
		return ColorCode;
	}

	public void setColorCode(String ColorCode) {
		this.ColorCode = ColorCode;
	}

	public void setColorCodeName(String ColorCodeName) {
		this.ColorCodeName = ColorCodeName;
	}

	public String getComCode() {
		return ComCode;
	}

	public void setComCode(String ComCode) {
		this.ComCode = ComCode;
	}

	public String getCompleteKerbMass() {
		return CompleteKerbMass;
	}

	public void setCompleteKerbMass(String CompleteKerbMass) {
		this.CompleteKerbMass = CompleteKerbMass;
	}

	public String getEcdemicFlag() {
		return EcdemicFlag;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String EndDate) {
		this.EndDate = EndDate;
	}

	public String getEngineNo() {
		return EngineNo;
	}

	public void setEngineNo(String EngineNo) {
		this.EngineNo = EngineNo;
	}

	public String getEnrollDate() {
		return EnrollDate;
	}

	public void setEnrollDate(String EnrollDate) {
		this.EnrollDate = EnrollDate;
	}

	public String getExhaustScale() {
		return ExhaustScale;
	}

	public void setExhaustScale(String ExhaustScale) {
		this.ExhaustScale = ExhaustScale;
	}

	public String getFrameNo() {
		return FrameNo;
	}

	public void setFrameNo(String FrameNo) {
		this.FrameNo = FrameNo;
	}

	public String getFuelCode() {
		return FuelCode;
	}

	public void setFuelCode(String FuelCode) {
		this.FuelCode = FuelCode;
	}

	public String getFuleType() {
		return FuleType;
	}

	public void setFuleType(String FuleType) {
		this.FuleType = FuleType;
	}

	/**
	 * Only the code fields, not this name, reach the car info map.
	 */
	public void setFuleTypeName(String FuleTypeName) {
		this.FuleTypeName = FuleTypeName;
	}

	public void setHandlerCode(String HandlerCode) {
		this.HandlerCode = HandlerCode;
	}

	public void setHandlerName(String HandlerName) {
		this.HandlerName = HandlerName;
	}

	public String getHisPolicyEndDate() {
		return HisPolicyEndDate;
	}

	public void setHisPolicyEndDate(String HisPolicyEndDate) {
		this.HisPolicyEndDate = HisPolicyEndDate;
	}

	public String getInsAddressName() {
		return InsAddressName;
	}

	public void setInsAddressName(String InsAddressName) {
		this.InsAddressName = InsAddressName;
	}

	public void setInsureCode(String InsureCode) {
		this.InsureCode = InsureCode;
	}

	public String getInsuredCustomType() {
		return InsuredCustomType;
	}

	public void setInsuredCustomType(String InsuredCustomType) {
		this.InsuredCustomType = InsuredCustomType;
	}

	public String getInsuredEmail() {
		return InsuredEmail;
	}

	public void setInsuredEmail(String InsuredEmail) {
		this.InsuredEmail = InsuredEmail;
	}

	public String getInsuredIDNo() {
		return InsuredIDNo;
	}

	public void setInsuredIDNo(String InsuredIDNo) {
		this.InsuredIDNo = InsuredIDNo;
	}

	public String getInsuredIDType() {
		return InsuredIDType;
	}

	public void setInsuredIDType(String InsuredIDType) {
		this.InsuredIDType = InsuredIDType;
	}

	public String getInsuredIDTypeName() {
		return InsuredIDTypeName;
	}

	public void setInsuredIDTypeName(String InsuredIDTypeName) {
		this.InsuredIDTypeName = InsuredIDTypeName;
	}

	public String getInsuredIsCarOwner() {
		return InsuredIsCarOwner;
	}

	public void setInsuredIsCarOwner(String InsuredIsCarOwner) {
		this.InsuredIsCarOwner = InsuredIsCarOwner;
	}

	public String getInsuredName() {
		return InsuredName;
	}

	public void setInsuredName(String InsuredName) {
		this.InsuredName = InsuredName;
	}

	public String getInsuredNameBeiJing() {
		return InsuredNameBeiJing;
	}

	public void setInsuredNameBeiJing(String InsuredNameBeiJing) {
		this.InsuredNameBeiJing = InsuredNameBeiJing;
	}

	public String getInsuredSex() {
		return InsuredSex;
	}

	public void setInsuredSex(String InsuredSex) {
		this.InsuredSex = InsuredSex;
	}

	public String getInsuredTelephone() {
		return InsuredTelephone;
	}

	public void setInsuredTelephone(String InsuredTelephone) {
		this.InsuredTelephone = InsuredTelephone;
	}

	public String getIsEffectFlag_bs() {
		return IsEffectFlag_bs;
	}

	public void setIsEffectFlag_bs(String IsEffectFlag_bs) {
		this.IsEffectFlag_bs = IsEffectFlag_bs;
	}

	public String getIsEffectFlag_bz() {
		return IsEffectFlag_bz;
	}

	public void setIsEffectFlag_bz(String IsEffectFlag_bz) {
		this.IsEffectFlag_bz = IsEffectFlag_bz;
	}

	public String getIsShowFuleType() {
		return IsShowFuleType;
	}

	public void setIsShowFuleType(String IsShowFuleType) {
		this.IsShowFuleType = IsShowFuleType;
	}

	public void setIsShowPolicy(String IsShowPolicy) {
		this.IsShowPolicy = IsShowPolicy;
	}

	public String getKindInfo() {
		return KindInfo;
	}

	public void setKindInfo(String KindInfo) {
		this.KindInfo = KindInfo;
	}

	/**
	 * LastPolicyCompany, LastPolicyStartDate and LastPolicyEndDate have only setters.
	 * HisPolicyEndDate is a separate field with both accessors.
	 */
	public void setLastPolicyCompany(String LastPolicyCompany) {
		this.LastPolicyCompany = LastPolicyCompany;
	}

	public void setLastPolicyEndDate(String LastPolicyEndDate) {
		this.LastPolicyEndDate = LastPolicyEndDate;
	}

	public void setLastPolicyStartDate(String LastPolicyStartDate) {
		this.LastPolicyStartDate = LastPolicyStartDate;
	}

	public String getLicenseColorCode() {
		return LicenseColorCode;
	}

	public void setLicenseColorCode(String LicenseColorCode) {
		this.LicenseColorCode = LicenseColorCode;
	}

	public String getLicenseColorName() {
		return LicenseColorName;
	}

	public void setLicenseColorName(String LicenseColorName) {
		this.LicenseColorName = LicenseColorName;
	}

	/**
	 * Sent as "LicenseNo" exactly as stored; this class changes no letter case.
	 */
	public String getLicenseNo() {
		return LicenseNo;
	}

	public void setLicenseNo(String LicenseNo) {
		this.LicenseNo = LicenseNo;
	}

	public String getLicenseType() {
		return LicenseType;
	}

	public void setLicenseType(String LicenseType) {
		this.LicenseType = LicenseType;
	}

	public void setLicenseTypeName(String LicenseTypeName) {
		this.LicenseTypeName = LicenseTypeName;
	}

	public String getLifeInsuranceSaleManName() {
		return LifeInsuranceSaleManName;
	}

	public void setLifeInsuranceSaleManName(String LifeInsuranceSaleManName) {
		this.LifeInsuranceSaleManName = LifeInsuranceSaleManName;
	}

	public String getLifeInsuranceSalesManCode() {
		return LifeInsuranceSalesManCode;
	}

	public void setLifeInsuranceSalesManCode(String LifeInsuranceSalesManCode) {
		this.LifeInsuranceSalesManCode = LifeInsuranceSalesManCode;
	}

	public String getLocalModelQueryFlag() {
		return LocalModelQueryFlag;
	}

	public void setLocalModelQueryFlag(String LocalModelQueryFlag) {
		this.LocalModelQueryFlag = LocalModelQueryFlag;
	}

	public String getNewCarFlag() {
		return NewCarFlag;
	}

	public void setNewCarFlag(String NewCarFlag) {
		this.NewCarFlag = NewCarFlag;
	}

	public String getOppoID() {
		return OppoID;
	}

	public void setOppoID(String OppoID) {
		this.OppoID = OppoID;
	}

	public String getOwnersIdNo() {
		return OwnersIdNo;
	}

	public void setOwnersIdNo(String OwnersIdNo) {
		this.OwnersIdNo = OwnersIdNo;
	}

	public String getOwnersIdType() {
		return OwnersIdType;
	}

	public void setOwnersIdType(String OwnersIdType) {
		this.OwnersIdType = OwnersIdType;
	}

	public String getOwnersName() {
		return OwnersName;
	}

	public void setOwnersName(String OwnersName) {
		this.OwnersName = OwnersName;
	}

	public String getOwnersNature() {
		return OwnersNature;
	}

	public void setOwnersNature(String OwnersNature) {
		this.OwnersNature = OwnersNature;
	}

	public String getOwnersPhone() {
		return OwnersPhone;
	}

	public void setOwnersPhone(String OwnersPhone) {
		this.OwnersPhone = OwnersPhone;
	}

	public String getPilotInfo() {
		return PilotInfo;
	}

	public void setPilotInfo(String PilotInfo) {
		this.PilotInfo = PilotInfo;
	}

	public void setPolicyCollection(String PolicyCollection) {
		this.PolicyCollection = PolicyCollection;
	}

	public String getPolicyNoBS() {
		return PolicyNoBS;
	}

	public void setPolicyNoBS(String PolicyNoBS) {
		this.PolicyNoBS = PolicyNoBS;
	}

	public String getPolicyNoBZ() {
		return PolicyNoBZ;
	}

	public void setPolicyNoBZ(String PolicyNoBZ) {
		this.PolicyNoBZ = PolicyNoBZ;
	}

	public String getPolicySort() {
		return PolicySort;
	}

	public void setPolicySort(String PolicySort) {
		this.PolicySort = PolicySort;
	}

	public String getProvisonalNo() {
		return ProvisonalNo;
	}

	public void setProvisonalNo(String ProvisonalNo) {
		this.ProvisonalNo = ProvisonalNo;
	}

	public void setPsnName(String PsnName) {
		this.PsnName = PsnName;
	}

	public String getPurchasePrice() {
		return PurchasePrice;
	}

	public void setPurchasePrice(String PurchasePrice) {
		this.PurchasePrice = PurchasePrice;
	}

	public String getPurchasePriceLower() {
		return PurchasePriceLower;
	}

	public void setPurchasePriceLower(String PurchasePriceLower) {
		this.PurchasePriceLower = PurchasePriceLower;
	}

	public String getPurchasePriceUpper() {
		return PurchasePriceUpper;
	}

	public void setPurchasePriceUpper(String PurchasePriceUpper) {
		this.PurchasePriceUpper = PurchasePriceUpper;
	}

	public String getQueryAreaCode() {
		return QueryAreaCode;
	}

	public void setQueryAreaCode(String QueryAreaCode) {
		this.QueryAreaCode = QueryAreaCode;
	}

	public String getRealationFlag() {
		return RealationFlag;
	}

	public void setRealationFlag(String RealationFlag) {
		this.RealationFlag = RealationFlag;
	}

	/**
	 * The value read here is the one sent as "CarType", not as "RegistModelCode".
	 */
	public String getRegistModelCode() {
		return RegistModelCode;
	}

	public void setRegistModelCode(String RegistModelCode) {
		this.RegistModelCode = RegistModelCode;
	}

	/**
	 * This is the value sent under the key "RegistModelCode".
	 */
	public String getRegistModelCode1() {
		return RegistModelCode1;
	}

	public void setRegistModelCode1(String RegistModelCode1) {
		this.RegistModelCode1 = RegistModelCode1;
	}

	public void setRegistModelName(String RegistModelName) {
		this.RegistModelName = RegistModelName;
	}

	public String getRelationFlag() {
		return RelationFlag;
	}

	public void setRelationFlag(String RelationFlag) {
		this.RelationFlag = RelationFlag;
	}

	public String getRunMilers() {
		return RunMilers;
	}

	public void setRunMilers(String RunMilers) {
		this.RunMilers = RunMilers;
	}

	public void setSalesPersonCode(String SalesPersonCode) {
		this.SalesPersonCode = SalesPersonCode;
	}

	public String getSeatCount() {
		return SeatCount;
	}

	public void setSeatCount(String SeatCount) {
		this.SeatCount = SeatCount;
	}

	public String getSelfCarFlag() {
		return SelfCarFlag;
	}

	public void setSelfCarFlag(String SelfCarFlag) {
		this.SelfCarFlag = SelfCarFlag;
	}

	public String getSpecialCarFlag() {
		return SpecialCarFlag;
	}

	public void setSpecialCarFlag(String SpecialCarFlag) {
		this.SpecialCarFlag = SpecialCarFlag;
	}

	public void setSpecialCarFlagName(String SpecialCarFlagName) {
		this.SpecialCarFlagName = SpecialCarFlagName;
	}

	/**
	 * The value set here is stored and persisted, but it is not the "StartDate" of
	 * getCarInfoJsonData.
	 */
	public void setStartDate(String StartDate) {
		this.StartDate = StartDate;
	}

	public String getStartDateNext() {
		return StartDateNext;
	}

	public void setStartDateNext(String StartDateNext) {
		this.StartDateNext = StartDateNext;
	}

	public void setSumDiscount_Bus(String SumDiscount_Bus) {
		this.SumDiscount_Bus = SumDiscount_Bus;
	}

	public String getSumFeeInfo() {
		return SumFeeInfo;
	}

	public void setSumFeeInfo(String SumFeeInfo) {
		this.SumFeeInfo = SumFeeInfo;
	}

	public void setSupplierCode(String SupplierCode) {
		this.SupplierCode = SupplierCode;
	}

	/**
	 * TaxComCode and TaxComName have only setters and are not part of the car info map.
	 */
	public void setTaxComCode(String TaxComCode) {
		this.TaxComCode = TaxComCode;
	}

	public void setTaxComName(String TaxComName) {
		this.TaxComName = TaxComName;
	}

	public String getTaxJson() {
		return TaxJson;
	}

	/**
	 * Passing null restores the not-entered state described on the field, and drops the key from
	 * the next persisted JSON.
	 */
	public void setTaxJson(String TaxJson) {
		this.TaxJson = TaxJson;
	}

	public String getTmkFlag() {
		return TmkFlag;
	}

	public void setTmkFlag(String TmkFlag) {
		this.TmkFlag = TmkFlag;
	}

	public String getTonCount() {
		return TonCount;
	}

	public void setTonCount(String TonCount) {
		this.TonCount = TonCount;
	}

	public String getTongxundizhi() {
		return Tongxundizhi;
	}

	public void setTongxundizhi(String Tongxundizhi) {
		this.Tongxundizhi = Tongxundizhi;
	}

	public String getUseNatureCode() {
		return UseNatureCode;
	}

	public void setUseNatureCode(String UseNatureCode) {
		this.UseNatureCode = UseNatureCode;
	}

	/**
	 * Only UseNatureCode, not this name, goes into the car info map.
	 */
	public void setUseNatureCodeName(String UseNatureCodeName) {
		this.UseNatureCodeName = UseNatureCodeName;
	}

	public String getVechicSerialNo() {
		return VechicSerialNo;
	}

	public void setVechicSerialNo(String VechicSerialNo) {
		this.VechicSerialNo = VechicSerialNo;
	}

	public String getVehicleAlias() {
		return VehicleAlias;
	}

	public void setVehicleAlias(String VehicleAlias) {
		this.VehicleAlias = VehicleAlias;
	}

	public String getVehicleBrand1() {
		return VehicleBrand1;
	}

	public void setVehicleBrand1(String VehicleBrand1) {
		this.VehicleBrand1 = VehicleBrand1;
	}

	public String getVehicleStyleDesc() {
		return VehicleStyleDesc;
	}

	public void setVehicleStyleDesc(String VehicleStyleDesc) {
		this.VehicleStyleDesc = VehicleStyleDesc;
	}

	public String getVin() {
		return Vin;
	}

	public void setVin(String Vin) {
		this.Vin = Vin;
	}
	/**
	 * 行驶区域代码：查询应答里 AreaCode 的值在部分页面以 AreaName 之名写入，与 AreaCode 是同一项。
	 */
	public void setAreaName(String AreaName) {
		// setAreaCode("A") followed by setAreaName("B") leaves AreaCode "B"; reversing the calls
		// leaves "A".
		this.AreaCode = AreaName;
	}

	public DriverLicense getDriverLicense() {
		// The cached object itself is returned, so writes to its public fields change the cache.
		// There is no setter in this class, so nothing here replaces the initial null.
		return driverLicense;
	}

	/**
	 * 车船税输入项上次显示的文字，没有时为 null
	 */
	public String getTaxRelif(String code) {
		return taxRelif.get(code);
	}

	public void addTaxRelif(String code, String text) {
		// HashMap accepts a null code or text, and a stored null text reads back as null, just
		// like a missing code.
		taxRelif.put(code, text);
	}

	/**
	 * 套餐查询 (QueryCombos) 请求里的车辆信息，调用方再补充车主、驾驶员等项。
	 */
	public Map<String, Object> getCarInfoJsonData() {
		// A new map on each call with the current values, 41 keys in all. The caller can add its
		// own entries without changing this object, and fields never set are sent as "".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("LicenseNo", LicenseNo);
		map.put("LicenseType", LicenseType);
		map.put("LicenseColorCode", LicenseColorCode);
		map.put("EngineNo", EngineNo);
		map.put("FrameNo", FrameNo);
		map.put("Vin", Vin);
		map.put("NewCarFlag", NewCarFlag);
		map.put("CarBuyDate", CarBuyDate);
		map.put("EnrollDate", EnrollDate);
		// The field is spelt CertifiDate, but the request key is CertifyDate.
		map.put("CertifyDate", CertifiDate);
		map.put("CarKindCode", CarKindCode);
		map.put("UseNatureCode", UseNatureCode);
		map.put("CarType", RegistModelCode);
		map.put("RegistModelCode", RegistModelCode1);
		map.put("VehicleBrand1", VehicleBrand1);
		map.put("VehicleAlias", VehicleAlias);
		map.put("BrandName", BrandName);
		map.put("VehicleStyleDesc", VehicleStyleDesc);
		map.put("VechicSerialNo", VechicSerialNo);
		map.put("FuleType", FuleType);
		map.put("FuelCode", FuelCode);
		map.put("SeatCount", SeatCount);
		map.put("TonCount", TonCount);
		map.put("ExhaustScale", ExhaustScale);
		map.put("CompleteKerbMass", CompleteKerbMass);
		map.put("PurchasePrice", PurchasePrice);
		map.put("ActualValue", ActualValue);
		map.put("ColorCode", ColorCode);
		map.put("SpecialCarFlag", SpecialCarFlag);
		map.put("AreaCode", AreaCode);
		map.put("QueryAreaCode", QueryAreaCode);
		map.put("RunMileRate", RunMilers);
		map.put("AddonCount", AddonCountCode);
		map.put("CarOwnerIdentifyType", OwnersIdType);
		map.put("CarOwnerIdentifyNumber", OwnersIdNo);
		map.put("Mobile", OwnersPhone);
		map.put("Address", Tongxundizhi);
		map.put("PolicySort", PolicySort);
		map.put("SelfCarFlag", SelfCarFlag);
		// The commercial and compulsory start dates go under "StartDate" and "StartDate_bz"; the
		// StartDate field itself is not read.
		map.put("StartDate", BussStartDate);
		map.put("StartDate_bz", BzStartDate);
		return map;
	}

	/**
	 * 把整个缓存（Gson 转成 JSON）存入 SharedPreferences "CustomInfo"
	 */
	public void persistent(Context context) throws Exception {
		// MODE_PRIVATE keeps the file readable only by this app.
		SharedPreferences share = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// commit writes synchronously on the calling thread and returns whether it succeeded. The
		// whole object is stored as one JSON string, so each call replaces the previous snapshot
		// entirely.
		if (!share.edit().putString(PREFERENCES, new Gson().toJson(this)).commit()) {
			// A failed commit surfaces as a checked Exception, which callers of persistent must
			// catch or declare.
			throw new Exception("缓存数据失败");
		}
	}

	/**
	 * 页面销毁时再存一次，失败只记日志
	 */
	public void rePersistent(Context context) {
		try {
			// Same write as persistent. On failure the in-memory cache keeps its values and only a
			// stack trace is printed.
			persistent(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
