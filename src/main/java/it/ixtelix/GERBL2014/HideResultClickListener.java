package it.ixtelix.GERBL2014;

import android.view.View;

class HideResultClickListener implements View.OnClickListener {
	final PartiteActivity activity;

	HideResultClickListener(PartiteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Hides the info panel, which re-enables the other list controls that check isInfoVisible.
		activity.infoContainer.setVisibility(View.GONE);
	}
}
