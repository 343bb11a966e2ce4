// Stand-in for Google Play's in-app billing service interface (API 3): the calls the pay plug-in makes.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IInAppBillingService {
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    /** A service's binder; only local services here, so asInterface hands back the object itself. */
    abstract class Stub extends Binder implements IInAppBillingService {
        public static IInAppBillingService asInterface(IBinder service) {
            return (IInAppBillingService) service;
        }
    }
}
