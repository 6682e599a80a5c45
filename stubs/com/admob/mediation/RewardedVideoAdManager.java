// Stand-in for AdMob mediation's rewarded video: loads by a post; a loaded ad plays through the listener.
package com.admob.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RewardedVideoAdManager {
	private static RewardedVideoAdListener listener;
	private static boolean loaded;

	public static void init(android.app.Activity activity, String adUnitId, RewardedVideoAdListener adListener) {
		listener = adListener;
	}

	public static void loadAd(com.google.android.gms.ads.AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = true;
			listener.onRewardedVideoAdLoaded();
		});
	}

	public static boolean isLoaded() { return loaded; }

	public static void show(boolean installOK) {
		if (!loaded) return;
		loaded = false;
		listener.onRewardedVideoAdOpened();
		listener.onRewardedVideoStarted();
		// Unlike a real rewarded video, which the user may close before earning it, this stub
		// always grants the reward at once.
		listener.onRewarded(new RewardItem() {});
		listener.onRewardedVideoAdClosed();
	}

	public static void resume(Context context) {}
	public static void pause(Context context) {}
	public static void destroy(Context context) {}
}
