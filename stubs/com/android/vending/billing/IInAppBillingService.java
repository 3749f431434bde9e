// Stand-in for the Play store's in-app billing service (not served here): unless a test hands in its own, the store owns nothing and sells nothing.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        /** The binder itself when it is a billing service, else the unpaid store. */
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder instanceof IInAppBillingService) return (IInAppBillingService) binder;
            // Any other binder, null included, gets this in-process fake, with fixed response
            // codes and an empty purchase list. Generated AIDL code instead returns null for null
            // and a proxy for a remote binder.
            return new Stub() {
                public Bundle getSkuDetails(int v, String p, String t, Bundle s) {
                    return answer(3);
                }

                public Bundle getBuyIntent(int v, String p, String s, String t, String d) {
                    return answer(3);
                }

                public Bundle getPurchases(int v, String p, String t, String c) {
                    Bundle b = answer(0);
                    b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
                    return b;
                }

                public int consumePurchase(int v, String p, String t) {
                    return 8;
                }
            };
        }

        private static Bundle answer(int code) {
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", code);
            return b;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
