// Stand-in for the Vungle Ads SDK, which no registry serves: only what the adapter calls.
package com.vungle.ads;

import android.content.Context;

public class InterstitialAd extends BaseAd<InterstitialAdListener> {

	/**
	 * adConfig is ignored here, unlike the SDK.
	 */
	public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
		super(context, placementId);
	}

	public void play(Context context) {
		playFullscreen(null);
	}
}
