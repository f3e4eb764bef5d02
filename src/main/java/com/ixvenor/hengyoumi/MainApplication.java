/*
 * Starts app-wide services when the process launches and keeps them in static fields that other
 * classes read directly: the HTTP client, the image loader with its display options, and the push
 * alias registration. It also runs location tracking, whose listener turns each fix's province
 * into an area code and name through the setters. The static fields are filled only in onCreate,
 * so code that reads them depends on onCreate having run.
 */
package com.ixvenor.hengyoumi;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.ixvenor.hengyoumi.common.util.ProvinceUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Set;

public class MainApplication extends Application{
	
	/**
	 * Set once in onCreate and returned by getContext; it is null until then.
	 */
	public static Context mContext;
	public static AsyncHttpClient client;
	public static DisplayImageOptions options;
	public static ImageLoader imageLoader;
	public static boolean isXiaJia = false;//是否下架
	public LocationClient mLocationClient;
	public GeofenceClient mGeofenceClient;
	public MyLocationListener mMyLocationListener;
	public String locArea = "";// 定位区域
	public String locAreaName = "";
	public String getLocAreaName() {
		return locAreaName;
	}

	public void setLocAreaName(String locAreaName) {
		this.locAreaName = locAreaName;
		// An empty name falls back to the default region name, so readers never get an empty value
		// after this call.
		if(locAreaName.isEmpty())
			this.locAreaName = "华东";
		
	}

	public String getLocArea() {
		return locArea;
	}

	public void setLocArea(String locArea) {
		this.locArea = locArea;
		// If the lookup returns null or an empty string, locArea becomes "hd", so an area code is
		// always available.
		if(locArea == null || locArea.isEmpty())
			this.locArea = "hd";
		
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		mLocationClient = new LocationClient(getApplicationContext());
		mGeofenceClient = new GeofenceClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		// The listener is registered before start so that the first location result reaches it.
		mLocationClient.registerLocationListener(mMyLocationListener);
		mLocationClient.start();

		imageLoader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder().resetViewBeforeLoading()
					.showStubImage(R.drawable.touming)
					.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(1000)).build();
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// The static client is built only when absent and then shared by all callers; the timeout
		// of 30000 ms means 30 seconds.
		if(client==null){
			client = new AsyncHttpClient();
			client.setTimeout(30000);
		}

		//jpush 极光推送
		JPushInterface.init(this);

		String uuid = Settings.System.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Registers this device's Android ID as the push alias; the callback only prints whether
		// the result code was 0.
		JPushInterface.setAlias(this, uuid, new TagAliasCallback() {

			@Override
			public void gotResult(int code, String arg1, Set<String> arg2) {
				if (code == 0) {
					System.out.println("success");
				}
				else{
					System.out.println("false");
				}
			}
		});

	}
	//获取
	public static Context getContext() {
		return mContext;
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
		// Cancels outstanding requests tied to the application context and drops the shared
		// client, so later readers of MainApplication.client find null.
		if(client != null){
			client.cancelRequests(mContext, true);
			client = null;
		}
	}
	/**
	 * 获取当前位置
	 */
	public class MyLocationListener implements BDLocationListener {

		public void onReceiveLocation(BDLocation loc) {
			// Both values come from the same province, and each setter replaces an empty result
			// with its default.
			setLocArea(ProvinceUtils.chooseArea(mContext, loc.getProvince()));
			setLocAreaName(ProvinceUtils.chooseAreaName(mContext, loc.getProvince()));

		}
	}
}
