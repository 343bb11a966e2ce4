/*
 * Email-binding requests to the account server. bind stores the caller's callback and opens the
 * bind screen, whose button calls bindEmail. A successful bind is then reported to that stored
 * callback.
 */
package com.elvano.sdk.gtarcade.module.account.bind;

import android.content.Context;

import com.elvano.sdk.gtarcade.callback.*;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.module.UiManager;

import java.util.function.Consumer;

public class BindManager {
	private static final BindManager sInstance = new BindManager();
	private BindEmailCallback bindCallback;

	public static BindManager getInstance() { return sInstance; }

	public void requestCheckBindEmail(Context context, BindCheckEmailCallback callback) {
		// isBind is true only for a success whose data holds a non-empty email; error is null on
		// success.
		Tools.post(context, "check_email", (answer, error) -> callback.onBindCheck(answer != null && !answer.optJSONObject("data").optString("email").isEmpty(), error));
	}

	public void bind(Context context, BindEmailCallback callback) {
		bindCallback = callback;
		context.startActivity(UiManager.screen(context, BindEmailModel.class));
	}

	/** For the bind screen: a success also goes to bind's callback. */
	public void bindEmail(Context context, String email, Consumer<String> done) {
		Tools.post(context, "bind_email", (answer, error) -> {
			// A failure goes only to done, not to bindCallback; the stored callback stays in place
			// for later binds.
			if (answer != null && bindCallback != null) {
				bindCallback.onBindEmail(true, email, null);
			}
			done.accept(error);
		}, "email", email);
	}
}
