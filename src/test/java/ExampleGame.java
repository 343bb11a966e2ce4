/*
 * Drives one scripted session through the SDK and the pay plug-in under Robolectric, printing each
 * outcome. It starts StandInServer and routes the billing bind intent to BillingStandIn. It then
 * runs, in order, SDK init, guest login, enter game, the support page, a purchase, a broadcast, a
 * plug-in database write and a device id read. Asynchronous callbacks set the shared answered
 * flag, and waitForAnswer pumps the main looper until the flag flips. Each step therefore waits
 * for the previous answer before the next call.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elvano.bcore.plugin.local.PluDB;
import com.elvano.bcore.plugin.model.FileInfo;
import com.elvano.bcore.utils.DeviceUtil;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.callback.InitCallback;
import com.elvano.sdk.gtarcade.callback.LoginCallback;
import com.elvano.sdk.gtarcade.config.GameConfig;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.mellerel.forgoogle.GooglePayMellerelImpl;
import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.MelleRelManager;
import com.mellerel.framework.data.GameData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BillingStandIn;
import standin.StandInServer;

/**
 * The start: plays the game's and the Android host's part and runs the app's jobs through its real
 * classes, printing each result. Run it with: mvn test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written by callbacks and read by the wait loop; volatile makes a write from another thread
     * visible to the loop.
     */
    private volatile boolean answered;

    /** Runs the main looper until an answer came, as the app's main thread would. */
    private void waitForAnswer() throws InterruptedException {
        // Gives up after 500 rounds of about 10 ms, roughly five seconds, without failing. The
        // flag is cleared either way, so the next wait starts fresh.
        for (int i = 0; i < 500 && !answered; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        answered = false;
    }

    @Test
    public void play() throws Exception {
        StandInServer.start();
        // Any bindService call for this intent now connects to BillingStandIn.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "BillingStandIn"), new BillingStandIn(app));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MelleRelManager.getInstance().setActivity(activity);

        SdkManager sdk = SdkManager.getInstance();
        sdk.init(activity, new GameConfig("app1", "game1", "op1", 0), false, false, false, new InitCallback() {
            public void onInitSuccess() {
                System.out.println("SDK init: success");
                answered = true;
            }

            public void onInitFailed(String msg) {
                System.out.println("SDK init: failed, " + msg);
                answered = true;
            }
        });
        waitForAnswer();
        sdk.guestLogin(activity, new LoginCallback() {
            public void onLoginSuccess(Account account) {
                System.out.println("guest login: user " + account.getUserId() + ", guest " + account.isGuest());
                answered = true;
            }

            public void onLoginFailed(String msg) {
                System.out.println("guest login: failed, " + msg);
                answered = true;
            }
        });
        waitForAnswer();

        sdk.enterGame("s1", "r1", 12, 3, "Hero", "Server One");
        sdk.support(activity);
        // support only starts an activity, so the test builds SdkActivity itself from the next
        // started intent to see what it loads.
        SdkActivity support = Robolectric.buildActivity(SdkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Expects the web view to be the first child of the content view; the cast throws
        // otherwise.
        WebView web = (WebView) ((ViewGroup) support.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("support: " + shadowOf(web).getLastLoadedUrl());

        // Set before the plug-in's init and pay, so their answers reach this printer and release
        // waitForAnswer.
        CallBackListenerManager.getInstance().setListener((name, msg, code, extra) -> {
            System.out.println("pay plug-in " + name + ": code " + code + ", " + msg + (extra == null ? "" : ", " + extra));
            answered = true;
        });
        GooglePayMellerelImpl pay = GooglePayMellerelImpl.getInstance();
        pay.init(activity);
        // Lets the main looper deliver the service connection, so billing is bound before pay is
        // called.
        shadowOf(Looper.getMainLooper()).idle();
        pay.pay(100, "p1", "Gems", "100 gems", "", "", "", "", 1, new GameData("u1", "s1", "r1"));
        waitForAnswer();
        // Takes the buy intent the plug-in launched; its sku extra is the sku the plug-in chose
        // for product p1.
        Intent buy = shadowOf(app).getNextStartedActivity();
        System.out.println("buy intent started: request " + shadowOf(activity).getLastIntentSenderRequest().requestCode
                + ", sku " + buy.getStringExtra("sku") + "; the billing stand-in answers unpaid, no purchase follows");

        // The receiver count is taken for USER_PRESENT after one such broadcast has been
        // delivered.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("USER_PRESENT broadcast sent to " + shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_USER_PRESENT)).size() + " receiver(s)");

        PluDB db = PluDB.getDefault();
        // Opens the plug-in database on the application context before writing to it.
        db.init(app);
        FileInfo info = new FileInfo();
        info.setName("plugin.apk");
        // Only the name is set on this FileInfo; the printed id is whatever the saved row
        // received.
        db.update(info);
        FileInfo saved = db.queryFromName("plugin.apk");
        System.out.println("PluDB: saved " + saved.getName() + " as id " + saved.getId());
        System.out.println("device id: " + DeviceUtil.getDeviceId(app));
    }
}
