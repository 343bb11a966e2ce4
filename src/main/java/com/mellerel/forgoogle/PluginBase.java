/*
 * Singleton helper for the Google pay plug-in. It turns positional values into the named field map
 * that the pay-verify request sends, names the extra function it offers and writes debug logs
 * under the plug-in's tag.
 */
package com.mellerel.forgoogle;

import com.mellerel.framework.util.MelleRelLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginBase {
    private static final PluginBase INSTANCE = new PluginBase();
    private static final String[] PARAM_NAMES = {"purchase_data", "data_signature", "user_id", "server_id", "channel_id",
            "amount", "device_id", "game_role_id", "product_name", "custom_data", "is_lose", "osdk_conf_id",
            "payment_sdk_id", "product_id", "transaction_id"};

    public static PluginBase getInstance() {
        return INSTANCE;
    }

    /** The function names callOtherFunction serves. */
    public static List<String> getPayFuncList() {
        // singletonList cannot be changed, so callers cannot add names to it.
        return Collections.singletonList("get_currency_type");
    }

    /** The pay-verify request's fields, named in the order of PARAM_NAMES. */
    public Map<String, String> setParam(String... values) {
        Map<String, String> params = new HashMap<>();
        // Values pair with names by position, so values[2] becomes user_id; fewer than fifteen
        // values throw ArrayIndexOutOfBoundsException, and extra values are ignored.
        for (int i = 0; i < PARAM_NAMES.length; i++) {
            params.put(PARAM_NAMES[i], values[i]);
        }
        return params;
    }

    public void setlog(String type, String msg) {
        MelleRelLog.d(Constants.TAG, type + ": " + msg);
    }
}
