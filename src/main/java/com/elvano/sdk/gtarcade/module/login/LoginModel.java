package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.callback.LoginCallback;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.UiManager;

/** Email and password login, and a button per third-party provider that init turned on. */
public class LoginModel extends BaseModel {
    public LoginModel(SdkActivity activity, Intent intent) {
        super(activity, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LoginCallback callback = closing(UiManager.getInstance().getLoginCallback());
        LoginManager manager = LoginManager.getInstance();
        LinearLayout form = form();
        EditText email = field(form, "gta_email", false);
        EditText password = field(form, "gta_password", true);
        button(form, "gta_login", true, v -> manager.login(mActivity, email.getText().toString(), password.getText().toString(), callback));
        button(form, "gta_facebook", Constants.FACEBOOK_VISIBILITY, v -> manager.oauthLogin(mActivity, callback, Constants.TYPE_FACEBOOK));
        button(form, "gta_google", Constants.GOOGLE_VISIBILITY, v -> manager.oauthLogin(mActivity, callback, Constants.TYPE_GOOGLE));
        button(form, "gta_twitter", Constants.TWITTER_VISIBILITY, v -> manager.oauthLogin(mActivity, callback, Constants.TYPE_TWITTER));
    }
}
