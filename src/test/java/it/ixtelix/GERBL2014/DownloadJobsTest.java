/*
 * Checks the home screen's background jobs against ServerStandIn: schedule download at start and
 * on refresh, sync of stored prediction points to the total and leaderboards, the house ad, the
 * banner ad moving screens, and a failed download. Each test starts from TestSupport.reset, and
 * each await polls until the job under test is done.
 */
package it.ixtelix.GERBL2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.games.Games;

import it.ixtelix.GERBL2014.games.GameCenterHelper;
import it.ixtelix.GERBL2014.holder.CommentManager;
import it.ixtelix.GERBL2014.holder.CommentStore;
import it.ixtelix.GERBL2014.network.CommentRecord;
import it.ixtelix.GERBL2014.network.Team;
import it.ixtelix.GERBL2014.network.XmlDownloader;

import java.io.File;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ServerStandIn;

@RunWith(AppTestRunner.class)
public class DownloadJobsTest {

	/**
	 * Served as a pair with the line below; the asserts then expect the second one, with 2 home
	 * goals for _011, in the app's data.
	 */
	static final String MATCH_011 = "<squadraP Id=\"FCB\" GolF=\"999\" Pos=\"1\"/><squadraP Id=\"SCP\" GolF=\"999\" Pos=\"2\"/>";
	static final String PLAYED_011 = "<squadraP Id=\"FCB\" GolF=\"2\" Pos=\"1\"/><squadraP Id=\"SCP\" GolF=\"1\" Pos=\"2\"/>";

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/**
	 * The first event is cast to Team; the Pos 1 side comes first in the XML, so this is the home
	 * score.
	 */
	private static int homeScore(String matchId) {
		return ((Team) CommentManager.getDataLoader().findMatch(matchId).getEvents().get(0)).getScore();
	}

	@Test
	public void scheduleIsDownloadedAtStartAndOnRefreshFromATab() throws Exception {
		TestSupport.serve(MATCH_011, PLAYED_011);
		File saved = new File(AppUtils.getXmlFilePath(RuntimeEnvironment.getApplication()));
		AppUtils.copyDefaultSettings(RuntimeEnvironment.getApplication());
		// Dates the saved schedule one day after the epoch, so the label built below is one that
		// the download must replace.
		saved.setLastModified(86400000L);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The label the file time alone would give: LastUpdate, a space, then that time in the
		// default locale's format.
		String before = home.getString(R.string.LastUpdate) + " " + new java.util.Date(86400000L).toLocaleString();
		TestSupport.await(() -> !XmlDownloader.isRunning());
		assertEquals(2, homeScore("_011"));
		assertNotEquals(before, ((TextView) home.findViewById(R.id.DateUpdate)).getText().toString());

		// A second pair gives WOB 3 goals; WOB is the home side of _012, as the assert shows.
		TestSupport.serve(MATCH_011, PLAYED_011, "<squadraP Id=\"WOB\" GolF=\"999\"", "<squadraP Id=\"WOB\" GolF=\"3\"");
		// Built straight from BannerLayout's GIORNATA intent; its refresh button starts the second
		// download.
		Activity round = Robolectric.buildActivity(PartiteActivity.class, BannerLayout.createIntent(home, BannerLayout.GIORNATA)).setup().get();
		round.findViewById(R.id.tb_Refresh).performClick();
		TestSupport.await(() -> !XmlDownloader.isRunning());
		assertEquals(3, homeScore("_012"));
	}

	@Test
	public void scoreSyncAddsStoredPredictionPointsToTotalAndLeaderboards() throws Exception {
		TestSupport.serve(MATCH_011, PLAYED_011);
		CommentStore store = CommentManager.getStore(RuntimeEnvironment.getApplication());
		CommentRecord exact = new CommentRecord();
		// Stored and saved before MainActivity starts, so the sync at start finds this exact 2-1
		// prediction.
		exact.initWithoutDate("_011", 2, 1, "", false);
		store.getRecords().put("_011", exact);
		store.save();

		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.await(() -> CommentManager.getTotalPoints() == 50);
		// That intent carries a scores extra mapping leaderboard names to the values submitted.
		HashMap<?, ?> boards = (HashMap<?, ?>) Games.Leaderboards.getAllLeaderboardsIntent(GameCenterHelper.getBaseGameClient()).getSerializableExtra("scores");
		assertEquals(50L, boards.get(home.getString(R.string.leaderboard_high_scores)));
		assertEquals(50L, boards.get(home.getString(R.string.leaderboard_matchday_1_12_leg)));
	}

	@Test
	public void houseAdShowsOncePerCampaignAndOpensTheStore() throws Exception {
		ServerStandIn server = TestSupport.serve();
		// hold keeps ServerStandIn from answering until countDown, so the panel is checked before
		// its image arrives.
		server.hold = new java.util.concurrent.CountDownLatch(1);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		View panel = home.findViewById(R.id.HouseAds_layout);
		TestSupport.await(() -> panel.getVisibility() == View.VISIBLE);
		android.widget.ImageView image = (android.widget.ImageView) home.findViewById(R.id.image_Ads);
		assertFalse(image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		server.hold.countDown();
		TestSupport.await(() -> image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		home.findViewById(R.id.image_Ads).performClick();
		assertEquals("market://details?id=com.example.houseapp", shadowOf(home).getNextStartedActivity().getDataString());
		home.findViewById(R.id.btnClose_Ads).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		AppSettings settings = new AppSettings();
		settings.loadSettings(home);
		assertEquals(100, settings.getInterstitialPercent());

		// After reset a second start must keep the panel hidden; the awaits let the ad and the
		// downloads finish first.
		TestSupport.reset();
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.await(() -> AppUtils.interstitialAd != null);
		TestSupport.await(() -> !TestSupport.downloading());
		assertEquals(View.GONE, again.findViewById(R.id.HouseAds_layout).getVisibility());
	}

	@Test
	public void bannerAdLoadsOnHomeAndMovesToTheStandings() throws Exception {
		TestSupport.serve();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// No await comes first, so the banner must be loaded by the end of setup.
		assertTrue(MainActivity.isAdLoaded());
		Intent intent = BannerLayout.createIntent(home, BannerLayout.GIRONI);
		Activity standings = Robolectric.buildActivity(GironiActivity.class, intent).setup().get();
		View adLayout = standings.findViewById(R.id.Layout_adView);
		// The same AdView moves: its parent is now the standings screen's Layout_adView, which has
		// a positive weight.
		assertSame(adLayout, MainActivity.getAdView().getParent());
		assertTrue(((LinearLayout.LayoutParams) adLayout.getLayoutParams()).weight > 0);
	}

	@Test
	public void downloadErrorShowsOnceAndKeepsTheSchedule() throws Exception {
		// A path with no file behind it, so the schedule download fails.
		ServerStandIn.start(new File("no-such-schedule.xml"));
		java.util.List<Throwable> crashes = new java.util.ArrayList<>();
		// Uncaught exceptions from any thread are collected rather than ending the run, so the
		// assert below sees them.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.await(() -> !XmlDownloader.isRunning());
		int errors = 0;
		// Counted by title, so exactly one download error dialog is required.
		for (android.app.Dialog d : ShadowAlertDialog.getShownDialogs())
			if (shadowOf((android.app.AlertDialog) d).getTitle().toString().equals(home.getString(R.string.DownloadErrorTitle))) errors++;
		assertEquals(1, errors);
		assertTrue(crashes.isEmpty());
		assertEquals(306, CommentManager.getDataLoader().getAllMatches().size());
	}
}
