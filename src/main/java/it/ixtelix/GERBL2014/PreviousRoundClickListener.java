package it.ixtelix.GERBL2014;

import android.view.View;

import it.ixtelix.GERBL2014.holder.CommentManager;

class PreviousRoundClickListener implements View.OnClickListener {
	final PartiteActivity activity;

	PreviousRoundClickListener(PartiteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.isInfoVisible()) {
			// Moves forward one round while at or below the limit, so the round can reach limit+1.
			if (BannerLayout.getGiornata() <= CommentManager.getLimit()) {
				BannerLayout.incrementGiornata();
				activity.reloadMatches();
			}
		}
	}
}
