// Stand-in for the pay platform framework's manager: holds the current Activity, set by the game.
package com.mellerel.framework;

import android.app.Activity;

public class MelleRelManager {
    private static final MelleRelManager INSTANCE = new MelleRelManager();
    private Activity activity;

    public static MelleRelManager getInstance() {
        return INSTANCE;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
