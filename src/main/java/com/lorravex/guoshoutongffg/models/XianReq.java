/*
 * Same shape as CellReq, but with a different preset business type string, and again with no
 * accessors.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

/**
 * 投保险种请求
 */
public class XianReq implements Serializable {
	private String businessType="0";
}
