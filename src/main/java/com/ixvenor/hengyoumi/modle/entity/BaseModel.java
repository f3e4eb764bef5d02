/*
 * Generic response envelope: success says whether the call worked, and returnValue carries an
 * untyped payload that callers must cast themselves.
 */
package com.ixvenor.hengyoumi.modle.entity;

/**
 * 接口返回 {success, returnValue}
 */
public class BaseModel {

	private boolean success;
	private Object returnValue;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Object getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(Object returnValue) {
		this.returnValue = returnValue;
	}
}
