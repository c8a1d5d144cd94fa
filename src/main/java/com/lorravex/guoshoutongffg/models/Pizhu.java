/*
 * Serializable bean with two private string fields and no accessors.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

public class Pizhu implements Serializable 
{
	private String time;// 回复时间
	private String usNo;// 业务员号

}
