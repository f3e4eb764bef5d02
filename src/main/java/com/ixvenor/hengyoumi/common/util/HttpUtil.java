/*
 * Reports whether ConnectivityManager has an active network that is available.
 */
package com.ixvenor.hengyoumi.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HttpUtil {

	/** 判断网络是否可用 **/
	public static boolean haveInternet(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		// When there is no active network, getActiveNetworkInfo returns null, which is treated as
		// offline.
		return networkInfo != null && networkInfo.isAvailable();
	}
}
