/*
 * Entry points that open SDK screens; each screen is an SdkActivity intent that names the model
 * class to host. It also keeps the login callback for the login screen and clears the stored
 * session on logout.
 */
package com.elvano.sdk.gtarcade.module;

import android.content.*;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.callback.LoginCallback;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.exit.LogoutCallback;
import com.elvano.sdk.gtarcade.module.login.*;
import com.elvano.sdk.gtarcade.module.web.WebModel;

public class UiManager {
	private static final UiManager sInstance = new UiManager();
	private LoginCallback loginCallback;

	public static UiManager getInstance() { return sInstance; }
	public LoginCallback getLoginCallback() { return loginCallback; }

	public static Intent screen(Context context, Class<?> model) {
		// NEW_TASK lets a context that is not an Activity, such as the application, start the
		// screen.
		return new Intent(context, SdkActivity.class).putExtra(SdkActivity.MODEL_NAME, model.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public void guestLogin(Context context, LoginCallback callback) { LoginManager.getInstance().guestLogin(context, callback); }

	public void login(Context context, LoginCallback callback) {
		// Kept until the next login call replaces it; getLoginCallback hands it on.
		loginCallback = callback;
		context.startActivity(screen(context, LoginModel.class));
	}

	public void logout(Context context, LogoutCallback callback) {
		// Blanking these makes later Tools.post calls send an empty session_id.
		PreferenceTools.saveString(context, "sessionId", "");
		PreferenceTools.saveString(context, "sessionKey", "");
		SdkConfig.getInstance().setAccount(null);
		callback.onLogout();
	}

	public void loadWeb(Context context, String url, boolean fullScreen) {
		// theme_dialog is the opposite of fullScreen.
		context.startActivity(screen(context, WebModel.class).putExtra("url", url).putExtra("theme_dialog", !fullScreen));
	}
}
