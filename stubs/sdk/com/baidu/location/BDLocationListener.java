/* A plain stand-in for the Baidu location SDK (a device location service), not the real SDK. */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
