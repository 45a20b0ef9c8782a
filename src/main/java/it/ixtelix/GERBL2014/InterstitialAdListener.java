package it.ixtelix.GERBL2014;

/**
 * Callback a shows the loaded ad at once. Callback b sets a skip, so the next loadInterstitial
 * call requests no ad.
 */
class InterstitialAdListener extends com.google.android.gms.ads.a_2 {

	@Override
	public void a() {
		super.a();
		AppUtils.interstitialAd.a();
	}

	@Override
	public void b() {
		super.b();
		AppUtils.setSkipInterstitial(true);
	}

}
