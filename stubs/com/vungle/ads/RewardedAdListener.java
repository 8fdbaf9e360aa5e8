// Stand-in for the Vungle Ads SDK, which no registry serves: only what the adapter calls.
package com.vungle.ads;

public interface RewardedAdListener extends BaseAdListener {

	void onAdRewarded(BaseAd baseAd);
}
