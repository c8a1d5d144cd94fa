package com.sylarix.mobile.bean;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.sylarix.mobile.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An image file on the device with the labels of the upload it belongs to (display name, app
 * code, tree id).
 */
public class Image {

	private String path;
	private String displayName;
	private String appCode;
	private String treeId;
	/** The content Uri it was picked from, when it came from the gallery. */
	private Uri uri;

	/**
	 * Reads a gallery (content) or file Uri: the file path and display name.
	 */
	public static Image parser(Context context, Uri uri) {
		Image image = new Image();
		if ("file".equals(uri.getScheme())) {
			image.path = uri.getPath();
			image.displayName = new File(image.path).getName();
			return image;
		}
		image.uri = uri;
		Cursor cursor = context.getContentResolver().query(uri, new String[] {
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					image.path = cursor.getString(0);
					image.displayName = cursor.getString(1);
				}
			} finally {
				cursor.close();
			}
		}
		return image;
	}

	/**
	 * Registers the file at path (e.g. a camera shot) with the media store and returns it.
	 */
	public static Image insert(Context context, String path) {
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
		Image image = new Image();
		image.path = path;
		image.displayName = new File(path).getName();
		return image;
	}

	/**
	 * Copies the image to the file path given and returns the copy, registered like insert().
	 */
	public Image copyTo(Context context, String newPath) throws IOException {
		InputStream in = uri != null ? context.getContentResolver().openInputStream(uri)
				: new FileInputStream(path);
		if (in == null) {
			throw new IOException("无法读取图片:" + uri);
		}
		OutputStream out = new FileOutputStream(newPath);
		try {
			FileUtils.copy(in, out);
		} finally {
			out.close();
			in.close();
		}
		return insert(context, newPath);
	}

	/** Deletes the file and its media store entry. */
	public void delete(Context context) {
		if (path == null) {
			return;
		}
		ContentResolver resolver = context.getContentResolver();
		resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Images.Media.DATA + "=?", new String[] { path });
		new File(path).delete();
	}

	/** The file name of the path. */
	public String getName() {
		return path == null ? null : new File(path).getName();
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getTreeId() {
		return treeId;
	}

	public void setTreeId(String treeId) {
		this.treeId = treeId;
	}
}
