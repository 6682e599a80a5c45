// Stand-in for Play's billing service interface, made from its AIDL on Android.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;

public interface IInAppBillingService extends android.os.IInterface {
	int isBillingSupported(int apiVersion, String packageName, String type);
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);
	int consumePurchase(int apiVersion, String packageName, String purchaseToken);

	abstract class Stub extends android.os.Binder implements IInAppBillingService {
		public Stub() { attachInterface(this, IInAppBillingService.class.getName()); }

		public static IInAppBillingService asInterface(IBinder binder) {
			// Works only for a local binder; AIDL-generated code wraps a remote binder in a proxy.
			return (IInAppBillingService) binder.queryLocalInterface(IInAppBillingService.class.getName());
		}

		public IBinder asBinder() { return this; }
	}
}
