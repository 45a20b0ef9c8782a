package it.ixtelix.GERBL2014;

import android.view.View;

/**
 * Opens this app's store page so that it can be rated; without a store app, the store web page.
 */
class RateClickListener implements View.OnClickListener {

	final MainActivity activity;

	RateClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// This uses the running package name, so a build under another application id opens its
		// own store page.
		String id = activity.getPackageName();
		AppUtils.openStorePage(activity, "market://details?id=" + id,
				"http://play.google.com/store/apps/details?id=" + id);
	}
}
