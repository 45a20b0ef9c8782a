/*
 * On click, while the info panel is hidden, advances the shared BannerLayout round by one and
 * reloads the matches, stopping at the last round reported by CommentManager.
 */
package it.ixtelix.GERBL2014;

import android.view.View;

import it.ixtelix.GERBL2014.holder.CommentManager;

class NextRoundClickListener implements View.OnClickListener {
	final PartiteActivity activity;

	NextRoundClickListener(PartiteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.isInfoVisible()) {
			// Moves forward one round while below the last round.
			if (BannerLayout.getGiornata() < CommentManager.getLastRound()) {
				BannerLayout.incrementGiornata();
				activity.reloadMatches();
			}
		}
	}
}
