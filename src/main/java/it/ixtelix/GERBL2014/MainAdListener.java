/*
 * When a banner ad finishes loading, sets MainActivity's static adLoaded flag and asks the screen
 * held by BannerLayout, which must be a BaseActivity, to fit its layout to the ad.
 */
package it.ixtelix.GERBL2014;

class MainAdListener extends com.google.android.gms.ads.AdListener {

    final MainActivity activity;

    MainAdListener(MainActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();

		MainActivity.adLoaded = true;

		((BaseActivity) BannerLayout.getContextAttuale()).fitAdLayout();

	}
}
