package com.sylarix.mobile.util;

import java.util.Random;

/**
 * Makes the local captcha code shown on the login screen.
 */
public class BPUtil {

	/** Letters and digits without the look-alikes 0/O, 1/I/l. */
	private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz"
			.toCharArray();
	private static final int CODE_LENGTH = 4;

	private static BPUtil bpUtil;

	private final Random random = new Random();

	public static BPUtil getInstance() {
		if (bpUtil == null) {
			bpUtil = new BPUtil();
		}
		return bpUtil;
	}

	/** A new code of 4 random characters. */
	public String createCode() {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			code.append(CHARS[random.nextInt(CHARS.length)]);
		}
		return code.toString();
	}
}
