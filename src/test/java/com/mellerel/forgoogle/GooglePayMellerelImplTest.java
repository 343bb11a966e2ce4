/*
 * Checks GooglePayMellerelImpl under Robolectric against BillingStandIn and StandInServer. setUp
 * binds the billing service and runs the plug-in's init. It also registers a listener that files
 * each plug-in answer by callback name into results. Tests trigger calls and read answers with
 * result, which pumps the main looper until an answer with that name arrives. Filling the billing
 * object's purchases and skuDetails maps shapes what the plug-in sees.
 */
package com.mellerel.forgoogle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.MelleRelManager;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.data.SdkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import standin.BillingStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GooglePayMellerelImplTest {
    /**
     * Holds only the latest answer per name, as {code, message, extra}. It is concurrent because
     * answers may arrive off the test thread.
     */
    private final Map<String, Object[]> results = new ConcurrentHashMap<>();
    private final GameData game = new GameData("u1", "s1", "r1");
    private Application app;
    private Activity activity;
    private BillingStandIn billing;
    private GooglePayMellerelImpl plugin;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MelleRelManager.getInstance().setActivity(activity);
        CallBackListenerManager.getInstance().setListener((name, msg, code, extra) -> results.put(name, new Object[] {code, msg, extra}));
        billing = new BillingStandIn(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending"), new ComponentName("com.android.vending", "Billing"), billing);
        plugin = GooglePayMellerelImpl.getInstance();
        plugin.init(activity);
        // Idling lets the service connection arrive before any test runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, idling the main looper each round. It
     * then fails the test if the condition still does not hold.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private Object[] result(String name) throws InterruptedException {
        await(() -> results.containsKey(name));
        // Removing the entry makes a later wait for the same name see only a new answer.
        return results.remove(name);
    }

    /**
     * Builds one purchase record whose developerPayload u1-s1 matches the first two values of
     * game. In these tests state 0 is accepted and state 1 is refused.
     */
    private static String purchase(String token, int state) {
        return "{\"productId\":\"sku.p1\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":" + state
                + ",\"purchaseTime\":1,\"developerPayload\":\"u1-s1\"}";
    }

    private static Intent bought(String purchaseData) {
        return new Intent().putExtra("INAPP_PURCHASE_DATA", purchaseData).putExtra("INAPP_DATA_SIGNATURE", "");
    }

    private void pay(GameData gameData) {
        plugin.pay(100, "p2", "Gems", "", "", "", "", "", 3, gameData);
    }

    @Test
    public void initBindsBillingAndMergesSchemeProducts() {
        assertSame(billing, YzGooglePayowned.getInstance().getmService());
        Map<String, String> products = SdkConfig.getInstance().getMapByName(GooglePayMellerelImpl.class.getName());
        assertEquals("sku.p1", products.get("p1"));
        assertEquals("sku.p2", products.get("p2"));
    }

    @Test
    public void payStartsTheBuyIntentInTheSkuCurrencyOrRefuses() throws Exception {
        pay(game);
        // The progress dialog appears before the answer. This first pay runs with no sku details,
        // and its order id carries -IPQ-.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(((String) result("getOrderId")[2]).contains("-IPQ-"));
        // The plug-in uses 1001 as its request code, and the next test feeds the same value back
        // to onActivityResult.
        assertEquals(1001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertEquals("sku.p2", shadowOf(app).getNextStartedActivity().getStringExtra("sku"));

        billing.skuDetails.put("sku.p2", "{\"productId\":\"sku.p2\",\"price_currency_code\":\"USD\"}");
        pay(game);
        // After USD details are set for sku.p2, the same call puts -USD- in the order id.
        assertTrue(((String) result("getOrderId")[2]).contains("-USD-"));

        pay(new GameData("", "s1", "r1"));
        // An empty user id is refused at once, with code 30 and a toast.
        assertEquals(30, result("pay")[0]);
        assertEquals("user id or product id is empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activityResultVerifiesConsumesAndAnswersOrFails() throws Exception {
        // Billing also holds the purchase, so its consumption shows as that map becoming empty.
        billing.purchases.put("t1", purchase("t1", 0));
        plugin.onActivityResult(1001, Activity.RESULT_OK, bought(purchase("t1", 0)), game);
        assertEquals(1, result("pay")[0]);
        await(billing.purchases::isEmpty);

        plugin.onActivityResult(1001, Activity.RESULT_OK, bought(purchase("t2", 1)), game);
        // Purchase state 1 is refused with -10204. The same code comes for a good purchase with
        // all-null game data and for a cancelled result.
        assertEquals(-10204, result("pay")[0]);
        plugin.onActivityResult(1001, Activity.RESULT_OK, bought(purchase("t3", 0)), new GameData(null, null, null));
        assertEquals(-10204, result("pay")[0]);
        plugin.onActivityResult(1001, Activity.RESULT_OK, bought("unreadable"), game);
        // Purchase data that is not JSON gives -10202.
        assertEquals(-10202, result("pay")[0]);
        plugin.onActivityResult(1001, Activity.RESULT_CANCELED, null, game);
        assertEquals(-10204, result("pay")[0]);
    }

    @Test
    public void enterAndResumeGameVerifyAndConsumeHeldPurchases() throws Exception {
        billing.purchases.put("t4", purchase("t4", 0));
        // Entering and resuming the game each consume purchases held by billing, without any buy
        // flow.
        plugin.onEnterGame(game);
        await(billing.purchases::isEmpty);
        billing.purchases.put("t5", purchase("t5", 0));
        plugin.onResumeGame(game);
        await(billing.purchases::isEmpty);
    }

    @Test
    public void currencyTypeAndProductsInfoAnswerWithSkuDetails() throws Exception {
        plugin.callOtherFunction("get_currency_type", "a|b");
        // The bare a|b argument, sent while no sku details exist, answers -10207.
        assertEquals(-10207, result("get_currency_type")[0]);
        billing.skuDetails.put("b", "{\"productId\":\"b\",\"price_currency_code\":\"EUR\"}");
        plugin.callOtherFunction("get_currency_type", "{\"product_id\":\"a|b\"}");
        Object[] currency = result("get_currency_type");
        assertEquals(1, currency[0]);
        // Once b has EUR details, the JSON form succeeds and the message names that currency, even
        // though a still has none.
        assertTrue(((String) currency[1]).contains("EUR"));

        plugin.getProductsInfo(Collections.singletonMap("products", "a|b"));
        // Answers 1 even though only one listed product has details; an empty list gives -10201.
        assertEquals(1, result("getProductsInfo")[0]);
        plugin.getProductsInfo(Collections.singletonMap("products", ""));
        assertEquals(-10201, result("getProductsInfo")[0]);
    }

    @Test
    public void platformCallsAnswerTheirCodesAndDestroyUnbinds() {
        plugin.checkVersion();
        // These answers come back during the call itself, so the map is read directly without
        // waiting.
        assertArrayEquals(new Object[] {1, "", 102}, results.get("checkVersion"));
        plugin.loginMode2(game);
        assertEquals(1, results.get("login")[0]);
        plugin.logout(game);
        assertArrayEquals(new Object[] {1, "", 109}, results.get("logout"));
        plugin.exit(game);
        assertEquals(105, results.get("exit")[0]);
        assertEquals(113, plugin.getLogoutType());
        plugin.onDestroy();
        // onDestroy unbinds the same connection the plug-in used to bind the billing service.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(YzGooglePayowned.getInstance().getmServiceConn()));
    }
}
