/*
 * Drives the public SdkManager calls end to end against the local server: init, guest, email and
 * OAuth login, logout, email binding, guest upgrade, account linking, the support page, language
 * files, role data and SdkActivity's dispatch to its model. The test class is itself the init and
 * login callback, storing each outcome in got, and take pumps the main looper until got is set and
 * then clears it.
 */
package com.elvano.sdk.gtarcade;

import static com.elvano.sdk.gtarcade.constant.Constants.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.*;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.callback.*;
import com.elvano.sdk.gtarcade.config.*;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.base.Account;

import org.junit.*;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.*;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Supplier;

/** In name order: the server and the singletons keep their state. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SdkManagerTest implements InitCallback, LoginCallback {
	final Application app = RuntimeEnvironment.getApplication();
	final SdkManager sdk = SdkManager.getInstance();
	/**
	 * The last callback outcome, either the strings ok or failed or an Account; it is null while a
	 * test waits.
	 */
	Object got;

	public void onInitSuccess() { got = "ok"; }
	public void onInitFailed(String msg) { got = "failed"; }
	public void onLoginSuccess(Account account) { got = account; }
	public void onLoginFailed(String msg) { got = "failed"; }

	/**
	 * Records onStart and onActivityResult and consumes back presses, so l_sdkActivity can see
	 * what SdkActivity forwards to its model.
	 */
	public static class Probe extends BaseModel {
		static List<String> calls = new ArrayList<>();
		public Probe(SdkActivity a, Intent i) { super(a, i); }
		public void onStart() { calls.add("start"); }
		public void onActivityResult(int request, int result, Intent i) { calls.add("result"); }
		public boolean onBackPressed() { return true; }
	}

	/**
	 * Polls up to 500 times, 10 ms apart, pumping the main looper each round, and returns the last
	 * value, which is null on timeout.
	 */
	static <T> T await(Supplier<T> value) {
		for (int i = 0; i < 500 && value.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			LockSupport.parkNanos(10_000_000);
		}
		return value.get();
	}

	Object take() { Object value = await(() -> got); got = null; return value; }

	@Before
	public void start() throws Exception { standin.StandInServer.start(); }

	Object init(boolean twitter, boolean facebook) {
		sdk.init(app, new GameConfig("app", "game", "op", 0), twitter, facebook, false, this);
		return take();
	}

	Account guest() {
		init(true, true);
		sdk.guestLogin(app, this);
		return (Account) take();
	}

	SdkActivity open(Intent intent) { return Robolectric.buildActivity(SdkActivity.class, intent).setup().get(); }

	/**
	 * Consumes the next started intent, so each SDK call that opens a screen is followed by one
	 * open.
	 */
	SdkActivity open() { return open(shadowOf(app).getNextStartedActivity()); }

	ViewGroup form(Activity a) { return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0); }

	/**
	 * Form children by index: 0 is the email field, 1 the password field, then the login button,
	 * then the provider buttons in LoginModel's order.
	 */
	TextView view(Activity a, int i) { return (TextView) form(a).getChildAt(i); }

	/** Fills the fields and presses the button after them. */
	void submit(Activity a, String... texts) {
		// The fields are filled in order and the button is the child right after them, so two
		// texts press child 2.
		for (int i = 0; i < texts.length; i++) view(a, i).setText(texts[i]);
		view(a, texts.length).performClick();
	}

	String url() { return shadowOf(app).getNextStartedActivity().getStringExtra("url"); }

	@Test
	public void a_init() {
		sdk.init(app, null, true, true, true, this);
		assertEquals("The SDK is not initialized", ShadowToast.getTextOfLatestToast());
		sdk.enterGame("s1", "r1", 5, 1, "Role", "Srv");
		sdk.login(app, this);
		// The three calls above produce only two toasts in total, and no screen opens before a
		// successful init.
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(shadowOf(app).getNextStartedActivity());
		// The server address is read from the gta_server meta-data, so changing it here retargets
		// the next init; an address with nothing listening makes init fail.
		Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		meta.putString("gta_server", "http://127.0.0.1:1");
		assertEquals("failed", init(true, true));
		meta.putString("gta_server", "http://127.0.0.1:8090");
		assertEquals("ok", init(true, true));
		// The fresh init leaves no role id, even though enterGame ran earlier before any init.
		assertNull(sdk.getConfig().getRoleId());
	}

	@Test
	public void b_guestLogin() {
		Account account = guest();
		assertTrue(account.isGuest());
		sdk.guestLogin(app, this);
		assertEquals(account.getUserId(), ((Account) take()).getUserId());
	}

	@Test
	public void c_login() {
		init(false, true);
		sdk.login(app, this);
		SdkActivity a = open();
		// With twitter off and facebook on, the form holds only email, password, login and
		// Facebook, four children in all.
		assertEquals("Facebook", view(a, 3).getText());
		assertEquals(4, form(a).getChildCount());
		submit(a, "c@x.com", "pw");
		assertEquals("c@x.com", ((Account) take()).getEmail());
		// Success finishes the screen, while the wrong-password answer below appears as a toast
		// and leaves the screen open.
		assertTrue(a.isFinishing());
		sdk.login(app, this);
		submit(a = open(), "c@x.com", "bad");
		assertEquals("wrong password", await(ShadowToast::getTextOfLatestToast));
		assertFalse(a.isFinishing());
	}

	@Test
	public void d_oauthLogin() {
		init(true, true);
		Activity a = Robolectric.buildActivity(Activity.class).get();
		// Covers every type from TYPE_FACEBOOK to TYPE_TWITTER; type 9 belongs to no provider, so
		// no request is sent.
		for (int type = TYPE_FACEBOOK; type <= TYPE_TWITTER; type++) {
			assertTrue(sdk.oauthLogin(a, this, type));
			assertTrue(take() instanceof Account);
		}
		assertFalse(sdk.oauthLogin(a, this, 9));
	}

	@Test
	public void e_logout() {
		guest();
		sdk.logout(app, () -> got = "out");
		assertEquals("out", take());
		assertNull(SdkConfig.getInstance().getAccount());
	}

	@Test
	public void f_bindEmail() {
		// e_logout left no one logged in, so both calls answer with this message instead of
		// sending a request.
		sdk.isBindEmail(app, (bound, msg) -> got = msg);
		assertEquals("uninitialized or not login", take());
		sdk.bindEmail(app, (ok, email, msg) -> got = msg);
		assertEquals("uninitialized or not login", take());
		guest();
		sdk.bindEmail(app, (ok, email, msg) -> got = email);
		// The bind form has one field, so submit fills it and presses the child at index 1.
		submit(open(), "f@x.com");
		assertEquals("f@x.com", take());
		sdk.isBindEmail(app, (bound, msg) -> got = bound);
		assertEquals(true, take());
	}

	@Test
	public void g_guestUpgrade() {
		guest();
		sdk.guestUpgrade(app);
		SdkActivity a = open();
		submit(a, "c@x.com", "pw");
		assertEquals("email is in use", await(ShadowToast::getTextOfLatestToast));
		submit(a, "g@x.com", "pw");
		assertFalse(((Account) await(() -> a.isFinishing() ? SdkConfig.getInstance().getAccount() : null)).isGuest());
	}

	@Test
	public void h_accountLink() {
		guest();
		sdk.accountLink(app, TYPE_FACEBOOK, (ok, type, msg) -> got = msg);
		assertEquals("token held by another account", take());
		// ANDROID_ID is changed before the Google link, which then succeeds and leaves Google as
		// the only linked type.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "h");
		sdk.accountLink(app, TYPE_GOOGLE, (ok, type, msg) -> got = ok);
		assertEquals(true, take());
		sdk.queryLinkStatus(app, (ok, types) -> got = types);
		assertEquals(List.of(TYPE_GOOGLE), take());
	}

	@Test
	public void i_support() {
		guest();
		sdk.support(app);
		// The support page is requested as a full activity, not as a dialog.
		assertFalse(shadowOf(app).peekNextStartedActivity().getBooleanExtra("theme_dialog", true));
		SdkActivity a = open();
		assertEquals(1 /* portrait */, a.getRequestedOrientation());
		String url = shadowOf((WebView) form(a)).getLastLoadedUrl();
		assertTrue(url, url.matches("http://127.0.0.1:8090/support\\?sequence=1&app_id=app&sessionId=.+&version=2"));
		sdk.support(app);
		// The sequence counter is shared across calls: the second support page gets sequence 3,
		// not 2.
		assertTrue(url().contains("?sequence=3&"));
	}

	@Test
	public void j_languageDir() throws Exception {
		Path dir = Files.createTempDirectory("lang");
		Files.writeString(dir.resolve("en.properties"), "gta_login=Sign in");
		// Only gta_login is overridden, so the email hint keeps its built-in text.
		sdk.setLanguageDir(app, dir.toString());
		sdk.login(app, this);
		SdkActivity a = open();
		assertEquals("Email", view(a, 0).getHint());
		assertEquals("Sign in", view(a, 2).getText());
	}

	@Test
	public void k_enterGameAndLevelUp() {
		guest();
		sdk.enterGame("s1", "r1", 5, 1, "Role", "Srv");
		sdk.support(app);
		assertTrue(url().contains("&server_name=Srv&role_name=Role&"));
		sdk.levelUp("s1", "r1", 6, 2, "Role", "Srv");
		sdk.support(app);
		// After levelUp the URL carries the new grade 6 and vip grade 2, along with the server,
		// role, game and op ids.
		assertTrue(url().contains("&server_id=s1&role_id=r1&game_id=game&grade=6&op_id=op&vip_grade=2&"));
	}

	@Test
	public void l_sdkActivity() {
		Intent intent = new Intent(app, SdkActivity.class).putExtra("model", Probe.class.getName());
		SdkActivity a = open(intent);
		a.onActivityResult(7, 0, null);
		a.onBackPressed();
		// Probe's onBackPressed returns true, so the back press is consumed and the activity does
		// not finish.
		assertFalse(a.isFinishing());
		assertEquals(List.of("start", "result"), Probe.calls);
		// An unknown model class name does not finish the activity either.
		a = open(intent.putExtra("model", "no.Such"));
		assertFalse(a.isFinishing());
		a.startActivity(new Intent(Intent.ACTION_SEND));
		a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=x")));
		// Neither the share intent nor the market link is actually started from SdkActivity.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
