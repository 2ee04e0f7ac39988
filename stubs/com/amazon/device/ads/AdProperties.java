// Stand-in for the Amazon ad SDK: the properties handed to onAdLoaded.
package com.amazon.device.ads;

public class AdProperties {
}
