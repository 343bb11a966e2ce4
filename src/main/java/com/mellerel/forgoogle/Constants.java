/*
 * Log tag shared by the Google pay plug-in's log calls, such as the ones in PayHandler.
 */
package com.mellerel.forgoogle;

public class Constants {
    public static final String TAG = "GooglePay";
}
