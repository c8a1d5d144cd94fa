package com.sylarix.mobilebiz.chinalife.bean;

/**
 * 车船税页面的一个输入项的定义。
 */
public class CustomTaxInput {

	/** 1 文本，2 选择，3 日期，4 是/否 */
	public int Type;
	public String Title;
	/** 必填 */
	public boolean inputFlag;
	/** 输入项代码，也是结果 JSON 的键 */
	public String Code;
	/** 选项从服务器取时的代码类型（AreaCom、DistrictCom、TaxCom…），否则为 null */
	public String CodeName;
	/** 校验码，见 InputView.setVerify */
	public int verrify;
	/** 选择项的 {key, label} */
	public String[][] queryData;
	/** 日期项为 "-1" 时只选年份，默认上一年 */
	public String params;
	/** 多个校验码，逗号分隔 */
	public String verifys;
	public String placeholder;
	/** 默认值 */
	public String Value;
	/** 纳税类型（或车主类型）为其中之一时隐藏本项，逗号分隔 */
	public String notBelong;

	public CustomTaxInput(int Type, String Title, boolean inputFlag, String Code) {
		this.Type = Type;
		this.Title = Title;
		this.inputFlag = inputFlag;
		this.Code = Code;
	}
}
