/*
 * Asks the system ConnectivityManager, through the application context, whether any network is
 * active and whether the mobile or Wi-Fi network is connected. Each method fetches the manager and
 * the active network again into the instance fields, so those fields hold whatever the last call
 * saw.
 */
package com.ixvenor.hengyoumi.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.ixvenor.hengyoumi.MainApplication;

public class NetHelpUtil {
	private ConnectivityManager connManager;
	private NetworkInfo networkInfo;
	
	/**
	 * 判断网络是否可用
	 * @return
	 */
	private boolean IsConnectedNet() {
		connManager = (ConnectivityManager) MainApplication.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = connManager.getActiveNetworkInfo(); // 网络是否可用
		return networkInfo != null && networkInfo.isAvailable();
	}

	/**
	 * 是否使用移动网络
	 * @return
	 */
	private boolean IsGRS() {
		connManager = (ConnectivityManager) MainApplication.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = connManager.getActiveNetworkInfo();

		// The result depends only on this per-type state; the active network fetched above is not
		// used here.
		State state = connManager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE).getState();

		return state == NetworkInfo.State.CONNECTED;

	}

	/**
	 * 是否使用的是wifi网络
	 * @return
	 */
	private boolean IsWIFI() {
		connManager = (ConnectivityManager) MainApplication.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = connManager.getActiveNetworkInfo();
		State state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();
		return state == NetworkInfo.State.CONNECTED;
	}
}
