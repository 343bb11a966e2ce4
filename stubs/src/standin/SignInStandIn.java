package standin;

import android.content.Context;

import com.elvano.bcore.utils.DeviceUtil;

/** Stand-in for third-party sign-in (Facebook, Google, Twitter): a provider's token for this device. */
public class SignInStandIn {
    public static String getToken(Context context, String provider) {
        return provider + "-" + DeviceUtil.getDeviceId(context);
    }
}
