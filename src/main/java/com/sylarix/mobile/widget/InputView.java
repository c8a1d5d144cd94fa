package com.sylarix.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobilebiz.chinalife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A form row: a label and one input — EditText (type 1), SelectView (2), CustomTimePicker (3) or
 * a Y/N CheckBox (4).
 * <p>
 * XML attributes (declare-styleable InputView, namespace http://schemas.android.com/apk/res-auto):
 * type (1..4, default 1), title (label, may hold simple HTML such as
 * &lt;font color='red'&gt;*&lt;/font&gt;), options (type 2: a string-array whose items are
 * "key:label", split at the first ':'), hint (type 1), inputType (type 1: an
 * android.text.InputType value).
 */
public class InputView extends LinearLayout {

	public static final int TYPE_TEXT = 1;
	public static final int TYPE_SELECT = 2;
	public static final int TYPE_DATE = 3;
	public static final int TYPE_TOGGLE = 4;

	/** Backgrounds of setPosition: 0 single row, 1 top, 2 middle, 3 bottom of a group. */
	private static final int[] POSITION_BACKGROUNDS = { R.drawable.input_panel_nor,
			R.drawable.input_above_nor, R.drawable.input_mid_nor, R.drawable.input_below_nor };

	private int type;
	private TextView label;
	private EditText editText;
	private SelectView selectView;
	private CustomTimePicker timePicker;
	private CheckBox checkBox;
	private List<Integer> verifys = new ArrayList<Integer>();

	public InputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InputView);
		int type = a.getInt(R.styleable.InputView_type, TYPE_TEXT);
		String title = a.getString(R.styleable.InputView_title);
		int options = a.getResourceId(R.styleable.InputView_options, 0);
		String hint = a.getString(R.styleable.InputView_hint);
		int inputType = a.getInt(R.styleable.InputView_inputType, 0);
		a.recycle();

		init(type, title, 0);
		if (hint != null) {
			editText.setHint(hint);
		}
		if (inputType != 0) {
			editText.setInputType(inputType);
		}
		if (selectView != null && options != 0) {
			String[] items = context.getResources().getStringArray(options);
			String[][] keyLabels = new String[items.length][];
			for (int i = 0; i < items.length; i++) {
				int colon = items[i].indexOf(':');
				keyLabels[i] = new String[] { items[i].substring(0, colon), items[i].substring(colon + 1) };
			}
			selectView.setSelectOptions(keyLabels);
		}
	}

	/**
	 * @param inputFlag 1 marks the row required: a red star follows the title
	 */
	public InputView(Context context, int type, String title, int inputFlag) {
		super(context);
		init(type, title, inputFlag);
	}

	private void init(int type, String title, int inputFlag) {
		this.type = type;
		Context context = getContext();
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = dp(10);
		setPadding(padding, dp(6), padding, dp(6));

		label = new TextView(context);
		label.setMinWidth(dp(100));
		label.setPadding(0, 0, dp(8), 0);
		addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setLableText((title == null ? "" : title)
				+ (inputFlag == 1 ? "<font color='red'><b>*</b></font>" : ""));

		LayoutParams inputParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		switch (type) {
		case TYPE_SELECT:
			selectView = new SelectView(context);
			addView(selectView, inputParams);
			break;
		case TYPE_DATE:
			timePicker = new CustomTimePicker(context);
			addView(timePicker, inputParams);
			break;
		case TYPE_TOGGLE:
			checkBox = new CheckBox(context);
			addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			break;
		default:
			this.type = TYPE_TEXT;
			editText = new EditText(context);
			editText.setSingleLine(true);
			addView(editText, inputParams);
			break;
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public int getType() {
		return type;
	}

	/**
	 * The value: the typed text (1), the shown option label or "" (2), the date text (3), "Y" or
	 * "N" (4).
	 */
	public String getText() {
		switch (type) {
		case TYPE_SELECT:
			return selectView.getText().toString();
		case TYPE_DATE:
			return timePicker.getTime();
		case TYPE_TOGGLE:
			return checkBox.isChecked() ? "Y" : "N";
		default:
			return editText.getText().toString();
		}
	}

	/**
	 * Sets the value: the text (1, 3), the option with this key or label (2), checked for "Y" (4).
	 */
	public void setText(String text) {
		switch (type) {
		case TYPE_SELECT:
			selectView.setSelectedKeyOrValue(text);
			break;
		case TYPE_DATE:
			timePicker.setText(text);
			break;
		case TYPE_TOGGLE:
			checkBox.setChecked("Y".equals(text));
			break;
		default:
			editText.setText(text);
			break;
		}
	}

	public SelectView getSelectView() {
		return selectView;
	}

	public CustomTimePicker getTimePicker() {
		return timePicker;
	}

	public EditText getEditText() {
		return editText;
	}

	/** false locks the input (an EditText stays clickable but takes no typing). */
	public void setEditAble(boolean editAble) {
		switch (type) {
		case TYPE_SELECT:
			selectView.setSelectAble(editAble);
			break;
		case TYPE_DATE:
			timePicker.setEnabled(editAble);
			break;
		case TYPE_TOGGLE:
			checkBox.setEnabled(editAble);
			break;
		default:
			editText.setFocusable(editAble);
			editText.setFocusableInTouchMode(editAble);
			break;
		}
	}

	/** Sets the one verify code of the row (see ValidateUtils); 8 also hides the typed text. */
	public void setVerify(int verify) {
		verifys.clear();
		verifys.add(verify);
		if (verify == 8) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	/** Sets several verify codes at once, comma separated, e.g. "1,10". */
	public void setVerifys(String codes) {
		verifys.clear();
		for (String code : codes.split(",")) {
			if (!"".equals(code.trim())) {
				verifys.add(Integer.parseInt(code.trim()));
			}
		}
	}

	public List<Integer> getVerifys() {
		return verifys;
	}

	/** Sets the label from simple HTML. */
	public void setLableText(String html) {
		label.setText(Html.fromHtml(html));
	}

	/** The label as shown (plain text, without markup). */
	public String getLableText() {
		return label.getText().toString();
	}

	/** 0 single row, 1 top, 2 middle, 3 bottom: picks the matching background. */
	public void setPosition(int position) {
		setBackgroundResource(POSITION_BACKGROUNDS[position]);
	}

	/** Watches the typed text (type 1). */
	public void addTextChangedListener(TextWatcher watcher) {
		editText.addTextChangedListener(watcher);
	}

	/** Watches the Y/N toggle (type 4). */
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		checkBox.setOnCheckedChangeListener(listener);
	}
}
