// Stand-in for Google Mobile Ads' interstitial (the ad service can't be had here): loading tells
// the listener it loaded, showing it tells the listener it closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String unitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null) listener.onAdLoaded();
	}

	/** Shows the loaded ad, which the user closes at once. */
	public void show() {
		if (listener != null) listener.onAdClosed();
	}
}
