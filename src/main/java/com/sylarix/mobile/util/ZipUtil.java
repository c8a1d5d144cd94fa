package com.sylarix.mobile.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import java.util.Enumeration;

/**
 * Zips a list of files (flat, by file name) and unpacks a zip into a directory.
 */
public class ZipUtil {

	/**
	 * Unpacks every entry of zip under dir (an absolute path).
	 */
	public static void upZipFile(File zip, String dir) throws IOException {
		ZipFile zipFile = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				InputStream in = zipFile.getInputStream(entry);
				OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
				try {
					FileUtils.copy(in, out);
				} finally {
					out.close();
					in.close();
				}
			}
		} finally {
			zipFile.close();
		}
	}

	/** Writes the files into zip, each entry named by the file's own name. */
	public static void zipFiles(List<File> files, File zip) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zip)));
		try {
			for (File file : files) {
				out.putNextEntry(new ZipEntry(file.getName()));
				InputStream in = new FileInputStream(file);
				try {
					FileUtils.copy(in, out);
				} finally {
					in.close();
				}
				out.closeEntry();
			}
		} finally {
			out.close();
		}
	}
}
