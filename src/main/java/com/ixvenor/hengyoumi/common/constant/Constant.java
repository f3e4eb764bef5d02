/*
 * Holds local storage paths and one shared camera flag.
 */
package com.ixvenor.hengyoumi.common.constant;

import android.os.Environment;

public class Constant {
	public static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";// 临时文件
	/**
	 * Read once at class load, so every path below fixes the storage root as it was then.
	 */
	public static final String SD_CARD = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Mutable static, so this is shared process-wide state.
	 */
	public static boolean isGOToCamera = false;
	
	public static String SD_DATA_PIC = SD_CARD + "/hengmilk/data/pic/";
	
	public static String SD_CARD_IM = SD_CARD + "/hengmilk/";
	public static String SD_DOWNLOAD = SD_CARD + "/hengmilk/download/";
}
