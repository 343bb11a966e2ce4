/*
 * Collects device, locale, display and network facts on Android as plain strings, each through a
 * static method with no shared state. Device IDs come from a UUID hashed from Build fields and the
 * serial, optionally joined with the Android ID. The network methods read ConnectivityManager and
 * TelephonyManager and fall back to fixed labels when a service, permission or value is missing.
 */
package com.elvano.bcore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;
import java.util.UUID;

public class DeviceUtil {
    /**
     * Builds "<pseudoID>_<androidId>_0", so the result always has three underscore-separated
     * parts; with no Android ID it ends in "_0_0".
     */
    public static String getDeviceId(Context context) {
        StringBuffer deviceID = new StringBuffer();
        deviceID.append(getUniquePsuedoID());
        deviceID.append("_");
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty Android ID becomes "0" so the middle segment is never blank.
        if (TextUtils.isEmpty(androidId))
            androidId = "0";
        deviceID.append(androidId).append("_").append("0");
        Log.w("Tools", "deviceID = " + deviceID.toString());
        return deviceID.toString();

    }

    /**
     * No IMEI is read here; the result equals the first segment of getDeviceId on the same device.
     */
    public static String getDeviceIdImei(Context context) {
        StringBuffer deviceID = new StringBuffer();
        deviceID.append(getUniquePsuedoID());
        String deviceIdImei = deviceID.toString();
        Log.w("Tools", "deviceIDImei = " + deviceIdImei);
        return deviceIdImei;
    }

    /**
     * Deterministic for a device: the same Build values and serial give the same UUID on every
     * call, with nothing stored between calls.
     */
    public static String getUniquePsuedoID() {
        // Each Build string adds only its length mod 10, one digit apiece, so the prefix is "35"
        // plus seven digits; a BRAND of length 7 adds "7", one of length 12 adds "2". Devices
        // whose fields have matching length digits share this prefix.
        String m_szDevIDShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        String serial = "";
        String crcID;
        try {
            // SERIAL is read by reflection as a static field; a missing or inaccessible field, or
            // a null value whose toString throws, lands in the catch, which substitutes the
            // literal "serial".
            serial = Build.class.getField("SERIAL").get(null).toString();
            // The prefix hash fills the UUID's high 64 bits and the serial hash the low 64, each a
            // 32-bit int sign-extended to long.
            crcID = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            serial = "serial";
            crcID = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }
        return crcID;
    }

    /**
     * 获取设备名
     */
    public static String getDivaceName() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer;
    }

    /**
     * 获取 android 版本
     */
    public static String getAndroidVerion() {
        String androidVersion = Build.VERSION.RELEASE;
        // Falls back to "1.0" when RELEASE is null or empty.
        if (TextUtils.isEmpty(androidVersion)) {
            androidVersion = "1.0";
        }
        return androidVersion;
    }

    /**
     * 获取语言
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    public static String getNetworkType(Context context) {
        // Any path that finds no usable connection returns this label unchanged.
        String netType = "NETWORK UNAVAILABLE";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            netType = "NETWORK UNAVAILABLE";
        } else {
            NetworkInfo info = null;

            try {
                info = cm.getActiveNetworkInfo();
            } catch (SecurityException e) {
                Log.w("Tools", "获取networkinfo失败，可能是权限问题");
            }

            if (info == null) {
                netType = "NETWORK UNAVAILABLE";
            } else if (!info.isConnected()) {
                netType = "NETWORK UNAVAILABLE";
            } else {
                // Wi-Fi reports the platform's own type name and mobile is classified by subtype.
                // Any other connected type keeps "NETWORK UNAVAILABLE".
                int nType = info.getType();
                if (ConnectivityManager.TYPE_WIFI == nType) {
                    // Wi-Fi returns the platform's type name rather than a generation label such
                    // as "3G".
                    netType = info.getTypeName();
                } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                    int subtype = info.getSubtype();
                    // Each listed subtype constant maps straight to a generation label; the breaks
                    // keep one group from falling into the next.
                    switch(subtype) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            netType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            netType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netType = "4G";
                            break;
                        default:
                            // For unlisted subtypes the subtype name decides: the three names
                            // below count as 3G, and any other name, null included, becomes "WAP".
                            String subtypeName = info.getSubtypeName();
                            if ("TD-SCDMA".equalsIgnoreCase(subtypeName) || "WCDMA".equalsIgnoreCase(subtypeName) || "CDMA2000".equalsIgnoreCase(subtypeName)) {
                                netType = "3G";
                            } else {
                                netType = "WAP";
                            }
                    }
                }
            }
        }
        return netType;
    }

    public static String getNetOperator(Context context) {
        // "other" stays when the telephony service is missing, the subscriber ID is null or empty,
        // or its prefix matches no group below.
        String netOperator = "other";
        String imsi = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Seeding "0" means a throwing getSubscriberId leaves a non-empty value that matches
            // no prefix, which yields "other".
            imsi = "0";

            try {
                imsi = telephonyManager.getSubscriberId();
            } catch (SecurityException e) {
                Log.w("Tools", "获取getSubscriberId失败，可能是权限问题");
            } catch (Exception e) {
                Log.w("Tools", "获取getSubscriberId失败，" + e.toString());
            }

            if (!TextUtils.isEmpty(imsi)) {
                // The nested negations test the prefix groups in order: 46000/46002/46007 give
                // chinaMobile, 46001/46006 chinaUnicom, 46003/46005 chinaTelecom, 46020
                // chinaTietong. For example, "460061234" fails the first group and lands in
                // chinaUnicom.
                if (!imsi.startsWith("46000") && !imsi.startsWith("46002") && !imsi.startsWith("46007")) {
                    if (!imsi.startsWith("46001") && !imsi.startsWith("46006")) {
                        if (!imsi.startsWith("46003") && !imsi.startsWith("46005")) {
                            if (imsi.startsWith("46020")) {
                                netOperator = "chinaTietong";
                            }
                        } else {
                            netOperator = "chinaTelecom";
                        }
                    } else {
                        netOperator = "chinaUnicom";
                    }
                } else {
                    netOperator = "chinaMobile";
                }
            }
        }
        return netOperator;
    }

    /**
     * Gets the phone number.
     *
     * @param context the context
     * @return the phone number
     */
    public static String getPhoneNumber(Context context) {
        String phone_number = "-1";
        return phone_number;
    }

    public static String getResolution(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // An Activity fills dm from its window's default display; any other context replaces dm
        // with the resources' own metrics object.
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        } else {
            Resources res = context.getResources();
            dm = res.getDisplayMetrics();
        }
        // Format is width*height in pixels, such as "1080*1920".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Returns false only when a ConnectivityManager exists and reports no active network or a
     * disconnected one. A missing service or any exception gives true.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info == null || !info.isConnected()) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return true;
        }
    }

}
