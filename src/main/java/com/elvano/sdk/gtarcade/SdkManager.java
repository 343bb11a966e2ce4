package com.elvano.sdk.gtarcade;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.gtarcade.callback.AccountLinkCallback;
import com.elvano.sdk.gtarcade.callback.BindCheckEmailCallback;
import com.elvano.sdk.gtarcade.callback.BindEmailCallback;
import com.elvano.sdk.gtarcade.callback.InitCallback;
import com.elvano.sdk.gtarcade.callback.LinkStatusCallback;
import com.elvano.sdk.gtarcade.callback.LoginCallback;
import com.elvano.sdk.gtarcade.common.oauth.facebook.FacebookManager;
import com.elvano.sdk.gtarcade.common.oauth.twitter.TwitterManager;
import com.elvano.sdk.gtarcade.common.util.LanguageReader;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.GameConfig;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.UiManager;
import com.elvano.sdk.gtarcade.module.account.bind.BindManager;
import com.elvano.sdk.gtarcade.module.account.upgrade.UpgradeManager;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.response.InitConfig;
import com.elvano.sdk.gtarcade.module.exit.LogoutCallback;
import com.elvano.sdk.gtarcade.module.init.InitManager;
import com.elvano.sdk.gtarcade.module.login.LoginManager;

/**
 * The Class SdkManager.
 */
public final class SdkManager {
	/**
	 * The Constant sSdkManager.
	 */
	private static SdkManager sSdkManager;

	/**
	 * The M game config.
	 */
	private GameConfig mGameConfig;

	/**
	 * Gets the single instance of SdkManager.
	 * 
	 * @return single instance of SdkManager
	 */
	public static synchronized SdkManager getInstance() {
		// LogUtils.allowE is cleared only when the first instance is created.
		if (sSdkManager == null) {
			sSdkManager = new SdkManager();
			LogUtils.allowE = false;
		}
		return sSdkManager;
	}

	/**
	 * 游客登录
	 * 
	 * @param context
	 *            the context
	 * @param loginCallback
	 *            the login callback
	 */
	public void guestLogin(Context context, LoginCallback loginCallback) {
		// The reader is cleared and the saved directory reapplied on each login, so a directory
		// set with setLanguageDir after init takes effect here.
		if (isInited(context)) {
			LanguageReader.getInstance().clear(context);
			String languagePath = PreferenceTools.getString(context, "language_dir");
			if (!TextUtils.isEmpty(languagePath)) {
				LanguageReader.getInstance().setPath(languagePath);
			}
			UiManager.getInstance().guestLogin(context, loginCallback);
		}
	}

	/**
	 * 游客升级
	 * 
	 * @param context
	 *            the context
	 */
	public void guestUpgrade(Context context) {
		Account account = SdkConfig.getInstance().getAccount();
		// isInited runs first, so its toast appears even when there is no account. Only guest
		// accounts are upgraded.
		if (isInited(context) && account != null && account.isGuest()) {
			UpgradeManager.getInstance().guestUpgrade(context);
		}
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 *            the context
	 * @param gameConfig
	 *            the game config
	 * @param showTwitter
	 *            the show twitter
	 * @param showFacebook
	 *            the show facebook
	 * @param showGoogle
	 *            the show google
	 * @param initCallback
	 *            the init callback
	 */
	public void init(Context context, GameConfig gameConfig, boolean showTwitter, boolean showFacebook, boolean showGoogle, final InitCallback initCallback) {
		// A null config only shows the uninitialized toast, and any previously stored config is
		// kept.
		if (gameConfig == null) {
			ToastUtils.show(context, Tools.getString(context, "gta_uninitialized"));
			return;
		}
		String languagePath = PreferenceTools.getString(context, "language_dir");
		if (!TextUtils.isEmpty(languagePath)) {
			LanguageReader.getInstance().setPath(languagePath);
		}
		// The channel always comes from Tools.getChannelId and overwrites whatever the caller set.
		gameConfig.setChannel(Tools.getChannelId(context));
		this.mGameConfig = gameConfig;
		FacebookManager.getInstance().init(context);
		TwitterManager.getInstance().init(context);
		InitManager.getInstance().init(context, initCallback);

		// These static flags are written after the managers are started, so anything reading them
		// during InitManager.init still sees the values from the previous call.
		Constants.FACEBOOK_VISIBILITY = showFacebook;
		Constants.GOOGLE_VISIBILITY = showGoogle;
		Constants.TWITTER_VISIBILITY = showTwitter;
	}

	/**
	 * 登录
	 * 
	 * @param context
	 *            the context
	 * @param loginCallback
	 *            the login callback
	 */
	public void login(Context context, LoginCallback loginCallback) {
		if (isInited(context)) {
			LanguageReader.getInstance().clear(context);
			String languagePath = PreferenceTools.getString(context, "language_dir");
			if (!TextUtils.isEmpty(languagePath)) {
				LanguageReader.getInstance().setPath(languagePath);
			}
			UiManager.getInstance().login(context, loginCallback);
		}
	}

	/**
	 * 判断是否初始化
	 * 
	 * @param context
	 *            the context
	 * @return true, if is inited
	 */
	private boolean isInited(Context context) {
		// This shows a toast as a side effect whenever the SDK is not initialized.
		boolean isInited = InitManager.getInstance().isInited();
		if (!isInited) {
			ToastUtils.show(context, Tools.getString(context, "gta_uninitialized"));
		}

		return isInited;
	}

	/**
	 * Query link status.
	 * 
	 * @param context
	 *            the context
	 * @param linkStatusCallback
	 *            the link status callback
	 */
	public void queryLinkStatus(Context context, LinkStatusCallback linkStatusCallback) {
		if (isInited(context)) {
			UpgradeManager.getInstance().queryLinkStatus(context, linkStatusCallback);
		}
	}

	/**
	 * 账户绑定
	 * 
	 * @param context
	 *            the context
	 * @param type
	 *            the type
	 * @param accountLinkCallback
	 *            the account link callback
	 */
	public void accountLink(Context context, int type, AccountLinkCallback accountLinkCallback) {
		// Without an account this returns silently. The toast appears only when the SDK is not
		// initialized.
		if (!isInited(context) || SdkConfig.getInstance().getAccount() == null) {
			return;
		}

		UpgradeManager.getInstance().accountLink(context, type, accountLinkCallback);
	}

	/**
	 * 注销
	 * 
	 * @param context
	 *            the context
	 * @param callback
	 *            the callback
	 */
	public void logout(Context context, LogoutCallback callback) {
		if (isInited(context)) {
			UiManager.getInstance().logout(context, callback);
		}
	}

	/**
	 * Support.
	 * 
	 * @param context
	 *            the context
	 */
	public void support(Context context) {
		if (isInited(context) && SdkConfig.getInstance().getAccount() != null) {
			InitConfig supportConfig = SdkConfig.getInstance().getSupportConfig();
			if (supportConfig != null) {

				String value = supportConfig.getValue();
				String splitChar = "?";
				if (value.contains(splitChar)) {
					splitChar = "&";
				}

				String params = getParams(context, splitChar);
				LogUtils.e(value + params);
				UiManager.getInstance().loadWeb(context, value + params, true);
			}
		}
	}

	/**
	 * 获取配置信息
	 * 
	 * @return the config
	 */
	public GameConfig getConfig() {
		return mGameConfig;
	}

	/**
	 * Gets the params.
	 * 
	 * @param context
	 *            the context
	 * @param splitChar
	 *            the split char
	 * @return the params
	 */
	private String getParams(Context context, String splitChar) {
		// 游戏角色信息
		RequestParams requestParams = new RequestParams();
		// The request sends the stored value plus one and then saves plus two. With 4 stored, this
		// request sends 5 and saves 6, so the next request sends 7.
		int sequence = PreferenceTools.getInt(context, "sequence") + 1;
		requestParams.addBodyParameter("sequence", String.valueOf(sequence));// 序列号
		// This reads mGameConfig directly, so init must have stored a config before support is
		// called.
		requestParams.addBodyParameter("app_id", mGameConfig.getAppId());// app_id
		requestParams.addBodyParameter("sessionId", PreferenceTools.getString(context, "sessionId"));// sessionId
		// The sign covers only the parameters added above it: sequence, app_id and sessionId.
		// Moving a parameter across this line changes the ticket.
		String sign = Tools.getSign(requestParams, PreferenceTools.getString(context, "sessionKey"));// sign
		requestParams.addBodyParameter("sdk_picUpload", "1");// sdk_picUpload
		requestParams.addBodyParameter("ticket", sign);// ticket
		requestParams.addBodyParameter("os", Tools.getAndroidVerion());// android
																				// 版本
		requestParams.addBodyParameter("device_name", Tools.getDeviceName());// 设备名

		// 角色区服相关
		String serverName = mGameConfig.getServerName();
		// Empty strings are left out rather than sent blank, and the same rule applies to the
		// fields below.
		if (!TextUtils.isEmpty(serverName)) {
			requestParams.addBodyParameter("server_name", serverName);// server_name
		}

		String roleName = mGameConfig.getRoleName();
		if (!TextUtils.isEmpty(roleName)) {
			requestParams.addBodyParameter("role_name", roleName);// role_name
		}

		String zoneId = Tools.getTimeZone();
		if (!TextUtils.isEmpty(zoneId)) {
			requestParams.addBodyParameter("time_zone", zoneId);// 时区
		}

		String serverId = mGameConfig.getServerId();
		if (!TextUtils.isEmpty(serverId)) {
			requestParams.addBodyParameter("server_id", serverId);// 服务器id
		}

		String roleId = mGameConfig.getRoleId();
		if (!TextUtils.isEmpty(roleId)) {
			requestParams.addBodyParameter("role_id", roleId);// 角色id
		}

		String gameId = mGameConfig.getGameId();
		if (!TextUtils.isEmpty(gameId)) {
			requestParams.addBodyParameter("game_id", gameId);// game_id
		}

		int level = mGameConfig.getGrade();
		// A value of -1 marks an unset grade and leaves the parameter out. vip_grade follows the
		// same rule.
		if (level != -1) {
			requestParams.addBodyParameter("grade", level + "");// grade
		}

		String opId = mGameConfig.getOpId();
		if (!TextUtils.isEmpty(opId)) {
			requestParams.addBodyParameter("op_id", opId);// op_id
		}

		int vipGrade = mGameConfig.getVipGrade();
		if (vipGrade != -1) {
			requestParams.addBodyParameter("vip_grade", vipGrade + "");// vip_grade
		}

		requestParams.addBodyParameter("version", "2");

		PreferenceTools.saveInt(context, "sequence", sequence + 1);
		return requestParams.toString(splitChar);
	}

	/**
	 * Sets the language dir.
	 * 
	 * @param context
	 *            the context
	 * @param languageDir
	 *            the language dir
	 */
	public void setLanguageDir(Context context, String languageDir) {
		// This is only persisted. It is read on the next init or login call.
		PreferenceTools.saveString(context, "language_dir", languageDir);
	}

	/**
	 * 进入游戏
	 * 
	 * @param serverId
	 *            the server id
	 * @param roleId
	 *            the role id
	 * @param level
	 *            the level
	 * @param vipGrade
	 *            the vip grade
	 * @param roleName
	 *            the role name
	 * @param serverName
	 *            the server name
	 */
	public void enterGame(String serverId, String roleId, int level, int vipGrade, String roleName, String serverName) {
		// Before init the call is only logged and dropped, not kept for later. levelUp behaves the
		// same way.
		if (mGameConfig != null) {
			mGameConfig.enterGame(serverId, roleId, level, vipGrade, roleName, serverName);
		} else {
			LogUtils.e(" enterGame,gta do not init,please enter game again");
		}
	}

	/**
	 * 提升等级
	 * 
	 * @param serverId
	 *            the server id
	 * @param roleId
	 *            the role id
	 * @param grade
	 *            the level
	 * @param vipGrade
	 *            the vip grade
	 * @param roleName
	 *            the role name
	 * @param serverName
	 *            the server name
	 */
	public void levelUp(String serverId, String roleId, int grade, int vipGrade, String roleName, String serverName) {
		if (mGameConfig != null) {
			mGameConfig.levelUp(serverId, roleId, grade, vipGrade, roleName, serverName);
		} else {
			LogUtils.e("levelUp,gta do not init,please enter game again");
		}
	}

	/**
	 * Gets the version.
	 * 
	 * @return the version
	 */
	public static String getVersion() {
		return "1.6.9";
	}

	/**
	 * Oauth login.
	 * 
	 * @param context
	 *            the context
	 * @param loginCallback
	 *            the login callback
	 * @param type
	 *            the type
	 * @return true, if successful
	 */
	public boolean oauthLogin(Activity context, LoginCallback loginCallback, int type) {

		// This stays false when the SDK is not initialized, and the login manager is not called.
		boolean status = false;
		if (isInited(context)) {
			LanguageReader.getInstance().clear(context);
			String languagePath = PreferenceTools.getString(context, "language_dir");
			if (!TextUtils.isEmpty(languagePath)) {
				LanguageReader.getInstance().setPath(languagePath);
			}
			status = LoginManager.getInstance().oauthLogin(context, loginCallback, type);
		}
		return status;
	}

	/**
	 * Check bind email.
	 * 
	 * @param context
	 *            the context
	 * @param callback
	 *            the callback
	 */
	public void isBindEmail(Context context, BindCheckEmailCallback callback) {
		// A null callback returns before the init check, so no toast is shown. bindEmail instead
		// still runs the check and shows the toast.
		if (callback == null) {
			return;
		}
		if (isInited(context) && SdkConfig.getInstance().getAccount() != null) {
			BindManager.getInstance().requestCheckBindEmail(context, callback);
		} else {
			callback.onBindCheck(false, "uninitialized or not login");
		}
	}

	/**
	 * Bind email.
	 * 
	 * @param context
	 *            the context
	 * @param callback
	 *            the callback
	 */
	public void bindEmail(Context context, BindEmailCallback callback) {
		if (isInited(context) && SdkConfig.getInstance().getAccount() != null) {
			BindManager.getInstance().bind(context, callback);
		} else {
			if (callback != null) {
				callback.onBindEmail(false, null, "uninitialized or not login");
			}
		}
	}
}
