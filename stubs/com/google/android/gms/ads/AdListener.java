// Stand-in for the ad service's listener: the real ad SDK is not served here. Only the members
// that the game calls are here.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
