// Stand-in for the Amazon ad SDK: an interstitial that, with no ad network, always fails to load.
package com.amazon.device.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

	private DefaultAdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setListener(DefaultAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		listener.failLater(this);
	}

	public void showAd() {
	}
}
