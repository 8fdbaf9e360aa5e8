// Stand-in for the Vungle Ads SDK, which no registry serves: only what the adapter calls.
package com.vungle.ads;

import android.content.Context;
import android.view.ViewGroup;

public class BannerAd extends BaseAd<BannerAdListener> {

	final BannerAdSize size;

	private BannerView bannerView;

	public BannerAd(Context context, String placementId, BannerAdSize size) {
		super(context, placementId);
		this.size = size;
	}

	/** The loaded banner's view, or null before the load and after finishAd. */
	public BannerView getBannerView() {
		if (!canPlayAd()) return null;
		if (bannerView == null) bannerView = new BannerView(context, this);
		return bannerView;
	}

	/** Releases the banner and its view. */
	public void finishAd() {
		spend();
		if (bannerView != null && bannerView.getParent() != null) {
			((ViewGroup) bannerView.getParent()).removeView(bannerView);
		}
		bannerView = null;
	}

	void shown() {
		deliver(l -> l.onAdImpression(this));
	}
}
