package com.sylarix.mobile.exception;

/**
 * Thrown when the external storage (SD card) is not mounted.
 */
public class SDCardNotExistException extends Exception {

	public SDCardNotExistException() {
		super("SD卡不存在");
	}
}
