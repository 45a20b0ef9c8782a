package it.ixtelix.GERBL2014;

import android.view.View;

/**
 * Reload only hides the filter panel.
 */
class GiocoReloadListener implements View.OnClickListener {

    final GiocoActivity activity;

    GiocoReloadListener(GiocoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) 
    {
    	activity.hideFilter();


    }

}
