/*
 * Back button handler for WebActivity; it closes the screen through closeActivity, so the shared
 * navigation stack records a pending return.
 */
package it.ixtelix.GERBL2014;

import android.view.View;

class WebActivityBackListener implements View.OnClickListener {

	final WebActivity activity;

	WebActivityBackListener(WebActivity activity) {
		this.activity = activity;
	}
	
    public void onClick(View view) {
    		activity.closeActivity();
    }
}
