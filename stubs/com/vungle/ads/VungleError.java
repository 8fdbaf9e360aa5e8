// Stand-in for the Vungle Ads SDK, which no registry serves: only what the adapter calls.
package com.vungle.ads;

/**
 * The SDK's VungleError is an exception with a code; this has only a message.
 */
public class VungleError {

	private final String errorMessage;

	public VungleError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
