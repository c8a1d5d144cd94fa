package com.sylarix.mobile.util;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;

import com.sylarix.mobile.widget.InputView;
import com.sylarix.mobile.widget.SelectView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Form checks. validate() treats every view passed in as required: a shown view must hold a value
 * that passes its InputView verify codes; the first failure is alerted.
 */
public class ValidateUtils {

	/** Verify codes of InputView.setVerify / setVerifys. */
	public static final int VERIFY_NUMBER = 1;
	public static final int VERIFY_NUMBER_OR_PERCENT = 10;
	public static final int VERIFY_PERCENT = 11;
	public static final int VERIFY_EMAIL = 13;
	public static final int VERIFY_MOBILE = 14;
	public static final int VERIFY_IDCARD = 15;

	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String ID_CHECK_CODES = "10X98765432";

	/**
	 * Checks InputView, SelectView and EditText views in order; views that are not shown (they or
	 * a parent not VISIBLE) are skipped. Returns false after alerting the first failure.
	 */
	public static boolean validate(Context context, View... views) {
		for (View view : views) {
			if (!isShown(view)) {
				continue;
			}
			String message = check(view);
			if (message != null) {
				Notice.alert(context, message);
				return false;
			}
		}
		return true;
	}

	/** The failure text for the view, or null when it passes. */
	private static String check(View view) {
		if (view instanceof InputView) {
			InputView input = (InputView) view;
			String label = label(input);
			String text = input.getText();
			switch (input.getType()) {
			case InputView.TYPE_SELECT:
				if (isEmpty(input.getSelectView().getSelectedKey())) {
					return "请选择" + label;
				}
				return null;
			case InputView.TYPE_DATE:
				return isEmpty(text) ? "请选择" + label : null;
			case InputView.TYPE_TOGGLE:
				return null;
			default:
				if (isEmpty(text)) {
					return "请输入" + label;
				}
				for (int verify : input.getVerifys()) {
					String message = verify(verify, text, label);
					if (message != null) {
						return message;
					}
				}
				return null;
			}
		} else if (view instanceof SelectView) {
			SelectView select = (SelectView) view;
			if (isEmpty(select.getSelectedKey())) {
				InputView input = parentInput(view);
				return "请选择" + (input != null ? label(input) : hint(select.getHint()));
			}
			return null;
		} else if (view instanceof EditText) {
			EditText edit = (EditText) view;
			if (isEmpty(edit.getText().toString())) {
				InputView input = parentInput(view);
				return "请输入" + (input != null ? label(input) : hint(edit.getHint()));
			}
			return null;
		}
		return null;
	}

	private static String verify(int verify, String text, String label) {
		switch (verify) {
		case VERIFY_NUMBER:
			return text.matches("\\d+(\\.\\d+)?") ? null : label + "必须为数字";
		case VERIFY_NUMBER_OR_PERCENT:
			return text.matches("\\d+(\\.\\d+)?%?") ? null : label + "必须为数字或百分比";
		case VERIFY_PERCENT:
			if (text.matches("\\d+(\\.\\d+)?%?")
					&& Double.parseDouble(text.replace("%", "")) <= 100) {
				return null;
			}
			return label + "必须为0到100之间的比例";
		case VERIFY_EMAIL:
			return text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+") ? null : label + "格式不正确";
		case VERIFY_MOBILE:
			return text.matches("1\\d{10}") ? null : label + "应为11位手机号码";
		case VERIFY_IDCARD:
			String reason = IDCardValidate(text);
			return "".equals(reason) ? null : label + ":" + reason;
		default:
			return null;
		}
	}

	/**
	 * Checks a resident ID number: 18 digits (the last may be X) with a valid birth date and check
	 * digit, or the old 15-digit form with a valid birth date. Returns "" when valid, else the
	 * reason.
	 */
	public static String IDCardValidate(String idCard) {
		if (idCard.length() != 15 && idCard.length() != 18) {
			return "身份证号码长度应该为15位或18位";
		}
		String birth;
		if (idCard.length() == 18) {
			if (!idCard.matches("\\d{17}[0-9Xx]")) {
				return "身份证18位号码除最后一位外都应为数字";
			}
			birth = idCard.substring(6, 14);
		} else {
			if (!idCard.matches("\\d{15}")) {
				return "身份证15位号码都应为数字";
			}
			birth = "19" + idCard.substring(6, 12);
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		format.setLenient(false);
		try {
			Date date = format.parse(birth);
			if (date.after(new Date()) || birth.compareTo("19000101") < 0) {
				return "身份证生日无效";
			}
		} catch (ParseException e) {
			return "身份证生日无效";
		}
		if (idCard.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
			}
			char check = ID_CHECK_CODES.charAt(sum % 11);
			if (Character.toUpperCase(idCard.charAt(17)) != check) {
				return "身份证校验码错误，不是合法的身份证号码";
			}
		}
		return "";
	}

	/** True for a non-empty run of digits. */
	public static boolean isNum(String str) {
		return str.matches("\\d+");
	}

	private static boolean isShown(View view) {
		View current = view;
		while (current != null) {
			if (current.getVisibility() != View.VISIBLE) {
				return false;
			}
			ViewParent parent = current.getParent();
			current = parent instanceof View ? (View) parent : null;
		}
		return true;
	}

	private static InputView parentInput(View view) {
		ViewParent parent = view.getParent();
		while (parent != null) {
			if (parent instanceof InputView) {
				return (InputView) parent;
			}
			parent = parent.getParent();
		}
		return null;
	}

	/** The label text without the required star, "[必填]" and a trailing colon. */
	private static String label(InputView input) {
		String label = input.getLableText().replace("*", "").replace("[必填]", "").trim();
		if (label.endsWith(":") || label.endsWith("：")) {
			label = label.substring(0, label.length() - 1);
		}
		return label;
	}

	private static String hint(CharSequence hint) {
		return hint == null ? "必填项" : hint.toString();
	}

	private static boolean isEmpty(String text) {
		return text == null || "".equals(text.trim());
	}
}
