// Stand-in for the Google Play Games leaderboards (the games service can't be had here): each
// leaderboard keeps the best score it was given, and the Intent that shows them carries them.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;

public class Leaderboards {
	public static final String SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

	private final HashMap<String, Long> best = new HashMap<String, Long>();

	public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		if (client == null) return;
		Long old = best.get(leaderboardId);
		if (old == null || score > old) best.put(leaderboardId, score);
	}

	public synchronized Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		Intent intent = new Intent(SHOW_LEADERBOARDS);
		intent.putExtra("scores", new HashMap<String, Long>(best));
		return intent;
	}
}
