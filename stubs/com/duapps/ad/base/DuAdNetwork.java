// Stand-in for DU's ad SDK: it logs its config.
package com.duapps.ad.base;

public class DuAdNetwork {
	public static void init(android.content.Context context, String config) {
		android.util.Log.i("DuAdNetwork", "init " + config);
	}
}
