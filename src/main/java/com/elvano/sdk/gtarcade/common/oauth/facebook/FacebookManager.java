/*
 * Singleton that keeps the application context given to init and returns the sign-in helper's
 * token for "facebook"; getToken uses the context that init set.
 */
package com.elvano.sdk.gtarcade.common.oauth.facebook;

import android.content.Context;

import standin.SignInStandIn;

public class FacebookManager {
	private static final FacebookManager sInstance = new FacebookManager();
	private Context context;

	public static FacebookManager getInstance() { return sInstance; }

	public void init(Context context) { this.context = context.getApplicationContext(); }

	public String getToken() { return SignInStandIn.getToken(context, "facebook"); }
}
