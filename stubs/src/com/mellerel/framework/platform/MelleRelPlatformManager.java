// Stand-in for the pay platform framework's platform manager.
package com.mellerel.framework.platform;

import android.app.Activity;

import com.mellerel.framework.MelleRelManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MelleRelPlatformManager {
    private static final MelleRelPlatformManager INSTANCE = new MelleRelPlatformManager();
    /** The function names each pay plug-in (by sdk id) serves through callOtherFunction. */
    public final Map<String, List<String>> payFuncLists = new HashMap<>();

    public static MelleRelPlatformManager getInstance() {
        return INSTANCE;
    }

    /** The current Activity, as the game set it on MelleRelManager. */
    public Activity getActivity() {
        return MelleRelManager.getInstance().getActivity();
    }

    public void setPayFuncList(String sdkId, List<String> functions) {
        payFuncLists.put(sdkId, functions);
    }
}
