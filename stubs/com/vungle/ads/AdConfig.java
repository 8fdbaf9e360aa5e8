// Stand-in for the Vungle Ads SDK, which no registry serves: only what the adapter calls.
package com.vungle.ads;

/** Options for a full-screen ad; the adapter sets none. */
public class AdConfig {
}
