/*
 * Screen with an email field and a bind button. The click sends the typed email through
 * BindManager, and done then closes the screen on success or toasts the error.
 */
package com.elvano.sdk.gtarcade.module.account.bind;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.module.BaseModel;

public class BindEmailModel extends BaseModel {
	public BindEmailModel(SdkActivity activity, Intent intent) { super(activity, intent); }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LinearLayout form = form();
		EditText email = field(form, "gta_email", false);
		button(form, "gta_bind", true, v -> BindManager.getInstance().bindEmail(mActivity, email.getText().toString(), this::done));
	}
}
