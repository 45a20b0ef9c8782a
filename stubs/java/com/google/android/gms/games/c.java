// Stand-in for the Google Play Games leaderboards (the games service can't be had here): each
// leaderboard keeps the best score it was given, and the Intent that shows them carries them.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.k;

import java.util.HashMap;

public class c {
	public static final c i = new c();

	public static final String SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

	private final HashMap<String, Long> best = new HashMap<String, Long>();

	/** Submits a score to a leaderboard. */
	public synchronized void a(k client, String leaderboardId, long score) {
		if (client == null) return;
		Long old = best.get(leaderboardId);
		if (old == null || score > old) best.put(leaderboardId, score);
	}

	/** The Intent that shows all leaderboards. */
	public synchronized Intent a(k client) {
		Intent intent = new Intent(SHOW_LEADERBOARDS);
		intent.putExtra("scores", new HashMap<String, Long>(best));
		return intent;
	}
}
