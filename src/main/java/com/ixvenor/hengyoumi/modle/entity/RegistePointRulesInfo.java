/*
 * Adds a single RegisteInfo rule to the fields it inherits from BaseModel.
 */
package com.ixvenor.hengyoumi.modle.entity;

public class RegistePointRulesInfo extends BaseModel{
	
	private RegisteInfo pointRules;

	public RegisteInfo getPointRules() {
		return pointRules;
	}

	public void setPointRules(RegisteInfo pointRules) {
		this.pointRules = pointRules;
	}


}
