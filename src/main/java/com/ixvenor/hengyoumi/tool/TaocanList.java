/*
 * Serializable wrapper for a list of batch records; the list starts empty, so callers can add
 * without null checks.
 */
package com.ixvenor.hengyoumi.tool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 *描述 套餐列表
 */
public class TaocanList implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public List<PublicVariables> exchangeData = new ArrayList<PublicVariables>();

}
