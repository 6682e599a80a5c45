// Stand-in for DU's video ad SDK: it logs its config.
package com.duapps.ad.video;

public class DuVideoAdSDK {
	public static void init(android.content.Context context, String config) {
		android.util.Log.i("DuVideoAdSDK", "init " + config);
	}
}
