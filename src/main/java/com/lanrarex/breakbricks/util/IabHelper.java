/*
 * Connects to the Play Store's in-app billing service (API 3, type inapp) and turns its Bundle
 * replies into IabResult and Purchase objects. startSetup must come first: it binds, runs the
 * support check, and keeps the binder in service only on RESULT_OK. Every later call uses that
 * field unchecked, so calling one before setup succeeded ends in a caught exception and an
 * EXCEPTION (-1001) result. A purchase takes two steps: launchPurchaseFlow opens the store screen
 * and saves the request code and listener, then the activity's result must be passed to
 * handleActivityResult. Purchase data is accepted only when its RSA signature verifies against the
 * constructor's public key.
 */
package com.lanrarex.breakbricks.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

public class IabHelper {
	/**
	 * IabResult.isSuccess compares against this success code, so it is package-visible.
	 */
	static final int RESULT_OK = 0;
	/**
	 * 3 is reused when no service can be bound; the negative codes are set by this class for local
	 * failures.
	 */
	private static final int BILLING_UNAVAILABLE = 3, EXCEPTION = -1001, VERIFICATION_FAILED = -1003, USER_CANCELLED = -1005;
	private static final int API_VERSION = 3;
	private static final String INAPP = "inapp";

	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inventory); }
	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

	private final Context context;
	private final String signatureBase64;
	/**
	 * The async calls post their work here, so it runs later on the main thread and their
	 * listeners are called there too.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean debugLog;
	private String debugTag = "IabHelper";
	/**
	 * Non-null only from a setup whose support check returned RESULT_OK until dispose or a
	 * disconnect.
	 */
	private IInAppBillingService service;
	private ServiceConnection serviceConn;
	/**
	 * Saved by launchPurchaseFlow so handleActivityResult can recognise its result; the listener
	 * is cleared after one result, so a repeat with the same code is ignored.
	 */
	private int purchaseRequestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		context = ctx.getApplicationContext();
		signatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable, String tag) {
		debugLog = enable;
		debugTag = tag;
	}

	/**
	 * The listener hears BILLING_UNAVAILABLE (3) at once when no service matches the intent or
	 * bindService returns false; otherwise it hears later, from onServiceConnected, the support
	 * check's code.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		ServiceConnection conn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				if (debugLog) Log.d(debugTag, "Billing service connected.");
				IInAppBillingService billing = IInAppBillingService.Stub.asInterface(binder);
				int response;
				try {
					// A RemoteException or any other failure of the check becomes EXCEPTION
					// (-1001).
					response = billing.isBillingSupported(API_VERSION, context.getPackageName(), INAPP);
				} catch (Exception e) {
					response = EXCEPTION;
				}
				// An unsupported service isn't stored, so isSetUp stays false.
				if (response == RESULT_OK) service = billing;
				listener.onIabSetupFinished(new IabResult(response, "In-app billing setup"));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// The connection stays registered, so dispose still unbinds it.
				service = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// With no matching service, or when binding fails, control falls through to the
		// unavailable report.
		if (!context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
			serviceConn = conn;
			if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) return;
		}
		listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable"));
	}

	public boolean isSetUp() {
		return service != null;
	}

	/**
	 * A second call does nothing, since serviceConn is already null.
	 */
	public void dispose() {
		if (serviceConn != null) context.unbindService(serviceConn);
		serviceConn = null;
		service = null;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			// extraData travels as the developer payload, which Purchase later reads back as
			// developerPayload.
			Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, INAPP, extraData);
			int response = responseCode(buyIntentBundle);
			if (response != RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
			// These are stored only once the screen has started; a failure before that reports
			// through the catch and stores nothing.
			purchaseRequestCode = requestCode;
			purchaseListener = listener;
		} catch (Exception e) {
			listener.onIabPurchaseFinished(new IabResult(EXCEPTION, "Buy intent failed: " + e), null);
		}
	}

	/**
	 * Returns false, leaving the result to the caller, when no purchase is pending or the code
	 * differs; otherwise it clears the pending purchase and reports it.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		OnIabPurchaseFinishedListener listener = purchaseListener;
		if (requestCode != purchaseRequestCode || listener == null) return false;
		purchaseListener = null;
		// Cancel wins: RESULT_CANCELED gives USER_CANCELLED (-1005) whatever the data; otherwise a
		// null Intent gives EXCEPTION, and extras without RESPONSE_CODE count as RESULT_OK.
		int response = resultCode == Activity.RESULT_CANCELED ? USER_CANCELLED : data == null ? EXCEPTION : responseCode(data.getExtras());
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		// Only a success is verified. Example: OK with a bad signature gives verify false, then
		// -1003 and the message 'Signature verification failed'. Missing data or signature also
		// fails inside verify.
		boolean verified = response != RESULT_OK || verify(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"));
		if (!verified) response = VERIFICATION_FAILED;
		Purchase purchase = null;
		try {
			// Malformed JSON turns a verified success into EXCEPTION, though the message still
			// reads 'Purchase'.
			if (response == RESULT_OK) purchase = new Purchase(purchaseData);
		} catch (JSONException e) {
			response = EXCEPTION;
		}
		listener.onIabPurchaseFinished(new IabResult(response, verified ? "Purchase" : "Signature verification failed"), purchase);
		return true;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		mainHandler.post(() -> {
			Inventory inventory = new Inventory();
			int response;
			try {
				Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), INAPP, null);
				response = responseCode(owned);
				List<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST"), signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// Unverified items are skipped silently, so the result stays RESULT_OK with a
				// smaller inventory; a JSON error midway gives EXCEPTION but keeps the items
				// already added.
				for (int i = 0; response == RESULT_OK && i < purchases.size(); i++) {
					if (verify(purchases.get(i), signatures.get(i))) inventory.addPurchase(new Purchase(purchases.get(i)));
				}
			} catch (Exception e) {
				response = EXCEPTION;
			}
			listener.onQueryInventoryFinished(new IabResult(response, "Inventory refresh"), inventory);
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		mainHandler.post(() -> {
			int response;
			try {
				// token is the JSON's purchaseToken, an empty string when the JSON had none.
				response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.token);
			} catch (Exception e) {
				response = EXCEPTION;
			}
			listener.onConsumeFinished(purchase, new IabResult(response, "Consume of sku " + purchase.getSku()));
		});
	}

	/**
	 * A null Bundle or a Bundle with no RESPONSE_CODE counts as RESULT_OK; reading the value as a
	 * Number accepts either an int or a long.
	 */
	private static int responseCode(Bundle bundle) {
		Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
		return code == null ? RESULT_OK : ((Number) code).intValue();
	}

	/**
	 * Checks a SHA1withRSA signature over the data's bytes in the default charset, decoding the
	 * X.509 key again on each call; any failure, such as null input or bad Base64, is logged and
	 * counts as unverified.
	 */
	private boolean verify(String signedData, String signature) {
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT))));
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(debugTag, "Signature verification failed: " + e);
			return false;
		}
	}
}
