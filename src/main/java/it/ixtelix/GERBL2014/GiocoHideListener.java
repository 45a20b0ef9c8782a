/*
 * Hides the info panel on click with GONE, which also frees its layout space, then scrolls the
 * list to the current entry.
 */
package it.ixtelix.GERBL2014;

import android.view.View;

class GiocoHideListener implements View.OnClickListener {

    final GiocoActivity activity;

    GiocoHideListener(GiocoActivity activity) {
        this.activity = activity;
    }

	public void onClick(View view) {
		activity.infoContainer.setVisibility(View.GONE);
   		activity.scrollToCurrent(true);
	}
	
}
