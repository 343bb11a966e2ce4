/*
 * Reads and writes single values in the private "gta_sdk" preferences; a missing string reads as
 * "" and a missing int reads as 0.
 */
package com.elvano.sdk.gtarcade.common.util;

import android.content.*;

public class PreferenceTools {
	private static SharedPreferences prefs(Context context) { return context.getSharedPreferences("gta_sdk", Context.MODE_PRIVATE); }

	public static String getString(Context context, String key) { return prefs(context).getString(key, ""); }
	public static int getInt(Context context, String key) { return prefs(context).getInt(key, 0); }
	/**
	 * apply writes to disk in the background, but the new value can be read back at once.
	 */
	public static void saveString(Context context, String key, String value) { prefs(context).edit().putString(key, value).apply(); }
	public static void saveInt(Context context, String key, int value) { prefs(context).edit().putInt(key, value).apply(); }
}
