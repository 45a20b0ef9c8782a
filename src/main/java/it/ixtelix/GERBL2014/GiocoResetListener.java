package it.ixtelix.GERBL2014;

import android.view.View;

/**
 * Reset only hides the filter panel.
 */
class GiocoResetListener implements View.OnClickListener {

    final GiocoActivity activity;

    GiocoResetListener(GiocoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) 
    {
    	activity.hideFilter();


    }

}
