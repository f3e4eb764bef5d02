/*
 * A plain stand-in for the JPush SDK (a push service), not the real SDK: init only remembers the
 * context, and setAlias answers its callback at once with code 0 (success) and the alias.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private static Context context;

	public static void init(Context c) {
		context = c;
	}

	public static void setAlias(Context c, String alias, TagAliasCallback callback) {
		// Calls back before returning, unlike the real SDK, which answers asynchronously.
		callback.gotResult(0, alias, null);
	}
}
