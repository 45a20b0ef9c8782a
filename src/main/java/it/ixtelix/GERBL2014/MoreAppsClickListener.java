package it.ixtelix.GERBL2014;

import android.view.View;

/**
 * Opens the maker's page of apps in the store; without a store app, the store web page.
 */
class MoreAppsClickListener implements View.OnClickListener {

	final MainActivity activity;

	MoreAppsClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The market address goes to a store app; the http address is the fallback when none is
		// installed.
		AppUtils.openStorePage(activity, "market://search?q=pub:Ixtelix",
				"http://play.google.com/store/apps/developer?id=Ixtelix");
	}
}
