/*
 * Feeds a GridView with one cell per stored Image plus a trailing "add" cell. The images live in a
 * private list that only add and deleteImage change. Neither call notifies the view, so the caller
 * must call notifyDataSetChanged afterwards. getView sizes each cell square from the grid's column
 * width and loads the picture from its local path through the shared ImageLoader.
 */
package com.sylarix.mobilebiz.chinalife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.sylarix.mobile.bean.Image;
import com.sylarix.mobilebiz.chinalife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 影像预览的格子：每张影像一格，最后一格是“添加”。
 */
public class CustomInsureImageAdapter extends BaseAdapter {

	private Context context;
	private GridView gridView;
	private List<Image> images = new ArrayList<Image>();

	public CustomInsureImageAdapter(Context context, GridView gridView) {
		this.context = context;
		this.gridView = gridView;
	}

	public void add(Image image) {
		images.add(image);
	}

	/**
	 * 移出第 index 张影像并返回它
	 */
	public Image deleteImage(int index) {
		// Indexes only real images; the add cell's position equals the image count and throws
		// IndexOutOfBoundsException.
		return images.remove(index);
	}

	/** 影像数加上最后的“添加”格 */
	@Override
	public int getCount() {
		return images.size() + 1;
	}

	/** 最后的“添加”格返回 null */
	@Override
	public Image getItem(int position) {
		return position < images.size() ? images.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.custom_insure_image_item, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageItem);
		TextView name = (TextView) convertView.findViewById(R.id.imageName);
		// 格子做成正方形
		int width = gridView.getColumnWidth();
		// Before the grid is measured the column width is 0, so the layout's own height is kept.
		if (width > 0) {
			imageView.getLayoutParams().height = width;
		}
		Image image = getItem(position);
		if (image == null) {
			// A recycled view may still have a pending load for an earlier image. Cancelling it
			// keeps that picture from landing on top of the add icon.
			ImageLoader.getInstance().cancelDisplayTask(imageView);
			imageView.setImageResource(android.R.drawable.ic_input_add);
			name.setText("添加");
		} else {
			// wrap prefixes the local path with the file scheme the loader expects.
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(image.getPath()), imageView);
			name.setText(image.getDisplayName());
		}
		return convertView;
	}
}
