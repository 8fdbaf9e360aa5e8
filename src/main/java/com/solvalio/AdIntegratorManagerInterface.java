/*
 * Callbacks through which an adapter reports to the ad manager: the SDK's start or failure, and
 * for each format its load, failure, impression and the outcome for a placement id, plus the close
 * of an interstitial and the reward and end of a rewarded video.
 */
package com.solvalio;

/**
 * The ad manager's callbacks. The first argument of each is the id of the network that calls.
 */
public interface AdIntegratorManagerInterface {

	void sdkLoaded(String adNetworkId);

	void sdkFailed(String adNetworkId);

	void bannerLoaded(String adNetworkId);

	void bannerFailed(String adNetworkId);

	void bannerImpression(String adNetworkId);

	void bannerAdZoneAttempt(String adNetworkId, String placementId, boolean success);

	void interstitialLoaded(String adNetworkId);

	void interstitialFailed(String adNetworkId);

	void interstitialImpression(String adNetworkId);

	void interstitialAdZoneAttempt(String adNetworkId, String placementId, boolean success);

	void interstitialClosed(String adNetworkId);

	void rewardedVideoLoaded(String adNetworkId);

	void rewardedVideoFailed(String adNetworkId);

	void rewardedVideoImpression(String adNetworkId);

	void rewardedVideoAdZoneAttempt(String adNetworkId, String placementId, boolean success);

	void rewardedVideoDidReward(String adNetworkId, boolean reward);

	void rewardedVideoDidEnd(String adNetworkId, boolean value);
}
