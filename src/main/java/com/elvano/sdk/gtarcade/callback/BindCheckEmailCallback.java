/*
 * Reports whether an email is bound, plus any error text.
 */
package com.elvano.sdk.gtarcade.callback;

public interface BindCheckEmailCallback {
	void onBindCheck(boolean isBind, String msg);
}
