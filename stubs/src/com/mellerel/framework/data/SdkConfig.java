// Stand-in for the pay platform framework's plug-in config: the "sdks" object of mellerel_config.json.
package com.mellerel.framework.data;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();
    /** Each plug-in's map (sdk_id and product id -> SKU) by class name, made once. */
    public final Map<String, Map<String, String>> maps = new HashMap<>();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public synchronized Map<String, String> getMapByName(String className) {
        Map<String, String> map = maps.get(className);
        if (map == null) {
            map = new HashMap<>();
            JSONObject sdk = PlatformConfig.getInstance().json().optJSONObject("sdks").optJSONObject(className);
            for (Iterator<String> keys = sdk.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, sdk.optString(key));
            }
            maps.put(className, map);
        }
        return map;
    }

    public String getSdkIdByName(String className) {
        return getMapByName(className).get("sdk_id");
    }
}
