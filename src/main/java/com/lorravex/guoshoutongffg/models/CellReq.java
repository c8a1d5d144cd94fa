/*
 * Serializable request object that carries only a preset business type string and has no
 * accessors.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

/**
 * 请求 保单点刷
 */
public class CellReq implements Serializable {
	private String businessType="1";
}
