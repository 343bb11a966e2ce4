/*
 * Reports a bind result, the bound email and a message.
 */
package com.elvano.sdk.gtarcade.callback;

public interface BindEmailCallback {
	void onBindEmail(boolean success, String email, String msg);
}
