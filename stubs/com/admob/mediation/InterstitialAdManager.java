// Stand-in for AdMob mediation's interstitial: loads by a post; a loaded ad plays through the listener.
package com.admob.mediation;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public class InterstitialAdManager {
	private final AdListener listener;
	private boolean loaded;

	public InterstitialAdManager(android.app.Activity activity, String adUnitId, AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(com.google.android.gms.ads.AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = true;
			listener.onAdLoaded();
		});
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		listener.onAdOpened();
		listener.onAdClosed();
	}
}
