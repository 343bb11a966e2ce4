// Stand-in for the pay platform framework's order-id callback.
package com.mellerel.framework.platform;

public interface IGetOrderIdCallBack {
    void callBack(int code, String msg, String orderId);
}
