// Stand-in for Chartboost's ad SDK: it shows nothing.
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {
	public static void onStart(Activity activity) {}
	public static void onResume(Activity activity) {}
	public static void onPause(Activity activity) {}
	public static void onDestroy(Activity activity) {}
}
