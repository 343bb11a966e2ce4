/*
 * Singleton that keeps the application context given to init and returns the sign-in helper's
 * token for "twitter"; getToken uses the context that init set.
 */
package com.elvano.sdk.gtarcade.common.oauth.twitter;

import android.content.Context;

import standin.SignInStandIn;

public class TwitterManager {
	private static final TwitterManager sInstance = new TwitterManager();
	private Context context;

	public static TwitterManager getInstance() { return sInstance; }

	public void init(Context context) { this.context = context.getApplicationContext(); }

	public String getToken() { return SignInStandIn.getToken(context, "twitter"); }
}
