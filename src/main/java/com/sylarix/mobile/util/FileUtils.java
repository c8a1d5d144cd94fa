package com.sylarix.mobile.util;

import android.os.Environment;
import android.util.Log;

import com.sylarix.mobile.exception.SDCardNotExistException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers; every String path is relative to the SD root (Environment.getExternalStorageDirectory()).
 */
public class FileUtils {

	private static final String TAG = "FileUtils";

	/** The SD root with a trailing "/". */
	public static String getSDPath() throws SDCardNotExistException {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			throw new SDCardNotExistException();
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}

	public static boolean isFileExist(String path) throws SDCardNotExistException {
		return new File(getSDPath() + path).exists();
	}

	/** Creates the directory (and its parents) under the SD root. */
	public static File createSDDir(String dir) throws SDCardNotExistException {
		File file = new File(getSDPath() + dir);
		file.mkdirs();
		return file;
	}

	/** Deletes every file and subdirectory inside dir; dir itself stays. */
	public static void deleteFromDir(String dir) throws SDCardNotExistException {
		File[] children = new File(getSDPath() + dir).listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** Creates (or truncates) the file under the SD root and returns it; null when that fails. */
	public static File createSdcardFile(String path) {
		try {
			File file = new File(getSDPath() + path);
			file.getParentFile().mkdirs();
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			return file;
		} catch (Exception e) {
			Log.e(TAG, path, e);
			return null;
		}
	}

	/** Writes the bytes into the file, replacing its content; false when writing fails. */
	public static boolean writeByte(File file, byte[] data) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			return true;
		} catch (IOException e) {
			Log.e(TAG, String.valueOf(file), e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Copies the stream to the end into out; neither is closed. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
