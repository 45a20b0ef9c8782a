/*
 * Every test starts from setUp, which serves the schedule with pairs of replaced texts, waits for
 * the home screen's downloads and opens the round screen with its help dismissed. detail opens a
 * row's match through ScreensTest.open, and store writes a prediction straight into the
 * CommentStore so points and statuses can be checked without the detail screen. Open and
 * kicked-off matches get dates from the test's own clock, so the checks hold whenever they run.
 */
package it.ixtelix.GERBL2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import it.ixtelix.GERBL2014.holder.CommentManager;
import it.ixtelix.GERBL2014.holder.CommentStore;
import it.ixtelix.GERBL2014.network.CommentRecord;
import it.ixtelix.GERBL2014.network.Match;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ServerStandIn;

/** Match detail, prediction, points, statistics and highlights, against a schedule with some
 * matches played (_011 2-1), one open for prediction (_012), one kicked off (_013), one whose
 * away team is not known yet (_019) and a knockout match open for prediction (Z01). */
@RunWith(AppTestRunner.class)
public class MatchDetailTest {

	ActivityController<MainActivity> home;
	ActivityController<PartiteActivity> round;
	/**
	 * Tests read submitted and stats from it and set hold on it to delay its answers.
	 */
	ServerStandIn server;

	/**
	 * Writes a time the way the schedule writes dates, in GMT with Locale.ROOT, so the text does
	 * not depend on the machine.
	 */
	static String at(long millis) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.ROOT);
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		return df.format(new Date(millis));
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		long now = System.currentTimeMillis();
		// Pairs: _011 gains its 2-1 result with scorers, a yellow card and a media link; _012
		// moves a week ahead and _013 one hour back; the away side facing SGE loses its id; a
		// knockout match Z01 a week ahead follows the closing gironi tag.
		server = TestSupport.serve(
				"<partita Id=\"_011\" IdAR=\"_181\" Data=\"2014-08-23 13:30:00 GMT\"><squadraP Id=\"FCB\" GolF=\"999\" Pos=\"1\"/><squadraP Id=\"SCP\" GolF=\"999\" Pos=\"2\"/>",
				"<partita Id=\"_011\" IdAR=\"_181\" Data=\"2014-08-23 13:30:00 GMT\" Media=\"http://media.example/fcb-scp\"><squadraP Id=\"FCB\" GolF=\"2\" Pos=\"1\" Marcatori=\"Mueller 10\" YC=\"Alaba\"/><squadraP Id=\"SCP\" GolF=\"1\" Pos=\"2\" Marcatori=\"Kachunga 80\"/>",
				"<partita Id=\"_012\" IdAR=\"_182\" Data=\"2014-08-23 13:30:00 GMT\"", "<partita Id=\"_012\" IdAR=\"_182\" Data=\"" + at(now + 7 * 86400000L) + "\"",
				"<partita Id=\"_013\" IdAR=\"_183\" Data=\"2014-08-23 13:30:00 GMT\"", "<partita Id=\"_013\" IdAR=\"_183\" Data=\"" + at(now - 3600000L) + "\"",
				"<squadraP Id=\"SGE\" GolF=\"999\" Pos=\"1\"/><squadraP Id=\"SVW\"", "<squadraP Id=\"SGE\" GolF=\"999\" Pos=\"1\"/><squadraP Id=\"\"",
				"</gironi>", "</gironi><finale Id=\"Z01\" IdAR=\"\" Data=\"" + at(now + 7 * 86400000L)
						+ "\"><squadraP Id=\"FCB\" GolF=\"999\" Pos=\"1\"/><squadraP Id=\"BVB\" GolF=\"999\" Pos=\"2\"/></finale>");
		home = Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.await(() -> !TestSupport.downloading());
		// This tab opens PartiteActivity, the round screen, from home.
		home.get().findViewById(R.id.layout_finali_bordo).performClick();
		round = ScreensTest.open(home);
		round.get().findViewById(R.id.ContenitoreInfo).performClick();
	}

	/**
	 * A fresh row view is made for the item click, and the detail is built from the intent the
	 * round screen started.
	 */
	ActivityController<DettaglioPartiteActivity> detail(int row) throws Exception {
		ListView list = ScreensTest.list(round.get(), R.id.par_lst01);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		return ScreensTest.open(round);
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Replaces any stored prediction for the match and saves at once, unpublished and with an
	 * empty comment.
	 */
	static void store(String matchId, int home, int away) throws Exception {
		CommentStore store = CommentManager.getStore(RuntimeEnvironment.getApplication());
		CommentRecord rec = new CommentRecord();
		rec.initWithoutDate(matchId, home, away, "", false);
		store.getRecords().put(matchId, rec);
		store.save();
	}

	@Test
	public void detailShowsTheMatchItsCardsOtherLegPagesAndHelp() throws Exception {
		ActivityController<DettaglioPartiteActivity> c = detail(0);
		DettaglioPartiteActivity d = c.get();
		assertEquals(View.VISIBLE, d.findViewById(R.id.ContenitoreInfo).getVisibility());
		d.findViewById(R.id.ContenitoreInfo).performClick();
		assertEquals("FC Bayern München", text(d, R.id.lblSquadra1));
		assertEquals("SC Paderborn 07", text(d, R.id.lblSquadra2));
		assertEquals("Allianz Arena", text(d, R.id.lblStadio));
		// The expected text comes from the same AppUtils.formatDate call, so it follows the
		// machine's date format.
		assertEquals(AppUtils.formatDate(CommentManager.getDataLoader().findMatch("_011").getDate()), text(d, R.id.lblData));
		assertEquals("2 1", text(d, R.id.lblGolF1) + " " + text(d, R.id.lblGolF2));
		assertEquals("Mueller 10", text(d, R.id.txtGol1));

		d.findViewById(R.id.btnYR).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.ContenitoreYR).getVisibility());
		assertEquals("Alaba", text(d, R.id.txtYC1));
		d.findViewById(R.id.ContenitoreYR).performClick();
		assertEquals(View.GONE, d.findViewById(R.id.ContenitoreYR).getVisibility());

		// Stadium and club taps start a web screen with the address in an extra keyed by package
		// name plus url.
		d.findViewById(R.id.Layout_Stadio).performClick();
		Intent page = shadowOf(d).getNextStartedActivity();
		assertEquals("https://en.wikipedia.org/wiki/Allianz_Arena", page.getStringExtra(d.getPackageName() + "url"));
		d.findViewById(R.id.txtCup2).performClick();
		assertEquals("https://www.scp07.de", shadowOf(d).getNextStartedActivity().getStringExtra(d.getPackageName() + "url"));

		// btnAR shows the other leg, where the sides swap and no goals show yet.
		d.findViewById(R.id.btnAR).performClick();
		assertEquals("SC Paderborn 07", text(d, R.id.lblSquadra1));
		assertEquals("", text(d, R.id.lblGolF1));

		d.findViewById(R.id.btnInfoRet).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.ContenitoreInfo).getVisibility());
		d.findViewById(R.id.ContenitoreInfo).performClick();
		// btnChiudi finishes the detail; once back, the round screen must not have started
		// anything else.
		d.findViewById(R.id.btnChiudi).performClick();
		assertTrue(d.isFinishing());
		ScreensTest.back(round);
		assertNull(shadowOf(round.get()).getNextStartedActivity());
	}

	@Test
	public void predictionIsStoredSentShownAgainAndNotSentTwice() throws Exception {
		DettaglioPartiteActivity d = detail(1).get();
		d.findViewById(R.id.ContenitoreInfo).performClick();
		// A new prediction starts at 0 with the minus button off.
		assertEquals("0", text(d, R.id.lblPronGol1));
		assertFalse(d.findViewById(R.id.btnPronMenoTeam1).isEnabled());
		for (int i = 0; i < 22; i++)
			if (d.findViewById(R.id.btnPronPiuTeam1).isEnabled()) d.findViewById(R.id.btnPronPiuTeam1).performClick();
		// The plus button turns off at 20, so the last two of the 22 presses are skipped; the loop
		// after this assert presses minus until it turns off, which must happen at 0.
		assertEquals("20", text(d, R.id.lblPronGol1));
		while (d.findViewById(R.id.btnPronMenoTeam1).isEnabled()) d.findViewById(R.id.btnPronMenoTeam1).performClick();
		assertEquals("0", text(d, R.id.lblPronGol1));
		d.findViewById(R.id.btnPronPiuTeam1).performClick();
		d.findViewById(R.id.btnPronPiuTeam1).performClick();
		d.findViewById(R.id.btnPronPiuTeam2).performClick();
		// Holding ServerStandIn lets the asserts see the confirmation while nothing has been
		// submitted yet.
		server.hold = new java.util.concurrent.CountDownLatch(1);
		d.findViewById(R.id.btnPronSubmit).performClick();
		assertEquals(d.getString(R.string.PredOKMess), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, server.submitted);
		server.hold.countDown();
		TestSupport.await(() -> server.submitted == 1);
		CommentRecord rec = (CommentRecord) CommentManager.getStore(d).getRecords().get("_012");
		assertEquals("2-1", rec.getHomeScore() + "-" + rec.getAwayScore());
		// With one prediction on record, a home win, the stats give all 1000 to FinalResult1.
		assertTrue(server.stats("_012").contains("<NumberOfPredictions>1</NumberOfPredictions>\n<FinalResult1>1000</FinalResult1>"));

		d.findViewById(R.id.btnChiudi).performClick();
		ScreensTest.back(round);
		d = detail(1).get();
		assertEquals("2", text(d, R.id.lblPronGol1));
		d.findViewById(R.id.btnPronSubmit).performClick();
		// Submitting the unchanged, stored prediction sends nothing, so the count stays at 1.
		assertEquals(1, server.submitted);
		d.findViewById(R.id.btnPronPiuTeam2).performClick();
		d.findViewById(R.id.btnPronSubmit).performClick();
		TestSupport.await(() -> server.submitted == 2);
		// After the change to 2-2 a second send arrives, yet NumberOfPredictions stays 1: the new
		// prediction replaces the old, moving the share from FinalResult1 to FinalResultX and
		// Result22.
		assertTrue(server.stats("_012").contains("<NumberOfPredictions>1</NumberOfPredictions>\n<FinalResult1>0</FinalResult1>\n<FinalResultX>1000</FinalResultX>"));
		assertTrue(server.stats("_012").endsWith("<Result22>1000</Result22></Match_012></root>"));

		// On a knockout match a draw is sent only with the winner's choice.
		Intent knockout = new Intent(d, DettaglioPartiteActivity.class).putExtra(d.getPackageName() + "matchId", "Z01");
		// Built straight from an intent with the matchId extra, keyed by package name, without
		// going through the list.
		DettaglioPartiteActivity k = Robolectric.buildActivity(DettaglioPartiteActivity.class, knockout).setup().get();
		assertEquals("0", text(k, R.id.lblPronGol1));
		// A click on the winner button shown for this knockout match turns its image to chk_on.
		assertEquals(View.VISIBLE, k.findViewById(R.id.btnPronWin1).getVisibility());
		k.findViewById(R.id.btnPronWin1).performClick();
		assertEquals(R.drawable.chk_on, shadowOf(((ImageView) k.findViewById(R.id.btnPronWin1)).getDrawable()).getCreatedFromResId());
		k.findViewById(R.id.btnPronSubmit).performClick();
		assertEquals(k.getString(R.string.PredOKMess), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The choice of btnPronWin1 is stored as the comment 1.
		assertEquals("1", ((CommentRecord) CommentManager.getStore(k).getRecords().get("Z01")).getComment());
	}

	@Test
	public void matchNotOpenForPredictionKeepsControlsOffAndStoresNothing() throws Exception {
		DettaglioPartiteActivity d = detail(2).get();
		assertFalse(d.findViewById(R.id.btnPronPiuTeam1).isEnabled());
		assertFalse(d.findViewById(R.id.btnPronSubmit).isEnabled());
		// performClick calls the listener even on a disabled view, so this checks that the handler
		// itself stores and sends nothing.
		d.findViewById(R.id.btnPronSubmit).performClick();
		assertNull(CommentManager.getStore(d).getRecords().get("_013"));
		assertEquals(0, server.submitted);
	}

	@Test
	public void playedMatchShowsThePointsOfTheStoredPredictionHereAndInTheGame() throws Exception {
		store("_011", 3, 1);
		DettaglioPartiteActivity d = detail(0).get();
		assertEquals(View.VISIBLE, d.findViewById(R.id.viewPredRes).getVisibility());
		// A 3-1 prediction against the 2-1 result: the last label sums the three before it, 30 + 0
		// + 10 = 40.
		assertEquals("30 0 10 40", text(d, R.id.lblTabP1) + " " + text(d, R.id.lblTabP2) + " " + text(d, R.id.lblTabP3) + " " + text(d, R.id.lblTabP5));
		// Parts that scored show green and the part worth 0 shows red.
		assertEquals(R.drawable.green, shadowOf(((ImageView) d.findViewById(R.id.imgTabI1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.red, shadowOf(((ImageView) d.findViewById(R.id.imgTabI2)).getDrawable()).getCreatedFromResId());

		Match played = CommentManager.getDataLoader().findMatch("_011");
		GiocoActivity game = Robolectric.buildActivity(GiocoActivity.class, BannerLayout.createIntent(home.get(), BannerLayout.GIOCO)).setup().get();
		ListView list = ScreensTest.list(game, R.id.gio_lst01);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("(3-1)", ScreensTest.text(row, R.id.gior_lblNP));
		assertEquals("40p", ScreensTest.text(row, R.id.gior_ScoreMatch));
		// 40 of the 50 an exact result earns gives the yellow icon; statusAndPointsFollowTheRules
		// checks red for 0 and green for 50.
		assertEquals(R.drawable.yellow, MatchStatusHelper.getStatusIconId(played, game));
	}

	@Test
	public void statisticsShowTheSharesOfTheSentPredictions() throws Exception {
		// Two, two and one submissions, each encoded by MatchIdCoder, for the 40, 40 and 20
		// percent shares asserted below.
		for (String q : new String[] {"-_012-I-1-21", "-_012-I-1-21", "-_012-I-X-11", "-_012-I-X-11", "-_012-I-2-02"})
			server.submit(new MatchIdCoder("GERBL2014" + q).encode());
		DettaglioPartiteActivity d = detail(1).get();
		d.findViewById(R.id.ContenitoreInfo).performClick();
		d.findViewById(R.id.btnStats).performClick();
		assertTrue(d.isFinishing());
		ScreensTest.back(round);
		// The round screen, not the detail, starts the statistics screen once the detail finishes,
		// so it is taken from round.
		ActivityController<StatisticheActivity> c = ScreensTest.open(round);
		StatisticheActivity s = c.get();
		assertEquals("40 % 40 % 20 %", text(s, R.id.sta_per1) + " " + text(s, R.id.sta_perx) + " " + text(s, R.id.sta_per2));
		assertEquals(" 1 - 1  ( 40%)", text(s, R.id.sta_result1));
		assertEquals(" 2 - 1  ( 40%)", text(s, R.id.sta_result2));
		assertEquals(" 0 - 2  ( 20%)", text(s, R.id.sta_result3));
		assertEquals("", text(s, R.id.sta_perTot));
		// The bar widths are read only after window focus and two seconds of looper time.
		c.windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		int row = s.findViewById(R.id.Row_perc).getWidth();
		// A bar is the row width times its share plus 22, truncated: a 1000-pixel row at 40 %
		// gives 422.
		assertEquals((int) (row * 40f / 100 + 22), s.findViewById(R.id.bar1).getLayoutParams().width);
		assertEquals((int) (row * 20f / 100 + 22), s.findViewById(R.id.bar2).getLayoutParams().width);
		s.findViewById(R.id.sta_layout_btnClose).performClick();
		assertTrue(s.isFinishing());

		// The same intent with the match switched to _019, whose away side has no id; its key uses
		// getBasePackageName.
		Intent undecided = new Intent(c.getIntent()).putExtra(AppUtils.getBasePackageName() + "matchId", "_019");
		StatisticheActivity u = Robolectric.buildActivity(StatisticheActivity.class, undecided).setup().get();
		assertFalse(ScreensTest.errorShown(u));
		assertEquals("Eintracht Frankfurt", text(u, R.id.sta_lblSquadraCasa));
		assertEquals("", text(u, R.id.sta_lblSquadraOspite));
	}

	@Test
	public void highlightsAskFirstAndOpenTheMediaPage() throws Exception {
		ListView list = ScreensTest.list(round.get(), R.id.par_lst01);
		View row = list.getAdapter().getView(0, null, list);
		// Row 0, _011 with its media link, shows the media button and row 1 hides it.
		assertEquals(View.VISIBLE, row.findViewById(R.id.parr_bnMedia).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.parr_bnMedia).getVisibility());
		row.findViewById(R.id.parr_bnMedia).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("http://media.example/fcb-scp"));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the positive button posted to the main looper before the web screen is taken.
		shadowOf(Looper.getMainLooper()).idle();
		WebActivity web = ScreensTest.<WebActivity>open(round).get();
		assertEquals("http://media.example/fcb-scp", shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void statusAndPointsFollowTheRules() throws Exception {
		Match m = CommentManager.getDataLoader().findMatch("_011");
		Match unplayed = CommentManager.getDataLoader().findMatch("_012");
		android.content.Context ctx = home.get();
		// An unplayed match has no status and -1 points.
		assertEquals("", MatchStatusHelper.getMatchStatus(unplayed, ctx));
		assertEquals(-1, MatchStatusHelper.getMatchPoints(unplayed, ctx));
		assertEquals("N-N", MatchStatusHelper.getMatchStatus(m, ctx));
		assertEquals(R.drawable.red, MatchStatusHelper.getStatusIconId(m, ctx));
		// Each row is a stored score and its points against the 2-1 result: exact 50; 2-0 gets 30
		// + 10 = 40, as winner and home goals are right; 1-0 only 30; a wrong winner or a draw 0.
		int[][] cases = {{2, 1, 50}, {1, 0, 30}, {2, 0, 40}, {0, 1, 0}, {1, 1, 0}};
		String[] status = {"S-*", "S-N", "S-H", "N-N", "N-N"};
		for (int i = 0; i < cases.length; i++) {
			store("_011", cases[i][0], cases[i][1]);
			assertEquals(status[i], MatchStatusHelper.getMatchStatus(m, ctx));
			assertEquals(cases[i][2], MatchStatusHelper.getMatchPoints(m, ctx));
		}
		// The exact 2-1 turns the icon from red to green.
		store("_011", 2, 1);
		assertEquals(R.drawable.green, MatchStatusHelper.getStatusIconId(m, ctx));
	}

	@Test
	public void predictionsFileWithAWrongHashIsRefused() throws Exception {
		store("_011", 2, 1);
		String path = AppUtils.getPredictionsPath(home.get());
		HashMap<String, String> saved = AppUtils.readSettingsMap(path);
		String key = new MatchIdCoder("_011").encode();
		// File keys and values are MatchIdCoder encodings, so 2-1 is swapped for 3-1 in encoded
		// form; the record's hash then no longer fits and load leaves the store empty.
		saved.put(key, saved.get(key).replace(new MatchIdCoder("-2-1-").encode(), new MatchIdCoder("-3-1-").encode()));
		AppUtils.writeSettingsMap(saved, path);
		// A new CommentStore, not the one getStore keeps.
		CommentStore reloaded = new CommentStore();
		reloaded.load(home.get());
		assertTrue(reloaded.getRecords().isEmpty());
		// Storing again writes a valid entry, which the same store then loads.
		store("_011", 2, 1);
		reloaded.load(home.get());
		assertEquals(1, reloaded.getRecords().size());
	}
}
