/*
 * Base for the screens that SdkActivity hosts. It receives the activity and its start intent,
 * gives empty lifecycle hooks to override, and builds simple forms. Subclasses call form first,
 * then add fields and buttons to it. done closes the screen on success or toasts the error, and
 * the LoginCallback methods route into done.
 */
package com.elvano.sdk.gtarcade.module;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.*;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.callback.LoginCallback;
import com.elvano.sdk.gtarcade.common.util.*;
import com.elvano.sdk.gtarcade.module.base.Account;

public class BaseModel implements LoginCallback {
	protected final SdkActivity mActivity;
	protected final Intent mIntent;

	public BaseModel(SdkActivity activity, Intent intent) {
		mActivity = activity;
		mIntent = intent;
	}

	public void onCreate(Bundle savedInstanceState) {}
	public void onStart() {}
	public void onResume() {}
	public void onPause() {}
	public void onStop() {}
	public void onDestroy() {}
	public void onSaveInstanceState(Bundle outState) {}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

	public boolean onBackPressed() { return false; }

	protected LinearLayout form() {
		LinearLayout form = new LinearLayout(mActivity);
		form.setOrientation(LinearLayout.VERTICAL);
		// Replaces the activity's whole content, so a second call discards the earlier form.
		mActivity.setContentView(form);
		return form;
	}

	protected EditText field(LinearLayout form, String hint, boolean password) {
		EditText field = new EditText(mActivity);
		// hint is a text name looked up through Tools.getString, not text shown as it is.
		field.setHint(Tools.getString(mActivity, hint));
		if (password) {
			field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		form.addView(field);
		return field;
	}

	protected void button(LinearLayout form, String label, boolean shown, View.OnClickListener listener) {
		// When shown is false, the button is not created at all.
		if (shown) {
			Button button = new Button(mActivity);
			button.setText(Tools.getString(mActivity, label));
			button.setOnClickListener(listener);
			form.addView(button);
		}
	}

	/** A failure's msg is shown and the screen kept; a success closes it. */
	protected void done(String error) {
		if (error == null) {
			mActivity.finish();
		} else {
			ToastUtils.show(mActivity, error);
		}
	}

	@Override
	public void onLoginSuccess(Account account) { done(null); }

	@Override
	public void onLoginFailed(String msg) { done(msg); }
}
