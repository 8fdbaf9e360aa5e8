// Stand-in for the Vungle Ads SDK, which no registry serves: only what the adapter calls.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/**
 * One ad of one placement. Like the SDK it answers on the main thread after the call has
 * returned, and each callback goes to the listener that is set when it is delivered.
 */
public abstract class BaseAd<L extends BaseAdListener> {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	final Context context;

	private final String placementId;

	private L adListener;

	private boolean canPlay;

	private int loads;

	BaseAd(Context context, String placementId) {
		this.context = context;
		this.placementId = placementId;
	}

	static void post(Runnable runnable) {
		mainHandler.post(runnable);
	}

	void deliver(Consumer<L> callback) {
		post(() -> {
			if (adListener != null) callback.accept(adListener);
		});
	}

	public String getPlacementId() {
		return placementId;
	}

	/** Names the creative of the latest load, or null before the first. */
	public String getCreativeId() {
		return loads == 0 ? null : placementId + "-" + loads;
	}

	public void setAdListener(L adListener) {
		this.adListener = adListener;
	}

	/**
	 * adMarkup is ignored and every load succeeds here, unlike the SDK, which fetches the ad and
	 * can call onAdFailedToLoad.
	 */
	public void load(String adMarkup) {
		post(() -> {
			loads++;
			canPlay = true;
			if (adListener != null) adListener.onAdLoaded(this);
		});
	}

	/** True from the load until the ad is played or finished. */
	public boolean canPlayAd() {
		return canPlay;
	}

	void spend() {
		canPlay = false;
	}

	/** Plays a full-screen ad: start, impression, the reward where one is given, end. */
	void playFullscreen(Consumer<L> reward) {
		if (!canPlay) {
			deliver(l -> l.onAdFailedToPlay(this, new VungleError("ad is not loaded")));
			return;
		}
		spend();
		deliver(l -> l.onAdStart(this));
		deliver(l -> l.onAdImpression(this));
		if (reward != null) deliver(reward);
		deliver(l -> l.onAdEnd(this));
	}
}
