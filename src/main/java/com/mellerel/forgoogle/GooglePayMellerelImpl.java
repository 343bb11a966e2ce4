/*
 * Connects a game SDK's payment flow to the Google Play in-app billing service, with login,
 * logout, version check and exit answered at once with fixed results. A payment runs in stages:
 * pay asks the server for an order id, localPay opens the Play purchase screen with that order id
 * as developer payload, and onActivityResult hands the returned purchase to PayHandler to store
 * and send, then reports to the game. The channel, amount and product name kept in fields by pay
 * are read back in onActivityResult, so the two must pair up one purchase at a time. Purchases
 * already owned are rescanned through YzGooglePayowned on entering or resuming the game, and
 * product details are fetched on worker threads because the billing calls block.
 */
package com.mellerel.forgoogle;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.mellerel.bcore.platform.PlatformCallbackHandler;
import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.MelleRelManager;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.framework.platform.IGetOrderIdCallBack;
import com.mellerel.framework.platform.MelleRelComImpl;
import com.mellerel.framework.platform.MelleRelPlatformManager;
import com.elvano.bcore.utils.DeviceUtil;
import com.mellerel.framework.util.ProgressBarUtil;
import com.mellerel.framework.util.StringUtil;
import com.mellerel.framework.util.MelleRelLog;
import com.elvano.su.platform.utils.BasePlugin;
import com.elvano.su.platform.utils.RequestUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayMellerelImpl extends BasePlugin {
	
	/**
	 * Shared singleton through which every result of this plugin is reported to the game.
	 */
	private CallBackListenerManager callBack = null;
	private PlatformConfig platformConfig = null;
	private SdkConfig sdkConfig = null;
	/**
	 * Lazily created single instance; getInstance has no locking, so it is expected to be called
	 * from one thread.
	 */
	private static GooglePayMellerelImpl Impl = null;
	private Activity mAct;
	/**
	 * Set by pay and read back in onActivityResult to fill the parameters that are sent for the
	 * purchase.
	 */
	private String mchannelid;
	/**
	 * Set only once the order id arrives, so a result that comes back without a successful order
	 * request carries whatever the previous purchase left here.
	 */
	private String mamount;
	private String mproductname;
	/**
	 * Maps the game's product id to the store's product id; loaded in init from the SDK config and
	 * then extended by getList.
	 */
	private Map<String, String> products;
	private String schemeId;
	
	private GooglePayMellerelImpl() {
		this.callBack = CallBackListenerManager.getInstance();
		this.platformConfig = PlatformConfig.getInstance();
		this.sdkConfig = SdkConfig.getInstance();

		// Registers the pay function list with the platform manager under this plugin's SDK id, so
		// the platform knows what this payment SDK offers before any call reaches it.
		MelleRelPlatformManager.getInstance().setPayFuncList(this.sdkConfig.getSdkIdByName("com.mellerel.forgoogle.GooglePayMellerelImpl"), PluginBase.getPayFuncList());
	}
	
	public static GooglePayMellerelImpl getInstance() {
		if (Impl == null) {
			Impl = new GooglePayMellerelImpl();
		}
		return Impl;
	}

	@Override
	public void init(Activity act) {
		mAct = act;
		MelleRelLog.d(Constants.TAG,"call loginSdkManager init");
		YzGooglePayowned.getInstance().setContext(mAct);
		YzGooglePayowned.getInstance().getbindService(mAct);
		products = SdkConfig.getInstance().getMapByName("com.mellerel.forgoogle.GooglePayMellerelImpl");
		MelleRelLog.d(Constants.TAG,"products = " + products);
		schemeId = PlatformConfig.getInstance().getData("scheme_id", "");
		getList();
	}

	private void getList () {
		// The request completes asynchronously, and each key under "data" in the reply is copied
		// into products, overwriting config entries with the same key.
		RequestUtils.getProductId(schemeId, new RequestUtils.IProductCallback() {

			@Override
			public void onFinish(JSONObject result) {
				try {
					JSONObject obj = result.getJSONObject("data");
					Iterator<String> sIterator = obj.keys();
					MelleRelLog.d(Constants.TAG,"list obj = "+ obj);
					while(sIterator.hasNext()){
						// get key 
						String key = sIterator.next();
						// get value
						String value = obj.getString(key);
						products.put(key, value);
					}
				} catch (Exception e) {
					MelleRelLog.d(Constants.TAG,"list Exception = = "+e.getLocalizedMessage());
				}
			}
		});
	}

	@Override
	public void checkVersion() {
		callBack.callCheckVersionResult("", 1, 102);
	}

	@Override
	public void loginMode2(GameData gameData) {
		callBack.callLoginResult("", 1);
	}

	@Override
	public void logout(GameData gameData) {
		callBack.callLogoutResult("", 1, 109);
	}

	@Override
	public void pay(final int amount, final String productId, final String productName, final String productDesc,
			String pointRate, String pointName, String orderTitle, String customData, final int channelId, final GameData gameData) {
		
		// The progress bar is hidden only in the order-id callback, so it stays up until the
		// server answers.
		ProgressBarUtil.showProgressBar(mAct);
		MelleRelLog.d(Constants.TAG,"pay begin");
		// Replaces the activity given to init with the platform's current one, and that activity
		// then shows the purchase screen and the toast.
		mAct = MelleRelPlatformManager.getInstance().getActivity();
		mchannelid = channelId + "";
		mproductname = productName;
		// Starts a rescan of already owned purchases (or a bind, if the service is not connected
		// yet) before the new order is requested.
		gotoPayowned(gameData);

		String paymentSdkId = SdkConfig.getInstance().getSdkIdByName("com.mellerel.forgoogle.GooglePayMellerelImpl");
		String serverId = gameData.getServerId();
		String deviceId = DeviceUtil.getDeviceId(MelleRelManager.getInstance().getActivity());
		String roleId = gameData.getRoleId();
		String time = "" + System.currentTimeMillis() / 1000;
		String userId = gameData.getAccountId();
		String language = Locale.getDefault().getLanguage();
		String region = Locale.getDefault().getCountry();
		// Blocking billing query made on the calling thread; it returns null when the service is
		// not connected or the query fails, which the fallback below then covers.
		String currency = getCurrency(productId);
		// Empty locale country or store currency is replaced by a fixed default so the order
		// request always carries both.
		if (TextUtils.isEmpty(region))
			region = "MQ";
		if (TextUtils.isEmpty(currency))
			currency = "IPQ";
		MelleRelComImpl.getOrderId(amount, userId, paymentSdkId, serverId, channelId, deviceId, productId, productName, roleId,time, customData, language, region, 
		currency, new IGetOrderIdCallBack() {
			
			@Override
			public void callBack(int code, String msg, String orderId) {
				ProgressBarUtil.hideProgressBar(mAct);
				if(1 == code) {
					CallBackListenerManager.getInstance().callGetOrderIdSuccessResult(msg, code, orderId);
					String relpid = getRelPid(productId,msg);
					MelleRelLog.d(Constants.TAG,"pay orderid = = " + orderId);
					mamount = String.valueOf(amount);
					localPay(relpid,orderId);
				} else {
					// On failure, msg is parsed as JSON only to pull out a text to show; a msg
					// that is not JSON leaves data null and no toast appears.
					String data = null;
					try {
						JSONObject jsonObject = new JSONObject(msg);
						data = jsonObject.getString("msg");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Only codes 18, 19, 20 and 30 to 50 inclusive show the server text, e.g. code
					// 35 with {"msg":"text"} shows a toast while code 25 does not; every failure
					// is still reported as a pay result.
					if ((code == 18 || code == 19 || code == 20 || (code >= 30 && code <= 50)) && data != null) {
						Toast.makeText(mAct, data, Toast.LENGTH_LONG).show();
					}
					CallBackListenerManager.getInstance().callPayResult(msg, code);
				}
				
			}
		});
		
	}

	
	/**
	 * Asks the v3 billing service for a buy intent with the order id as developer payload, then
	 * starts it with request code 1001, the code onActivityResult waits for.
	 */
	private void localPay(String relpid,String orderId) {
		try {
			MelleRelLog.d(Constants.TAG,"relpid = " +relpid);
			Bundle buyIntentBundle = YzGooglePayowned.getInstance().getmService().getBuyIntent(3, mAct.getPackageName(),
					relpid, "inapp", orderId);
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			mAct.startIntentSenderForResult(pendingIntent.getIntentSender(),
					1001, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			callBack.callPayResult(StringUtil.getStackMsg(e), -10202);
			e.printStackTrace();
		}
	}

	/**
	 * Returns rel_pid from the server message when present, e.g. {"rel_pid":"gold_1"} gives
	 * "gold_1"; a message that is not JSON or lacks the key gives back productId unchanged.
	 */
	protected static String getRelPid(String productId, String msg) {
		try {
			JSONObject jsonObject = new JSONObject(msg);
			productId = jsonObject.getString("rel_pid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return productId;
	}


	/**
	 * Looks the product up under its store id (falling back to the id itself), queries its
	 * details, and returns the price_currency_code of the last details entry, or null when the
	 * query fails or returns nothing.
	 */
	public String getCurrency(String productId){
		String repid = products.get(productId);
		if (TextUtils.isEmpty(repid)) {
			repid = productId;
		}
		String item_priceCode = null;
		// The bind only starts here; the query right after it still fails, and returns null, if
		// the connection is not yet up.
		if(YzGooglePayowned.getInstance().getmService() == null)
			YzGooglePayowned.getInstance().getbindService(mAct);
		try {
			MelleRelLog.d(Constants.TAG,"getSkus repid:"+repid);
			ArrayList<String> skuList = new ArrayList<String> ();
			skuList.add(repid);
			Bundle querySkus = new Bundle();
			querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
			Bundle skuDetails = YzGooglePayowned.getInstance().getmService().getSkuDetails(3, mAct.getPackageName(), "inapp", querySkus);
			int skuresponse = skuDetails.getInt("RESPONSE_CODE");
			if (skuresponse == 0) {
			    ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
			    for (String thisResponse : responseList) {
			        JSONObject object = new JSONObject(thisResponse);
			        item_priceCode = object.getString("price_currency_code");
			        MelleRelLog.d(Constants.TAG,"getSkus currency:"+item_priceCode);
			    }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item_priceCode;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data,
			GameData gameData) {
		// A result is rejected only when account, server and role are all null; any one of them
		// being set lets it through.
		if(gameData.getAccountId() == null && gameData.getServerId() == null && gameData.getRoleId() == null) {
			callBack.callPayResult("gameData is null!",  -10204);
		} else {
			MelleRelLog.d(Constants.TAG,"onActivityResult(" + requestCode + "," + resultCode
	        		+ "," + mAct.getPackageName() 
	        		+",INAPP_DATA_SIGNATURE = " + (data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE")) + " ,INAPP_PURCHASE_DATA =  " + (data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA")));
			// 1001 is the request code used by localPay; results for other codes are logged and
			// ignored.
			if (requestCode == 1001) {
                String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
    			if (resultCode == Activity.RESULT_OK) {
    				try {
    					// A missing purchase payload makes this parse throw, which lands in the
    					// catch below and is reported as -10202.
    					JSONObject jo = new JSONObject(purchaseData);
    					String payload = jo.getString("developerPayload");
    					// The transaction id defaults to the developer payload, which is the
    					// server order id, and is replaced by the store orderId when the purchase
    					// has one.
    					String transaction_id = payload;
    					try{
    						transaction_id = jo.getString("orderId");
    					} catch(Exception e) {
    						e.printStackTrace();
    					}
    					String purchaseToken = jo.getString("purchaseToken");
    					int purchaseState = jo.getInt("purchaseState");
    					String productId = jo.getString("productId");
	    				// purchaseState 0 is a completed purchase in the v3 billing data; only
	    				// then is it stored and sent, any other state is reported as -10204.
	    				if (purchaseState == 0) {
	    					String osdk_conf_id = platformConfig.getData("osdk_conf_id", "");
	    					String payment_sdk_id = sdkConfig.getMapByName("com.mellerel.forgoogle.GooglePayMellerelImpl").get("sdk_id");
	    					Map<String, String> paramMap = PluginBase.getInstance().setParam(purchaseData, dataSignature, gameData.getAccountId(), gameData.getServerId(), mchannelid, mamount, DeviceUtil.getDeviceId(mAct),
	    							gameData.getRoleId(), mproductname, payload, "0", osdk_conf_id, payment_sdk_id, productId, transaction_id);
	    					// Saved under the purchase token before send, so PayHandler has it
	    					// queued when sending starts.
	    					PayHandler.getInstance().save(purchaseToken, paramMap);
	    					PayHandler.getInstance().send(MelleRelManager.getInstance().getActivity());
	    					JSONObject msgjson = new JSONObject();
	    					msgjson.put("productid", productId);
	    					msgjson.put("receipt", purchaseData);
	    					msgjson.put("priceunit", 2);
	    					// orderid is the developer payload, i.e. the server order id passed to
	    					// getBuyIntent, not the store's orderId.
	    					msgjson.put("orderid", payload);
	    					msgjson.put("amount", mamount);
	                        callBack.callPayResult(msgjson.toString(), 1);
					    } else {
					    	 callBack.callPayResult(purchaseData, -10204);
					    }
	    				
	    				MelleRelLog.d(Constants.TAG,"RESULT_OKYou have bought the payload = " + payload );
	                } catch (Exception e) {
	                	PluginBase.getInstance().setlog("error", StringUtil.getStackMsg(e) + ",-10202");
	                    callBack.callPayResult("Exception:" + StringUtil.getStackMsg(e), -10202);
	                    MelleRelLog.e(Constants.TAG,"ExceptionFailed to parse purchase data.");
	                    e.printStackTrace();
	                }
    			} else {
    				// Any result code other than RESULT_OK, including a cancelled purchase, is
    				// reported as -10204.
    				callBack.callPayResult("resultCode:" + resultCode, -10204);
    			}
            }
		}

	}

	@Override
	public void onEnterGame(GameData gameData) {
		MelleRelLog.d(Constants.TAG,"onEnterGame");
		gotoPayowned(gameData);
	}

	@Override
	public void onResumeGame(GameData gameData) {
		MelleRelLog.d(Constants.TAG,"onResumeGame");
		// Unlike onEnterGame, the rescan runs here only when account, server and role are all set.
		if (gameData.getAccountId() != null && gameData.getServerId() != null && gameData.getRoleId() != null)
			gotoPayowned(gameData);
	}

	@Override
	public void onDestroy() {
		MelleRelLog.d(Constants.TAG,"onDestroy");
		// Unbinds only while the service is connected; after a disconnect mService is null and the
		// unbind is skipped.
		if (YzGooglePayowned.getInstance().getmService() != null) {  
            mAct.unbindService(YzGooglePayowned.getInstance().getmServiceConn());
        }
	}
	
	/**
	 * When the service is connected this starts a background scan of owned purchases; otherwise it
	 * only starts a bind, so the scan happens on a later call.
	 */
	private void gotoPayowned(GameData gameData) {
		YzGooglePayowned.getInstance().setContext(mAct);
		if (YzGooglePayowned.getInstance().getmService() != null) {
			YzGooglePayowned.getInstance().ownedItems(gameData.getAccountId(), gameData.getServerId(),"","0",DeviceUtil.getDeviceId(mAct),
					gameData.getRoleId(),"","","1");
		} else {
			YzGooglePayowned.getInstance().getbindService(mAct);
		}
	}

	@Override
	public void callOtherFunction(final String functionName,
			final String functionParam) {
		MelleRelLog.d(Constants.TAG,"getSkus functionName:"+functionName);
		// Only get_currency_type is handled; any other function name is ignored with no result
		// sent.
		if (functionName.equals("get_currency_type")) {
			if(YzGooglePayowned.getInstance().getmService() == null)
				YzGooglePayowned.getInstance().getbindService(mAct);
			new Thread(new Runnable() {
	            @Override
	            public void run() {
	            	try{
	            		MelleRelLog.d(Constants.TAG,"getSkus functionParam:"+functionParam);
	            		String skuParams = functionParam;
	            		// The parameter may be JSON carrying product_id, or the product list
	            		// itself.
	            		try {
	            			JSONObject object = new JSONObject(functionParam);
							skuParams = object.getString("product_id");
						} catch (Exception e) {
							// not JSON: the parameter itself is the product list
						}
	            		if (TextUtils.isEmpty(skuParams)) {
	            			skuParams = functionParam;
						}
	            		MelleRelLog.d(Constants.TAG,"getSkus skuParams:"+skuParams);
	    				ArrayList<String> skuList = new ArrayList<String> ();
	    				// Product ids are separated by "|", e.g. "gold_1|gold_2" queries two
	    				// products.
	    				String[] products = skuParams.split("\\|");  
	    				for (int i = 0; i < products.length; i++) {
	    					skuList.add(products[i]);
	    				}
	    				
	    			    Bundle querySkus = new Bundle();
	    			    querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
	    			    Bundle skuDetails = YzGooglePayowned.getInstance().getmService().getSkuDetails(3, mAct.getPackageName(), "inapp", querySkus);
	    			    int skuresponse = skuDetails.getInt("RESPONSE_CODE");
	    			    if (skuresponse == 0) {
	    				    ArrayList<String> responseList
		    				       = skuDetails.getStringArrayList("DETAILS_LIST");
		    				    // Reports the raw details list in its toString form; a non-zero
		    				    // response or any exception, including an unbound service, gives
		    				    // -10207.
		    				    callBack.callOtherFunctionResult(functionName,responseList.toString(), 1);
	    			    } else {
	    			    	callBack.callOtherFunctionResult(functionName,"",-10207);
	    			    }
	    			   
	            	}catch(Exception e){
	            		callBack.callOtherFunctionResult(functionName,"",-10207);
	            		e.printStackTrace();
	            	}
	            	
	            }
	        }).start();
	             
		}
	}

	@Override
	public void exit(GameData gameData) {
		MelleRelLog.d(Constants.TAG,"exit");
		callBack.callExitGameResult("", 105);
	}

	@Override
	public void setActivity(Activity activity) {
		MelleRelLog.d(Constants.TAG,"setActivity");
		this.mAct = activity;
	}

	@Override
	public int getLogoutType() {
		return 113;
	}
	
	public void getProductsInfo(final Map<String, Object> products) {
		if (YzGooglePayowned.getInstance().getmService() == null) {
			YzGooglePayowned.getInstance().getbindService(mAct);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
            	try{
            		MelleRelLog.d(Constants.TAG,"getSkus getProductsInfo");
            		// A map without a products entry throws here and is reported through the catch
            		// as -10201 with the stack message.
            		String skuParams = products.get("products").toString();
            		if (TextUtils.isEmpty(skuParams)) {
    					PlatformCallbackHandler.getInstance().callExtraResult("getProductsInfo", -10201, "products is null", null);
    				} else {
    					MelleRelLog.d(Constants.TAG,"getSkus skuParams:"+skuParams);
        				ArrayList<String> skuList = new ArrayList<String> ();
        				// The same "|"-separated format as get_currency_type; each result goes
        				// back through the platform callback under the name getProductsInfo.
        				String[] products = skuParams.split("\\|");  
        				for (int i = 0; i < products.length; i++) {
        					skuList.add(products[i]);
        				}
        			    Bundle querySkus = new Bundle();
        			    querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        			    Bundle skuDetails = YzGooglePayowned.getInstance().getmService().getSkuDetails(3, mAct.getPackageName(), "inapp", querySkus);
        			    int skuresponse = skuDetails.getInt("RESPONSE_CODE");
        			    if (skuresponse == 0) {
        				    ArrayList<String> responseList	= skuDetails.getStringArrayList("DETAILS_LIST");
        					PlatformCallbackHandler.getInstance().callExtraResult("getProductsInfo", 1, "SUCCESS", responseList);
        			    } else {
        					PlatformCallbackHandler.getInstance().callExtraResult("getProductsInfo", -10201, "responseList is null", null);
        			    }
    				}
            	}catch(Exception e){
					PlatformCallbackHandler.getInstance().callExtraResult("getProductsInfo", -10201, StringUtil.getStackMsg(e), null);
            		e.printStackTrace();
            	}
            	
            }
        }).start();
	}
}
