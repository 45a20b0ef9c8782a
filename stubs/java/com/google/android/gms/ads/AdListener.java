// Stand-in for Google Mobile Ads' ad listener (the ad service can't be had here).
package com.google.android.gms.ads;

public class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
