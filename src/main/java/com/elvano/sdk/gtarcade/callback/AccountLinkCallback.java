/*
 * Reports whether linking an account type succeeded, with error text.
 */
package com.elvano.sdk.gtarcade.callback;

public interface AccountLinkCallback {
	void onAccountLink(boolean success, int type, String msg);
}
