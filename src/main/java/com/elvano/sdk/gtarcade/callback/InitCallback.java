/*
 * Reports that initialization succeeded, or that it failed with a message.
 */
package com.elvano.sdk.gtarcade.callback;

public interface InitCallback {
	void onInitSuccess();

	void onInitFailed(String msg);
}
