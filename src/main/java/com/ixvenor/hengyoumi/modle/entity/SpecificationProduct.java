/*
 * Serializable pair of a specification name and its value, both strings.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.io.Serializable;

/***规格属性与值
 * 
 *
 */

public class SpecificationProduct implements  Serializable {

	private static final long serialVersionUID = 1L;

	public String specificationName;
	public String value;
	
	
}
