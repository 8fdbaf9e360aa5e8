/*
 * Connects the Vungle ads SDK to the AdIntegratorInterface contract, loading and showing banner,
 * interstitial and rewarded ads and reporting their loads, failures, impressions, closes and
 * rewards to a manager tagged with adNetworkId. initAds reads the app and placement ids from a
 * string map and calls initSdk. When the SDK succeeds, each configured placement moves from NONE
 * to WAITING, and the init* methods then create an ad object and move it to LOADING. This single
 * object is the listener for every ad, so each SDK callback is routed by comparing its placement
 * id with the three stored ids. Full-screen ads share the playAdAllowed flag, and creating a
 * different activity rebuilds all state against it.
 */
package com.solvalio.adapter.vungle;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.solvalio.AdIntegratorInterface;
import com.solvalio.AdIntegratorManagerInterface;
import com.solvalio.AdLoadState;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BannerAd;
import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BannerAdSize;
import com.vungle.ads.BannerView;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.VunglePrivacySettings;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class AdIntegrator implements AdIntegratorInterface,
		BannerAdListener, InterstitialAdListener, RewardedAdListener {

	/**
	 * Network key passed with every manager callback so the manager can tell this adapter's events
	 * apart.
	 */
	private final static String adNetworkId = "adbox-vungle";

	/**
	 * Static, like activity, so every instance of this class sees the value written by the most
	 * recent initAds.
	 */
	private static String appId; //set during init

	/**
	 * Held weakly so the adapter does not keep a finished activity alive. The public load and show
	 * entry points return early when get() yields null.
	 */
	private static WeakReference<Activity> activity; //set during init

	private AdIntegratorManagerInterface adIntegratorManager; //set during init

	private static final String TAG = "AdIntegratorVungle";

	/**
	 * Per-placement state: NONE until the SDK is ready and an id is configured, WAITING when a
	 * load may start, then LOADING, and finally LOADED or FAILED.
	 */
	private AdLoadState bannerLoadState = AdLoadState.NONE;

	private AdLoadState interstitialLoadState = AdLoadState.NONE;

	private AdLoadState rewardedVideoLoadState = AdLoadState.NONE;

	/**
	 * Only LOADING and LOADED count as initialized or in progress; NONE, WAITING and FAILED all
	 * let initAds run again.
	 */
	private AdLoadState sdkLoadState = AdLoadState.NONE;

	private boolean playAdAllowed; //prevents another ad from playing while one is showing

	/**
	 * A null or empty id leaves its placement in NONE after SDK init, so the matching init* call
	 * never loads anything.
	 */
	private String bannerId;

	private String interstitialId;

	private String rewardedVideoId;

	/**
	 * Each ad object is replaced on every load and has this instance as its listener until
	 * cleared.
	 */
	private BannerAd bannerAd;

	private InterstitialAd interstitialAd;

	private RewardedAd rewardedAd;

	/**
	 * Added once to the activity's content frame and kept across banner reloads; only cleanup
	 * detaches it.
	 */
	private RelativeLayout bannerAdContainer;

	/**
	 * Kept so onActivityCreated can replay initAds with the same values for a new activity.
	 */
	private HashMap<String, String> storedInitValues;

	/**
	 * Last value passed to VunglePrivacySettings by setUserConsent.
	 */
	private boolean userConsent;

	/**
	 * Last value passed to VunglePrivacySettings by setTargetsChildren.
	 */
	private boolean isAgeRestricted;

	@Override
	public void initAds(HashMap<String, String> initValues, WeakReference<Activity> act, AdIntegratorManagerInterface manager) {
		// Returns at once while the SDK is LOADING or LOADED, so a repeated call during a pending
		// init leaves everything as it is.
		if (!sdkNeedsInit()) return;
		Log.d(TAG, "initAds: " + activity + adIntegratorManager);
		storedInitValues = initValues;
		activity = act;
		adIntegratorManager = manager;
		// The map keys must match these strings exactly; a missing key yields null, which the
		// later checks treat as not configured.
		appId = initValues.get("Vungle App ID");
		bannerId = initValues.get("Vungle Banner Placement ID");
		interstitialId = initValues.get("Vungle Interstitial Placement ID");
		rewardedVideoId = initValues.get("Vungle Rewarded Video Placement ID");
		playAdAllowed = true;
		// All states are reset before initSdk runs because initSdk checks sdkNeedsInit again. The
		// placements only leave NONE when the SDK succeeds.
		sdkLoadState = AdLoadState.NONE;
		bannerLoadState = AdLoadState.NONE;
		interstitialLoadState = AdLoadState.NONE;
		rewardedVideoLoadState = AdLoadState.NONE;
		if (appId == null || appId.isEmpty()) {
			Log.e(TAG, "Vungle App ID is missing; cannot initialize Vungle ads");
			// networkFailed leaves the SDK in FAILED, which sdkNeedsInit still accepts, so a later
			// initAds with a valid id can retry.
			networkFailed();
			return;
		}
		initSdk();
	}

	@Override
	public void onAdClicked(@NonNull BaseAd baseAd) {
		Log.d(TAG,  "onAdClicked: " + baseAd.getPlacementId());
	}

	@Override
	public void onAdEnd(@NonNull BaseAd baseAd) {
		Log.d(TAG,  "onAdEnd: " + baseAd.getPlacementId());
		String placementReferenceId = baseAd.getPlacementId();
		if (placementReferenceId.equals(bannerId)) {
			Log.d(TAG, "banner did end");
		} else if (placementReferenceId.equals(interstitialId)) {
			Log.d(TAG, "interstitial did end");
			// Set to WAITING before initInterstitial because that method only loads from WAITING.
			// The next ad therefore starts loading before the manager hears of the close.
			interstitialLoadState = AdLoadState.WAITING;
			initInterstitial();
			interstitialClosed();
			playAdAllowed = true; //just enabling ads
		} else if (placementReferenceId.equals(rewardedVideoId)) {
			Log.d(TAG, "rewarded video did end");
			rewardedVideoLoadState = AdLoadState.WAITING;
			initRewardedVideo();
			// Always reports true. Whether the user earned the reward is reported separately
			// through onAdRewarded.
			rewardedVideoDidEnd(true);
			playAdAllowed = true; //just enabling ads
		} else {
			Log.d(TAG, "Unexpected placement id in onAdEnd(): " + placementReferenceId);
			Log.d(TAG, "known ids are: " + bannerId + ", " + interstitialId + ", " + rewardedVideoId);
		}
	}

	@Override
	public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
		Log.d(TAG,  "onAdFailedToLoad: " + baseAd.getPlacementId() + " " + vungleError.getErrorMessage());
		String placementReferenceId = baseAd.getPlacementId();
		if (placementReferenceId.equals(bannerId)) {
			bannerFailed();
			adIntegratorManager.bannerAdZoneAttempt(adNetworkId, bannerId, false);
		} else if (placementReferenceId.equals(interstitialId)) {
			interstitialFailed();
			adIntegratorManager.interstitialAdZoneAttempt(adNetworkId, interstitialId, false);
		} else if (placementReferenceId.equals(rewardedVideoId)) {
			rewardedVideoFailed();
			adIntegratorManager.rewardedVideoAdZoneAttempt(adNetworkId, rewardedVideoId, false);
		} else {
			Log.d(TAG, "Unexpected placement id in onAdFailedToLoad(): " + placementReferenceId);
			Log.d(TAG, "known ids are: " + bannerId + ", " + interstitialId + ", " + rewardedVideoId);
		}
	}

	@Override
	public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
		Log.d(TAG,  "onAdFailedToPlay: " + baseAd.getPlacementId() + " " + vungleError.getErrorMessage());
		String placementReferenceId = baseAd.getPlacementId();
		// A play failure marks the placement FAILED and, as onAdEnd does, allows playing again. No
		// zone attempt is reported.
		if (placementReferenceId.equals(bannerId)) {
			// Banners never clear playAdAllowed, so a banner play failure leaves that flag alone.
			bannerFailed();
		} else if (placementReferenceId.equals(interstitialId)) {
			interstitialFailed();
			playAdAllowed = true;
		} else if (placementReferenceId.equals(rewardedVideoId)) {
			rewardedVideoFailed();
			playAdAllowed = true;
		} else {
			Log.d(TAG, "Unexpected placement id in onAdFailedToPlay(): " + placementReferenceId);
			Log.d(TAG, "known ids are: " + bannerId + ", " + interstitialId + ", " + rewardedVideoId);
		}
	}

	@Override
	public void onAdImpression(@NonNull BaseAd baseAd) {
		Log.d(TAG,  "onAdImpression: " + baseAd.getPlacementId());
		String placementReferenceId = baseAd.getPlacementId();
		if (placementReferenceId.equals(bannerId)) {
			adIntegratorManager.bannerImpression(adNetworkId);
		} else if (placementReferenceId.equals(interstitialId)) {
			adIntegratorManager.interstitialImpression(adNetworkId);
		} else if (placementReferenceId.equals(rewardedVideoId)) {
			adIntegratorManager.rewardedVideoImpression(adNetworkId);
		} else {
			Log.d(TAG, "Unexpected placement id in onAdImpression(): " + placementReferenceId);
			Log.d(TAG, "known ids are: " + bannerId + ", " + interstitialId + ", " + rewardedVideoId);
		}
	}

	@Override
	public void onAdLeftApplication(@NonNull BaseAd baseAd) {
		Log.d(TAG,  "onAdLeftApplication: " + baseAd.getPlacementId());
	}

	@Override
	public void onAdLoaded(@NonNull BaseAd baseAd) {
		Log.d(TAG,  "onAdLoaded: " + baseAd.getPlacementId() + ", creative id:" + baseAd.getCreativeId());
		String placementReferenceId = baseAd.getPlacementId();
		if (placementReferenceId.equals(bannerId)) {
			bannerLoaded();
			adIntegratorManager.bannerAdZoneAttempt(adNetworkId, bannerId, true);
		} else if (placementReferenceId.equals(interstitialId)) {
			interstitialLoaded();
			adIntegratorManager.interstitialAdZoneAttempt(adNetworkId, interstitialId, true);
		} else if (placementReferenceId.equals(rewardedVideoId)) {
			rewardedVideoLoaded();
			adIntegratorManager.rewardedVideoAdZoneAttempt(adNetworkId, rewardedVideoId, true);
		} else {
			Log.d(TAG, "Unexpected placement id in onAdLoaded(): " + placementReferenceId);
			Log.d(TAG, "known ids are: " + bannerId + ", " + interstitialId + ", " + rewardedVideoId);
		}
	}

	@Override
	public void onAdStart(@NonNull BaseAd baseAd) {
		Log.d(TAG,  "onAdStart: " + baseAd.getPlacementId());
	}

	@Override
	public void onAdRewarded(@NonNull BaseAd baseAd) {
		Log.d(TAG,  "onAdRewarded: " + baseAd.getPlacementId());
		String placementReferenceId = baseAd.getPlacementId();
		if (placementReferenceId.equals(bannerId)) {
			Log.w(TAG, "unexpected: banner ad attempted to reward");
		} else if (placementReferenceId.equals(interstitialId)) {
			Log.w(TAG, "unexpected: interstitial ad attempted to reward");
		} else if (placementReferenceId.equals(rewardedVideoId)) {
			rewardedVideoDidReward(true);
		} else {
			Log.d(TAG, "Unexpected placement id in onAdRewarded(): " + placementReferenceId);
			Log.d(TAG, "known ids are: " + bannerId + ", " + interstitialId + ", " + rewardedVideoId);
		}
	}

	@Override
	public void clearBannerLoadStateErrors() {
		if (bannerLoadState == AdLoadState.FAILED) {
			bannerLoadState = AdLoadState.WAITING;
		}
	}

	@Override
	public void clearInterstitialLoadStateErrors() {
		if (interstitialLoadState == AdLoadState.FAILED) {
			interstitialLoadState = AdLoadState.WAITING;
		}
	}

	@Override
	public void clearRewardedVideoLoadStateErrors() {
		if (rewardedVideoLoadState == AdLoadState.FAILED) {
			rewardedVideoLoadState = AdLoadState.WAITING;
		}
	}

	@Override
	public int bannerLoadState() {
		return bannerLoadState.toInt();
	}

	@Override
	public int interstitialLoadState() {
		return interstitialLoadState.toInt();
	}

	@Override
	public int rewardedVideoLoadState() {
		return rewardedVideoLoadState.toInt();
	}

	public boolean sdkNeedsInit() {

		return sdkLoadState == AdLoadState.NONE || sdkLoadState == AdLoadState.WAITING || sdkLoadState == AdLoadState.FAILED;
	}

	@Override
	public boolean sdkIsReady() {
		return sdkLoadState == AdLoadState.LOADED;
	}

	private void initSdk() {
		// The app id is checked again here because initSdk can run without initAds having
		// validated it first.
		if (!sdkNeedsInit() || activity.get() == null) return;

		if (appId == null || appId.isEmpty()) {
			Log.e(TAG, "Vungle App ID is missing; cannot initialize Vungle ads");
			networkFailed();
			return;
		}

		// While the asynchronous init is pending, LOADING makes both initAds and initSdk return
		// early.
		sdkLoadState = AdLoadState.LOADING;

		VungleAds.init(activity.get(), appId, new InitializationListener() {
			@Override
			public void onSuccess() {
				Log.d(TAG, "Vungle SDK init onSuccess()");
				sdkLoadState = AdLoadState.LOADED;
				if (bannerLoadState == AdLoadState.NONE && bannerId != null && !bannerId.isEmpty()) {
					bannerLoadState = AdLoadState.WAITING; //this just means that the banner API is available
				}
				if (interstitialLoadState == AdLoadState.NONE && interstitialId != null && !interstitialId.isEmpty()) {
					interstitialLoadState = AdLoadState.WAITING; //this just means that the interstitial API is available
				}
				if (rewardedVideoLoadState == AdLoadState.NONE && rewardedVideoId != null && !rewardedVideoId.isEmpty()) {
					rewardedVideoLoadState = AdLoadState.WAITING; //this just means that the rewarded API is available
				}
				// The manager is told only after the placements are WAITING, so an init* call made
				// from within sdkLoaded passes its WAITING check.
				adIntegratorManager.sdkLoaded(adNetworkId);
			}

			@Override
			public void onError(@NonNull VungleError vungleError) {
				Log.d(TAG, "InitCallback - onError: " + vungleError.getErrorMessage());
				sdkLoadState = AdLoadState.FAILED;
				networkFailed();
			}
		});

	}

	@Override
	public void initBanner() {
		Log.d(TAG, "Vungle init banner");
		if (!sdkIsReady() || activity.get() == null) {
			Log.d(TAG, "SDK not ready or activity is gone");
			return;
		}
		//SDK is ready and so is activity

		if (bannerLoadState != AdLoadState.WAITING) {
			Log.d(TAG, "banner not in waiting state, ignoring preload request");
			return;
		}

		BannerAdSize bannerAdSize;
		// For example, a tablet whose smaller side is 800dp gets the 728x90 leaderboard, and a
		// phone whose smaller side is 360dp gets the standard banner.
		if (canFitLargeBanner()) {
			bannerAdSize = BannerAdSize.BANNER_LEADERBOARD;
		} else {
			bannerAdSize = BannerAdSize.BANNER;
		}

		Log.d(TAG, "spawning new banner, size " + bannerAdSize);
		bannerAd = new BannerAd(activity.get(), bannerId, bannerAdSize);
		bannerAd.setAdListener(this);
		bannerAd.load(null);
		// LOADING is set only if the state is still WAITING, so a load callback that already set
		// LOADED or FAILED is not overwritten.
		if (bannerLoadState == AdLoadState.WAITING) {
			bannerLoadState = AdLoadState.LOADING;
		} else {
			Log.w(TAG, "bannerLoadState already changed during initBanner()");
		}

		if (bannerAdContainer == null) {
			Log.d(TAG, "adding banner container");
			bannerAdContainer = newBannerAdContainer();
			FrameLayout mainFrame = activity.get().findViewById(android.R.id.content);
			mainFrame.addView(bannerAdContainer);
			// The container stays hidden until showBanner makes it visible.
			bannerAdContainer.setVisibility(View.INVISIBLE);
			Log.w(TAG, "bannerAdContainer visibility changed to INVISIBLE on alloc in initBanner()");
		}

	}

	/**
	 * Also assigns the field, so the returned container and bannerAdContainer are the same object;
	 * resetBanners relies on this when swapping containers.
	 */
	private RelativeLayout newBannerAdContainer() {
		//the container is a RelativeLayout sitting directly in the content FrameLayout, sized by FrameLayout params
		bannerAdContainer = new RelativeLayout(activity.get());
		bannerAdContainer.setLayoutParams(getBannerContainerLayoutParams());
		return bannerAdContainer;
	}

	@Override
	public void initInterstitial() {
		Log.d(TAG, "Vungle init interstitial");
		if (!sdkIsReady() || activity.get() == null) {
			Log.d(TAG, "SDK not ready or activity gone");
			return;
		}
		//SDK is ready and so is activity

		if (interstitialLoadState != AdLoadState.WAITING) {
			Log.d(TAG, "interstitial not in waiting state, ignoring preload request");
			return;
		}

		interstitialAd = new InterstitialAd(activity.get(), interstitialId, new AdConfig());
		interstitialAd.setAdListener(this);
		interstitialAd.load(null);
		// The same guard as in initBanner keeps a state already changed by a callback during load.
		if (interstitialLoadState == AdLoadState.WAITING) {
			interstitialLoadState = AdLoadState.LOADING;
		}

	}

	@Override
	public void initRewardedVideo() {

		if (!sdkIsReady() || activity.get() == null) {
			Log.d(TAG, "SDK not ready or activity gone");
			return;
		}

		if (rewardedVideoLoadState != AdLoadState.WAITING) {
			Log.d(TAG, "rewarded video not in waiting state, ignoring preload request");
			return;
		}

		rewardedAd = new RewardedAd(activity.get(), rewardedVideoId, new AdConfig());
		rewardedAd.setAdListener(this);
		rewardedAd.load(null);
		if (rewardedVideoLoadState == AdLoadState.WAITING) {
			rewardedVideoLoadState = AdLoadState.LOADING;
		}
	}

	@Override
	public boolean showBanner() {

		if (!sdkIsReady() || activity.get() == null) {
			Log.d(TAG, "SDK not ready or activity gone");
			return false;
		}

		Log.d(TAG, "showBanner");

		if (bannerLoadState != AdLoadState.LOADED) {
			Log.d(TAG, "banner not ready");
			return false;
		}

		activity.get().runOnUiThread(() -> {
			if (bannerAd == null) return;
			BannerView bannerView = bannerAd.getBannerView();
			if (bannerView == null) return;
			ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
			bannerAdContainer.setVisibility(View.VISIBLE);
			// Attaches the view only when it has no parent, so repeated showBanner calls neither
			// add it twice nor throw.
			if (bannerView.getParent() == null) bannerAdContainer.addView(bannerView, layoutParams);
		});
		return true;
	}

	@Override
	public void hideBanner() {
		if (!sdkIsReady() || activity.get() == null) return;

		Log.d(TAG, "hideBanner");

		if (bannerAd == null) return;

		if (!isBannerVisible()) return;

		bannerAdContainer.removeAllViews();
		bannerAdContainer.setVisibility(View.INVISIBLE);

		// The listener is cleared before the reference is dropped, so callbacks from the finished
		// banner no longer reach this object.
		bannerAd.finishAd();
		bannerAd.setAdListener(null);
		bannerAd = null;
		// WAITING is required so that the initBanner call below passes its state check.
		bannerLoadState = AdLoadState.WAITING;

		//note that we are not destroying the banner container here.
		initBanner();
	}

	/**
	 * Records whether the old container was visible before removing it, so the new one matches.
	 * The banner view is detached from any parent before it is re-added, because an Android view
	 * can have only one parent.
	 */
	private void resetBanners() {
		//recreates the banner container with freshly computed layout params
		if (bannerAdContainer != null) {
			Log.d(TAG, "resetting banner container " + bannerAdContainer);
			boolean isVisible = bannerAdContainer.getVisibility() == View.VISIBLE;
			FrameLayout mainFrame = activity.get().findViewById(android.R.id.content);
			mainFrame.removeView(bannerAdContainer);
			RelativeLayout newContainer = newBannerAdContainer();
			mainFrame.addView(newContainer);
			if (isVisible) {
				newContainer.setVisibility(View.VISIBLE);
				if (bannerAd != null) {
					BannerView bannerView = bannerAd.getBannerView();
					if (bannerView != null) {
						Log.d(TAG, "re-adding banner view");
						if (bannerView.getParent() != null) {
							ViewGroup parent = (ViewGroup) bannerView.getParent();
							parent.removeView(bannerView);
						}
						newContainer.addView(bannerView);
					}
				}
			} else {
				bannerAdContainer.setVisibility(View.INVISIBLE);
			}
			bannerAdContainer = newContainer;
		}
	}

	@Override
	public boolean showInterstitial() {
		if (!sdkIsReady() || activity.get() == null) {
			Log.d(TAG, "SDK not ready or activity gone");
			return false;
		}
		//SDK is ready and so is activity

		Log.d(TAG, "Vungle showInterstitial()");

		if (interstitialLoadState != AdLoadState.LOADED) {
			Log.d(TAG, "interstitial not ready");
			return false;
		}

		if (interstitialAd == null) {
			Log.e(TAG, "Thought vungle should be ready but the interstitial isn't, it's null");
			return false;
		}

		if (!interstitialAd.canPlayAd()) {
			Log.e(TAG, "Thought vungle should be ready but the interstitial isn't; it \"can't play\"");
			return false;
		}

		// Checked after the readiness tests. It is cleared when an ad starts playing and restored
		// in onAdEnd, onAdFailedToPlay and cleanup, so only one full-screen ad plays at a time.
		if (!playAdAllowed) {
			Log.d(TAG, "Wanted to play an interstitial but not allowed right now");
			return false;
		}
		Log.d(TAG, "Vungle ad can play for " + interstitialId);

		activity.get().runOnUiThread(() -> {
			// The flag is cleared on the UI thread right before play, in the same step that starts
			// the ad.
			playAdAllowed = false;
			interstitialAd.play(activity.get());
		});

		return true;
	}

	@Override
	public boolean showRewardedVideo() {
		if (!sdkIsReady() || activity.get() == null) {
			Log.d(TAG, "SDK not ready or activity gone");
			return false;
		}
		//SDK is ready and so is activity

		Log.d(TAG, "Vungle showInterstitial()");

		if (rewardedVideoLoadState != AdLoadState.LOADED) {
			Log.d(TAG, "interstitial not ready");
			return false;
		}

		if (rewardedAd == null) {
			Log.e(TAG, "Thought vungle should be ready but the rewarded ad isn't, it's null");
			return false;
		}

		if (!rewardedAd.canPlayAd()) {
			Log.e(TAG, "Thought vungle should be ready but the rewarded ad isn't; it \"can't play\"");
			return false;
		}

		if (!playAdAllowed) {
			Log.d(TAG, "Wanted to play an rewarded ad but not allowed right now");
			return false;
		}

		Log.d(TAG, "Vungle ad can play for " + rewardedVideoId);

		activity.get().runOnUiThread(() -> {
			playAdAllowed = false;
			rewardedAd.play(activity.get());
		});

		return true;

	}

	@Override
	public boolean isBannerVisible() {
		if (!sdkIsReady()) {
			Log.d(TAG, "banner is not visible; sdk is not ready");
			return false;
		}
		if (bannerAdContainer == null) {
			Log.d(TAG, "banner is not visible; banner ad container not created yet");
			return false;
		}
		return (bannerAdContainer.getVisibility() == View.VISIBLE);
	}

	@Override
	public boolean isRewardedVideoAvailable() {
		if (!sdkIsReady()) return false;
		return rewardedAd != null && rewardedAd.canPlayAd() && (rewardedVideoLoadState == AdLoadState.LOADED);
	}

	@Override
	public void setUserConsent(boolean consent) {
		userConsent = consent;
		VunglePrivacySettings.setGDPRStatus(userConsent, "1.0.0");
	}

	@Override
	public void setTargetsChildren(boolean children) {
		isAgeRestricted = children;
		VunglePrivacySettings.setCOPPAStatus(isAgeRestricted);
	}

	/**
	 * This helper and the ones below forward an event to the manager tagged with adNetworkId. The
	 * loaded and failed helpers also set the matching state first.
	 */
	public void interstitialClosed() {
		Log.d(TAG, "interstitial closed");
		adIntegratorManager.interstitialClosed(adNetworkId);
	}

	public void rewardedVideoDidReward(boolean reward) {
		Log.d(TAG, "rewarded video did reward " + reward);
		adIntegratorManager.rewardedVideoDidReward(adNetworkId, reward);
	}

	public void rewardedVideoDidEnd(boolean value) {
		Log.d(TAG, "rewarded video did end " + value);
		adIntegratorManager.rewardedVideoDidEnd(adNetworkId, value);
	}

	/**
	 * Sets the SDK to LOADED without the placement WAITING transitions that the onSuccess callback
	 * in initSdk performs.
	 */
	public void networkLoaded() {
		Log.d(TAG, "AOB-Vungle Network loaded");
		sdkLoadState = AdLoadState.LOADED;
		adIntegratorManager.sdkLoaded(adNetworkId);
	}

	public void bannerLoaded() {
		Log.d(TAG, "AOB-Vungle banner loaded");
		bannerLoadState = AdLoadState.LOADED;
		adIntegratorManager.bannerLoaded(adNetworkId);
	}

	public void interstitialLoaded() {
		Log.d(TAG, "AOB-Vungle interstitial loaded");
		interstitialLoadState = AdLoadState.LOADED;
		adIntegratorManager.interstitialLoaded(adNetworkId);
	}

	public void rewardedVideoLoaded() {
		Log.d(TAG, "AOB-Vungle rewarded loaded");
		rewardedVideoLoadState = AdLoadState.LOADED;
		adIntegratorManager.rewardedVideoLoaded(adNetworkId);
	}

	/**
	 * Leaves the SDK in FAILED, which sdkNeedsInit accepts, so a later initAds can retry.
	 */
	public void networkFailed() {
		Log.d(TAG, "AOB-Vungle network failed");
		sdkLoadState = AdLoadState.FAILED;
		adIntegratorManager.sdkFailed(adNetworkId);
	}

	public void bannerFailed() {
		Log.d(TAG, "AOB-Vungle banner failed");
		bannerLoadState = AdLoadState.FAILED;
		adIntegratorManager.bannerFailed(adNetworkId);
	}

	public void interstitialFailed() {
		Log.d(TAG, "AOB-Vungle interstitial failed");
		interstitialLoadState = AdLoadState.FAILED;
		adIntegratorManager.interstitialFailed(adNetworkId);
	}

	public void rewardedVideoFailed() {
		Log.d(TAG, "AOB-Vungle rewarded video failed");
		rewardedVideoLoadState = AdLoadState.FAILED;
		adIntegratorManager.rewardedVideoFailed(adNetworkId);
	}

	@Override
	public void onActivityCreated(Activity createdActivity) {
		Log.d(TAG, "onActivityCreated" + createdActivity);

		if (createdActivity != activity.get() && storedInitValues != null) {
			Log.d(TAG, "reinitializing to new activity");
			// cleanup runs while the old activity reference is still held, so hideBanner can still
			// reach its views.
			cleanup();
			activity = new WeakReference<>(createdActivity);
			initAds(storedInitValues, activity, adIntegratorManager);
		}
	}

	@Override
	public void onActivityStarted(Activity startedActivity) {
		Log.d(TAG, "onActivityStarted" + startedActivity);
	}

	@Override
	public void onActivityResumed(Activity resumedActivity) {
		Log.d(TAG, "onActivityResumed" + resumedActivity);
	}

	@Override
	public void onActivityPaused(Activity pausedActivity) {
		Log.d(TAG, "onActivityPaused" + pausedActivity);
	}

	@Override
	public void onActivityStopped(Activity stoppedActivity) {
		Log.d(TAG, "onActivityStopped" + stoppedActivity);
	}

	@Override
	public void onActivityDestroyed(Activity destroyedActivity) {
		Log.d(TAG, "onActivityDestroyed" + destroyedActivity);
	}

	private int dpToPx(int dp) {
		// Converts using the screen density. For example, 320dp at density 2.0 gives 640px, and
		// 50dp at 2.75 gives 137.5, which rounds to 138px.
		DisplayMetrics displayMetrics = activity.get().getResources().getDisplayMetrics();
		return Math.round(dp * displayMetrics.density);
	}

	private FrameLayout.LayoutParams getBannerContainerLayoutParams() {
		//banner sizes are given in dp; convert them to px for the container
		int heightUnits = 50;
		int widthUnits = 320;
		if (canFitLargeBanner()) {
			heightUnits = 90; //728x90
			widthUnits = 728;
		}
		int heightPx = dpToPx(heightUnits);
		int widthPx = dpToPx(widthUnits);
		FrameLayout.LayoutParams bannerLayout = new FrameLayout.LayoutParams(widthPx, heightPx);
		Log.d(TAG, "container width height " + widthPx + "px, " + heightPx + "px");
		Log.d(TAG, "frame layout for banner container: " + bannerLayout);
		bannerLayout.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM; 
		return bannerLayout;
	}

	private boolean canFitLargeBanner() {
		// Uses the smaller screen side in dp, so the result does not flip on rotation. For
		// example, 1536x2048px at density 2.0 is 768x1024dp, and 768 ≥ 728 gives true. A
		// 1080px-wide screen at 2.75 is about 393dp, which gives false.
		if (activity.get() == null) return false;
		DisplayMetrics displayMetrics = activity.get().getResources().getDisplayMetrics();
		float widthDp = displayMetrics.widthPixels / displayMetrics.density;
		float heightDp = displayMetrics.heightPixels / displayMetrics.density;
		float smallestDimension = Math.min(widthDp, heightDp);
		return smallestDimension >= 728f;
	}

	@Override
	public void cleanup() {
		Log.d(TAG, "cleanup");
		hideBanner();
		if (bannerAd != null) {
			bannerAd.setAdListener(null);
			bannerAd = null;
		}
		if (interstitialAd != null) {
			interstitialAd.setAdListener(null);
			interstitialAd = null;
		}
		if (rewardedAd != null) {
			rewardedAd.setAdListener(null);
			rewardedAd = null;
		}
		// Re-enables playing so an ad that was interrupted by cleanup does not block future
		// full-screen ads.
		playAdAllowed = true;
		bannerLoadState = AdLoadState.NONE;
		interstitialLoadState = AdLoadState.NONE;
		rewardedVideoLoadState = AdLoadState.NONE;
		if (bannerAdContainer != null) {
			ViewGroup parentView = (ViewGroup) bannerAdContainer.getParent();
			if (parentView != null) parentView.removeView(bannerAdContainer);
			bannerAdContainer = null;
		}
		// Reset last so sdkNeedsInit returns true and initAds can run again.
		sdkLoadState = AdLoadState.NONE;
	}

}
