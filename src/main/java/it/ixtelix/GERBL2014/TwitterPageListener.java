/*
 * Click handler that passes BannerLayout.TWITTER to launchPage on the MainActivity given to its
 * constructor.
 */
package it.ixtelix.GERBL2014;

import android.view.View;

/**
 * Opens the Twitter page.
 */
class TwitterPageListener implements View.OnClickListener {

    final MainActivity activity;

    TwitterPageListener(MainActivity activity) {
        this.activity = activity;
    }

	public void onClick(View view) {
	      activity.launchPage(BannerLayout.TWITTER);
	}

}
