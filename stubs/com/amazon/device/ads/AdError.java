// Stand-in for the Amazon ad SDK: the error handed to onAdFailedToLoad.
package com.amazon.device.ads;

public class AdError {
}
