/*
 * Receives the logged-in Account, or a failure message.
 */
package com.elvano.sdk.gtarcade.callback;

import com.elvano.sdk.gtarcade.module.base.Account;

public interface LoginCallback {
	void onLoginSuccess(Account account);

	void onLoginFailed(String msg);
}
