// Stand-in for the pay platform's extra-result handler: relays to CallBackListenerManager's listener.
package com.mellerel.bcore.platform;

import com.mellerel.framework.CallBackListenerManager;

public class PlatformCallbackHandler {
    private static final PlatformCallbackHandler INSTANCE = new PlatformCallbackHandler();

    public static PlatformCallbackHandler getInstance() {
        return INSTANCE;
    }

    public void callExtraResult(String name, int code, String msg, Object data) {
        CallBackListenerManager.getInstance().relay(name, msg, code, data);
    }
}
