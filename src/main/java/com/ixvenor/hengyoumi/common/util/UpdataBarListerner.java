package com.ixvenor.hengyoumi.common.util;

/**********************************************
 * 文件名:UpdataBarListerner.java
 * 功能描述:文件下载进度提示接口
 ***********************************************/
public  interface UpdataBarListerner {
	/**
		 *实现该抽象方法更新系统提示条
		 * 
		 * @param now
		 * @param max 
		 */
		public void onUpdate(int now,int max);
		/**
		 * 
		 * @param i  错误类型
		 * @param now 当前进度
		 */
		public void onError(int i,int now);
}
