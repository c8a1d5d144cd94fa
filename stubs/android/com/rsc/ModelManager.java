/* Stand-in for the handwriting-signature SDK (com.rsc), which cannot be had here; written from its callers only. */
package com.rsc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the handwriting-signature SDK's template manager (written from its caller
 * CustomSignActivity): the template update fetches each template the update XML names
 * (MODEL_URL) to the device path where the signing screen opens it (FILE_PATH).
 */
public class ModelManager {

	/**
	 * Updates the signing templates named in updateXml (<MODEL> elements with MODEL_URL and
	 * FILE_PATH); answers an XML with RET_CODE ("0" = ok) and FAIL_INFO.
	 */
	public String updateModel(String updateXml) {
		String rest = updateXml;
		int start;
		while ((start = rest.indexOf("<MODEL>")) >= 0) {
			int end = rest.indexOf("</MODEL>", start);
			if (end < 0) {
				break;
			}
			String model = rest.substring(start, end);
			rest = rest.substring(end + "</MODEL>".length());
			String url = tagText(model, "MODEL_URL");
			try {
				download(url, new File(tagText(model, "FILE_PATH")));
			} catch (IOException e) {
				return "<RET_CODE>1</RET_CODE><FAIL_INFO>模板下载失败：" + url + " " + e.getMessage()
						+ "</FAIL_INFO>";
			}
		}
		return "<RET_CODE>0</RET_CODE><FAIL_INFO></FAIL_INFO>";
	}

	private static void download(String url, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("服务器响应：" + conn.getResponseCode());
			}
			file.getParentFile().mkdirs();
			copy(conn.getInputStream(), file);
		} finally {
			conn.disconnect();
		}
	}

	/** Writes the stream to the file and closes both. */
	static void copy(InputStream in, File to) throws IOException {
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/** The text of the first <tag>…</tag> in the XML, or "" when it is absent. */
	static String tagText(String xml, String tag) {
		int start = xml.indexOf("<" + tag + ">");
		int end = xml.indexOf("</" + tag + ">");
		if (start < 0 || end < start) {
			return "";
		}
		return xml.substring(start + tag.length() + 2, end);
	}
}
