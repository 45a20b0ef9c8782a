package it.ixtelix.GERBL2014;

import android.view.View;

/**
 * Retry only hides the filter panel.
 */
class GiocoRetryListener implements View.OnClickListener {

    final GiocoActivity activity;

    GiocoRetryListener(GiocoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) 
    {
    	activity.hideFilter();


    }

}
