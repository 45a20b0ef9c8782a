/*
 * Hides the owning PartiteActivity's info container on any click by setting it to GONE.
 */
package it.ixtelix.GERBL2014;

import android.view.View;

class HideInfoClickListener implements View.OnClickListener {
	final PartiteActivity activity;

	HideInfoClickListener(PartiteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.infoContainer.setVisibility(View.GONE);
	}
}
