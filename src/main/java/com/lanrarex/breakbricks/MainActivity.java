/*
 * Hosts the Unity game and connects it to Android services: ads, in-app billing, link sharing,
 * vibration, volume keys and store links. The public methods take requests. Those that touch ads
 * post their work to the UI thread, and results go back as UnitySendMessage calls on the
 * SDKManager object. A purchase runs from buyProduct through the purchase listener, the payload
 * check and consumeAsync, and only a successful consume reports the SKU. onDestroy nulls
 * iabHelper, and every billing callback checks for null first, so callbacks that arrive late do
 * nothing.
 */
package com.lanrarex.breakbricks;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;

import com.admob.mediation.AdmobBannerAd;
import com.admob.mediation.InterstitialAdManager;
import com.admob.mediation.RewardedVideoAdManager;
import com.chartboost.sdk.Chartboost;
import com.duapps.ad.GameEvent;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.lanrarex.breakbricks.util.IabHelper;
import com.lanrarex.breakbricks.util.IabResult;
import com.lanrarex.breakbricks.util.Inventory;
import com.lanrarex.breakbricks.util.Purchase;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

	private final String TAG = "com.lanrarex.breakbricks";

	/**
	 * Name of the Unity GameObject that receives every M2U_ message sent from this activity; it
	 * must match the object's name in the scene.
	 */
	private final String unityObjName = "SDKManager";

	private final String shareToFacebookUrl = "https://play.google.com/store/apps/details?id=com.lanrarex.breakbricks";

	private final String interstitialAdID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	private final String rewardedVideoAdID = "YOUR_REWARDED_VIDEO_AD_UNIT_ID";
	private final String bannerAdID = "YOUR_BANNER_AD_UNIT_ID";

	private AdmobBannerAd mAdmobBannerAd;
	private MainActivity mainActivity = null;
	private InterstitialAdManager mInterstitialAdManager;

	private AudioManager audio;
	/**
	 * Set by showAdReward before the video is shown and sent back to Unity in onRewarded, so the
	 * game knows what the reward was for; each later showAdReward call overwrites it.
	 */
	private String modeStr;
	private CallbackManager callbackManager;
	private ShareDialog shareDialog;

	private IabHelper iabHelper;
	private final String BASE64 = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	/**
	 * Passed as the developer payload with every purchase and compared in verifyDeveloperPayload;
	 * a purchase with any other payload is never consumed or reported.
	 */
	private final String externData = "com.lanrarex.breakbricks";
	/**
	 * SKUs scanned after the inventory query in consumeProduct; each owned entry that passes the
	 * payload check is consumed.
	 */
	private final String skuArray[] = new String[]{ 
			"com.lanrarex.breakbricks_noads", 
			"com.lanrarex.breakbricks_unlock",
			};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mainActivity = this;
		// The managers are built before any load is requested, because the load methods use the
		// objects created here; the banner is only created, and loads when loadBanner is called.
		initInterstitialAd();
		initRewardedVideoAd();
		initBannerAd();

		loadInterstitialAd();
		loadRewardedVideoAd();

		iabHelper = new IabHelper(this, BASE64);
		iabHelper.enableDebugLogging(true, TAG);
		// Setup finishes asynchronously; until it succeeds, buyProduct and consumeProduct only
		// log, because isSetUp is false.
		iabHelper.startSetup(onIabSetupFinishedListener);

		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_GAME);
		//游戏回调初始化
		UMGameAgent.init(this);

		initFacebookShare();

		audio = (AudioManager) getSystemService(AUDIO_SERVICE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Chartboost.onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		RewardedVideoAdManager.resume(this);
		Chartboost.onResume(this);
		UMGameAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		RewardedVideoAdManager.pause(this);
		Chartboost.onPause(this);
		UMGameAgent.onPause(this);
	}

	@Override
	protected void onStop() {

		super.onStop();

	}

	@Override
	protected void onDestroy() {
		
		Log.i(TAG,"onDestroy");
		
		super.onDestroy();

		RewardedVideoAdManager.destroy(this);

		Chartboost.onDestroy(this);

		// Nulling iabHelper is the signal the billing listeners test for, so callbacks that arrive
		// after destruction return at once.
		if (iabHelper != null) {
			iabHelper.dispose();
			iabHelper = null;
		}
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	private IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			// Have we been disposed of in the meantime? If so, quit.
			if (iabHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				Log.e(TAG, "query failure" + result);
				return;
			}
			Log.i(TAG, "query success");

			// For each SKU, an owned purchase with the matching payload is consumed, and
			// onConsumeFinishedListener then reports that SKU; a failed query only logs.
			for (int i = 0; i < skuArray.length; i++) {
				final Purchase gasPurchase = inventory.getPurchase(skuArray[i]);
				if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
					Log.d(TAG, "We have " + skuArray[i] + ". Consuming it.");
					iabHelper.consumeAsync(gasPurchase,
							onConsumeFinishedListener);
				}
			}
		}
	};

	private IabHelper.OnIabSetupFinishedListener onIabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {

		public void onIabSetupFinished(IabResult result) {
			if (!result.isSuccess()) {
				// There was a problem.
				Log.e(TAG, "Iab setup fail" + result);
			} else if (iabHelper != null) {
				Log.i(TAG, "Iab setup success");
			}
		}
	};

	// Callback for when a purchase is finished
	private IabHelper.OnIabPurchaseFinishedListener onIabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			// if we were disposed of in the meantime, quit.
			if (iabHelper == null)
				return;

			Log.i(TAG, "buy over back");

			// A null purchase is only logged here; if the result did not fail, it is then stopped
			// by verifyDeveloperPayload, which returns false for null.
			if (purchase == null) {
				Log.i(TAG, "error inofo == null");
			}

			if (result.isFailure()) {
				Log.e(TAG, "buy error" + result);
				return;
			}

			// A purchase whose payload does not match is left unconsumed and Unity is not told.
			if (!verifyDeveloperPayload(purchase)) {
				Log.e(TAG, "verify error!!!");
				return;
			}

			if (purchase != null) {
				Log.i(TAG, "buy success, consume......");

				iabHelper.consumeAsync(purchase, onConsumeFinishedListener);
			}
		}
	};

	private IabHelper.OnConsumeFinishedListener onConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

		public void onConsumeFinished(Purchase purchase, IabResult result) {

			if (iabHelper == null)
				return;

			// Consuming clears ownership so the SKU can be bought again; only a successful consume
			// sends M2U_Buycompleted with the SKU, and a failure is silent.
			if (result.isSuccess()) {
				// successfully consumed, so tell the game which item was bought

				Log.i(TAG, "consume success,sku:" + purchase.getSku());

				UnityPlayer.UnitySendMessage(unityObjName,"M2U_Buycompleted", purchase.getSku());

			}
		}
	};

	@Override
	public void onBackPressed() {

		// Empty override, so the default finish never runs; back presses are handled in onKeyDown.
		return;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Always returns true, so back and volume keys are consumed here; other keys still go
		// through super.onKeyDown, but its result is ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			GameEvent.onExitGame(this);

		}else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {  
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);  
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {  
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);  
		} else {
			super.onKeyDown(keyCode, event);
		}  

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		super.onActivityResult(requestCode, resultCode, data);


		// The share callbacks only fire if callbackManager sees the result; the billing helper
		// then gets the same result and reports whether it belonged to its purchase flow.
		callbackManager.onActivityResult(requestCode, resultCode, data);

		// Pass on the activity result to the helper for handling
		if (iabHelper == null || !iabHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
		}
		else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}

	private void initFacebookShare()
	{
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(this);

		shareDialog.registerCallback(
				callbackManager, 
				new FacebookCallback<Sharer.Result>() {

					@Override
					public void onSuccess(Sharer.Result result) {

						Log.i(TAG, "share success");

					}

					@Override
					public void onCancel() {

						Log.i(TAG, "share cancel");

					}

					@Override 
					public void onError(FacebookException error) {

						Log.i(TAG, "share error " + error);

					}
				});
	}

	private void initInterstitialAd() {		

		// Each close starts a fresh load, so a new interstitial is fetched for the next
		// showAdChaping call; each successful load is reported to Unity as
		// M2U_IniterstitialLoadComplete.
		mInterstitialAdManager = new InterstitialAdManager(this, interstitialAdID, new AdListener () {
			@Override
			public void onAdClosed() {
				super.onAdClosed();

				loadInterstitialAd();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);

				Log.i(TAG, "interstitial load fail, fail code:" + errorCode);

			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();

				Log.i(TAG, "interstitial load complete");

				UnityPlayer.UnitySendMessage(unityObjName, "M2U_IniterstitialLoadComplete", "");
			}
		});
	}

	private void loadInterstitialAd() {
		AdRequest interstitialAdRequest = new AdRequest.Builder().build();
		mInterstitialAdManager.loadAd(interstitialAdRequest);
	}

	private void showInterstitialAd() {		
		mInterstitialAdManager.show();		
	}

	//rewardvideo

	private void initRewardedVideoAd() {

		// As with the interstitial, closing a video starts loading the next one; onRewarded sends
		// whatever modeStr held when showAdReward was last called.
		RewardedVideoAdManager.init(this, rewardedVideoAdID, new RewardedVideoAdListener() {

			@Override
			public void onRewardedVideoAdLoaded() {

				Log.i(TAG, "reward loaded complete");
			}

			@Override
			public void onRewardedVideoAdOpened() {
			}

			@Override
			public void onRewardedVideoStarted() {
			}

			@Override
			public void onRewardedVideoAdClosed() {

				loadRewardedVideoAd();
			}

			@Override
			public void onRewarded(RewardItem rewardItem) {

				Log.i(TAG, "M2U_ShowAdRewardComplete    " + modeStr);

				UnityPlayer.UnitySendMessage(unityObjName, "M2U_ShowAdRewardComplete", modeStr);
			}

			@Override
			public void onRewardedVideoAdLeftApplication() {

			}

			@Override
			public void onRewardedVideoAdFailedToLoad(int errorCode) {

				Log.i(TAG, "reward load fail,fail code : " + errorCode);
			}
		});
	}

	private void loadRewardedVideoAd() {
		AdRequest request = new AdRequest.Builder().build();
		RewardedVideoAdManager.loadAd(request);
	}

	/**
	 * If no video is loaded, Unity gets M2U_RewardNotReady at once and a new load is requested, so
	 * a later call may succeed; installOK is passed to the manager unchanged.
	 */
	private void showRewardedVideoAd(boolean installOK) {

		if(RewardedVideoAdManager.isLoaded())
		{
			RewardedVideoAdManager.show(installOK);
		}
		else
		{
			Log.i(TAG, "no ready no show");

			UnityPlayer.UnitySendMessage(unityObjName,"M2U_RewardNotReady", "notready");

			loadRewardedVideoAd();
		}
	}

	//banner

	private void initBannerAd() {

		mAdmobBannerAd = new AdmobBannerAd(this, AdSize.BANNER, bannerAdID);
		// The banner sits at the top centre; loading and showing are separate steps, and a
		// finished load is reported as M2U_BannerLoadcompleted.
		mAdmobBannerAd.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		mAdmobBannerAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();

				Log.i(TAG, "banner AD load complete");

				UnityPlayer.UnitySendMessage(unityObjName, "M2U_BannerLoadcompleted", "");

			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

		});

	}

	private void loadBannerAd() {
		if(mAdmobBannerAd != null) {
			mAdmobBannerAd.loadAd();
		}
	}

	private void showBannerAd()
	{
		if(mAdmobBannerAd != null) {
			mAdmobBannerAd.showAd();
		}
	}

	private void closeBannerAd()
	{
		if(mAdmobBannerAd != null) {
			mAdmobBannerAd.closeAd();
		}
	}

	//other
	private boolean verifyDeveloperPayload(Purchase p) {
		// Accepts a purchase only if its payload equals externData, the string buyProduct passes
		// to launchPurchaseFlow; a null purchase is rejected.
		if (p == null)
			return false;
		String payload = p.getDeveloperPayload();
		Log.i(TAG, "verify ...... payload:" + payload);

		if(payload.equals(externData))
			return true;
		else
			return false;
	}

	public void showAdChaping() {

		// The show call is posted to the UI thread, whichever thread calls this method.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showInterstitialAd();
			}
		});
	}

	public void showAdReward(String mode ,boolean installOK) {

		// Stored before posting so onRewarded can return this mode; installOK is captured by the
		// Runnable, which is allowed because the parameter is effectively final.
		modeStr = mode;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showRewardedVideoAd(installOK);
			}
		});
	}

	public void buyProduct(String sku)
	{
		Log.i(TAG, "buy sku : " + sku);

		if(iabHelper == null)
			return;

		if (iabHelper.isSetUp())
		{
			// externData becomes the payload that verifyDeveloperPayload checks when the flow
			// finishes in onIabPurchaseFinishedListener.
			iabHelper.launchPurchaseFlow(this, sku, 0, onIabPurchaseFinishedListener, externData);
		}
		else
		{
			Log.i(TAG,"iabHelper not set up");
		}
	}

	public void consumeProduct()  
	{
		if(iabHelper == null)
			return;

		if (iabHelper.isSetUp())
		{
			// Finds owned SKUs and consumes them, which recovers purchases left unconsumed, for
			// example after a consume failed; each one is reported to Unity just like a new
			// purchase.
			iabHelper.queryInventoryAsync(queryInventoryFinishedListener);
		}
		else
		{
			Log.i(TAG,"iabHelper not set up");
		}
	}

	public void gotoAppMarket(String url,String type) {

		try {

			if (!TextUtils.isEmpty(url)) {

				Uri uri = Uri.parse("market://details?id=" + url);

				Intent intent = new Intent(Intent.ACTION_VIEW, uri);

				if (!TextUtils.isEmpty(type)) {

					intent.setPackage(type);
				}

				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				startActivity(intent);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void moreGame() {

		GameEvent.onEnterMoreGames(this);
	}

	//banner

	public void loadBanner() {

		Log.i(TAG, "Load banner Ad");

		// mainActivity is this activity, set in onCreate; like the other banner methods, the work
		// is posted to the UI thread.
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadBannerAd();
			}
		});
	}

	public void hideBanner() {

		Log.i(TAG, "hide banner Ad");

		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeBannerAd();
			}
		});
	}

	public void showBanner() {

		Log.i(TAG, "show banner Ad");

		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showBannerAd();
			}
		});
	}

	//vibrator
	public void vibrator(int vibratorMode) {

		// Any running vibration is cancelled first; mode 1 then starts a 100 ms pulse, and any
		// other mode just stops vibration.
		Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		vb.cancel();

		if(vibratorMode == 1) {

			vb.vibrate(100);

		}
	}

	public void shareToFacebook() {

		// Does nothing when the dialog cannot show link content. Otherwise it shares the store
		// page URL, and the result arrives through callbackManager in onActivityResult and is
		// logged by the callbacks from initFacebookShare.
		if (ShareDialog.canShow(ShareLinkContent.class)) {

			Log.i(TAG, "share start!!!!");

			ShareLinkContent linkContent = new ShareLinkContent.Builder()                                                      
					.setContentUrl(Uri.parse(shareToFacebookUrl))

					.build();

			shareDialog.show(linkContent);
		}
	}
}
