/*
 * Checks DeviceUtil's device id, its network type and connectivity, its operator lookup and its
 * screen resolution against values supplied by Robolectric shadows.
 */
package com.elvano.bcore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.elvano.bcore.utils.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Installs an active network of the given type and mobile subtype, with both state fields
     * taken from connected, and forces its type name to WIFI or MOBILE through reflection.
     */
    private void network(int type, int subtype, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, subtype, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    @Test
    public void deviceIdHasThreeParts() {
        // Only checks that the id splits into exactly three parts on underscores, such as a_b_c;
        // the parts themselves are not checked.
        assertEquals(3, DeviceUtil.getDeviceId(app).split("_").length);
    }

    @Test
    public void networkTypeAndConnectivity() {
        network(ConnectivityManager.TYPE_WIFI, 0, true);
        assertEquals("WIFI", DeviceUtil.getNetworkType(app));
        assertTrue(DeviceUtil.isNetworkConnected(app));
        // A mobile network maps by subtype: GPRS gives 2G, UMTS gives 3G and LTE gives 4G, while
        // Wi-Fi ignores the subtype.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS, true);
        assertEquals("2G", DeviceUtil.getNetworkType(app));
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, true);
        assertEquals("3G", DeviceUtil.getNetworkType(app));
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
        assertEquals("4G", DeviceUtil.getNetworkType(app));
        // A disconnected network reports unavailable even with an LTE subtype, and
        // isNetworkConnected then turns false.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, false);
        assertEquals("NETWORK UNAVAILABLE", DeviceUtil.getNetworkType(app));
        assertFalse(DeviceUtil.isNetworkConnected(app));
    }

    @Test
    public void operatorByImsiPrefix() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // This subscriber id gives chinaUnicom, while the one below matches no listed operator and
        // gives other.
        shadowOf(telephony).setSubscriberId("460011234567890");
        assertEquals("chinaUnicom", DeviceUtil.getNetOperator(app));
        shadowOf(telephony).setSubscriberId("310260000000000");
        assertEquals("other", DeviceUtil.getNetOperator(app));
    }

    @Test
    public void resolutionIsWidthTimesHeight() {
        // Expects two positive integers without leading zeros joined by an asterisk, such as
        // 480*800.
        assertTrue(DeviceUtil.getResolution(app).matches("[1-9]\\d*\\*[1-9]\\d*"));
    }
}
