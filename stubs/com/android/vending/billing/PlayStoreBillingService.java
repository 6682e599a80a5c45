// Stand-in for the Play Store's billing service, in-process: it answers unpaid, so nothing is bought or owned.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

public class PlayStoreBillingService extends IInAppBillingService.Stub {
	public int isBillingSupported(int apiVersion, String packageName, String type) { return 0; }

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 1); // canceled by the user
		return bundle;
	}

	/**
	 * Reports nothing owned, where the real service lists the user's purchases with their
	 * signatures.
	 */
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
		return bundle;
	}

	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) { return 8; } // item not owned
}
