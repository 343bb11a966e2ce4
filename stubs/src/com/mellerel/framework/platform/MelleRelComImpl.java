// Stand-in for the pay platform framework's order server call: answers at once, without a server.
package com.mellerel.framework.platform;

import android.text.TextUtils;

import com.mellerel.framework.data.SdkConfig;

import org.json.JSONObject;

import java.util.Map;

public class MelleRelComImpl {
    /**
     * Answers code 1 with {"order_id":..,"rel_pid":<the pay plug-in's SKU for the product>}, or code 30 with
     * {"msg":..} when the user or product id is empty. The order id joins user, server, product, currency and time.
     */
    public static void getOrderId(int amount, String userId, String paymentSdkId, String serverId, int channelId,
            String deviceId, String productId, String productName, String roleId, String time, String customData,
            String language, String region, String currency, IGetOrderIdCallBack callBack) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(productId)) {
            callBack.callBack(30, "{\"msg\":\"user id or product id is empty\"}", null);
            return;
        }
        String sku = productId;
        for (Map<String, String> products : SdkConfig.getInstance().maps.values()) {
            if (paymentSdkId.equals(products.get("sdk_id"))) {
                sku = products.getOrDefault(productId, productId);
            }
        }
        String orderId = TextUtils.join("-", new String[] {userId, serverId, productId, currency, time});
        callBack.callBack(1, "{\"order_id\":" + JSONObject.quote(orderId) + ",\"rel_pid\":" + JSONObject.quote(sku) + "}", orderId);
    }
}
