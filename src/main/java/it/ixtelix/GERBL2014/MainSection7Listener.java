package it.ixtelix.GERBL2014;

import android.view.View;

/**
 * Opens menu section 7.
 */
class MainSection7Listener implements View.OnClickListener {

    final MainActivity activity;

    MainSection7Listener(MainActivity activity) {
        this.activity = activity;
    }

	public void onClick(View view) {
	      activity.launchPage(7);
	}

}
