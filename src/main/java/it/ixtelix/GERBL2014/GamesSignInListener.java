/*
 * On click, if the games helper reports a signed-in player, opens the all-leaderboards screen for
 * a result with GiocoActivity's requestCode and scrolls to the current entry; otherwise the click
 * does nothing.
 */
package it.ixtelix.GERBL2014;

import android.view.View;

import com.google.android.gms.games.Games;

import it.ixtelix.GERBL2014.games.GameCenterHelper;

class GamesSignInListener implements View.OnClickListener {

    final GiocoActivity activity;

    GamesSignInListener(GiocoActivity passedActivity) {
    	activity = passedActivity;
    }
	
	public void onClick(View view) {
		if (GameCenterHelper.isSignedIn()) {
	      	activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(GameCenterHelper.getBaseGameClient()), activity.requestCode);
	      	activity.scrollToCurrent(true);
		}
	}

}
