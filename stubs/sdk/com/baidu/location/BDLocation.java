/* A plain stand-in for the Baidu location SDK (a device location service), not the real SDK: a reported location. */
package com.baidu.location;

public class BDLocation {

	private final String province;

	BDLocation(String province) {
		this.province = province;
	}

	public String getProvince() {
		return province;
	}
}
