package it.ixtelix.GERBL2014;

import android.view.View;

/**
 * Opens menu section 6.
 */
class MainSection6Listener implements View.OnClickListener {

	final MainActivity activity;

	MainSection6Listener(MainActivity passedActivity) {
		activity = passedActivity;
	}

	public void onClick(View view) {
    	activity.launchPage(6);
	}

}
