// Stand-in for DianXinos' statistics token: the device's Android id.
package com.dianxinos.DXStatService.stat;

import android.provider.Settings;

public class TokenManager {
	public static String getToken(android.content.Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
