/*
 * Holds one key and value pair, both final and set once by the constructor.
 */
package com.elvano.sdk.gtarcade.module.base.response;

public class InitConfig {
	private final String key, value;

	public InitConfig(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() { return key; }
	public String getValue() { return value; }
}
