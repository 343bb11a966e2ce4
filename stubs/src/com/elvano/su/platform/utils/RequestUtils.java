// Stand-in for the pay platform's product request: answers from the config's "schemes", without a server.
package com.elvano.su.platform.utils;

import com.mellerel.framework.data.PlatformConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtils {
    public interface IProductCallback {
        void onFinish(JSONObject result);
    }

    /** Answers {"data": <the scheme's product id -> SKU mapping>}, without "data" for an unknown scheme. */
    public static void getProductId(String schemeId, IProductCallback callback) {
        JSONObject result = new JSONObject();
        try {
            result.put("data", PlatformConfig.getInstance().json().optJSONObject("schemes").optJSONObject(schemeId));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onFinish(result);
    }
}
