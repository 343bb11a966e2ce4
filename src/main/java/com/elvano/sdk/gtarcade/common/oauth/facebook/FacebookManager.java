package com.elvano.sdk.gtarcade.common.oauth.facebook;

import android.content.Context;

import standin.SignInStandIn;

/** Facebook sign-in, through the sign-in stand-in. */
public class FacebookManager {
    private static final FacebookManager sInstance = new FacebookManager();
    private Context context;

    public static FacebookManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The facebook token of this device's user. */
    public String getToken() {
        return SignInStandIn.getToken(context, "facebook");
    }
}
