// Stand-in for the Vungle Ads SDK, which no registry serves: only what the adapter calls.
package com.vungle.ads;

/** Callbacks that every ad format gives, on the main thread. */
public interface BaseAdListener {

	void onAdClicked(BaseAd baseAd);

	void onAdEnd(BaseAd baseAd);

	void onAdFailedToLoad(BaseAd baseAd, VungleError vungleError);

	void onAdFailedToPlay(BaseAd baseAd, VungleError vungleError);

	void onAdImpression(BaseAd baseAd);

	void onAdLeftApplication(BaseAd baseAd);

	void onAdLoaded(BaseAd baseAd);

	void onAdStart(BaseAd baseAd);
}
