/*
 * Serializable node in a province, city and district tree, where each node nests its children as
 * the same type.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 地区(省市区)，childrens 为 null 时是最末级
 */
public class AreaInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	/**
	 * A null list, not an empty one, marks the last level, so callers must check for null before
	 * they walk down the tree.
	 */
	public List<AreaInfo> childrens;
	// 选中的省市区(本地)
	public String sheng;
	public String shi;
	public String qu;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<AreaInfo> getChildrens() {
		return childrens;
	}
}
