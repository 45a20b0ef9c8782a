package it.ixtelix.GERBL2014;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final PartiteActivity activity;

	RefreshClickListener(PartiteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Closes the screen, but only when the info panel is hidden.
		if (!activity.isInfoVisible()) {
			activity.closeActivity();
		}
	}
}
