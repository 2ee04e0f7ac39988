// Stand-in for the Amazon ad SDK: targeting options, which no ad network here reads.
package com.amazon.device.ads;

public class AdTargetingOptions {

	public void enableGeoLocation(boolean enable) {
	}
}
