// Stand-in for the Vungle Ads SDK, which no registry serves: only what the adapter calls.
package com.vungle.ads;

/** Keeps the privacy flags that the app hands to the SDK. */
public class VunglePrivacySettings {

	private static Boolean gdprStatus;

	public static void setGDPRStatus(boolean optIn, String messageVersion) {
		gdprStatus = optIn;
	}

	public static Boolean getGDPRStatus() {
		return gdprStatus;
	}
}
