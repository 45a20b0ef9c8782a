package it.ixtelix.GERBL2014;

import android.view.View;

/**
 * The info button shows the help panel.
 */
class GiocoInfoListener implements View.OnClickListener {

    final GiocoActivity activity;

    GiocoInfoListener(GiocoActivity activity) {
        this.activity = activity;
    }
	
	/**
	 * This has no info-panel guard, unlike row taps, which stop while help shows.
	 */
	public void onClick(View view) {
		activity.showInfo();
	}

}
