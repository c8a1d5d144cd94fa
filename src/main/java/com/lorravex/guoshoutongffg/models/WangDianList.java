/*
 * Serializable bean grouping a type string with a list of interList entries; both are plain fields
 * passed through their getters and setters.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;
import java.util.List;

public class WangDianList implements Serializable
{
	private String type;
	/**
	 * The list starts as null until setInterList is called.
	 */
	private List<interList> interList;// 网店信息（I=国寿自有网点，
										// E=外部邮政网点）
	public List<interList> getInterList() 
	{
		return interList;
	}
	public void setInterList(List<interList> interList) 
	{
		this.interList = interList;
	}
	public String getType() 
	{
		return type;
	}
	public void setType(String type) 
	{
		this.type = type;
	}
	
}
