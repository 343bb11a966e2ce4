package com.elvano.sdk.gtarcade.constant;

public class Constants {
	/** Whether the login screen shows that provider's button; set by init. */
	public static boolean FACEBOOK_VISIBILITY, GOOGLE_VISIBILITY, TWITTER_VISIBILITY;
	public static final int TYPE_FACEBOOK = 1, TYPE_GOOGLE = 2, TYPE_TWITTER = 3;
}
