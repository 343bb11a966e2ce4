/*
 * Process-wide singleton for the logged-in Account and the support config; account is null until
 * it is set, and UiManager's logout makes it null again.
 */
package com.elvano.sdk.gtarcade.config;

import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.response.InitConfig;

public class SdkConfig {
	private static final SdkConfig sInstance = new SdkConfig();
	private Account account;
	private InitConfig supportConfig;

	public static SdkConfig getInstance() { return sInstance; }
	public Account getAccount() { return account; }
	public void setAccount(Account account) { this.account = account; }
	public InitConfig getSupportConfig() { return supportConfig; }
	public void setSupportConfig(InitConfig config) { supportConfig = config; }
}
