/*
 * Sends guest, email and third-party login requests to the server. Every answer goes through the
 * one callback built by onAccount, which stores the session in preferences, makes the new Account
 * current in SdkConfig and then notifies the caller. oauthLogin first fetches a provider token and
 * sends nothing when there is none.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.app.Activity;
import android.content.Context;

import com.elvano.android.framework.HttpUtils;
import com.elvano.bcore.utils.DeviceUtil;
import com.elvano.sdk.gtarcade.callback.LoginCallback;
import com.elvano.sdk.gtarcade.common.oauth.facebook.FacebookManager;
import com.elvano.sdk.gtarcade.common.oauth.twitter.TwitterManager;
import com.elvano.sdk.gtarcade.common.util.*;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.base.Account;

import org.json.JSONObject;

import standin.SignInStandIn;

import static com.elvano.sdk.gtarcade.constant.Constants.*;

public class LoginManager {
	private static final LoginManager sInstance = new LoginManager();

	public static LoginManager getInstance() { return sInstance; }

	public void guestLogin(Context context, LoginCallback callback) {
		// The device id serves as the guest identity, so a second guest login on the same device
		// returns the same user id, as SdkManagerTest checks.
		Tools.post(context, "guest", onAccount(context, callback), "device_id", DeviceUtil.getDeviceId(context));
	}

	public void login(Context context, String email, String password, LoginCallback callback) {
		Tools.post(context, "login", onAccount(context, callback), "email", email, "password", password);
	}

	/**
	 * Returns false without any request when no token is found, such as for type 9 in
	 * SdkManagerTest; true only means a request was sent, not that login succeeded.
	 */
	public boolean oauthLogin(Activity activity, LoginCallback callback, int type) {
		String token = getToken(activity, type);
		if (token != null) {
			Tools.post(activity, "oauth", onAccount(activity, callback), "type", String.valueOf(type), "token", token);
		}
		return token != null;
	}

	/** This device's token from that type's provider; null for an unknown type. */
	public String getToken(Context context, int type) {
		// Facebook and Twitter tokens come from their manager singletons; Google's is looked up
		// with the context and the provider name google.
		return type == TYPE_FACEBOOK ? FacebookManager.getInstance().getToken() : type == TYPE_TWITTER ? TwitterManager.getInstance().getToken()
				: type == TYPE_GOOGLE ? SignInStandIn.getToken(context, "google") : null;
	}

	/** For an account answer: saves the session, sets the Account, calls back. */
	public HttpUtils.Callback onAccount(Context context, LoginCallback callback) {
		return (answer, error) -> {
			// A null answer means the request failed, so nothing is saved and any previous Account
			// stays current.
			if (answer == null) {
				callback.onLoginFailed(error);
				return;
			}
			JSONObject data = answer.optJSONObject("data");
			// The session is stored and the Account set before the callback runs, so code reacting
			// to success can already read both.
			PreferenceTools.saveString(context, "sessionId", data.optString("session_id"));
			PreferenceTools.saveString(context, "sessionKey", data.optString("session_key"));
			Account account = new Account(data.optString("user_id"), data.optString("email"), data.optBoolean("guest"));
			SdkConfig.getInstance().setAccount(account);
			callback.onLoginSuccess(account);
		};
	}
}
