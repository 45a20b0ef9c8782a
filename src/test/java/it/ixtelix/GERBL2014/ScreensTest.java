/*
 * Walks the screens: the tab bar, the round list, the standings, the prediction game list, the web
 * screen, the store links and the Facebook login and comments. Robolectric does not move between
 * activities on its own, so open builds the activity the current one started and stops the current
 * one, and back brings a stopped one to the front again. list gives a ListView a fixed size so its
 * rows can be made and clicked. setUp resets shared state, serves the schedule and waits until the
 * home screen's downloads end.
 */
package it.ixtelix.GERBL2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.games.leaderboard.Leaderboards;

import it.ixtelix.GERBL2014.holder.CommentManager;
import it.ixtelix.GERBL2014.holder.FacebookLinks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class ScreensTest {

	/**
	 * A fresh home screen is built for every test.
	 */
	ActivityController<MainActivity> home;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		TestSupport.serve();
		home = Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.await(() -> !TestSupport.downloading());
	}

	/** The host's part: the screen an activity started opens, the one below it stops. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> open(ActivityController<?> from) throws Exception {
		// If the caller started nothing, intent is null and the class lookup below throws.
		Intent intent = shadowOf(from.get()).getNextStartedActivity();
		// The caller is paused and stopped before the new screen is set up, so its onPause and
		// onStop run first and back can later restart it.
		from.pause().stop();
		// The unchecked cast trusts the caller's type argument; a wrong one fails only where the
		// result is used.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The host's part when a screen finishes: the one below it comes back. */
	static void back(ActivityController<?> to) {
		// Restart, start and resume is the order a stopped activity comes back in, as open leaves
		// it.
		to.restart().start().resume();
	}

	static ListView list(Activity a, int id) {
		ListView list = (ListView) a.findViewById(id);
		// Measuring and laying out at 1080 by 4000 pixels gives the list a size, so adapter rows
		// and item clicks work on it.
		list.measure(0, 0);
		list.layout(0, 0, 1080, 4000);
		return list;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Whether a screen has shown the error dialog of a screen that could not be built. */
	static boolean errorShown(Activity a) {
		return ShadowAlertDialog.getShownDialogs().stream().anyMatch(d -> shadowOf((AlertDialog) d).getTitle().toString()
				.equals(a.getString(R.string.OutOfMemoryErrorTitle)));
	}

	@Test
	public void tabBarOpensEachSectionMarksItAndReturnsHome() throws Exception {
		home.get().findViewById(R.id.layout_gironi_bordo).performClick();
		ActivityController<GironiActivity> standings = open(home);
		BannerLayout tabs = (BannerLayout) standings.get().findViewById(R.id.banner_layout);
		// gironiIcon shows tb_finali_s while the standings screen is open; below, finaliIcon shows
		// tb_gironi_s on the round screen.
		assertEquals(R.drawable.tb_finali_s, shadowOf(tabs.gironiIcon.getDrawable()).getCreatedFromResId());

		standings.get().findViewById(R.id.layout_finali_bordo).performClick();
		// A tab tap on a screen other than home finishes it; once home comes back, the round
		// screen is the next one started from home.
		assertTrue(standings.get().isFinishing());
		back(home);
		ActivityController<PartiteActivity> round = open(home);
		tabs = (BannerLayout) round.get().findViewById(R.id.banner_layout);
		assertEquals(R.drawable.tb_gironi_s, shadowOf(tabs.finaliIcon.getDrawable()).getCreatedFromResId());

		round.get().onBackPressed();
		// Back press finishes the round screen, and home starts nothing more on return.
		assertTrue(round.get().isFinishing());
		back(home);
		assertEquals(null, shadowOf(home.get()).getNextStartedActivity());
		home.get().findViewById(R.id.layout_gioco_bordo).performClick();
		// The game tab starts GiocoActivity directly from home.
		assertEquals(GiocoActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void roundScreenListsStepsHelpsClosesAndOpensDetail() throws Exception {
		TestSupport.reset();
		// Served so that match _341's home side has no id, which the matchday 34 check below
		// relies on.
		TestSupport.serve("<partita Id=\"_341\" IdAR=\"_171\" Data=\"2015-05-23 13:30:00 GMT\"><squadraP Id=\"WOB\"",
				"<partita Id=\"_341\" IdAR=\"_171\" Data=\"2015-05-23 13:30:00 GMT\"><squadraP Id=\"\"");
		home = Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.await(() -> !TestSupport.downloading());
		AppSettings ads = new AppSettings();
		ads.loadSettings(home.get());
		// Advertising is turned off through home, and the round screen must read it back as off
		// from storage.
		ads.setAdvertisingEnabled(false, home.get());
		home.get().findViewById(R.id.layout_finali_bordo).performClick();
		ActivityController<PartiteActivity> c = open(home);
		PartiteActivity round = c.get();
		ads.loadSettings(round);
		assertFalse(ads.isAdvertisingEnabled(round));
		assertEquals(View.VISIBLE, round.findViewById(R.id.ContenitoreInfo).getVisibility());
		round.findViewById(R.id.ContenitoreInfo).performClick();
		assertEquals("Matchday 1", ((TextView) round.findViewById(R.id.parb_title)).getText().toString());
		ListView list = list(round, R.id.par_lst01);
		// Nine rows, one per match of the matchday: 18 clubs in pairs.
		assertEquals(9, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("FC Bayern München", text(row, R.id.parr_lblSquadraCasa));
		assertEquals("SC Paderborn 07", text(row, R.id.parr_lblSquadraOspite));
		assertEquals("-", text(row, R.id.parr_lblRisultato));
		assertEquals(AppUtils.formatDate(CommentManager.getDataLoader().findMatch("_011").getDate()), text(row, R.id.parr_lblDate));
		assertEquals(R.drawable.f_fcb, shadowOf(((ImageView) row.findViewById(R.id.parr_imgSquadraCasa)).getDrawable()).getCreatedFromResId());

		round.findViewById(R.id.parb_Layout_btnAvanti).performClick();
		assertEquals("Matchday 2", ((TextView) round.findViewById(R.id.parb_title)).getText().toString());
		round.findViewById(R.id.parb_Layout_btnIndietro).performClick();
		round.findViewById(R.id.parb_Layout_btnIndietro).performClick();
		// One step forward and two back end on Matchday 1, so the back step stops at the first
		// matchday.
		assertEquals("Matchday 1", ((TextView) round.findViewById(R.id.parb_title)).getText().toString());
		BannerLayout.setGiornata(34);
		// setGiornata is static on BannerLayout, so reloadMatches is needed for the open screen to
		// follow it; the first match of matchday 34 has no home id and shows Team 01 with the
		// f_team crest.
		round.reloadMatches();
		View undecided = list.getAdapter().getView(0, null, list);
		assertEquals("Team 01", text(undecided, R.id.parr_lblSquadraCasa));
		assertEquals(R.drawable.f_team, shadowOf(((ImageView) undecided.findViewById(R.id.parr_imgSquadraCasa)).getDrawable()).getCreatedFromResId());
		round.findViewById(R.id.parb_Layout_btnAvanti).performClick();
		// Forward from matchday 34 stays there, the last one.
		assertEquals("Matchday 34", ((TextView) round.findViewById(R.id.parb_title)).getText().toString());
		// Put back to 1, since the static value would outlive this screen.
		BannerLayout.setGiornata(1);
		round.reloadMatches();

		round.findViewById(R.id.par_btnInfo).performClick();
		assertEquals(View.VISIBLE, round.findViewById(R.id.ContenitoreInfo).getVisibility());
		round.findViewById(R.id.ContenitoreInfo).performClick();
		assertEquals(View.GONE, round.findViewById(R.id.ContenitoreInfo).getVisibility());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent detail = shadowOf(round).getNextStartedActivity();
		assertEquals(DettaglioPartiteActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the match id in an extra keyed by package name plus matchId.
		assertEquals("_011", detail.getStringExtra(round.getPackageName() + "matchId"));

		round.findViewById(R.id.parb_Layout_btnChiudi).performClick();
		// btnChiudi finishes the round screen, and the standings tab of home still works
		// afterwards.
		assertTrue(round.isFinishing());
		back(home);
		home.get().findViewById(R.id.layout_gironi_bordo).performClick();
		assertEquals(GironiActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());

		// Started again by the system with no schedule loaded: an empty list, no error.
		TestSupport.reset();
		// Built straight from the GIORNATA intent after reset, as the system would, without going
		// through home.
		PartiteActivity empty = Robolectric.buildActivity(PartiteActivity.class, BannerLayout.createIntent(home.get(), BannerLayout.GIORNATA)).setup().get();
		assertEquals(0, list(empty, R.id.par_lst01).getAdapter().getCount());
		assertFalse(errorShown(empty));
	}

	@Test
	public void standingsListClubsInRankOrderAndOpenTheClubPage() throws Exception {
		TestSupport.reset();
		// Served so that FCB has played 3: 2 won, 1 drawn, 0 lost, 7 goals for and 2 against.
		TestSupport.serve("<squadra Id=\"FCB\" Giocate=\"0\" Vinte=\"0\" Nulle=\"0\" Perse=\"0\" GolF=\"0\" GolS=\"0\" Pos=\"1\"",
				"<squadra Id=\"FCB\" Giocate=\"3\" Vinte=\"2\" Nulle=\"1\" Perse=\"0\" GolF=\"7\" GolS=\"2\" Pos=\"1\"");
		home = Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.await(() -> !TestSupport.downloading());
		home.get().findViewById(R.id.layout_gironi_bordo).performClick();
		GironiActivity standings = ScreensTest.<GironiActivity>open(home).get();
		standings.findViewById(R.id.ContenitoreInfo).performClick();
		ListView list = list(standings, R.id.gir_lst01);
		// One row per club, 18 in all.
		assertEquals(18, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("FC Bayern München", text(row, R.id.girr_lblSquadra));
		// Points come from the counts, as Standing keeps none: 2 wins at 3 plus 1 draw at 1 gives
		// 7.
		assertEquals("7", text(row, R.id.girr_lblPunti));
		assertEquals("3 2 1 0 7 2", text(row, R.id.girr_lblnGiocate) + " " + text(row, R.id.girr_lblnVinte) + " "
				+ text(row, R.id.girr_lblnNulle) + " " + text(row, R.id.girr_lblnPerse) + " " + text(row, R.id.girr_lblnGolF)
				+ " " + text(row, R.id.girr_lblnGolS));
		// The last of the 18 rows is checked too, as the list runs in rank order.
		assertEquals("SC Paderborn 07", text(list.getAdapter().getView(17, null, list), R.id.girr_lblSquadra));

		list.performItemClick(row, 0, 0);
		Intent web = shadowOf(standings).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// A row tap opens the web screen on the club's own page.
		assertEquals("https://fcbayern.com", web.getStringExtra(standings.getPackageName() + "url"));

		// Started again by the system with no schedule loaded: an empty list, no error.
		TestSupport.reset();
		GironiActivity empty = Robolectric.buildActivity(GironiActivity.class, BannerLayout.createIntent(home.get(), BannerLayout.GIRONI)).setup().get();
		assertEquals(0, list(empty, R.id.gir_lst01).getAdapter().getCount());
		assertFalse(errorShown(empty));
	}

	@Test
	public void gameListShowsPredictionsTotalFilterHelpLeaderboardsAndDetail() throws Exception {
		home.get().findViewById(R.id.layout_gioco_bordo).performClick();
		GiocoActivity game = ScreensTest.<GiocoActivity>open(home).get();
		assertEquals(View.VISIBLE, game.findViewById(R.id.ContenitoreInfo).getVisibility());
		View helpImage = game.findViewById(R.id.layout_info);
		assertEquals(game.findViewById(R.id.ContenitoreInfo), helpImage.getParent());
		// The help panel holds an image whose background is en_infogioco and shows on first
		// opening.
		assertEquals(R.drawable.en_infogioco, shadowOf(helpImage.getBackground()).getCreatedFromResId());
		game.findViewById(R.id.ContenitoreInfo).performClick();
		assertEquals(null, ((View) game.findViewById(R.id.ScoreGame).getParent()).getBackground());
		ListView list = list(game, R.id.gio_lst01);
		// One row for each of the 306 matches, unfiltered.
		assertEquals(306, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		// A match without a prediction shows n.p. and 0p, and the total starts at 0.
		assertEquals("n.p.", text(first, R.id.gior_lblNP));
		assertEquals("0p", text(first, R.id.gior_ScoreMatch));
		assertEquals("Points 0", ((TextView) game.findViewById(R.id.ScoreGame)).getText().toString());

		game.findViewById(R.id.gio_Layout_btnFilter).performClick();
		assertEquals(View.VISIBLE, game.findViewById(R.id.LayoutFilter).getVisibility());
		ListView filter = list(game, R.id.filter_lst01);
		// 19 rows: All teams first, then one per club; the loop finds BVB by id in rows 1 to 18.
		assertEquals(19, filter.getAdapter().getCount());
		assertEquals("All teams", text(filter.getAdapter().getView(0, null, filter), R.id.filter_name));
		int bvb = -1;
		for (int i = 1; i < 19; i++)
			if (text(filter.getAdapter().getView(i, null, filter), R.id.filter_lblIdSquadra).equals("BVB")) bvb = i;
		filter.performItemClick(filter.getAdapter().getView(bvb, null, filter), bvb, 0);
		assertEquals(View.GONE, game.findViewById(R.id.LayoutFilter).getVisibility());
		// One club plays each of the other 17 twice: 34 matches.
		assertEquals(34, list.getAdapter().getCount());

		game.findViewById(R.id.gio_btnInfo).performClick();
		assertEquals(View.VISIBLE, game.findViewById(R.id.ContenitoreInfo).getVisibility());
		game.findViewById(R.id.ContenitoreInfo).performClick();
		assertEquals(View.GONE, game.findViewById(R.id.ContenitoreInfo).getVisibility());

		game.findViewById(R.id.imgGameCenter).performClick();
		// The leaderboards are started for a result, so they are read from
		// getNextStartedActivityForResult.
		assertEquals(Leaderboards.SHOW_LEADERBOARDS, shadowOf(game).getNextStartedActivityForResult().intent.getAction());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(DettaglioPartiteActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void facebookAndTwitterOpenTheWebScreenWhichClosesAndTurns() throws Exception {
		home.get().findViewById(R.id.bntwitter).performClick();
		ActivityController<WebActivity> c = open(home);
		WebActivity web = c.get();
		assertEquals("Twitter", ((TextView) web.findViewById(R.id.web_title)).getText().toString());
		assertEquals("https://twitter.com/Bundesliga_EN", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange(new Configuration(web.getResources().getConfiguration()));
		RelativeLayout.LayoutParams frame = (RelativeLayout.LayoutParams) web.findViewById(R.id.Bordo).getLayoutParams();
		// In landscape the frame keeps width to height at 3 to 2: width times 2 equals height
		// times 3, as with 600 by 400.
		assertEquals(frame.width * 2, frame.height * 3);

		web.findViewById(R.id.web_Layout_btnClose).performClick();
		assertTrue(web.isFinishing());
		// Portrait again before home returns.
		RuntimeEnvironment.setQualifiers("port");
		back(home);
		home.get().findViewById(R.id.bnfacebook).performClick();
		Intent fb = shadowOf(home.get()).getNextStartedActivity();
		// The Facebook button passes its page in the url extra.
		assertEquals("https://www.facebook.com/Bundesliga", fb.getStringExtra(home.get().getPackageName() + "url"));
	}

	@Test
	public void rateAndMoreAppsOpenTheStoreOrItsWebPage() {
		home.get().findViewById(R.id.bnRate).performClick();
		// With no check of targets, the store scheme intent is started as is.
		assertEquals("market://details?id=it.ixtelix.GERBL2014", shadowOf(home.get()).getNextStartedActivity().getDataString());
		// checkActivities(true) makes startActivity fail when nothing resolves an intent, so the
		// store scheme now fails and the listener's fallback web address is started; the browser
		// entries below make those resolve.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (String web : new String[] {"http://play.google.com/store/apps/details?id=it.ixtelix.GERBL2014", "http://play.google.com/store/apps/developer?id=Ixtelix"}) {
			android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
			browser.activityInfo = new android.content.pm.ActivityInfo();
			browser.activityInfo.packageName = "browser";
			browser.activityInfo.name = "Browser";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
					new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(web)), browser);
		}
		home.get().findViewById(R.id.bnRate).performClick();
		assertEquals("http://play.google.com/store/apps/details?id=it.ixtelix.GERBL2014", shadowOf(home.get()).getNextStartedActivity().getDataString());
		home.get().findViewById(R.id.bnrfappn).performClick();
		assertTrue(shadowOf(home.get()).getNextStartedActivity().getDataString().startsWith("http://play.google.com/store/apps/developer?id="));
	}

	@Test
	public void facebookQuestionLoginAndLogout() throws Exception {
		// The home screen of setUp has already asked the Facebook question, so the latest dialog
		// is that one.
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.get().getString(R.string.facebook_T), shadowOf(question).getTitle().toString());
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ActivityController<FbLoginActivity> login = open(home);
		assertEquals(FacebookLinks.buildLoginUrl(), shadowOf(FbLoginActivity.webView).getLastLoadedUrl());
		// A finished page whose fragment carries access_token ends the login screen and stores the
		// token, turning the home button to logout.
		shadowOf(FbLoginActivity.webView).getWebViewClient().onPageFinished(FbLoginActivity.webView,
				"http://comments.example/cFb/FbMatchComments.aspx?QRY=1#access_token=TOKEN&expires_in=5183999");
		assertTrue(login.get().isFinishing());
		back(home);
		assertFalse(AppSettings.getFbAccessToken().equals(""));
		assertEquals(R.drawable.bn_fb_logout, shadowOf(MainActivity.fbLoginButton.getDrawable()).getCreatedFromResId());

		// A full stop and resume must not ask again: the question dialog is still counted once.
		home.pause().stop().restart().start().resume();
		assertEquals(1, ShadowAlertDialog.getShownDialogs().stream().filter(d -> shadowOf((AlertDialog) d).getTitle().toString()
				.equals(home.get().getString(R.string.facebook_T))).count());

		MainActivity.fbLoginButton.performClick();
		// A tap while logged in logs out and clears the token.
		assertEquals("", AppSettings.getFbAccessToken());
		assertEquals(R.drawable.bn_fb_login, shadowOf(MainActivity.fbLoginButton.getDrawable()).getCreatedFromResId());
		MainActivity.fbLoginButton.performClick();
		login = open(home);
		// A finished page with error=access_denied ends the login screen without any token.
		shadowOf(FbLoginActivity.webView).getWebViewClient().onPageFinished(FbLoginActivity.webView, FacebookLinks.buildLoginUrl() + "&error=access_denied");
		assertTrue(login.get().isFinishing());
		assertEquals("", AppSettings.getFbAccessToken());
	}

	@Test
	public void facebookQuestionNoClearsTheToken() throws Exception {
		AppSettings.setFbAccessToken("#access_token=OLD");
		// Answering no to the question clears a token saved before.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("", AppSettings.getFbAccessToken());
	}

	@Test
	public void commentsOpenReloadCloseAndAskForLogin() throws Exception {
		home.get().findViewById(R.id.layout_finali_bordo).performClick();
		ActivityController<PartiteActivity> rc = open(home);
		PartiteActivity round = rc.get();
		ListView list = list(round, R.id.par_lst01);
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.parr_bn_fb_comments).performClick();
		ActivityController<FbCommentActivity> c = open(rc);
		// The comments page address is built by FacebookLinks.buildMatchUrl from both club ids,
		// the match date and a context.
		String url = FacebookLinks.buildMatchUrl("FCB", "SCP", CommentManager.getDataLoader().findMatch("_011").getDate(), round);
		WebView page = FbCommentActivity.webView;
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		page.loadUrl("about:blank");
		c.get().findViewById(R.id.fbcomment_layout_reload).performClick();
		// The reload button loads the match page again after the view moved elsewhere.
		assertEquals(url, shadowOf(page).getLastLoadedUrl());

		// Reaching the Facebook login page inside the comments view starts FbLoginActivity.
		shadowOf(page).getWebViewClient().onPageFinished(page, "https://www.facebook.com/login.php?next=x");
		Intent login = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(FbLoginActivity.class.getName(), login.getComponent().getClassName());

		c.get().findViewById(R.id.web_Layout_btnClose).performClick();
		// The close button finishes the comments screen.
		assertTrue(c.get().isFinishing());
	}
}
