/*
 * Runs the adapter once through a full session on Robolectric and prints each call, its result and
 * every manager callback it causes. Settings come from the vungle.* system properties, and a
 * property that is not set leaves its key out of initValues. Each step idles the main looper
 * before the next, so callbacks print under the step that caused them and later steps find earlier
 * loads finished.
 */
package com.solvalio.adapter.vungle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.solvalio.AdIntegratorManagerInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.Supplier;

/**
 * The start: does the ad manager's part, which nothing serves, on Robolectric's Android, and
 * drives the adapter once through its jobs, printing each call and each manager callback.
 * Run as the README says; the settings come from the vungle.* system properties.
 */
@RunWith(RobolectricTestRunner.class)
public class VungleExample {

	private final HashMap<String, String> initValues = new HashMap<>();

	private void setting(String key, String property) {
		String value = System.getProperty(property);
		if (value != null) initValues.put(key, value);
	}

	/**
	 * Steps that return a value, such as showBanner, resolve to this overload because a
	 * value-returning method reference fits Supplier more closely than Runnable; a null result is
	 * not printed.
	 */
	private static void call(String name, Supplier<?> call) {
		System.out.println(name);
		Object result = call.get();
		if (result != null) System.out.println("  returned " + result);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * For void steps; the wrapper returns null so nothing is printed as a result.
	 */
	private static void call(String name, Runnable call) {
		call(name, () -> {
			call.run();
			return null;
		});
	}

	@Test
	public void run() {
		setting("Vungle App ID", "vungle.appId");
		setting("Vungle Banner Placement ID", "vungle.banner");
		setting("Vungle Interstitial Placement ID", "vungle.interstitial");
		setting("Vungle Rewarded Video Placement ID", "vungle.rewarded");
		// Boolean.getBoolean is true only when the property is set to "true", ignoring case, and
		// false otherwise.
		boolean consent = Boolean.getBoolean("vungle.consent");
		boolean children = Boolean.getBoolean("vungle.children");
		AdIntegratorManagerInterface manager = (AdIntegratorManagerInterface) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {AdIntegratorManagerInterface.class},
				(proxy, method, args) -> {
					// Object methods such as toString go to initValues, so they are not printed as
					// callbacks and never return null where a primitive is expected.
					if (method.getDeclaringClass() == Object.class) return method.invoke(initValues, args);
					System.out.println("  manager." + method.getName() + Arrays.toString(args));
					return null;
				});
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A second activity, so onActivityCreated later moves the ads onto a new activity.
		Activity nextActivity = Robolectric.buildActivity(Activity.class).setup().get();
		AdIntegrator ads = new AdIntegrator();

		// The privacy flags are set before initAds.
		call("setUserConsent(" + consent + ")", () -> ads.setUserConsent(consent));
		call("setTargetsChildren(" + children + ")", () -> ads.setTargetsChildren(children));
		call("initAds(" + initValues + ")", () -> ads.initAds(initValues, new WeakReference<>(activity), manager));
		call("initBanner", ads::initBanner);
		call("initInterstitial", ads::initInterstitial);
		call("initRewardedVideo", ads::initRewardedVideo);
		call("showBanner", ads::showBanner);
		call("isBannerVisible", ads::isBannerVisible);
		call("showInterstitial", ads::showInterstitial);
		call("isRewardedVideoAvailable", ads::isRewardedVideoAvailable);
		call("showRewardedVideo", ads::showRewardedVideo);
		call("hideBanner", ads::hideBanner);
		call("onActivityCreated(second activity)", () -> ads.onActivityCreated(nextActivity));
		call("cleanup", ads::cleanup);
		System.out.println("load states: banner " + ads.bannerLoadState() + ", interstitial "
				+ ads.interstitialLoadState() + ", rewarded video " + ads.rewardedVideoLoadState());
	}
}
