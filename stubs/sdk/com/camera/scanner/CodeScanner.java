/*
 * A plain stand-in for a camera code scanner (the device camera reading a QR code or barcode), not a real
 * scanner: these machines have no camera. While started, it hands its callback, on the main looper, the code
 * text a run or a test set with setCode(String), once per set; nothing set (the default) means nothing is scanned.
 */
package com.camera.scanner;

import android.os.Handler;
import android.os.Looper;

public class CodeScanner {

	public interface Callback {
		void onScanned(String code);
	}

	private static String code;
	private static Callback active;

	public static void setCode(String c) {
		code = c;
		deliver();
	}

	public static void start(Callback callback) {
		active = callback;
		deliver();
	}

	public static void stop() {
		active = null;
	}

	private static void deliver() {
		if (active == null || code == null) {
			return;
		}
		final Callback callback = active;
		final String c = code;
		code = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onScanned(c);
			}
		});
	}
}
