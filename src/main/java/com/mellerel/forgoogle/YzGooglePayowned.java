/*
 * Holds the single connection to the Google Play in-app billing service and scans the purchases
 * the user already owns. getbindService starts the bind, and the service connection fills or
 * clears mService as the link comes up or drops, so getmService returns null until then.
 * ownedItems reads the owned purchases on a worker thread, queues each completed one in PayHandler
 * under its purchase token, and then calls send once for the whole batch. The activity is held in
 * a static field shared with every caller of setContext and getbindService.
 */
package com.mellerel.forgoogle;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.mellerel.framework.MelleRelManager;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.framework.util.StringUtil;
import com.mellerel.framework.util.MelleRelLog;
import com.elvano.android.framework.crypt.Md5;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class YzGooglePayowned {

	private static YzGooglePayowned mPayowned = null;

	/**
	 * Callbacks arrive asynchronously after bindService; onServiceDisconnected resets mService so
	 * callers see the link as gone.
	 */
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};
	IInAppBillingService mService;
	private static Activity act;

	private YzGooglePayowned() {
	};

	public static YzGooglePayowned getInstance() {
		if (null == mPayowned) {
			mPayowned = new YzGooglePayowned();
		}
		return mPayowned;
	}

	public void setContext(Activity context) {
		act = context;
	}

	/**
	 * Targets the Play Store package explicitly; the bind completes later through mServiceConn,
	 * not on return.
	 */
	public void getbindService(Activity context) {
		act = context;
		MelleRelLog.d(Constants.TAG, "getbindService ivending");
		Intent intent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		act.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
		MelleRelLog.d(Constants.TAG, "getbindService getApplicationContext");
	}

	public IInAppBillingService getmService() {
		return mService;
	}

	public ServiceConnection getmServiceConn() {
		return mServiceConn;
	}

	/**
	 * The strings are passed through to PayHandler's parameters unchanged; callers must make sure
	 * mService is connected, as a null service throws inside the thread and is only logged.
	 */
	public void ownedItems(final String userid, final String server_id,
			final String channel_id, final String amount,
			final String device_id, final String game_role_id,
			final String product_name, final String custom_data,
			final String islose) {
		MelleRelLog.d(Constants.TAG, "ownedItems");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					// A null continuation token reads only the first page of owned in-app
					// purchases.
					Bundle ownedItems = mService.getPurchases(3,
							act.getPackageName(), "inapp", null);

					int response = ownedItems.getInt("RESPONSE_CODE");
					if (response == 0) {
						ArrayList<String> purchaseDataList = ownedItems
								.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						ArrayList<String> signatureList = ownedItems
								.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
						MelleRelLog.d(Constants.TAG, "ownedItems ownedItems = "
								+ ownedItems.toString());
						// Purchase data and signature lists are read by the same index, so entry i
						// of one belongs to entry i of the other.
						for (int i = 0; i < purchaseDataList.size(); ++i) {
							// Each purchase has its own try, so one malformed entry is logged with
							// -10202 and the rest are still handled.
							try {

								String purchaseData = purchaseDataList.get(i);
								String dataSignature = signatureList.get(i);
								JSONObject jo = new JSONObject(purchaseData);
								String purchaseToken = jo
										.getString("purchaseToken");
								int purchaseState = jo.getInt("purchaseState");
								int purchaseTime = jo.getInt("purchaseTime");
								String payload = "";
								try {
									payload = jo.getString("developerPayload");
								} catch (Exception e) {
									e.printStackTrace();
								}
								String transaction_id = payload;
								try {
									transaction_id = jo.getString("orderId");
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Falls back from developer payload, to orderId, to the MD5 of
								// user id followed by purchase time, e.g. user "u1" and time 1700
								// hash "u11700".
								if (transaction_id.isEmpty()) {
									transaction_id = Md5.getMD5(userid
											+ purchaseTime);
								}
								String productId = jo.getString("productId");
								// Only completed purchases are queued; any other state is logged
								// as an error with -10204.
								if (purchaseState == 0) {
									String osdk_conf_id = PlatformConfig
											.getInstance().getData(
													"osdk_conf_id", "");
									String payment_sdk_id = SdkConfig
											.getInstance()
											.getMapByName(
													"com.mellerel.forgoogle.GooglePayMellerelImpl")
											.get("sdk_id");
									Map<String, String> paramMap = PluginBase
											.getInstance().setParam(
													purchaseData, dataSignature,
													userid, server_id,
													channel_id, amount,
													device_id, game_role_id,
													product_name, payload,
													islose, osdk_conf_id,
													payment_sdk_id, productId,
													transaction_id);
									PayHandler.getInstance().save(
											purchaseToken, paramMap);
								} else {
									PluginBase.getInstance().setlog("error",
											purchaseData + ",-10204");
								}
							} catch (Exception e) {
								PluginBase.getInstance().setlog(
										"error",
										StringUtil.getStackMsg(e)
												+ ",-10202");
								MelleRelLog
										.e(Constants.TAG,
												"ownedItems Exception"
														+ e.getLocalizedMessage());
							}
						}

						if (purchaseDataList.size() == 0) {
							PluginBase.getInstance().setlog("payenter",
									"purchaseDataList.size() == 0-10201");
						}
						// Called once after the loop, even when the list is empty, so anything
						// queued earlier is sent too.
						PayHandler.getInstance().send(
								MelleRelManager.getInstance().getActivity());
					} else {
						PluginBase.getInstance().setlog(
								"error",
								"response not ok response:" + response
										+ ",-10202");
					}
				} catch (Exception e) {
					PluginBase.getInstance().setlog(
							"error",
							StringUtil.getStackMsg(e)
									+ ",-10202");
					MelleRelLog.e(
							Constants.TAG,
							"ownedItems RemoteException "
									+ e.getLocalizedMessage());
					e.printStackTrace();
				}
			}
		}).start();
	}

}
