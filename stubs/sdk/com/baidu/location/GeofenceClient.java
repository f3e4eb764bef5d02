/* A plain stand-in for the Baidu location SDK (a device location service), not the real SDK; it does nothing. */
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {

	public GeofenceClient(Context context) {
	}
}
