/*
 * Tests the Vungle adapter by calling it as the manager would and checking, in order, the
 * callbacks that a recording proxy collects. The SDK classes answer by posting to the main looper,
 * which Robolectric keeps paused, so a test calls idle() after a step to let those callbacks
 * arrive before it asserts. Load states are compared through AdLoadState.toInt(), and the banner
 * is found as the first child of the activity's content view. Clearing activityReference makes the
 * adapter see the activity as gone.
 */
package com.solvalio.adapter.vungle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solvalio.AdIntegratorManagerInterface;
import com.solvalio.AdLoadState;
import com.vungle.ads.AdConfig;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.VungleError;
import com.vungle.ads.VunglePrivacySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Drives the adapter as the ad manager does, with the SDK stand-in, on a Robolectric activity. */
@RunWith(RobolectricTestRunner.class)
public class AdIntegratorTest {

	/** Each manager callback, as its name and arguments, e.g. "sdkLoaded[adbox-vungle]". */
	private final List<String> calls = new ArrayList<>();

	/**
	 * Records every callback the adapter makes as a string in calls, so a test can compare the
	 * whole sequence at once.
	 */
	private final AdIntegratorManagerInterface manager = (AdIntegratorManagerInterface) Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class<?>[] {AdIntegratorManagerInterface.class},
			(proxy, method, args) -> {
				// equals, hashCode and toString go to the calls list instead of being recorded;
				// returning null for hashCode would fail when it is unboxed to int.
				if (method.getDeclaringClass() == Object.class) return method.invoke(calls, args);
				// Arrays.toString gives the arguments as "[a, b]", e.g.
				// interstitialAdZoneAttempt[adbox-vungle, interstitial, true].
				calls.add(method.getName() + Arrays.toString(args));
				return null;
			});

	private final AdIntegrator ads = new AdIntegrator();

	/**
	 * setup() runs the activity through create, start and resume, so its content view exists for
	 * the banner container.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Kept in a field so a test can clear it and make the adapter see the activity as gone.
	 */
	private final WeakReference<Activity> activityReference = new WeakReference<>(activity);

	/**
	 * The settings keys the adapter reads; tests pass an empty app id or remove keys to reach the
	 * failure paths.
	 */
	private static HashMap<String, String> settings(String appId) {
		HashMap<String, String> values = new HashMap<>();
		values.put("Vungle App ID", appId);
		values.put("Vungle Banner Placement ID", "banner");
		values.put("Vungle Interstitial Placement ID", "interstitial");
		values.put("Vungle Rewarded Video Placement ID", "rewarded");
		return values;
	}

	/**
	 * Runs everything posted to the main looper, where the SDK classes deliver their callbacks;
	 * before this none of them has arrived.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static FrameLayout content(Activity of) {
		return of.findViewById(android.R.id.content);
	}

	private void start() {
		ads.initAds(settings("app"), activityReference, manager);
		idle();
	}

	/**
	 * sdkLoaded shows only after idle(), and init alone loads nothing: every placement waits at
	 * WAITING for its own init call.
	 */
	@Test
	public void initAdsStartsTheSdkAndMakesEachPlacementWaiting() {
		start();
		assertEquals(List.of("sdkLoaded[adbox-vungle]"), calls);
		assertTrue(ads.sdkIsReady());
		int waiting = AdLoadState.WAITING.toInt();
		assertEquals(waiting, ads.bannerLoadState());
		assertEquals(waiting, ads.interstitialLoadState());
		assertEquals(waiting, ads.rewardedVideoLoadState());
	}

	/**
	 * Showing returns true at once; the impression and close come after idle(), and the adapter
	 * then loads the next interstitial by itself, giving a second Loaded and zone attempt.
	 */
	@Test
	public void anInterstitialPlaysToItsEndAndTheNextOneLoads() {
		start();
		ads.initInterstitial();
		idle();
		assertEquals(List.of("sdkLoaded[adbox-vungle]", "interstitialLoaded[adbox-vungle]",
				"interstitialAdZoneAttempt[adbox-vungle, interstitial, true]"), calls);
		calls.clear();
		assertTrue(ads.showInterstitial());
		idle();
		assertEquals(List.of("interstitialImpression[adbox-vungle]", "interstitialClosed[adbox-vungle]",
				"interstitialLoaded[adbox-vungle]", "interstitialAdZoneAttempt[adbox-vungle, interstitial, true]"), calls);
	}

	@Test
	public void aRewardedVideoRewardsAndTheNextOneLoads() {
		start();
		ads.initRewardedVideo();
		idle();
		assertEquals(List.of("sdkLoaded[adbox-vungle]", "rewardedVideoLoaded[adbox-vungle]",
				"rewardedVideoAdZoneAttempt[adbox-vungle, rewarded, true]"), calls);
		calls.clear();
		assertTrue(ads.isRewardedVideoAvailable());
		assertTrue(ads.showRewardedVideo());
		// The ad is spent as soon as play is called, so it is unavailable before any callback
		// arrives.
		assertFalse(ads.isRewardedVideoAvailable());
		idle();
		assertEquals(List.of("rewardedVideoImpression[adbox-vungle]", "rewardedVideoDidReward[adbox-vungle, true]",
				"rewardedVideoDidEnd[adbox-vungle, true]", "rewardedVideoLoaded[adbox-vungle]",
				"rewardedVideoAdZoneAttempt[adbox-vungle, rewarded, true]"), calls);
		assertTrue(ads.isRewardedVideoAvailable());

		// Clearing the reference before the queued end callback runs means no next load starts, so
		// the placement is left at WAITING.
		assertTrue(ads.showRewardedVideo());
		activityReference.clear();
		idle();
		assertEquals(AdLoadState.WAITING.toInt(), ads.rewardedVideoLoadState());
	}

	/**
	 * Needs no initAds: the flags go straight to the SDK's static privacy settings.
	 */
	@Test
	public void consentAndTheChildFlagReachTheSdk() {
		ads.setUserConsent(true);
		ads.setTargetsChildren(true);
		assertEquals(true, VunglePrivacySettings.getGDPRStatus());
		assertEquals(true, VunglePrivacySettings.getCOPPAStatus());
	}

	@Test
	public void aBannerLoadsShowsAtTheBottomAndIsReplacedWhenHidden() {
		start();
		ads.initBanner();
		idle();
		assertEquals(List.of("sdkLoaded[adbox-vungle]", "bannerLoaded[adbox-vungle]",
				"bannerAdZoneAttempt[adbox-vungle, banner, true]"), calls);
		// The adapter adds a container as the content view's first child, sized as the banner in
		// dp turned into pixels: 320 by 50 on this default screen.
		View container = content(activity).getChildAt(0);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
		float density = activity.getResources().getDisplayMetrics().density;
		assertEquals(Math.round(320 * density), params.width);
		assertEquals(Math.round(50 * density), params.height);
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params.gravity);
		// Loaded but not shown yet, so hiding it now changes nothing and the state stays LOADED.
		assertFalse(ads.isBannerVisible());
		ads.hideBanner();
		assertEquals(AdLoadState.LOADED.toInt(), ads.bannerLoadState());
		calls.clear();

		assertTrue(ads.showBanner());
		idle();
		assertTrue(ads.isBannerVisible());
		// A second show while visible reports success without adding another view, and the
		// impression comes once, from the view being attached.
		assertTrue(ads.showBanner());
		assertEquals(1, ((ViewGroup) container).getChildCount());
		assertEquals(List.of("bannerImpression[adbox-vungle]"), calls);
		// Hiding removes the view and drops to LOADING for a fresh banner, which is LOADED again
		// after idle().
		ads.hideBanner();
		assertFalse(ads.isBannerVisible());
		assertEquals(0, ((ViewGroup) container).getChildCount());
		assertEquals(AdLoadState.LOADING.toInt(), ads.bannerLoadState());
		idle();
		assertEquals(AdLoadState.LOADED.toInt(), ads.bannerLoadState());
		// With the activity gone, showBanner has nowhere to show and returns false.
		activityReference.clear();
		assertFalse(ads.showBanner());
	}

	/**
	 * At 800 by 1280 dp the smaller side, 800, is at least the leaderboard's 728, so the 728 by 90
	 * size is chosen.
	 */
	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void aScreenWhoseSmallerSideFitsTheLeaderboardGetsIt() {
		start();
		ads.initBanner();
		idle();
		assertTrue(ads.showBanner());
		float density = activity.getResources().getDisplayMetrics().density;
		View container = content(activity).getChildAt(0);
		assertEquals(Math.round(728 * density), container.getLayoutParams().width);
		assertEquals(Math.round(90 * density), container.getLayoutParams().height);
		View banner = ((ViewGroup) container).getChildAt(0);
		// measure(0, 0) is enough because the banner view takes its size from the banner size
		// alone.
		banner.measure(0, 0);
		assertEquals(Math.round(728 * density), banner.getMeasuredWidth());
	}

	/**
	 * The failure arrives on a new ad object with placement id "interstitial", and the adapter
	 * still treats it as its interstitial. While FAILED, initInterstitial does nothing; only
	 * clearing the error returns it to WAITING so the next init loads.
	 */
	@Test
	public void aFailedLoadIsRetriedOnlyAfterItsErrorIsCleared() {
		start();
		calls.clear();
		ads.onAdFailedToLoad(new InterstitialAd(activity, "interstitial", new AdConfig()), new VungleError("no fill"));
		assertEquals(List.of("interstitialFailed[adbox-vungle]",
				"interstitialAdZoneAttempt[adbox-vungle, interstitial, false]"), calls);
		assertEquals(AdLoadState.FAILED.toInt(), ads.interstitialLoadState());
		ads.initInterstitial();
		assertEquals(AdLoadState.FAILED.toInt(), ads.interstitialLoadState());
		ads.clearInterstitialLoadStateErrors();
		assertEquals(AdLoadState.WAITING.toInt(), ads.interstitialLoadState());
		ads.initInterstitial();
		idle();
		assertEquals(AdLoadState.LOADED.toInt(), ads.interstitialLoadState());
	}

	/**
	 * A failed play reports the format's failure without a zone attempt and marks the placement
	 * FAILED.
	 */
	@Test
	public void aPlayFailureReportsNoZoneAttemptAndUnknownOrLoadedPlacementsStayAsTheyAre() {
		start();
		ads.initRewardedVideo();
		ads.initBanner();
		idle();
		calls.clear();
		VungleError error = new VungleError("broken");
		ads.onAdFailedToPlay(new RewardedAd(activity, "rewarded", new AdConfig()), error);
		assertEquals(List.of("rewardedVideoFailed[adbox-vungle]"), calls);
		assertEquals(AdLoadState.FAILED.toInt(), ads.rewardedVideoLoadState());

		calls.clear();
		// An ad whose placement id is none of the configured ones produces no callback of any
		// kind.
		RewardedAd unknown = new RewardedAd(activity, "other", new AdConfig());
		ads.onAdLoaded(unknown);
		ads.onAdFailedToLoad(unknown, error);
		ads.onAdImpression(unknown);
		ads.onAdRewarded(unknown);
		ads.onAdEnd(unknown);
		assertEquals(List.of(), calls);
		// Clearing errors touches only a FAILED placement of that format: the LOADED banner stays,
		// and the rewarded failure is left as it is.
		ads.clearBannerLoadStateErrors();
		assertEquals(AdLoadState.LOADED.toInt(), ads.bannerLoadState());
		assertEquals(AdLoadState.FAILED.toInt(), ads.rewardedVideoLoadState());
	}

	/**
	 * While the interstitial plays, the rewarded video is refused; once idle() delivers its end
	 * the slot is free, and a play failure frees it too.
	 */
	@Test
	public void onlyOneFullScreenAdPlaysAtATime() {
		start();
		ads.initInterstitial();
		ads.initRewardedVideo();
		idle();
		assertTrue(ads.showInterstitial());
		assertFalse(ads.showRewardedVideo());
		idle();
		assertTrue(ads.showRewardedVideo());
		ads.onAdFailedToPlay(new RewardedAd(activity, "rewarded", new AdConfig()), new VungleError("broken"));
		assertTrue(ads.showInterstitial());
	}

	/**
	 * An empty app id and a missing one both give sdkFailed at once, and a failure lets initAds
	 * run again. Two initAds in a row while the SDK is loading give one sdkLoaded, so three calls
	 * in all.
	 */
	@Test
	public void initAdsRunsOnceWhileLoadingAndAgainAfterAFailure() {
		HashMap<String, String> noBanner = settings("");
		noBanner.remove("Vungle Banner Placement ID");
		ads.initAds(noBanner, new WeakReference<>(activity), manager);
		noBanner.remove("Vungle App ID");
		ads.initAds(noBanner, new WeakReference<>(activity), manager);
		assertEquals(List.of("sdkFailed[adbox-vungle]", "sdkFailed[adbox-vungle]"), calls);
		assertFalse(ads.sdkIsReady());

		noBanner.put("Vungle App ID", "app");
		ads.initAds(noBanner, new WeakReference<>(activity), manager);
		ads.initAds(settings("app"), new WeakReference<>(activity), manager);
		idle();
		assertEquals("sdkLoaded[adbox-vungle]", calls.get(2));
		assertEquals(3, calls.size());
		// The settings in use are those of the first call that got through, which lack a banner
		// placement id, so the banner stays NONE and initBanner adds neither a callback nor a
		// view.
		assertEquals(AdLoadState.NONE.toInt(), ads.bannerLoadState());
		ads.initBanner();
		idle();
		assertEquals(3, calls.size());
		assertEquals(0, content(activity).getChildCount());
	}

	/**
	 * onActivityCreated with the same activity changes nothing; a different one removes the banner
	 * from the old activity, restarts the SDK on the new one and puts every placement back to
	 * WAITING, so the next banner lands on the new activity.
	 */
	@Test
	public void aNewActivityStartsTheAdsAgainOnIt() {
		start();
		ads.initBanner();
		idle();
		ads.onActivityCreated(activity);
		assertEquals(AdLoadState.LOADED.toInt(), ads.bannerLoadState());

		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		ads.onActivityCreated(next);
		idle();
		assertEquals("sdkLoaded[adbox-vungle]", calls.get(calls.size() - 1));
		assertEquals(0, content(activity).getChildCount());
		assertEquals(AdLoadState.WAITING.toInt(), ads.bannerLoadState());
		ads.initBanner();
		idle();
		assertEquals(1, content(next).getChildCount());
		assertTrue(ads.showBanner());
	}

	/**
	 * After cleanup, even the interstitial load queued just before it reports nothing; the shown
	 * banner is removed, every state is NONE, and a later initAds starts the SDK again.
	 */
	@Test
	public void cleanupRemovesTheBannerSilencesLoadsAndAllowsANewStart() {
		start();
		ads.initBanner();
		idle();
		ads.showBanner();
		ads.initInterstitial();
		calls.clear();
		ads.cleanup();
		idle();
		assertEquals(List.of(), calls);
		assertEquals(0, content(activity).getChildCount());
		assertFalse(ads.sdkIsReady());
		assertEquals(AdLoadState.NONE.toInt(), ads.bannerLoadState());
		assertEquals(AdLoadState.NONE.toInt(), ads.interstitialLoadState());
		start();
		assertEquals(List.of("sdkLoaded[adbox-vungle]"), calls);
	}
}
