package it.ixtelix.GERBL2014;

import android.view.View;

/**
 * A tap around the filter list hides the filter panel.
 */
class GiocoHideFilterListener implements View.OnClickListener {

    final GiocoActivity activity;

    GiocoHideFilterListener(GiocoActivity activity) {
        this.activity = activity;
    }

    /**
     * Unlike a row tap, hiding the filter does not first check whether info is visible.
     */
    public void onClick(View view) 
    {
    	activity.hideFilter();


    }

}
