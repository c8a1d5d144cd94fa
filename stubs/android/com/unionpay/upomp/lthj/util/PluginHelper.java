/* Stand-in for the UnionPay UPOMP payment plug-in SDK, which cannot be had here; written from its callers only. */
package com.unionpay.upomp.lthj.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the UnionPay UPOMP payment plug-in SDK (written from its caller CustomInsureStep9):
 * no payment can be made here, so it answers "not paid" unless a test has asked for a paid answer.
 */
public class PluginHelper {

	/** The next launch answers paid (respCode 0000); set only by tests. */
	private static boolean answerPaid;

	/**
	 * Tests only: makes the next payment answer paid (true) or not paid (false).
	 */
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	/**
	 * Takes the order (bundle "xml", "action_cmd", "test") and posts the plug-in's XML reply as the
	 * byte[] obj of a message to the handler.
	 */
	public static void LaunchPlugin(Activity activity, Handler handler, Bundle bundle) {
		String respCode = "9999";
		String respDesc = "用户未支付";
		if (answerPaid) {
			answerPaid = false;
			respCode = "0000";
			respDesc = "支付成功";
		}
		String reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp><respCode>" + respCode
				+ "</respCode><respDesc>" + respDesc + "</respDesc></upomp>";
		Message msg = handler.obtainMessage();
		msg.obj = reply.getBytes(StandardCharsets.UTF_8);
		handler.sendMessage(msg);
	}
}
