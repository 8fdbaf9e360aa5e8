package com.solvalio.adapter.vungle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.solvalio.AdIntegratorManagerInterface;
import com.solvalio.AdLoadState;
import com.vungle.ads.VunglePrivacySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

	private final AdIntegratorManagerInterface manager = (AdIntegratorManagerInterface) Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class<?>[] {AdIntegratorManagerInterface.class},
			(proxy, method, args) -> {
				if (method.getDeclaringClass() == Object.class) return method.invoke(calls, args);
				calls.add(method.getName() + Arrays.toString(args));
				return null;
			});

	private final AdIntegrator ads = new AdIntegrator();

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static HashMap<String, String> settings(String appId) {
		HashMap<String, String> values = new HashMap<>();
		values.put("Vungle App ID", appId);
		values.put("Vungle Banner Placement ID", "banner");
		values.put("Vungle Interstitial Placement ID", "interstitial");
		values.put("Vungle Rewarded Video Placement ID", "rewarded");
		return values;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void start() {
		ads.initAds(settings("app"), new WeakReference<>(activity), manager);
		idle();
	}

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
		assertFalse(ads.isRewardedVideoAvailable());
		idle();
		assertEquals(List.of("rewardedVideoImpression[adbox-vungle]", "rewardedVideoDidReward[adbox-vungle, true]",
				"rewardedVideoDidEnd[adbox-vungle, true]", "rewardedVideoLoaded[adbox-vungle]",
				"rewardedVideoAdZoneAttempt[adbox-vungle, rewarded, true]"), calls);
		assertTrue(ads.isRewardedVideoAvailable());
	}

	@Test
	public void consentAndTheChildFlagReachTheSdk() {
		ads.setUserConsent(true);
		ads.setTargetsChildren(true);
		assertEquals(true, VunglePrivacySettings.getGDPRStatus());
		assertEquals(true, VunglePrivacySettings.getCOPPAStatus());
	}
}
