/*
 * Robolectric tests that drive MainActivity through UnityHost call lists and check what it did
 * mainly through log lines, read back per tag from ShadowLog. Most tests bind the in-process
 * PlayStoreBillingService, which answers that nothing is paid or owned; one binds no store, and
 * one overrides getBuyIntent to reach the signature check. Messages to the game scripts are
 * checked under the tag Unity, in the form 'object.method(argument)'.
 */
package com.lanrarex.breakbricks;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.media.AudioManager;
import android.os.*;
import android.view.KeyEvent;

import com.android.vending.billing.PlayStoreBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * LOADED is the message logged for each interstitial load, counted in most tests.
	 */
	private static final String APP = "com.lanrarex.breakbricks", LOADED = "SDKManager.M2U_IniterstitialLoadComplete()";

	/**
	 * Binds the unpaid store, runs the calls with the main looper idled after each, and returns
	 * the activity.
	 */
	private static MainActivity play(String calls) {
		return UnityHost.play(new PlayStoreBillingService(), calls).get();
	}

	/**
	 * Messages only, in order, of every line logged under the tag during this test.
	 */
	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void appStartsWithoutBillingService() {
		UnityHost.play(null, "consumeProduct");
		assertEquals(asList("init {\"pid\":\"YOUR_DU_NATIVE_PID\"}"), logs("DuAdNetwork"));
		assertEquals(asList("init {\"pid\":\"YOUR_DU_VIDEO_PID\"}"), logs("DuVideoAdSDK"));
		assertTrue(logs(APP).containsAll(asList("Iab setup failIabResult: Billing service unavailable (response: 3)", "iabHelper not set up")));
	}

	@Test
	public void interstitialIsShownAndReloaded() {
		play("showAdChaping");
		assertEquals(asList(LOADED, LOADED), logs("Unity"));
	}

	@Test
	public void rewardedVideoRewardsTheModeOrIsNotReady() {
		MainActivity activity = play("");
		activity.showAdReward("revive", true);
		activity.showAdReward("coins", false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asList(LOADED, "SDKManager.M2U_ShowAdRewardComplete(revive)", "SDKManager.M2U_RewardNotReady(notready)"), logs("Unity"));
		assertEquals(3, logs(APP).stream().filter("reward loaded complete"::equals).count());
	}

	@Test
	public void bannerLoadsShowsAndHides() {
		play("loadBanner;showBanner;hideBanner");
		assertEquals(asList(LOADED, "SDKManager.M2U_BannerLoadcompleted()"), logs("Unity"));
		assertEquals(asList("banner shown", "banner hidden"), logs("BannerAd"));
	}

	@Test
	public void unpaidStoreSellsNothing() {
		play("buyProduct:com.lanrarex.breakbricks_noads;consumeProduct");
		assertTrue(logs(APP).containsAll(asList("Iab setup success", "buy errorIabResult: Unable to buy item (response: 1)", "query success")));
		assertEquals(asList(LOADED), logs("Unity"));
	}

	@Test
	public void paidPurchaseFailsTheSignatureCheck() {
		MainActivity activity = UnityHost.play(new PlayStoreBillingService() {
			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
				return bundle;
			}
		}, "buyProduct:com.lanrarex.breakbricks_unlock").get();
		activity.onActivityResult(0, Activity.RESULT_OK, new Intent()
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"com.lanrarex.breakbricks_unlock\"}")
				.putExtra("INAPP_DATA_SIGNATURE", "c2ln"));
		assertTrue(logs(APP).contains("buy errorIabResult: Signature verification failed (response: -1003)"));
	}

	@Test
	public void marketOpensTheAppPageInTheGivenStore() {
		MainActivity activity = play("");
		activity.gotoAppMarket("", "com.android.vending");
		activity.gotoAppMarket("com.example.game", "com.android.vending");
		assertEquals("market://details?id=com.example.game#Intent;launchFlags=0x10000000;package=com.android.vending;end", shadowOf(activity).getNextStartedActivity().toUri(0));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void moreGamesOpensTheWall() {
		play("moreGame");
		assertEquals(1, logs("GameEvent").size());
	}

	@Test
	public void vibratorVibratesInModeOneAndOtherwiseCancels() {
		MainActivity activity = play("vibrator:1");
		ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
		assertEquals(100, vibrator.getMilliseconds());
		activity.vibrator(0);
		assertFalse(vibrator.isVibrating());
	}

	@Test
	public void shareToFacebookSharesTheStoreLink() {
		play("shareToFacebook");
		assertEquals(asList("shared https://play.google.com/store/apps/details?id=com.lanrarex.breakbricks"), logs("ShareDialog"));
		assertTrue(logs(APP).contains("share success"));
	}

	@Test
	public void keysSetTheVolumeAndBackExits() {
		MainActivity activity = play("onBackPressed");
		AudioManager audio = activity.getSystemService(AudioManager.class);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(activity.isFinishing());
	}
}
