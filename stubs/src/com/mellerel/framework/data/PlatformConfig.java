// Stand-in for the pay platform framework's config: reads assets/mellerel_config.json.
package com.mellerel.framework.data;

import com.mellerel.framework.MelleRelManager;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class PlatformConfig {
    private static final PlatformConfig INSTANCE = new PlatformConfig();
    private JSONObject json;

    public static PlatformConfig getInstance() {
        return INSTANCE;
    }

    /** The whole config file, read once through the current Activity's assets. */
    public synchronized JSONObject json() {
        if (json == null) {
            try (InputStream in = MelleRelManager.getInstance().getActivity().getAssets().open("mellerel_config.json")) {
                json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return json;
    }

    /** A value of the config's "platform" object. */
    public String getData(String key, String def) {
        return json().optJSONObject("platform").optString(key, def);
    }
}
