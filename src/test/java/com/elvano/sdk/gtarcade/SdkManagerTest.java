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

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Supplier;

/** In name order: the stand-in server and the SDK's singletons keep their state. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SdkManagerTest {
	final Application app = RuntimeEnvironment.getApplication();
	final SdkManager sdk = SdkManager.getInstance();
	final Got got = new Got();

	static class Got implements InitCallback, LoginCallback {
		Object value;
		public void onInitSuccess() { value = "ok"; }
		public void onInitFailed(String msg) { value = "failed"; }
		public void onLoginSuccess(Account account) { value = account; }
		public void onLoginFailed(String msg) { value = "failed"; }
		Object take() { Object v = await(() -> value); value = null; return v; }
	}

	public static class Probe extends BaseModel {
		static List<String> calls = new ArrayList<>();
		public Probe(SdkActivity activity, Intent intent) { super(activity, intent); }
		public void onStart() { calls.add("start"); }
		public void onStop() { calls.add("stop"); }
		public void onActivityResult(int request, int result, Intent data) { calls.add("result"); }
		public boolean onBackPressed() { return true; }
	}

	/** Runs the main looper until value gives non-null, at most 5 s. */
	static <T> T await(Supplier<T> value) {
		for (int i = 0; i < 500 && value.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			LockSupport.parkNanos(10_000_000);
		}
		return value.get();
	}

	@Before
	public void start() throws Exception { standin.StandInServer.start(); }

	Object init(boolean twitter, boolean facebook) {
		sdk.init(app, new GameConfig("app", "game", "op", 0), twitter, facebook, false, got);
		return got.take();
	}

	Account guest() {
		init(true, true);
		sdk.guestLogin(app, got);
		return (Account) got.take();
	}

	SdkActivity open() { return Robolectric.buildActivity(SdkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get(); }

	static ViewGroup form(Activity a) { return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0); }

	static TextView view(Activity a, int i) { return (TextView) form(a).getChildAt(i); }

	/** Fills the fields and presses the button after them. */
	static void submit(Activity a, String... texts) {
		for (int i = 0; i < texts.length; i++) view(a, i).setText(texts[i]);
		view(a, texts.length).performClick();
	}

	String url() { return shadowOf(app).getNextStartedActivity().getStringExtra("url"); }

	void device(String id) { Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id); }

	@Test
	public void a_init() {
		sdk.init(app, null, true, true, true, got);
		assertEquals("The SDK is not initialized", ShadowToast.getTextOfLatestToast());
		sdk.enterGame("s1", "r1", 5, 1, "Role", "Srv");
		ShadowToast.reset();
		sdk.login(app, got);
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		meta.putString("gta_server", "http://127.0.0.1:1");
		assertEquals("failed", init(true, true));
		meta.putString("gta_server", "http://127.0.0.1:8090");
		assertEquals("ok", init(true, true));
		assertNull(sdk.getConfig().getRoleId());
	}

	@Test
	public void b_guestLogin() {
		Account account = guest();
		assertTrue(account.isGuest());
		sdk.guestLogin(app, got);
		assertEquals(account.getUserId(), ((Account) got.take()).getUserId());
	}

	@Test
	public void c_login() {
		init(false, true);
		sdk.login(app, got);
		SdkActivity a = open();
		assertEquals("Facebook", view(a, 3).getText());
		assertEquals(4, form(a).getChildCount());
		submit(a, "c@x.com", "pw");
		assertTrue(got.take() instanceof Account && a.isFinishing());
		sdk.login(app, got);
		submit(a = open(), "c@x.com", "bad");
		assertEquals("wrong password", await(ShadowToast::getTextOfLatestToast));
		assertFalse(a.isFinishing());
	}

	@Test
	public void d_oauthLogin() {
		init(true, true);
		Activity a = Robolectric.buildActivity(Activity.class).get();
		for (int type = TYPE_FACEBOOK; type <= TYPE_TWITTER; type++) {
			assertTrue(sdk.oauthLogin(a, got, type));
			assertTrue(got.take() instanceof Account);
		}
		assertFalse(sdk.oauthLogin(a, got, 9));
	}

	@Test
	public void e_logout() {
		guest();
		sdk.logout(app, () -> got.value = "out");
		assertEquals("out", got.take());
		assertNull(SdkConfig.getInstance().getAccount());
	}

	@Test
	public void f_guestUpgrade() {
		guest();
		sdk.guestUpgrade(app);
		SdkActivity a = open();
		submit(a, "c@x.com", "pw");
		assertEquals("email is in use", await(ShadowToast::getTextOfLatestToast));
		submit(a, "f@x.com", "pw");
		assertFalse(((Account) await(() -> a.isFinishing() ? SdkConfig.getInstance().getAccount() : null)).isGuest());
	}

	@Test
	public void g_accountLink() {
		guest();
		sdk.accountLink(app, TYPE_FACEBOOK, (ok, type, msg) -> got.value = msg);
		assertEquals("the token is linked to another account", got.take());
		device("g");
		sdk.accountLink(app, TYPE_GOOGLE, (ok, type, msg) -> got.value = ok);
		assertEquals(true, got.take());
		sdk.queryLinkStatus(app, (ok, types) -> got.value = types);
		assertEquals(Arrays.asList(TYPE_GOOGLE), got.take());
	}

	@Test
	public void h_bindEmail() {
		sdk.logout(app, () -> {});
		sdk.isBindEmail(app, (bound, msg) -> got.value = msg);
		assertEquals("uninitialized or not login", got.take());
		sdk.bindEmail(app, (ok, email, msg) -> got.value = msg);
		assertEquals("uninitialized or not login", got.take());
		device("h");
		guest();
		sdk.bindEmail(app, (ok, email, msg) -> got.value = email);
		submit(open(), "h@x.com");
		assertEquals("h@x.com", got.take());
		sdk.isBindEmail(app, (bound, msg) -> got.value = bound);
		assertEquals(true, got.take());
	}

	@Test
	public void i_support() {
		guest();
		sdk.support(app);
		assertFalse(shadowOf(app).peekNextStartedActivity().getBooleanExtra("theme_dialog", true));
		SdkActivity a = open();
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		String url = shadowOf((WebView) form(a)).getLastLoadedUrl();
		assertTrue(url, url.matches("http://127.0.0.1:8090/support\\?sequence=1&app_id=app&sessionId=.*&game_id=game&op_id=op&version=2"));
		sdk.support(app);
		assertTrue(url().contains("?sequence=3&"));
	}

	@Test
	public void j_languageDir() throws Exception {
		File dir = Files.createTempDirectory("lang").toFile();
		Files.writeString(new File(dir, "en.properties").toPath(), "gta_login=Sign in");
		sdk.setLanguageDir(app, dir.getPath());
		sdk.login(app, got);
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
		assertTrue(url().contains("&server_id=s1&role_id=r1&game_id=game&grade=6&op_id=op&vip_grade=2&"));
	}

	@Test
	public void l_sdkActivity() {
		Intent intent = new Intent(app, SdkActivity.class).putExtra("model", Probe.class.getName());
		var c = Robolectric.buildActivity(SdkActivity.class, intent).setup();
		SdkActivity a = c.get();
		a.onActivityResult(7, 0, null);
		a.onBackPressed();
		assertFalse(a.isFinishing());
		c.pause().stop();
		assertEquals(Arrays.asList("start", "result", "stop"), Probe.calls);
		a = Robolectric.buildActivity(SdkActivity.class, intent.putExtra("model", "no.Such")).setup().get();
		assertFalse(a.isFinishing());
		a.startActivity(new Intent(Intent.ACTION_SEND));
		a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=x")));
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
