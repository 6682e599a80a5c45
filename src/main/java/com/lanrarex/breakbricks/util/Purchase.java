/*
 * Reads productId, developerPayload and purchaseToken from a purchase's JSON; optString turns a
 * missing field into an empty string, so only unparseable JSON throws.
 */
package com.lanrarex.breakbricks.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String sku, developerPayload;
	final String token;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		sku = o.optString("productId");
		developerPayload = o.optString("developerPayload");
		token = o.optString("purchaseToken");
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
