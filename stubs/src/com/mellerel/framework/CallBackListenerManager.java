// Stand-in for the pay platform framework's result relay: every result goes to the one listener the game sets.
package com.mellerel.framework;

public class CallBackListenerManager {
    public interface Listener {
        /** name: the call answered (or the function name); extra: its type code, order id or data. */
        void onResult(String name, String msg, int code, Object extra);
    }

    private static final CallBackListenerManager INSTANCE = new CallBackListenerManager();
    private Listener listener;

    public static CallBackListenerManager getInstance() {
        return INSTANCE;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void relay(String name, String msg, int code, Object extra) {
        if (listener != null) {
            listener.onResult(name, msg, code, extra);
        }
    }

    public void callCheckVersionResult(String msg, int code, int type) {
        relay("checkVersion", msg, code, type);
    }

    public void callLoginResult(String msg, int code) {
        relay("login", msg, code, null);
    }

    public void callLogoutResult(String msg, int code, int type) {
        relay("logout", msg, code, type);
    }

    public void callExitGameResult(String msg, int code) {
        relay("exit", msg, code, null);
    }

    public void callGetOrderIdSuccessResult(String msg, int code, String orderId) {
        relay("getOrderId", msg, code, orderId);
    }

    public void callPayResult(String msg, int code) {
        relay("pay", msg, code, null);
    }

    public void callOtherFunctionResult(String functionName, String result, int code) {
        relay(functionName, result, code, null);
    }
}
