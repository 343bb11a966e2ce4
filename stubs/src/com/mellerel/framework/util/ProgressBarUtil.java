// Stand-in for the pay platform framework's progress dialog helper.
package com.mellerel.framework.util;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressBarUtil {
    private static ProgressDialog dialog;

    public static void showProgressBar(Activity activity) {
        dialog = ProgressDialog.show(activity, null, null);
    }

    public static void hideProgressBar(Activity activity) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
