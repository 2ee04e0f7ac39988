// Stand-in for the Amazon ad SDK: the listener whose callbacks the app overrides.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class DefaultAdListener {

	public void onAdLoaded(Ad ad, AdProperties adProperties) {
	}

	public void onAdFailedToLoad(Ad ad, AdError error) {
	}

	public void onAdExpanded(Ad ad) {
	}

	public void onAdCollapsed(Ad ad) {
	}

	/** With no ad network, a load is answered with a failure on the main thread, after the call. */
	void failLater(final Ad ad) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onAdFailedToLoad(ad, new AdError());
			}
		});
	}
}
