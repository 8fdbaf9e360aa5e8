// Stand-in for the Vungle Ads SDK, which no registry serves: only what the adapter calls.
package com.vungle.ads;

import android.content.Context;

public class RewardedAd extends BaseAd<RewardedAdListener> {

	/**
	 * adConfig is ignored here, unlike the SDK.
	 */
	public RewardedAd(Context context, String placementId, AdConfig adConfig) {
		super(context, placementId);
	}

	public void play(Context context) {
		playFullscreen(l -> l.onAdRewarded(this));
	}
}
