// Stand-in for the ad service's request: the real ad SDK is not served here and no ad server is
// reached, so the request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		/**
		 * The device is ignored here, whereas the SDK marks it to get test ads.
		 */
		public Builder addTestDevice(String device) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
