// Stand-in for AppLovin's ad SDK: it reaches no network.
package com.applovin.sdk;

public class AppLovinSdk {
	public static void initializeSdk(android.content.Context context) {}
}
