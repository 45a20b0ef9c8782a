package it.ixtelix.GERBL2014;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final PartiteActivity activity;

	ReloadClickListener(PartiteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Delegates entirely to the activity's pending-resume logic.
		activity.resumePendingActivity();
	}
}
