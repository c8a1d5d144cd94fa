package com.sylarix.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over String[][] rows, each row shown with the item layout given to the
 * constructor.
 * <p>
 * Item layout convention: a TextView with android:tag="k" (k a column number) shows column k of
 * the row; TextViews without a tag are labels left as written. Columns from setColumNum(n) on are
 * not shown. The first ImageView of the row shows the selection mark (the unchecked/checked
 * drawable of setSelectMode).
 */
public class TextArrayAdapter extends BaseAdapter {

	private final Context context;
	private final int itemLayout;
	private String[][] data = new String[0][];
	private int columNum = Integer.MAX_VALUE;
	private int selectMode;
	private int uncheckedRes;
	private int checkedRes;
	/** Selected row positions in the order they were selected. */
	private final List<Integer> selected = new ArrayList<Integer>();

	public TextArrayAdapter(Context context, int itemLayout) {
		this.context = context;
		this.itemLayout = itemLayout;
	}

	public void setData(String[][] data) {
		this.data = data;
	}

	public String getData(int row, int column) {
		return data[row][column];
	}

	/** Only columns below columNum are shown. */
	public void setColumNum(int columNum) {
		this.columNum = columNum;
	}

	/**
	 * @param mode 101: one row selected (selectItem); 100: up to two rows (selectItemDouble)
	 */
	public void setSelectMode(int mode, int uncheckedRes, int checkedRes) {
		this.selectMode = mode;
		this.uncheckedRes = uncheckedRes;
		this.checkedRes = checkedRes;
	}

	/** Selects only this row. */
	public void selectItem(int position) {
		selected.clear();
		selected.add(position);
		notifyDataSetChanged();
	}

	/** Toggles this row; a third selection drops the earliest one. */
	public void selectItemDouble(int position) {
		if (selected.contains(position)) {
			selected.remove(Integer.valueOf(position));
		} else {
			selected.add(position);
			if (selected.size() > 2) {
				selected.remove(0);
			}
		}
		notifyDataSetChanged();
	}

	/** The selected rows in selection order, or null when none is selected. */
	public int[] getSelectedItemPositions() {
		if (selected.isEmpty()) {
			return null;
		}
		int[] positions = new int[selected.size()];
		for (int i = 0; i < positions.length; i++) {
			positions[i] = selected.get(i);
		}
		return positions;
	}

	/** The data changed: the selection is dropped. */
	public void change() {
		selected.clear();
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(itemLayout, parent, false);
		}
		bind(view, data[position]);
		ImageView mark = findImageView(view);
		if (mark != null && selectMode != 0) {
			mark.setImageResource(selected.contains(position) ? checkedRes : uncheckedRes);
		}
		return view;
	}

	/** Fills each tagged TextView under view with its column. */
	private void bind(View view, String[] row) {
		if (view instanceof TextView && view.getTag() instanceof String) {
			try {
				int column = Integer.parseInt((String) view.getTag());
				((TextView) view).setText(column < columNum && column < row.length ? row[column] : "");
			} catch (NumberFormatException e) {
				// not a column tag
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				bind(group.getChildAt(i), row);
			}
		}
	}

	private ImageView findImageView(View view) {
		if (view instanceof ImageView) {
			return (ImageView) view;
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ImageView found = findImageView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
