// Stand-in for the Vungle Ads SDK, which no registry serves: only what the adapter calls.
package com.vungle.ads;

/** Keeps the privacy flags that the app hands to the SDK. */
public class VunglePrivacySettings {

	private static Boolean gdprStatus;

	private static Boolean coppaStatus;

	/**
	 * messageVersion is dropped here, whereas the SDK stores it with the consent.
	 */
	public static void setGDPRStatus(boolean optIn, String messageVersion) {
		gdprStatus = optIn;
	}

	public static Boolean getGDPRStatus() {
		return gdprStatus;
	}

	public static void setCOPPAStatus(boolean childDirected) {
		coppaStatus = childDirected;
	}

	public static Boolean getCOPPAStatus() {
		return coppaStatus;
	}
}
