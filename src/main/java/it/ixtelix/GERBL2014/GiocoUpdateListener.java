package it.ixtelix.GERBL2014;

import android.view.View;

/**
 * Update only hides the filter panel.
 */
class GiocoUpdateListener implements View.OnClickListener {

    final GiocoActivity activity;

    GiocoUpdateListener(GiocoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) 
    {
    	activity.hideFilter();


    }

}
