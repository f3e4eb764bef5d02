/*
 * Shows short toasts through the application context, so callers do not need an Activity.
 */
package com.ixvenor.hengyoumi.common.util;

import android.widget.Toast;

import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;

public class LogUtil {

	public static void showFailureTost(){
		Toast.makeText(MainApplication.getContext(), R.string.http_failure, Toast.LENGTH_SHORT).show();
	}
	
	public static void showTost(String msg){
		// msg must not be null; an empty string falls back to the http_error resource text instead
		// of showing an empty toast.
		if(msg.isEmpty()){
			Toast.makeText(MainApplication.getContext(), R.string.http_error, Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(MainApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
		}	
	}
	
	public static void showTost(int msgId) {
		Toast.makeText(MainApplication.getContext(), msgId, Toast.LENGTH_SHORT).show();
	} 
}
