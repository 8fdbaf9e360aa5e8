// Stand-in for the Vungle Ads SDK, which no registry serves: only what the adapter calls.
package com.vungle.ads;

import android.content.Context;

public class VungleAds {

	/** Starts the SDK for the app; the listener hears of it on the main thread, after this returns. */
	public static void init(Context context, String appId, InitializationListener listener) {
		// Ignores appId and always succeeds, unlike the SDK, which can call onError.
		BaseAd.post(listener::onSuccess);
	}
}
