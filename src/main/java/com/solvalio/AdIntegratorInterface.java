/*
 * Declares what an ad-network adapter must offer the ad manager. initAds hands over the settings,
 * the activity and the manager to call back. Each format (banner, interstitial, rewarded video) is
 * then loaded with its init method, shown, and followed through its load state, whose errors the
 * manager clears before a retry. Consent and child flags, activity lifecycle events and cleanup
 * are passed in too.
 */
package com.solvalio;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * What the ad manager drives on every ad-network adapter.
 */
public interface AdIntegratorInterface {

	void initAds(HashMap<String, String> initValues, WeakReference<Activity> act, AdIntegratorManagerInterface manager);

	void clearBannerLoadStateErrors();

	void clearInterstitialLoadStateErrors();

	void clearRewardedVideoLoadStateErrors();

	/**
	 * Gives an AdLoadState as toInt(), e.g. 3 for LOADED.
	 */
	int bannerLoadState();

	int interstitialLoadState();

	int rewardedVideoLoadState();

	boolean sdkIsReady();

	void initBanner();

	void initInterstitial();

	void initRewardedVideo();

	boolean showBanner();

	void hideBanner();

	boolean showInterstitial();

	boolean showRewardedVideo();

	boolean isBannerVisible();

	boolean isRewardedVideoAvailable();

	void setUserConsent(boolean consent);

	void setTargetsChildren(boolean children);

	void onActivityCreated(Activity createdActivity);

	void onActivityStarted(Activity startedActivity);

	void onActivityResumed(Activity resumedActivity);

	void onActivityPaused(Activity pausedActivity);

	void onActivityStopped(Activity stoppedActivity);

	void onActivityDestroyed(Activity destroyedActivity);

	void cleanup();
}
