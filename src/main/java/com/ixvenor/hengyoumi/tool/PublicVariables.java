/*
 * Serializable record for one batch: text fields, a selection flag and exchange items, whose list
 * starts empty rather than null.
 */
package com.ixvenor.hengyoumi.tool;

import com.ixvenor.hengyoumi.entity.ExchangeYoumikaInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublicVariables  implements Serializable{
	private static final long serialVersionUID = 1L;

	public String batch;
	
	public boolean isCheck;
	
	public String remark;
	
	public String xh;
	public List<ExchangeYoumikaInfo> itemList = new ArrayList<ExchangeYoumikaInfo>();
	
}
