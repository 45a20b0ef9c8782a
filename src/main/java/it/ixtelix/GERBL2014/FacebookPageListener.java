/*
 * Click handler that passes BannerLayout.FACEBOOK to launchPage on the MainActivity it was built
 * with.
 */
package it.ixtelix.GERBL2014;

import android.view.View;

/**
 * Opens the Facebook page.
 */
class FacebookPageListener implements View.OnClickListener {

	final MainActivity activity;

	FacebookPageListener(MainActivity passedActivity) {
		activity = passedActivity;
	}

	public void onClick(View view) {
    	activity.launchPage(BannerLayout.FACEBOOK);
	}

}
