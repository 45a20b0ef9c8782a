package it.ixtelix.GERBL2014;

/**
 * A loaded ad is shown at once. Closing it sets a skip, so the next loadInterstitial
 * call requests no ad.
 */
class InterstitialAdListener extends com.google.android.gms.ads.AdListener {

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		AppUtils.interstitialAd.show();
	}

	@Override
	public void onAdClosed() {
		super.onAdClosed();
		AppUtils.setSkipInterstitial(true);
	}

}
