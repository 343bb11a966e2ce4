package standin;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Google Play billing service. It answers unpaid: no purchases and no SKU details
 * unless a test puts them in. RESPONSE_CODE is 0 (OK) where not set, as a Bundle reads it.
 */
public class BillingStandIn extends IInAppBillingService.Stub {
    /** Purchase data JSON by purchase token. */
    public final Map<String, String> purchases = new ConcurrentHashMap<>();
    /** SKU details JSON by SKU. */
    public final Map<String, String> skuDetails = new ConcurrentHashMap<>();
    private final Context context;

    public BillingStandIn(Context context) {
        this.context = context;
    }

    /** The details of the asked SKUs it has; RESPONSE_CODE 4 (item unavailable) when it has none. */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (skuDetails.containsKey(sku)) {
                details.add(skuDetails.get(sku));
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", details.isEmpty() ? 4 : 0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    /** BUY_INTENT starts an activity intent carrying the sku and payload extras. */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent buy = new Intent("standin.BUY").setPackage(packageName).putExtra("sku", sku).putExtra("payload", developerPayload);
        Bundle answer = new Bundle();
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>(purchases.values());
        Bundle answer = new Bundle();
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.nCopies(data.size(), "")));
        return answer;
    }

    /** Drops the purchase: 0, or 8 (item not owned) when there is none with that token. */
    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return purchases.remove(purchaseToken) == null ? 8 : 0;
    }
}
