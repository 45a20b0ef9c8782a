package it.ixtelix.GERBL2014;

import android.view.View;

/**
 * Close button of the round screen, which acts only once its info panel is hidden.
 */
class CloseClickListener implements View.OnClickListener {
	final PartiteActivity activity;

	CloseClickListener(PartiteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Leaves the screen as back does, but only when the info panel is hidden.
		if (!activity.isInfoVisible()) {
			activity.onBackPressed();
		}
	}
}
