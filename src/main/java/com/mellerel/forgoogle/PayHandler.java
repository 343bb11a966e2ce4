/*
 * Keeps purchases that await server verification, keyed by purchase token, and sends them again on
 * demand. save records a purchase's request fields. send posts every held entry to the configured
 * pay URL. When an answer arrives, send consumes that token through the billing service held by
 * YzGooglePayowned, and only then removes it from the map.
 */
package com.mellerel.forgoogle;

import android.app.Activity;

import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.http.RequestParams;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.framework.util.MelleRelLog;
import com.mellerel.framework.util.StringUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Pending purchases by purchase token, kept until the pay server verifies them. */
public class PayHandler {
    /**
     * A single shared instance, so entries saved from any caller are seen by a later send.
     */
    private static final PayHandler INSTANCE = new PayHandler();
    /**
     * Concurrent so that the asynchronous callbacks in send can remove tokens while forEach is
     * still walking the map, without a ConcurrentModificationException.
     */
    private final Map<String, Map<String, String>> pending = new ConcurrentHashMap<>();

    public static PayHandler getInstance() {
        return INSTANCE;
    }

    /**
     * A repeated token replaces the fields stored for it earlier.
     */
    public void save(String purchaseToken, Map<String, String> params) {
        pending.put(purchaseToken, params);
    }

    /** POSTs each pending purchase to pay_url; a verified one is consumed and dropped, any other kept for the next send. */
    public void send(Activity activity) {
        String url = PlatformConfig.getInstance().getData("pay_url", "");
        pending.forEach((token, values) -> {
            RequestParams params = new RequestParams();
            values.forEach(params::addBodyParameter);
            HttpUtils.post(url, params, (answer, error) -> {
                // With no answer the entry stays in the map, so the next send posts it again.
                if (answer == null) {
                    MelleRelLog.e(Constants.TAG, "pay verify failed: " + error);
                    return;
                }
                try {
                    YzGooglePayowned.getInstance().getmService().consumePurchase(3, activity.getPackageName(), token);
                    // Removal follows a consume that did not throw; if the consume throws, the
                    // token is kept.
                    pending.remove(token);
                } catch (Exception e) {
                    MelleRelLog.e(Constants.TAG, "consume failed: " + StringUtil.getStackMsg(e));
                }
            });
        });
    }
}
