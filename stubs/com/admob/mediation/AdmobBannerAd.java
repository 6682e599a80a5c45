// Stand-in for AdMob mediation's banner: loads by a post; show and close are logged.
package com.admob.mediation;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

public class AdmobBannerAd {
	private AdListener listener;

	public AdmobBannerAd(android.app.Activity activity, com.google.android.gms.ads.AdSize size, String adUnitId) {}

	public void setGravity(int gravity) {}
	public void setAdListener(AdListener adListener) { listener = adListener; }
	public void loadAd() { new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded()); }
	public void showAd() { Log.i("BannerAd", "banner shown"); }
	public void closeAd() { Log.i("BannerAd", "banner hidden"); }
}
