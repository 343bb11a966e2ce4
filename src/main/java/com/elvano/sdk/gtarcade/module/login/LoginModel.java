package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;
import android.os.Bundle;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.callback.LoginCallback;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.UiManager;

import static com.elvano.sdk.gtarcade.constant.Constants.*;

public class LoginModel extends BaseModel {
	public LoginModel(SdkActivity activity, Intent intent) {
		super(activity, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LoginCallback callback = closing(UiManager.getInstance().getLoginCallback());
		LoginManager manager = LoginManager.getInstance();
		var form = form();
		var email = field(form, "gta_email", false);
		var password = field(form, "gta_password", true);
		button(form, "gta_login", true, v -> manager.login(mActivity, email.getText().toString(), password.getText().toString(), callback));
		button(form, "gta_facebook", FACEBOOK_VISIBILITY, v -> manager.oauthLogin(mActivity, callback, TYPE_FACEBOOK));
		button(form, "gta_google", GOOGLE_VISIBILITY, v -> manager.oauthLogin(mActivity, callback, TYPE_GOOGLE));
		button(form, "gta_twitter", TWITTER_VISIBILITY, v -> manager.oauthLogin(mActivity, callback, TYPE_TWITTER));
	}
}
