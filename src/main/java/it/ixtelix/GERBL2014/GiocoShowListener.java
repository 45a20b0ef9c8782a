/*
 * Shows GiocoActivity's filter panel when the attached view is clicked.
 */
package it.ixtelix.GERBL2014;

import android.view.View;

class GiocoShowListener implements View.OnClickListener {

	final GiocoActivity activity;

    GiocoShowListener(GiocoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) 
    {
    	activity.showFilter();
    }

}
