/*
 * Holds {code, label} code tables for pickers, plus lookup maps filled once in the static block.
 * getRisks builds the default risk list in either the letter or the numeric code set. dealRisk
 * opens a DataPicker of amounts for one risk. getTaxtInputList builds the vehicle-tax inputs for
 * an area. isChangeSupplier picks the code set by whether InputFiled has a "Supplier" key, so
 * InputFiled should be filled before the risk lists or flag maps are chosen.
 */
package com.sylarix.mobilebiz.chinalife;

import android.app.Activity;

import com.sylarix.mobile.widget.DataPicker;
import com.sylarix.mobilebiz.chinalife.bean.CustomRisk;
import com.sylarix.mobilebiz.chinalife.bean.CustomTaxInput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车险投保用到的代码表、默认险种和车船税输入项。
 */
public class CustomInsureParams {

	/** 登录应答 InputField 里的输入项名（名字映射到自己） */
	public static Map<String, String> InputFiled = new HashMap<String, String>();

	/** 燃油类型（北京） */
	public static String[][] FuelTypeBJ = { { "A", "汽油" }, { "B", "柴油" }, { "C", "电" },
			{ "D", "混合油" }, { "E", "天然气" }, { "F", "液化石油气" }, { "O", "混合动力" }, { "Z", "其他" } };
	/** 燃油类型（其它地区） */
	public static String[][] FuelTypeQT = { { "A", "汽油" }, { "B", "柴油" }, { "C", "电" },
			{ "O", "混合动力" }, { "Z", "其他" } };

	/** 号牌种类（北京） */
	public static String[][] LicenseKindCodeBJ = { { "01", "大型汽车号牌" }, { "02", "小型汽车号牌" },
			{ "15", "挂车号牌" }, { "16", "教练汽车号牌" }, { "22", "临时行驶车号牌" }, { "52", "小型新能源汽车号牌" } };
	/** 号牌种类（上海） */
	public static String[][] LicenseKindCodeSH = { { "01", "大型汽车号牌" }, { "02", "小型汽车号牌" },
			{ "06", "外籍汽车号牌" }, { "15", "挂车号牌" }, { "22", "临时行驶车号牌" }, { "52", "小型新能源汽车号牌" } };
	/** 号牌种类（其它地区） */
	public static String[][] LicenseKindCodeQT = { { "01", "大型汽车号牌" }, { "02", "小型汽车号牌" },
			{ "07", "普通摩托车号牌" }, { "13", "农用运输车号牌" }, { "15", "挂车号牌" }, { "16", "教练汽车号牌" },
			{ "22", "临时行驶车号牌" }, { "52", "小型新能源汽车号牌" } };

	/** 号牌底色 */
	public static String[][] LicenseColor = { { "01", "蓝" }, { "02", "黑" }, { "03", "白" },
			{ "04", "黄" }, { "05", "绿" }, { "99", "其他" } };

	/** 车辆种类；G 开头为挂车 */
	public static String[][] CarKind = { { "A0", "客车" }, { "B0", "货车" }, { "C0", "低速载货汽车" },
			{ "G0", "挂车" }, { "J0", "特种车" }, { "M0", "摩托车" }, { "T0", "拖拉机" } };

	/** 使用性质 */
	public static String[][] UseNature = { { "8A", "家庭自用汽车" }, { "8B", "非营业企业客车" },
			{ "8C", "非营业机关事业团体客车" }, { "8D", "非营业货车" }, { "9A", "出租租赁营业客车" },
			{ "9B", "城市公交营业客车" }, { "9C", "公路客运营业客车" }, { "9D", "营业货车" } };

	/** 交管车辆类型 */
	public static String[][] CarKindJG = { { "K11", "大型普通客车" }, { "K21", "中型普通客车" },
			{ "K31", "小型普通客车" }, { "K33", "轿车" }, { "K41", "微型普通客车" }, { "H11", "重型普通货车" },
			{ "H31", "轻型普通货车" }, { "Q11", "重型半挂牵引车" } };

	/** 车身颜色 */
	public static String[][] ColorCode = { { "01", "黑色" }, { "02", "白色" }, { "03", "红色" },
			{ "04", "灰色" }, { "05", "蓝色" }, { "06", "银色" }, { "99", "其他" } };

	/** 特殊车型 */
	public static String[][] SpecialCarCode = { { "0", "非特殊车型" }, { "1", "进口车" },
			{ "2", "新能源车" }, { "3", "改装车" } };

	/** 行驶区域 */
	public static String[][] RunArea = { { "01", "省内行驶" }, { "02", "固定路线" }, { "03", "场内行驶" },
			{ "04", "中国境内(不含港澳台)" } };

	/** 查询核保地区 */
	public static String[][] areaCode = { { "11", "北京" }, { "31", "上海" }, { "44", "广东" },
			{ "50", "重庆" }, { "51", "四川" } };

	/** 车主证件类型（个人） */
	public static String[][] OwnCredentialType = { { "01", "身份证" }, { "02", "户口簿" }, { "03", "护照" },
			{ "04", "军官证" }, { "06", "港澳居民来往内地通行证" }, { "99", "其他" } };

	/** 被保险人证件类型 */
	public static String[][] IdentifyType = { { "01", "身份证" }, { "02", "户口簿" }, { "03", "护照" },
			{ "04", "军官证" }, { "06", "港澳居民来往内地通行证" }, { "07", "组织机构代码" }, { "99", "其他" } };

	/** 维修供应商 */
	public static String[][] Supplier = { { "01", "4S店" }, { "02", "综合修理厂" }, { "03", "快修连锁店" } };

	/** 险种代码 → 不计免赔勾选框位置（14 个框） */
	public static Map<String, Integer> DeductableFlag = new HashMap<String, Integer>();
	/** 险种代码 → 不计免赔勾选框位置（供应商模式，13 个框） */
	public static Map<String, Integer> DeductableFlagNew = new HashMap<String, Integer>();

	/** 产品代码 → 名称 */
	public static Map<String, String> productsName = new HashMap<String, String>();
	/** 试算单状态 → 名称 */
	public static Map<String, String> states = new HashMap<String, String>();

	static {
		// 位置与 custom_insure_step6_item_extra(_new) 里勾选框的顺序一致
		String[] codes = { "A", "B", "D11", "D12", "G", "L", "Z", "E", "X1", "R" };
		// The ten codes get positions 0 to 9, e.g. "D11" is 2 and "R" is 9. Then "F" is put at 13,
		// which leaves positions 10 to 12 without a code.
		for (int i = 0; i < codes.length; i++) {
			DeductableFlag.put(codes[i], i);
		}
		DeductableFlag.put("F", 13);
		// A null entry keeps a position but adds no key, so positions 7 and 10 stay unmapped.
		// Examples: "202" maps to 6, "206" to 8 and "207" to 11. Position 12, the last of 13, is
		// unmapped too.
		String[] codesNew = { "001", "002", "003", "006", "007", "210", "202", null, "206", "215", null, "207" };
		for (int i = 0; i < codesNew.length; i++) {
			if (codesNew[i] != null) {
				DeductableFlagNew.put(codesNew[i], i);
			}
		}

		productsName.put("1", "商业险和交强险");
		productsName.put("2", "商业险");
		productsName.put("3", "交强险");

		String[][] stateNames = { { "1", "试算单" }, { "2", "订单" }, { "3", "投保单" },
				{ "4", "投保单录入" }, { "5", "订单退回修改" }, { "6", "待核保" }, { "7", "核保打回" },
				{ "8", "核保通过" }, { "9", "保单生成" } };
		// Each {code, name} pair is copied into states, so "6" looks up "待核保".
		for (String[] state : stateNames) {
			states.put(state[0], state[1]);
		}
	}

	/**
	 * 登录应答的 InputField 带 Supplier 时按供应商模式报价（数字险种代码，13 个不计免赔框）
	 */
	public static boolean isChangeSupplier() {
		// Only the key's presence counts; its value is never read.
		return InputFiled.containsKey("Supplier");
	}

	/**
	 * 默认险种列表，都未投保；最后一项是不计免赔，由列表底部的勾选框控制。
	 */
	public static List<CustomRisk> getRisks(boolean changeSupplier) {
		List<CustomRisk> risks = new ArrayList<CustomRisk>();
		// Supplier mode gives 13 risks with numeric codes; otherwise there are 14 with letter
		// codes, including "E". Both lists end with the exemption risk, "301" or "M", which
		// neither flag map contains.
		if (changeSupplier) {
			risks.add(new CustomRisk("001", "机动车损失保险", true, false));
			risks.add(new CustomRisk("002", "第三者责任保险", true, false));
			risks.add(new CustomRisk("003", "车上人员责任险(司机)", true, false));
			risks.add(new CustomRisk("006", "车上人员责任险(乘客)", false, false));
			risks.add(new CustomRisk("007", "全车盗抢险", true, false));
			risks.add(new CustomRisk("201", "玻璃单独破碎险", true, true));
			risks.add(new CustomRisk("202", "自燃损失险", true, false));
			risks.add(new CustomRisk("210", "车身划痕损失险", true, false));
			risks.add(new CustomRisk("206", "发动机涉水损失险", false, false));
			risks.add(new CustomRisk("211", "指定修理厂险", true, false));
			risks.add(new CustomRisk("207", "修理期间费用补偿险", false, false));
			risks.add(new CustomRisk("215", "精神损害抚慰金责任险", false, false));
			risks.add(new CustomRisk("301", "不计免赔率特约险", false, false));
		} else {
			risks.add(new CustomRisk("A", "机动车损失保险", true, false));
			risks.add(new CustomRisk("B", "第三者责任保险", true, false));
			risks.add(new CustomRisk("D11", "车上人员责任险(司机)", true, false));
			risks.add(new CustomRisk("D12", "车上人员责任险(乘客)", false, false));
			risks.add(new CustomRisk("G", "全车盗抢险", true, false));
			risks.add(new CustomRisk("F", "玻璃单独破碎险", true, true));
			risks.add(new CustomRisk("Z", "自燃损失险", true, false));
			risks.add(new CustomRisk("L", "车身划痕损失险", true, false));
			risks.add(new CustomRisk("E", "新增设备损失险", true, false));
			risks.add(new CustomRisk("X1", "发动机涉水损失险", false, false));
			risks.add(new CustomRisk("A4", "指定修理厂险", true, false));
			risks.add(new CustomRisk("T", "修理期间费用补偿险", false, false));
			risks.add(new CustomRisk("R", "精神损害抚慰金责任险", false, false));
			risks.add(new CustomRisk("M", "不计免赔率特约险", false, false));
		}
		return risks;
	}

	/**
	 * 弹出险种的保额选择；第 0 项是“不投保”。
	 */
	public static void dealRisk(Activity activity, CustomRisk risk, DataPicker.OnDataChangeListener listener) {
		// Every picker row is {key, label}, and the listener receives the key. Index 0 always has
		// key "0", meaning not insured.
		String code = risk.getRiskCode();
		List<String[]> data = new ArrayList<String[]>();
		data.add(new String[] { "0", "不投保" });
		// Each branch tests the letter and the numeric code together, so "B" and "002" offer the
		// same amounts.
		if ("B".equals(code) || "002".equals(code)) {
			addAmounts(data, "50000", "100000", "150000", "200000", "300000", "500000", "1000000");
		} else if ("D11".equals(code) || "003".equals(code)) {
			addAmounts(data, "10000", "20000", "50000", "100000");
		} else if ("L".equals(code) || "210".equals(code)) {
			addAmounts(data, "2000", "5000", "10000", "20000");
		} else if ("A4".equals(code) || "211".equals(code)) {
			// Keys hold the percentage without its sign: picking "15%" hands the listener "15".
			data.add(new String[] { "10", "10%" });
			data.add(new String[] { "15", "15%" });
			data.add(new String[] { "20", "20%" });
			data.add(new String[] { "30", "30%" });
		} else if ("F".equals(code) || "201".equals(code)) {
			data.add(new String[] { "A", "国产玻璃" });
			data.add(new String[] { "B", "进口玻璃" });
		} else if (risk.getAmntName() != null && !"".equals(risk.getAmntName())) {
			// 车损、盗抢、自燃等：保额为车辆的新车购置价或实际价值
			data.add(new String[] { risk.getAmntName(), risk.getAmntName() });
		} else {
			// A risk that matches no branch and has no amount name gets a plain choice, with key
			// "1" meaning insure.
			data.add(new String[] { "1", "投保" });
		}
		DataPicker picker = DataPicker.build(activity, risk.getRiskName());
		picker.setOnDataChangeListener(listener);
		picker.setData(data.toArray(new String[data.size()][]));
		picker.show();
	}

	private static void addAmounts(List<String[]> data, String... amounts) {
		for (String amount : amounts) {
			// The amount serves as both key and label, so picking 50000 hands the listener "50000"
			// for both.
			data.add(new String[] { amount, amount });
		}
	}

	/** 纳税类型（第一项的选项，平台地区也用它） */
	private static final String[][] TAX_TYPE = { { "1Z", "正常缴税" }, { "2W", "已完税" },
			{ "3M", "免税" }, { "4J", "减税" } };
	/** 减免税原因；M1、M7 需要填开具减免税证明的税务机关 */
	private static final String[][] RELIF_REASON = { { "M1", "税务机关出具减免税证明" },
			{ "M2", "新能源车船" }, { "M3", "节约能源车船" }, { "M7", "其他减免税" } };
	/** 减免方案 */
	private static final String[][] BASE_TAX_ATION = { { "1", "减免金额" }, { "2", "减免比例" } };
	/** 车主类型（平台地区） */
	private static final String[][] CAR_OWNER_TYPE = { { "01", "个人" }, { "02", "单位" } };

	/**
	 * 车船税页面的输入项。comCode 是页面归并后的地区："11" 北京、"31"、"12"、"23"、"50"、"53"、"36"，
	 * "16000000" 上平台地区，"15000000" 其它地区。fuelCode 以 "C" 开头（新能源）默认免税，以 "J" 开头（节能）默认减税。
	 */
	public static List<CustomTaxInput> getTaxtInputList(String comCode, boolean newCar, String fuelCode) {
		// Example: comCode "11", an old car and fuel "C1" give 10 inputs. These are the tax type
		// set to "3M", the taxpayer name and certificate, PayNo, TaxComCode, LastTaxYear,
		// RelifReason set to "M2", BaseTaxAtion, TaxRelief and HisPolicyEndDate.
		List<CustomTaxInput> list = new ArrayList<CustomTaxInput>();
		String fuel = fuelCode == null ? "" : fuelCode;
		// null fuel becomes "" so startsWith cannot fail. A fuel code starting with "C" defaults
		// to "3M" and one starting with "J" to "4J"; anything else, e.g. "A", gives "1Z".
		String taxType = fuel.startsWith("C") ? "3M" : fuel.startsWith("J") ? "4J" : "1Z";
		boolean plat = "16000000".equals(comCode);

		// Platform areas reuse the TAX_TYPE options under a different label and field name.
		CustomTaxInput input = new CustomTaxInput(2, plat ? "申报类型" : "纳税类型", true, plat ? "PlatReqType" : "TaxRelifFlag");
		input.queryData = TAX_TYPE;
		input.Value = taxType;
		list.add(input);
		if (plat) {
			input = new CustomTaxInput(2, "车主类型", true, "CarOwnerType");
			input.queryData = CAR_OWNER_TYPE;
			input.Value = "01";
			list.add(input);
		}

		list.add(new CustomTaxInput(1, "纳税人名称", true, "TaxpayerName"));
		list.add(new CustomTaxInput(1, "纳税人证件号", true, "TaxPayerCertiCode"));
		if (!"11".equals(comCode)) {
			input = new CustomTaxInput(1, "纳税人识别号", false, "TaxPayerIdentifier");
			// Every other notBelong value here is a list of TAX_TYPE keys. This one instead holds
			// "01", a CAR_OWNER_TYPE key, and only in platform areas.
			input.notBelong = plat ? "01" : null;
			list.add(input);
		}
		// These three areas take area and district codes from CodeName lists instead of a fixed
		// queryData table.
		if ("50".equals(comCode) || "53".equals(comCode) || "36".equals(comCode)) {
			input = new CustomTaxInput(2, "纳税地区", true, "ComCode");
			input.CodeName = "AreaCom";
			list.add(input);
			input = new CustomTaxInput(2, "纳税区县", true, "DistrictCode");
			input.CodeName = "DistrictCom";
			list.add(input);
		}

		input = new CustomTaxInput(1, "完税凭证号", true, "PayNo");
		// PayNo and TaxComCode list every tax type except "2W".
		input.notBelong = "1Z,3M,4J";
		list.add(input);
		input = new CustomTaxInput(2, "开具完税凭证税务机关", true, "TaxComCode");
		input.CodeName = "TaxCom";
		input.notBelong = "1Z,3M,4J";
		list.add(input);
		if ("11".equals(comCode) && !newCar) {
			input = new CustomTaxInput(3, "上年缴税年度", false, "LastTaxYear");
			input.params = "-1";
			input.notBelong = "1Z,3M,4J";
			list.add(input);
		}

		input = new CustomTaxInput(2, "减免税原因", true, "RelifReason");
		input.queryData = RELIF_REASON;
		// RelifReason lists "1Z" and "2W" only, and its default follows fuel like the tax type:
		// "C" gives "M2", "J" gives "M3", anything else null.
		input.notBelong = "1Z,2W";
		input.Value = fuel.startsWith("C") ? "M2" : fuel.startsWith("J") ? "M3" : null;
		list.add(input);
		input = new CustomTaxInput(2, "减免方案", true, "BaseTaxAtion");
		input.queryData = BASE_TAX_ATION;
		// BaseTaxAtion and TaxRelief list every tax type except "4J".
		input.notBelong = "1Z,2W,3M";
		list.add(input);
		input = new CustomTaxInput(1, "减免金额/比例", true, "TaxRelief");
		input.placeholder = "金额或百分比，如50%";
		input.notBelong = "1Z,2W,3M";
		list.add(input);
		// Outside area "11", two optional fields for the relief authority's code and name are
		// added.
		if (!"11".equals(comCode)) {
			input = new CustomTaxInput(1, "减免税机关代码", false, "KTaxComCode");
			input.notBelong = "1Z,2W";
			list.add(input);
			input = new CustomTaxInput(1, "减免税机关名称", false, "KTaxComName");
			input.notBelong = "1Z,2W";
			list.add(input);
		}

		if (plat) {
			input = new CustomTaxInput(1, "整备质量(千克)", false, "CompleteKerbMass");
			input.verifys = "1";
			list.add(input);
		}
		// A new car has no previous policy, so the previous end date is asked only for other cars.
		if (!newCar) {
			list.add(new CustomTaxInput(3, "上年保单止期", false, "HisPolicyEndDate"));
		}
		return list;
	}
}
