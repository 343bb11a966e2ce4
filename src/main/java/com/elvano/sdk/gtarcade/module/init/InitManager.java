/*
 * Runs SDK initialisation as a single init request through Tools.post and reports the outcome to
 * the caller's InitCallback. On an answer it walks the data array and hands the entry keyed
 * support to SdkConfig before reporting success. The singleton's inited flag is the shared result
 * that others read through isInited.
 */
package com.elvano.sdk.gtarcade.module.init;

import android.content.Context;

import com.elvano.sdk.gtarcade.callback.InitCallback;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.base.response.InitConfig;

import org.json.JSONArray;

public class InitManager {
	private static final InitManager sInstance = new InitManager();
	private boolean inited;

	public static InitManager getInstance() { return sInstance; }
	public boolean isInited() { return inited; }

	public void init(Context context, InitCallback callback) {
		Tools.post(context, "init", (answer, error) -> {
			// Any non-null answer counts as success, whatever it contains; a failed call also
			// clears a flag left set by an earlier success.
			inited = answer != null;
			if (!inited) {
				callback.onInitFailed(error);
				return;
			}
			JSONArray entries = answer.optJSONArray("data");
			for (int i = 0; i < entries.length(); i++) {
				InitConfig config = new InitConfig(entries.optJSONObject(i).optString("key"), entries.optJSONObject(i).optString("value"));
				// Only the support key is kept; if several entries carry it, the last one wins,
				// and every other key is dropped.
				if ("support".equals(config.getKey())) {
					SdkConfig.getInstance().setSupportConfig(config);
				}
			}
			callback.onInitSuccess();
		});
	}
}
