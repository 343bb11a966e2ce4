/*
 * Provider visibility switches, false until set, and the account type codes.
 */
package com.elvano.sdk.gtarcade.constant;

public class Constants {
	public static boolean FACEBOOK_VISIBILITY, GOOGLE_VISIBILITY, TWITTER_VISIBILITY;
	public static final int TYPE_FACEBOOK = 1, TYPE_GOOGLE = 2, TYPE_TWITTER = 3;
}
