/*
 * Sums the points of each match that has a stored record and non-negative points, splitting them
 * by leg and by matchday. It then submits every sum to a Play Games leaderboard and caches the
 * same value through GameCenterHelper. It runs as a Runnable and takes its context from the host's
 * callback, which picks the comment store, scores each match and supplies the leaderboard ids from
 * string resources. Any exception stops the rest of the sync and is only logged, so submissions
 * already made stay sent and later ones are skipped.
 */
package it.ixtelix.GERBL2014.network;

import android.util.Log;

import it.ixtelix.GERBL2014.AppUtils;
import it.ixtelix.GERBL2014.MatchStatusHelper;
import it.ixtelix.GERBL2014.R;
import com.google.android.gms.games.Games;

import it.ixtelix.GERBL2014.games.GameCenterHelper;
import it.ixtelix.GERBL2014.holder.CommentManager;
import it.ixtelix.GERBL2014.holder.CommentStore;

import java.util.ArrayList;

class ScoreSyncTask implements Runnable {
	/**
	 * Only its callback is used, both as the key for the store and as the source of resources.
	 */
	final XmlDownloader host;

	ScoreSyncTask(XmlDownloader host) {
		this.host = host;
	}

    @Override
    public void run() {
        Log.e("APPTRACE", "-------------------- TREAHD INIT");
        try {
            // Each counted match adds to totale and to exactly one of andata and ritorno, so
            // andata plus ritorno always equals totale.
            int totale = 0;
            int andata = 0;
            int ritorno = 0;
            // Each of the seventeen counters sums one first-leg matchday and the matchday
            // seventeen rounds later.
            int giornata1 = 0;
            int giornata2 = 0;
            int giornata3 = 0;
            int giornata4 = 0;
            int giornata5 = 0;
            int giornata6 = 0;
            int giornata7 = 0;
            int giornata8 = 0;
            int giornata9 = 0;
            int giornata10 = 0;
            int giornata11 = 0;
            int giornata12 = 0;
            int giornata13 = 0;
            int giornata14 = 0;
            int giornata15 = 0;
            int giornata16 = 0;
            int giornata17 = 0;

            // The loader and the store are fetched from CommentManager on every run, so a sync
            // reflects whatever they hold at that moment.
            ScheduleParser dataLoader = CommentManager.getDataLoader();
            CommentStore records = CommentManager.getStore(host.callback);
            // With no data loader nothing is counted, submitted or cached.
            if (dataLoader != null) {
                ArrayList matchList = null;
                matchList = dataLoader.getAllMatches();
                // A null match list throws here and is caught below, so nothing is submitted.
                for (int i = 0; i < matchList.size(); i++) {
                    // Records are keyed by match id, and a match without one is not counted.
                    CommentRecord prediction = (CommentRecord) records.getRecords().get(((Match) matchList.get(i)).getMatchId());
                    // Points are computed for every match in the list before the record check.
                    int totaleGioc = MatchStatusHelper.getMatchPoints((Match) matchList.get(i), host.callback);
                    // Negative points also exclude the match, and its record flag is then left as
                    // it was.
                    if (prediction != null && totaleGioc >= 0) {
                        totale += totaleGioc;
                        // The number parsed from the match id is used as its matchday.
                        int giorna = AppUtils.parseTenthsValue(((Match) matchList.get(i)).getMatchId());
                        // Matchdays up to half the last round count as first leg. With a last round
                        // of 34, matchday 17 goes to andata and 18 to ritorno; an odd last round
                        // rounds the half down.
                        if (giorna <= CommentManager.getLastRound() / 2)
                            andata += totaleGioc;
                        else
                            ritorno += totaleGioc;
                        // matchdays of the second leg share the counter of the first-leg matchday
                        switch (giorna) {
                            // Example: matchday 20 with 3 points adds 3 to giornata3 and, with a
                            // last round of 34, to ritorno.
                            case 1:
                            case 18:
                                // For example, 2 points on matchday 1 and 4 on matchday 18 leave
                                // giornata1 at 6.
                                giornata1 = giornata1 + totaleGioc;
                                break;
                            case 2:
                            case 19:
                                giornata2 = giornata2 + totaleGioc;
                                break;
                            case 3:
                            case 20:
                                giornata3 = giornata3 + totaleGioc;
                                break;
                            case 4:
                            case 21:
                                giornata4 = giornata4 + totaleGioc;
                                break;
                            case 5:
                            case 22:
                                giornata5 = giornata5 + totaleGioc;
                                break;
                            case 6:
                            case 23:
                                giornata6 = giornata6 + totaleGioc;
                                break;
                            case 7:
                            case 24:
                                giornata7 = giornata7 + totaleGioc;
                                break;
                            case 8:
                            case 25:
                                giornata8 = giornata8 + totaleGioc;
                                break;
                            case 9:
                            case 26:
                                giornata9 = giornata9 + totaleGioc;
                                break;

                            case 10:
                            case 27:
                                giornata10 = giornata10 + totaleGioc;
                                break;
                            case 11:
                            case 28:
                                giornata11 = giornata11 + totaleGioc;
                                break;
                            case 12:
                            case 29:
                                giornata12 = giornata12 + totaleGioc;
                                break;
                            case 13:
                            case 30:
                                giornata13 = giornata13 + totaleGioc;
                                break;
                            case 14:
                            case 31:
                                giornata14 = giornata14 + totaleGioc;
                                break;
                            case 15:
                            case 32:
                                giornata15 = giornata15 + totaleGioc;
                                break;
                            case 16:
                            case 33:
                                giornata16 = giornata16 + totaleGioc;
                                break;
                            case 17:
                            case 34:
                                giornata17 = giornata17 + totaleGioc;
                                // A matchday that matches no case, such as 0 or 35, still counts
                                // toward totale and a leg but toward no matchday counter.
                                break;
                        }
                        // Only counted matches get their flag set to true here.
                        records.updateRecordFlag((Match) matchList.get(i), true);
                    }
                }

                // The total is stored before any submission, so it is kept even if a leaderboard
                // call throws.
                CommentManager.setTotalPoints(totale);
                // Scores are submitted in this order: overall total, matchdays 1 to 17, then first
                // and second leg. Each call uses the base game client from GameCenterHelper and
                // widens the int sum to the long score the call takes.
                Games.Leaderboards.submitScore(GameCenterHelper.getBaseGameClient(), host.callback.getResources().getString(R.string.leaderboard_high_scores), totale);
                // Matchday sums are submitted even when zero, so a matchday with no counted points
                // sends 0.
                Games.Leaderboards.submitScore(GameCenterHelper.getBaseGameClient(), host.callback.getResources().getString(R.string.leaderboard_matchday_1_12_leg), giornata1);
                Games.Leaderboards.submitScore(GameCenterHelper.getBaseGameClient(), host.callback.getResources().getString(R.string.leaderboard_matchday_2_12_leg), giornata2);
                Games.Leaderboards.submitScore(GameCenterHelper.getBaseGameClient(), host.callback.getResources().getString(R.string.leaderboard_matchday_3_12_leg), giornata3);
                Games.Leaderboards.submitScore(GameCenterHelper.getBaseGameClient(), host.callback.getResources().getString(R.string.leaderboard_matchday_4_12_leg), giornata4);
                Games.Leaderboards.submitScore(GameCenterHelper.getBaseGameClient(), host.callback.getResources().getString(R.string.leaderboard_matchday_5_12_leg), giornata5);
                Games.Leaderboards.submitScore(GameCenterHelper.getBaseGameClient(), host.callback.getResources().getString(R.string.leaderboard_matchday_6_12_leg), giornata6);
                Games.Leaderboards.submitScore(GameCenterHelper.getBaseGameClient(), host.callback.getResources().getString(R.string.leaderboard_matchday_7_12_leg), giornata7);
                Games.Leaderboards.submitScore(GameCenterHelper.getBaseGameClient(), host.callback.getResources().getString(R.string.leaderboard_matchday_8_12_leg), giornata8);
                Games.Leaderboards.submitScore(GameCenterHelper.getBaseGameClient(), host.callback.getResources().getString(R.string.leaderboard_matchday_9_12_leg), giornata9);
                Games.Leaderboards.submitScore(GameCenterHelper.getBaseGameClient(), host.callback.getResources().getString(R.string.leaderboard_matchday_10_12_leg), giornata10);
                Games.Leaderboards.submitScore(GameCenterHelper.getBaseGameClient(), host.callback.getResources().getString(R.string.leaderboard_matchday_11_12_leg), giornata11);
                Games.Leaderboards.submitScore(GameCenterHelper.getBaseGameClient(), host.callback.getResources().getString(R.string.leaderboard_matchday_12_12_leg), giornata12);
                Games.Leaderboards.submitScore(GameCenterHelper.getBaseGameClient(), host.callback.getResources().getString(R.string.leaderboard_matchday_13_12_leg), giornata13);
                Games.Leaderboards.submitScore(GameCenterHelper.getBaseGameClient(), host.callback.getResources().getString(R.string.leaderboard_matchday_14_12_leg), giornata14);
                Games.Leaderboards.submitScore(GameCenterHelper.getBaseGameClient(), host.callback.getResources().getString(R.string.leaderboard_matchday_15_12_leg), giornata15);
                Games.Leaderboards.submitScore(GameCenterHelper.getBaseGameClient(), host.callback.getResources().getString(R.string.leaderboard_matchday_16_12_leg), giornata16);
                Games.Leaderboards.submitScore(GameCenterHelper.getBaseGameClient(), host.callback.getResources().getString(R.string.leaderboard_matchday_17_12_leg), giornata17);

                // The legs split at half the last round, not by counter. With a last round of 30,
                // matchday 16 goes to ritorno while still feeding giornata16.
                Games.Leaderboards.submitScore(GameCenterHelper.getBaseGameClient(), host.callback.getResources().getString(R.string.leaderboard_first_leg), andata);
                Games.Leaderboards.submitScore(GameCenterHelper.getBaseGameClient(), host.callback.getResources().getString(R.string.leaderboard_second_leg), ritorno);

                Log.e("APPTRACE", "-------------------- *** salvo dati nella variabile statica *** ----------------------");
                // Caches the same values under the same leaderboard ids and in the same order.
                // This part is reached only if every submission above returned without throwing.
                // setScore takes the score first and the id second, the reverse of submitScore.
                GameCenterHelper.setScore(totale, host.callback.getResources().getString(R.string.leaderboard_high_scores));
                GameCenterHelper.setScore(giornata1, host.callback.getResources().getString(R.string.leaderboard_matchday_1_12_leg));
                GameCenterHelper.setScore(giornata2, host.callback.getResources().getString(R.string.leaderboard_matchday_2_12_leg));
                GameCenterHelper.setScore(giornata3, host.callback.getResources().getString(R.string.leaderboard_matchday_3_12_leg));
                GameCenterHelper.setScore(giornata4, host.callback.getResources().getString(R.string.leaderboard_matchday_4_12_leg));
                GameCenterHelper.setScore(giornata5, host.callback.getResources().getString(R.string.leaderboard_matchday_5_12_leg));
                GameCenterHelper.setScore(giornata6, host.callback.getResources().getString(R.string.leaderboard_matchday_6_12_leg));
                GameCenterHelper.setScore(giornata7, host.callback.getResources().getString(R.string.leaderboard_matchday_7_12_leg));
                GameCenterHelper.setScore(giornata8, host.callback.getResources().getString(R.string.leaderboard_matchday_8_12_leg));
                GameCenterHelper.setScore(giornata9, host.callback.getResources().getString(R.string.leaderboard_matchday_9_12_leg));
                GameCenterHelper.setScore(giornata10, host.callback.getResources().getString(R.string.leaderboard_matchday_10_12_leg));
                GameCenterHelper.setScore(giornata11, host.callback.getResources().getString(R.string.leaderboard_matchday_11_12_leg));
                GameCenterHelper.setScore(giornata12, host.callback.getResources().getString(R.string.leaderboard_matchday_12_12_leg));
                GameCenterHelper.setScore(giornata13, host.callback.getResources().getString(R.string.leaderboard_matchday_13_12_leg));
                GameCenterHelper.setScore(giornata14, host.callback.getResources().getString(R.string.leaderboard_matchday_14_12_leg));
                GameCenterHelper.setScore(giornata15, host.callback.getResources().getString(R.string.leaderboard_matchday_15_12_leg));
                GameCenterHelper.setScore(giornata16, host.callback.getResources().getString(R.string.leaderboard_matchday_16_12_leg));
                GameCenterHelper.setScore(giornata17, host.callback.getResources().getString(R.string.leaderboard_matchday_17_12_leg));

                GameCenterHelper.setScore(andata, host.callback.getResources().getString(R.string.leaderboard_first_leg));
                GameCenterHelper.setScore(ritorno, host.callback.getResources().getString(R.string.leaderboard_second_leg));
            }
        } catch (Exception e) {
            // The exception goes only to the log, and the code that ran this Runnable is not told.
            Log.e("APPTRACE", "-- TREAHD EXCEPTION ---- " + e.toString() + " --- "+ e.getMessage());
            Log.v("Thread", e.toString());
        }
    }
}
