/*
 * Guest account upgrade and account link requests. guestUpgrade opens the upgrade screen, whose
 * button calls upgrade. The server's reply then goes through LoginManager the same way a login
 * reply does.
 */
package com.elvano.sdk.gtarcade.module.account.upgrade;

import android.content.Context;

import com.elvano.sdk.gtarcade.callback.*;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.module.UiManager;
import com.elvano.sdk.gtarcade.module.login.LoginManager;

import org.json.JSONArray;

import java.util.*;

public class UpgradeManager {
	private static final UpgradeManager sInstance = new UpgradeManager();

	public static UpgradeManager getInstance() { return sInstance; }

	public void guestUpgrade(Context context) { context.startActivity(UiManager.screen(context, UpgradeModel.class)); }

	public void upgrade(Context context, String email, String password, LoginCallback callback) {
		// The reply goes to the handler that LoginManager.onAccount builds from callback.
		Tools.post(context, "upgrade", LoginManager.getInstance().onAccount(context, callback), "email", email, "password", password);
	}

	public void queryLinkStatus(Context context, LinkStatusCallback callback) {
		Tools.post(context, "link_status", (answer, error) -> {
			List<Integer> types = new ArrayList<>();
			// On failure the list is empty and success is false; for data.linked [1, 3] the list
			// is [1, 3], the TYPE_FACEBOOK and TYPE_TWITTER codes in Constants.
			JSONArray linked = answer == null ? new JSONArray() : answer.optJSONObject("data").optJSONArray("linked");
			for (int i = 0; i < linked.length(); i++) {
				types.add(linked.optInt(i));
			}
			callback.onLinkStatus(answer != null, types);
		});
	}

	public void accountLink(Context context, int type, AccountLinkCallback callback) {
		// Tools.post leaves a null token out of the request.
		Tools.post(context, "link", (answer, error) -> callback.onAccountLink(answer != null, type, error),
				"type", String.valueOf(type), "token", LoginManager.getInstance().getToken(context, type));
	}
}
