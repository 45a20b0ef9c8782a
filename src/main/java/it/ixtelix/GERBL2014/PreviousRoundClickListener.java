/*
 * On click, while the info panel is hidden, steps the shared BannerLayout round back by one and
 * reloads the matches, never going below CommentManager's first round.
 */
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
			if (BannerLayout.getGiornata() > CommentManager.getFirstRound()) {
				BannerLayout.decrementGiornata();
				activity.reloadMatches();
			}
		}
	}
}
