/*
 * Shared helpers for the account screens: text lookup by name, manifest meta-data, request
 * signing, and the POST to the account server that adds the stored session.
 */
package com.elvano.sdk.gtarcade.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.inputmethod.InputMethodManager;

import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.crypt.Md5;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.bcore.utils.DeviceUtil;

import java.util.TimeZone;

public class Tools {
	/**
	 * Hides the soft keyboard using the window token of the activity's decor view.
	 */
	public static void hideKeyboard(Activity activity) {
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	/** LanguageReader's text of that name, else the app's string resource, else the name. */
	public static String getString(Context context, String name) {
		String text = LanguageReader.getInstance().getString(name);
		// getIdentifier returns 0 when there is no string resource of that name.
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		// For "gta_email", a loaded text wins, then the string resource, and otherwise the text
		// "gta_email" itself.
		return text != null ? text : id == 0 ? name : context.getString(id);
	}

	private static String getMetaData(Context context, String name) {
		try {
			// String.valueOf turns a missing key into the text "null".
			return String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(name));
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getChannelId(Context context) { return getMetaData(context, "gta_channel"); }

	/** MD5 of the params as sent (k=v&...) followed by key. */
	public static String getSign(RequestParams params, String key) { return Md5.getMD5(params.toString("") + key); }

	public static String getTimeZone() { return TimeZone.getDefault().getID(); }
	public static String getAndroidVerion() { return DeviceUtil.getAndroidVerion(); }
	public static String getDeviceName() { return DeviceUtil.getDivaceName(); }

	/** POSTs session_id and the non-null pairs to gta_server's /account/ route. */
	public static void post(Context context, String route, HttpUtils.Callback callback, String... pairs) {
		RequestParams params = new RequestParams();
		// session_id comes first and is "" when no session is stored, as after logout.
		params.addBodyParameter("session_id", PreferenceTools.getString(context, "sessionId"));
		// pairs are read as name, value, name, value; a pair whose value is null is left out.
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				params.addBodyParameter(pairs[i], pairs[i + 1]);
			}
		}
		// For route "bind_email", the URL is the gta_server meta-data value followed by
		// /account/bind_email.
		HttpUtils.post(getMetaData(context, "gta_server") + "/account/" + route, params, callback);
	}
}
