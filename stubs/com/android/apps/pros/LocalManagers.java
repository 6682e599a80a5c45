// Stand-in for the ad SDK's keep-alive process check: none runs here.
package com.android.apps.pros;

public class LocalManagers {
	public static boolean isKAProcess(android.content.Context context) {
		return false;
	}
}
