/*
 * One-method listener, so a lambda can serve as the completion callback passed to
 * SdkManager.logout.
 */
package com.elvano.sdk.gtarcade.module.exit;

public interface LogoutCallback {
	void onLogout();
}
