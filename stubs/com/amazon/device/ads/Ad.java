// Stand-in for the Amazon ad SDK: the ad that a listener is told about.
package com.amazon.device.ads;

public interface Ad {
}
