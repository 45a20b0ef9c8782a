/*
 * Click handler that calls showInfo on the PartiteActivity it was built with, on every click.
 */
package it.ixtelix.GERBL2014;

import android.view.View;

class InfoClickListener implements View.OnClickListener {
	final PartiteActivity activity;

	InfoClickListener(PartiteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showInfo();
	}
}
