// Stand-in for the Amazon ad SDK: registration does nothing, as there is no ad network here.
package com.amazon.device.ads;

public final class AdRegistration {

	public static void enableLogging(boolean enable) {
	}

	public static void enableTesting(boolean enable) {
	}

	public static void setAppKey(String appKey) {
	}
}
