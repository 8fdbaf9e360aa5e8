// Stand-in for the Vungle Ads SDK, which no registry serves: only what the adapter calls.
package com.vungle.ads;

/** Banner sizes in dp. */
public enum BannerAdSize {
	/**
	 * The SDK offers more sizes, such as VUNGLE_MREC.
	 */
	BANNER(320, 50),
	BANNER_LEADERBOARD(728, 90);

	final int width;

	final int height;

	BannerAdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
