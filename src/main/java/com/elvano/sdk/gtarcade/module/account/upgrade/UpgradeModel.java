/*
 * Screen with an email field, a masked password field and an upgrade button. It passes itself as
 * the LoginCallback, so a success closes the screen and a failure toasts the message.
 */
package com.elvano.sdk.gtarcade.module.account.upgrade;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.module.BaseModel;

public class UpgradeModel extends BaseModel {
	public UpgradeModel(SdkActivity activity, Intent intent) { super(activity, intent); }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LinearLayout form = form();
		EditText email = field(form, "gta_email", false);
		EditText password = field(form, "gta_password", true);
		button(form, "gta_upgrade", true, v -> UpgradeManager.getInstance().upgrade(mActivity, email.getText().toString(), password.getText().toString(), this));
	}
}
