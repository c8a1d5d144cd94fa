/*
 * Supplies canned JSON responses and images from the app's assets so screens can still show data
 * without a network. getOutlineString turns a request type, plus a product-category code for
 * PRODUCTS, into a file name under the assets folder localData/. It returns null when no file
 * applies and otherwise reads that file through getAssetsString. getAssetsImage decodes an image
 * from the assets root. Read errors are printed rather than thrown, and give an empty string or a
 * null bitmap.
 */
package com.lorravex.guoshoutongffg.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorravex.guoshoutongffg.utils.UrlUtil.RequestType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 离线处理
 *
 */
public class OfflineUtil {


	/**
	 * 断网 : 获取本地数据
	 * 
	 * @param context
	 * @param type
	 * @param xianzhong
	 *            险种, 仅 PRODUCTS 使用
	 * @return 无对应本地数据时返回 null
	 */
	public static String getOutlineString(Context context,
			RequestType type, String xianzhong) {
		// An empty name means "no local data"; the check below turns it into a null return.
		String fileName = "";

		// 根据类型选择文件
		switch (type) {

		case UPDATE:
			fileName = "updateMessage.json";
			break;
		case LOGIN:
			fileName = "logined.json";
			break;
		case PRODUCTS:
			// A null or empty code leaves the name empty, so the method returns null. "01", "02"
			// and "03" each pick their own list, and any other non-empty code, for example "04",
			// falls through to jijinList.json.
			if (!ResUtil.isEmpty(xianzhong)) {//添加险种
				if (("01").equals(xianzhong)) {
					fileName = "caixianList.json";
				} else if (("02").equals(xianzhong)) {
					fileName = "shouxianList.json";
				} else if (("03").equals(xianzhong)) {
					fileName = "yanglaoxianList.json";
				} else {
					fileName = "jijinList.json";
				}
					
			}
			break;
			case MESSAGE_LIST:
				fileName = "messList.json";
				break;
		// Every other type, such as CELLS or QUERY_POLICY, has no bundled file and ends in a null
		// return.
		default:
			break;
		}

		if (ResUtil.isEmpty(fileName)) {
			return null;
		}
		// The name is relative; getAssetsString adds the localData/ prefix.
		return getAssetsString(context,fileName);
	}

	/**
	 * picName is opened from the assets root, not from localData/. The method returns null if
	 * opening fails, and also when BitmapFactory cannot decode the stream.
	 */
	public static Bitmap getAssetsImage(Context context, String picName) {

		AssetManager am = context.getAssets();
		InputStream is;
		Bitmap bmp = null;
		try {
			is = am.open(picName);
			bmp = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return bmp;
	}
	/**
	 * 获取assets 中的json字符串
	 * @param file
	 * @return
	 */
	private static String getAssetsString(Context context, String file) {

		AssetManager am = context.getAssets();
		InputStream is = null;
		// Stays empty if the read fails, so callers see "" for a failed read and null from
		// getOutlineString for an unmapped type.
		String string = "";
		
		try {
			is = am.open("localData/" + file);
			byte[] b = new byte[1024];
			int len;
			// 先收集全部字节再解码, 避免多字节字符被缓冲区边界截断
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while ((len = is.read(b)) != -1) {
				bos.write(b, 0, len);
			}
			string = bos.toString();
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			// Runs on success and on failure, so the asset stream is released either way.
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return string;
	}
}
