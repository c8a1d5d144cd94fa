package com.sylarix.mobile.exception;

/**
 * Thrown when the external storage (SD card) is not mounted.
 */
public class SDCardNotExistException extends Exception {

	private static final long serialVersionUID = 1L;

	public SDCardNotExistException() {
		super("SD卡不存在");
	}
}
