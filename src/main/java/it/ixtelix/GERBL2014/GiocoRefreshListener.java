package it.ixtelix.GERBL2014;

import android.view.View;

/**
 * The refresh button delegates to the activity's refresh.
 */
class GiocoRefreshListener implements View.OnClickListener {

    final GiocoActivity activity;

    GiocoRefreshListener(GiocoActivity activity) {
        this.activity = activity;
    }
	
	public void onClick(View view) {
		activity.resumePendingActivity();
	}

}
