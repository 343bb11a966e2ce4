package standin;

import android.content.Context;

import com.elvano.bcore.utils.DeviceUtil;

/**
 * Stand-in for the third-party sign-in services (Facebook, Google, Twitter): the user of this
 * device signs in at once, and the provider hands back the same token for them each time.
 */
public class SignInStandIn {
    public static String getToken(Context context, String provider) {
        return provider + "-" + DeviceUtil.getDeviceId(context);
    }
}
