// Stand-in for the Vungle Ads SDK, which no registry serves: only what the adapter calls.
package com.vungle.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** A banner's view: a solid block of the banner's size that counts an impression when shown. */
public class BannerView extends View {

	private final BannerAd bannerAd;

	BannerView(Context context, BannerAd bannerAd) {
		super(context);
		this.bannerAd = bannerAd;
		// A plain coloured block, where the SDK's view shows the ad creative.
		setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(Math.round(bannerAd.size.width * density), Math.round(bannerAd.size.height * density));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		bannerAd.shown();
	}
}
