// Stand-in for the Amazon ad SDK: a banner view that, with no ad network, always fails to load.
package com.amazon.device.ads;

import android.content.Context;
import android.view.View;

public class AdLayout extends View implements Ad {

	private DefaultAdListener listener;

	public AdLayout(Context context) {
		super(context);
	}

	public void setListener(DefaultAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdTargetingOptions options) {
		listener.failLater(this);
	}

	public void destroy() {
	}
}
