/*
 * Builds the SdkActivity login screen: an email field, a password field, a login button and one
 * button for each OAuth provider. The model passes itself as the LoginCallback of every request it
 * starts. SdkManagerTest shows that a provider turned off at init gets no button at all.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.module.*;
import com.elvano.sdk.gtarcade.module.base.Account;

import static com.elvano.sdk.gtarcade.constant.Constants.*;

public class LoginModel extends BaseModel {
	public LoginModel(SdkActivity activity, Intent intent) { super(activity, intent); }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LoginManager manager = LoginManager.getInstance();
		LinearLayout form = form();
		EditText email = field(form, "gta_email", false);
		EditText password = field(form, "gta_password", true);
		// The field texts are read when the button is clicked, not when the form is built.
		button(form, "gta_login", true, v -> manager.login(mActivity, email.getText().toString(), password.getText().toString(), this));
		button(form, "gta_facebook", FACEBOOK_VISIBILITY, v -> manager.oauthLogin(mActivity, this, TYPE_FACEBOOK));
		button(form, "gta_google", GOOGLE_VISIBILITY, v -> manager.oauthLogin(mActivity, this, TYPE_GOOGLE));
		button(form, "gta_twitter", TWITTER_VISIBILITY, v -> manager.oauthLogin(mActivity, this, TYPE_TWITTER));
	}

	@Override
	public void onLoginSuccess(Account account) {
		// The game's callback held by UiManager hears of the success first and the base handling
		// follows; c_login in SdkManagerTest expects the screen to be finishing afterwards.
		UiManager.getInstance().getLoginCallback().onLoginSuccess(account);
		super.onLoginSuccess(account);
	}
}
