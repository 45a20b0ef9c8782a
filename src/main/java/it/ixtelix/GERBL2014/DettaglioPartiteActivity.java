/*
 * Shows the detail screen for one match: its teams, stadium, goals, cards and localized note, and
 * the user's score prediction, which can be edited and submitted. getLayoutId binds every view and
 * finds the Match from the id in the intent extra. loadContent then fills the views from that
 * Match and the stored CommentRecord, and decides whether the editable prediction row or the
 * points table is visible. Taps go through onClick to adjustPrediction, showInfo and the web,
 * stats and comments screens. submitPrediction stores a record, and sendPrediction sends a coded
 * summary to a stats URL on a background thread. Fields such as match, team1Name, team2Name,
 * winChoice and isPredictable are set by loadContent and read by the click handlers, so
 * loadContent has to run before those handlers are used.
 */
package it.ixtelix.GERBL2014;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import it.ixtelix.GERBL2014.holder.CommentManager;
import it.ixtelix.GERBL2014.holder.CommentStore;
import it.ixtelix.GERBL2014.holder.FacebookLinks;
import it.ixtelix.GERBL2014.network.CommentRecord;
import it.ixtelix.GERBL2014.network.Match;
import it.ixtelix.GERBL2014.network.PredictionList;
import it.ixtelix.GERBL2014.network.Team;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;

public class DettaglioPartiteActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Text views filled by loadContent. The firstGoal views actually show each team's current
	 * score, and cupLink1/cupLink2 show the team flag as background and double as web links.
	 */
	TextView teamNameView1, teamNameView2, matchDateView, stadiumView,
			yellowCards1View, yellowCards2View, redCards1View, redCards2View,
			plCardsResView, goals1View, goals2View, firstGoal1View,
			firstGoal2View, headerView, cupLink1, cupLink2;

	RelativeLayout BaseLayout, ytContainer, infoContainer;

	ImageView stadiumLayoutView, mediaButton;

	protected ImageView statsButton, ytButton, fbCommentsButton, infoButton;

	TableRow plPredSubRow, plPredResRow;

	ImageView team1MinusButton, team1PlusButton,
			team2MinusButton, team2PlusButton, winButton1, winButton2,
			submitButton;

	private AdView adView;
	private AdRequest adRequest;

	TextView predGoals1, predGoals2, predTeam1, predTeam2;

	TextView predView, predFinalView; // Etichette
	ImageView tabIcon1, tabIcon2, tabIcon3, tabIcon4; // Immagini

	TextView tabTitle1, tabTitle2, tabTitle3, tabTitle4, tabTitle5,
			tabPoints1, tabPoints2, tabPoints3, tabPoints4, tabPoints5;

	/**
	 * team1Name and team2Name hold team codes, not display names; they serve as string-resource
	 * keys and as labels. winChoice is "", "1" or "2". stadiumKey is the first team's code plus
	 * "_stl".
	 */
	String matchId, stadiumKey, team1Name = "", team2Name = "", winChoice;
	/**
	 * isPredictable is true only for phase code "F" with leg code other than "A". It turns on the
	 * winner buttons and the fourth points column.
	 */
	boolean isPredictable, needsReload;
	/**
	 * Media URL of the match. When it is empty, loadContent hides the media button and does not
	 * wire it.
	 */
	String highlightsUrl = "";

	/**
	 * Suffix chosen by showInfo: "" without a data loader, "_o" while the prediction row is shown,
	 * "_c" otherwise.
	 */
	String infoSuffix;
	/**
	 * Kickoff date kept for openComments, which builds the comments URL from it.
	 */
	Date matchDate;
	/**
	 * Cleared by loadContent when the prediction row is only for display. It then blocks
	 * re-enabling the plus, minus and submit buttons.
	 */
	boolean canPredict;
	Match match;
	/**
	 * Rebuilt for the current match each time it is needed; its isPredicted result decides whether
	 * the match stays open.
	 */
	PredictionList matchUpdater;

	/**
	 * Constructor
	 */
	public DettaglioPartiteActivity() {
		super(false);
	}

	@Override
	public void refreshView() {
		// Not used
	}

	@Override
	public void reloadData() {
	}

	/**
	 * Loads the banner ad unless ads are disabled.
	 */
	@Override
	protected void onFocusGained() {
		// A new AdRequest is built on every focus gain, so the banner reloads each time the screen
		// regains focus, unless ads are blocked.
		if (!AppUtils.isAdsBlocked()) {
			adView = (AdView) this.findViewById(R.id.AdView);
			adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}

	@Override
	protected void onFocusLost() {
	}

	@Override
	public void onClick(View v) {
		Intent intent;

		// While the info panel is visible, the close, stats, refresh and card-container taps do
		// nothing, so the only way out is tapping the panel (ContenitoreInfo).
		switch (v.getId()) {
		default:
			break;
		case R.id.btnChiudi:
			if (isInfoVisible())
				return;
			closeActivity();
			break;
		case R.id.btnStats:
			if (isInfoVisible())
				return;

			onStatsOpen();

			intent = new Intent(this, StatisticheActivity.class);
			// The extra key is the base package name followed by "matchId", and it carries the id
			// this screen was opened with.
			String prefix = AppUtils.getBasePackageName();
			String idx = prefix + "matchId";
			intent.putExtra(idx, matchId);
			launchActivity(intent, false, -1);
			break;
		case R.id.btnAR:
			if (isInfoVisible())
				return;
			// A failed refresh is only logged, and the screen keeps its current content.
			try {
				refreshMatch();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btnYR:
			if (isInfoVisible())
				return;
			ytContainer.setVisibility(View.VISIBLE);
			break;
		case R.id.ContenitoreYR:
			if (isInfoVisible())
				return;
			ytContainer.setVisibility(View.GONE);
			return;
		case R.id.btnInfoRet:
			showInfo();
			break;
		case R.id.ContenitoreInfo:
			infoContainer.setVisibility(View.GONE);
			return;

		// stadiumKey ends in "_stl", so dropping its last character gives code + "_st", the same
		// string resource used for stadiumView. For a code "ABC", the title comes from "ABC_st"
		// and the URL from "ABC_stl". This listener is attached only after stadiumKey has been
		// set.
		case R.id.Layout_Stadio:
			// Open in browser
			Intent intent2 = new Intent(this, WebActivity.class);
			String prefixSt = AppUtils.getBasePackageName();
			String idTitle = prefixSt + "title";
			String idUrl = prefixSt + "url";
			intent2.putExtra(
					idTitle,
					getResources().getString(
							getResources().getIdentifier(
									stadiumKey.substring(0, stadiumKey.length() - 1), "string",
									getPackageName())));
			intent2.putExtra(
					idUrl,
					getResources().getString(
							getResources().getIdentifier(stadiumKey, "string",
									getPackageName())));
			startActivity(intent2);
			break;
		// The title is the string resource named by the first team code and the URL is the
		// resource named code + "_t". loadContent only wires this link when team1Name is not
		// empty.
		case R.id.txtCup1:
			// Open in browser
			intent = new Intent(this, WebActivity.class);
			String prefixC1 = AppUtils.getBasePackageName();
			String idC1Title = prefixC1 + "title";
			String idC1Url = prefixC1 + "url";
			intent.putExtra(
					idC1Title,
					getResources().getString(
							getResources().getIdentifier(team1Name,
									"string", getPackageName())));
			intent.putExtra(
					idC1Url,
					getResources().getString(
							getResources().getIdentifier(team1Name + "_t",
									"string", getPackageName())));
			startActivity(intent);
			break;
		// Same lookup as the first link, using the second team's code.
		case R.id.txtCup2:
			// Open in browser
			intent = new Intent(this, WebActivity.class);
			String prefixC2 = AppUtils.getBasePackageName();
			String idC2Title = prefixC2 + "title";
			String idC2Url = prefixC2 + "url";
			intent.putExtra(idC2Title,
					getResources().getString(
							getResources().getIdentifier(team2Name,
									"string", getPackageName())));
			intent.putExtra(
					idC2Url,
					getResources().getString(
							getResources().getIdentifier(team2Name + "_t",
									"string", getPackageName())));
			startActivity(intent);
			break;
		// All six prediction buttons share one handler, which branches on the view id.
		case R.id.btnPronMenoTeam1:
		case R.id.btnPronPiuTeam1:
		case R.id.btnPronMenoTeam2:
		case R.id.btnPronPiuTeam2:
		case R.id.btnPronWin1:
		case R.id.btnPronWin2:
			adjustPrediction(v.getId());
			break;
		case R.id.btnMedia:
			openHighlights();
			break;
		case R.id.btnFbComments:
			openComments();
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		// Content is set and views are bound here, before the layout id is returned, so every
		// field view exists before loadContent runs.
		setContentView(R.layout.dettaglio_partite);
		BaseLayout = (RelativeLayout) findViewById(R.id.Bordo);
		LayoutSizer.centerLayout(getApplicationContext(), BaseLayout);

		ytContainer = (RelativeLayout) findViewById(R.id.ContenitoreYR);

		// Main view
		matchId = getIntent().getExtras().getString(
				getPackageName() + "matchId");
		bindViews();
		// The submit button uses its own listener instead of this activity's onClick.
		submitButton.setOnClickListener(new MatchDetailsClickListener(this));

		match = CommentManager.getDataLoader().findMatch(matchId);

		AppSettings settings = new AppSettings();
		// Errors loading settings are only printed, and setup goes on with the AppSettings as
		// constructed.
		try {
			settings.loadSettings(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		try {
			if (settings.isAdvertisingEnabled(this))
				AppUtils.isAdsBlocked();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return R.layout.dettaglio_partite;
	}

	/** Connecting UI */
	private void bindViews() {
		teamNameView1 = (TextView) findViewById(R.id.lblSquadra1);
		teamNameView2 = (TextView) findViewById(R.id.lblSquadra2);
		matchDateView = (TextView) findViewById(R.id.lblData);
		stadiumView = (TextView) findViewById(R.id.lblStadio);
		yellowCards1View = (TextView) findViewById(R.id.txtYC1);
		yellowCards2View = (TextView) findViewById(R.id.txtYC2);
		redCards1View = (TextView) findViewById(R.id.txtRC1);
		redCards2View = (TextView) findViewById(R.id.txtRC2);
		plCardsResView = (TextView) findViewById(R.id.txtRisultatoPartita);
		goals1View = (TextView) findViewById(R.id.txtGol1);
		goals2View = (TextView) findViewById(R.id.txtGol2);
		headerView = (TextView) findViewById(R.id.titolo);

		// Secondary view
		infoContainer = (RelativeLayout) findViewById(R.id.ContenitoreInfo);

		plPredSubRow = (TableRow) findViewById(R.id.viewPredSub);
		plPredResRow = (TableRow) findViewById(R.id.viewPredRes);

		team1MinusButton = (ImageView) findViewById(R.id.btnPronMenoTeam1);
		team1PlusButton = (ImageView) findViewById(R.id.btnPronPiuTeam1);
		team2MinusButton = (ImageView) findViewById(R.id.btnPronMenoTeam2);
		team2PlusButton = (ImageView) findViewById(R.id.btnPronPiuTeam2);
		winButton1 = (ImageView) findViewById(R.id.btnPronWin1);
		winButton2 = (ImageView) findViewById(R.id.btnPronWin2);

		predGoals1 = (TextView) findViewById(R.id.lblPronGol1);
		predGoals2 = (TextView) findViewById(R.id.lblPronGol2);
		predTeam1 = (TextView) findViewById(R.id.lblSq1);
		predTeam2 = (TextView) findViewById(R.id.lblSq2);
		submitButton = (ImageView) findViewById(R.id.btnPronSubmit);

		predView = (TextView) findViewById(R.id.lblTit);
		predFinalView = (TextView) findViewById(R.id.lblPred);

		tabTitle1 = (TextView) findViewById(R.id.lblTabT1);
		tabTitle2 = (TextView) findViewById(R.id.lblTabT2);
		tabTitle3 = (TextView) findViewById(R.id.lblTabT3);
		tabTitle4 = (TextView) findViewById(R.id.lblTabT4);
		tabTitle5 = (TextView) findViewById(R.id.lblTabT5);

		tabIcon1 = (ImageView) findViewById(R.id.imgTabI1);
		tabIcon2 = (ImageView) findViewById(R.id.imgTabI2);
		tabIcon3 = (ImageView) findViewById(R.id.imgTabI3);
		tabIcon4 = (ImageView) findViewById(R.id.imgTabI4);

		tabPoints1 = (TextView) findViewById(R.id.lblTabP1);
		tabPoints2 = (TextView) findViewById(R.id.lblTabP2);
		tabPoints3 = (TextView) findViewById(R.id.lblTabP3);
		tabPoints4 = (TextView) findViewById(R.id.lblTabP4);
		tabPoints5 = (TextView) findViewById(R.id.lblTabP5);

		firstGoal1View = (TextView) findViewById(R.id.lblGolF1);
		firstGoal2View = (TextView) findViewById(R.id.lblGolF2);

		cupLink1 = (TextView) findViewById(R.id.txtCup1);
		cupLink2 = (TextView) findViewById(R.id.txtCup2);

		stadiumLayoutView = (ImageView) findViewById(R.id.Layout_Stadio);
		
		statsButton = (ImageView) findViewById(R.id.btnStats);
		ytButton = (ImageView) findViewById(R.id.btnYR);
		infoButton = (ImageView) findViewById(R.id.btnInfoRet);

		findViewById(R.id.btnChiudi).setOnClickListener(this);
		findViewById(R.id.btnStats).setOnClickListener(this);

		mediaButton = (ImageView) findViewById(R.id.btnMedia);

		fbCommentsButton = (ImageView) findViewById(R.id.btnFbComments);
		fbCommentsButton.setOnClickListener(this);
		
		findViewById(R.id.btnAR).setOnClickListener(this);
		findViewById(R.id.btnPronPiuTeam1).setOnClickListener(this);
		findViewById(R.id.btnPronMenoTeam1).setOnClickListener(this);
		findViewById(R.id.btnPronMenoTeam2).setOnClickListener(this);
		findViewById(R.id.btnPronPiuTeam2).setOnClickListener(this);
		winButton1.setOnClickListener(this);
		winButton2.setOnClickListener(this);
		ytButton.setOnClickListener(this);
		ytContainer.setOnClickListener(this);
		findViewById(R.id.btnInfoRet).setOnClickListener(this);
		infoContainer.setOnClickListener(this);
	}

	/**
	 * Shows chk_on on the chosen side and chk_off on the other, and clears both when the choice is
	 * "". Any other value leaves the images unchanged, and nothing happens on a match that is not
	 * predictable. winChoice must be non-null whenever isPredictable is true.
	 */
	private void refreshWinButtons() {
		if (isPredictable) {
			if (winChoice.equals("")) {
				winButton1.setImageResource(R.drawable.chk_off);
				winButton2.setImageResource(R.drawable.chk_off);
			}
			if (winChoice.equals("1")) {
				winButton1.setImageResource(R.drawable.chk_on);
				winButton2.setImageResource(R.drawable.chk_off);
			}
			if (winChoice.equals("2")) {
				winButton1.setImageResource(R.drawable.chk_off);
				winButton2.setImageResource(R.drawable.chk_on);
			}
		}

	}

	/**
	 * Visibility of the info container acts as the modal flag that onClick and canGoBack check.
	 */
	private boolean isInfoVisible() {
		return infoContainer.getVisibility() == View.VISIBLE;
	}

	/**
	 * Back closes the screen only when the info panel is hidden. It returns false in both cases,
	 * and any closing is done here.
	 */
	@Override
	protected boolean canGoBack() {
		if (!isInfoVisible())
			closeActivity();
		return false;
	}

	@Override
	protected void loadContent(boolean reload) {
		try {
			// The stats button stays disabled unless a first team with a non-empty code is found
			// below.
			statsButton.setEnabled(false);

			// Definition of current round and day
			AppSettings settings = new AppSettings();
			settings.loadSettings(this);

			// Both codes are derived from the match id by AppUtils. Only the combination "F" with
			// a non-"A" leg counts as predictable.
			String phase = AppUtils.getGroupCode(match.getMatchId());
			String leg = AppUtils.getLegCode(match.getMatchId());
			// Only matches whose phase code is "F" and leg code is not "A" allow a winner choice
			// and show the fourth points column.
			if (phase.equals("F") && 
					!leg.equals("A")) {
				isPredictable = true;
			} else {
				isPredictable = false;
			}
			
			// Data inizialization / resume
			needsReload = false;
			// 999 is the "score unknown" marker used throughout, both here and in isExactResult.
			int team1Score = 999;

			// Without a data loader the stats button is hidden, and the whole prediction and
			// points section below is skipped.
			if (CommentManager.getDataLoader() == null) {
				statsButton.setEnabled(false);
				statsButton.setVisibility(View.GONE);
			}

			// Entry 0 of the list is the first team and entry 1 is the second.
			ArrayList<Team> teams = match.getEvents();
			Team team = null;

			// Data from "Generale" pane
			String headerText = getResources().getString(R.string.MatchDetails);
			headerView.setText(headerText);
			matchDateView.setText(AppUtils.formatDate(match.getDate()));
			matchDate = match.getDate();

			// The result label takes the match note of the device country; its § markers are turned
			// into line breaks below.
			String countryCode = Locale.getDefault().getCountry();
			if (countryCode.equals("IT"))
				plCardsResView.setText(match.getNoteIt());
			else if (countryCode.equals("DE"))
				plCardsResView.setText(match.getNoteDe());
			else if (countryCode.equals("ES"))
				plCardsResView.setText(match.getNoteEs());
			else if (countryCode.equals("FR"))
				plCardsResView.setText(match.getNoteFr());
			else
				plCardsResView.setText(match.getNote());

			if (!teams.isEmpty()) {
				team = teams.get(0);
				if (team != null && !team.getCode().equals("")) {
					team1Name = team.getCode();
					team1Score = team.getScore();
					statsButton.setEnabled(true);
					// Stores the web-link key for the stadium tap and fills the stadium name from
					// the code + "_st" string resource.
					stadiumKey = team.getCode() + "_stl";
					stadiumView.setText(getResources().getString(
							getResources().getIdentifier(team.getCode() + "_st",
									"string", getPackageName())));
					stadiumLayoutView.setOnClickListener(this);
				}
			} else {
				team1Name = "";
			}
			// teamKey picks the flag drawable "f_" + lowercase code. With no first team it stays
			// "", and the name label shows the noData text followed by " 1".
			String teamKey = "";
			String t1Name = "";
			if (team != null && !team.getCode().equals("")) {
				int strNum = getResources().getIdentifier(team.getCode(), "string",
						getPackageName());
				t1Name = getResources().getString(strNum);
				teamKey = team.getCode();
				team1Score = team.getScore();
				team1Name = team.getCode();
			} else
				t1Name = this.getResources().getString(R.string.noData) + " 1";
			teamNameView1.setText(t1Name);
			// getIdentifier returns 0 when no drawable has that name, and a background resource of
			// 0 clears the background.
			int resId = getResources().getIdentifier(
					"f_" + teamKey.toLowerCase(AppUtils.getDefaultLocale()),
					"drawable", getPackageName());
			cupLink1.setBackgroundResource(resId);
			if (!team1Name.equals(""))
				cupLink1.setOnClickListener(this);

			// allsc is true only when both teams' scores are known.
			boolean allsc = false;
			if (team != null && team.getScore() != 999)
				allsc = true;

			String yc1 = "";
			String rc1 = "";
			if (team != null) {
				// Section-sign markers in goals and card lists become line breaks, so "A 12'§B
				// 40'" is shown on two lines.
				String goals = team.getGoals().replace("\u00a7", "\n");
				goals1View.setText(goals);
				yc1 = team.getYellowCards().replace("\u00a7", "\n");
				yellowCards1View.setText(yc1);
				rc1 = team.getRedCards().replace("\u00a7", "\n");
				redCards1View.setText(rc1);

				// A non-empty cup value shows the same glyph that the points table later uses to
				// mark the chosen winner.
				if (!team.getCup().equals(""))
					cupLink1.setText("\ue131");
				else
					cupLink1.setText("");

				// An unknown score (999) leaves the label blank and marks the scores as
				// incomplete.
				if (team.getScore() == 999) {
					firstGoal1View.setText("");
					allsc = false;
				} else
					firstGoal1View.setText(team.getScore() + "");

			}

			// Fallback stadium name from team1Name, used when the label is still empty.
			if (stadiumView.getText().equals("") && !team1Name.equals("")) {
				String stadiumName = getResources().getString(
						getResources().getIdentifier(team1Name + "_st",
								"string", getPackageName()));
				stadiumView.setText(stadiumName);
			}

			int team2Score = 999;
			// From here team refers to the second entry and replaces the first one.
			if (!teams.isEmpty()) {
				team = teams.get(1);
				if (team != null && !team.getCode().equals("")) {
					team2Score = team.getScore();
				}
			}

			// Keeps the first team's name and flag when the second team is missing
			String t2Name = t1Name;
			if (team != null && !team.getCode().equals("")) {
				int strNum = getResources().getIdentifier(team.getCode(), "string",
						getPackageName());
				t2Name = getResources().getString(strNum);
				team2Name = team.getCode();
				teamKey = team.getCode();
			}

			teamNameView2.setText(t2Name);
			resId = getResources().getIdentifier("f_" + teamKey.toLowerCase(AppUtils.getDefaultLocale()),
					"drawable", getPackageName());
			cupLink2.setBackgroundResource(resId);
			// team2Name keeps any value from an earlier load if the second team is missing.
			if (!team2Name.equals(""))
				cupLink2.setOnClickListener(this);

			String yc2 = "";
			String rc2 = "";
			if (team != null) {
				String goals = team.getGoals().replace("\u00a7", "\n");
				goals2View.setText(goals);
				yc2 = team.getYellowCards().replace("\u00a7", "\n");
				yellowCards2View.setText(yc2);
				rc2 = team.getRedCards().replace("\u00a7", "\n");
				redCards2View.setText(rc2);

				if (!team.getCup().equals(""))
					cupLink2.setText("\ue131");
				else
					cupLink2.setText("");

				if (team.getScore() != 999) {
					firstGoal2View.setText(team.getScore() + "");
				} else {
					firstGoal2View.setText("");
					allsc = false;
				}
			}

			// The note label is read back so the section-sign replacement applies to whichever
			// localized note was set above.
			String res = (String) plCardsResView.getText();
			res = res.replace("\u00a7", "\n");
			plCardsResView.setText(res);

			highlightsUrl = match.getMediaUrl();

			// Without a URL the media button is hidden and disabled and gets no listener.
			if (highlightsUrl == null || highlightsUrl.equals("")) {
				mediaButton.setVisibility(View.GONE);
				mediaButton.setEnabled(false);

			} else {
				mediaButton.setVisibility(View.VISIBLE);
				mediaButton.setEnabled(true);
				mediaButton.setOnClickListener(this);
			}

			// Stored prediction for this match
			HashMap<String, CommentRecord> recList = CommentManager.getStore(
					this).getRecords();
			CommentRecord myRecord = null;
			if (recList != null)
				myRecord = recList.get(match.getMatchId());

			if (CommentManager.getDataLoader() != null) {
				Date now = new Date();
				// Minutes until kickoff, truncated toward zero and negative after kickoff. With 4
				// min 59 s left, diff is 4 and the match closes. With 10 minutes left, diff is 10
				// and PredictionList is asked.
				int diff = (int) ((match.getDate().getTime() - now.getTime()) / (60l * 1000l));
				// Both first-goal labels filled, or kick-off within five minutes or past, clears
				// the open and live flags; only earlier matches are checked against
				// PredictionList.
				if (!firstGoal1View.getText().equals("") && 
						!firstGoal2View.getText().equals("") ||
						diff <= 5) {
					match.setOpen(false);
					match.setLive(false);
				} else {
					matchUpdater = new PredictionList(match);
					if (matchUpdater == null) {
						match.setOpen(false);
						match.setLive(false);
					} else {
						match.setOpen(matchUpdater.isPredicted(match));
						match.setLive(true);
					}
				}
					
					// The comments button needs both codes, because openComments builds its URL
					// from them.
					if (!team1Name.equals("") && !team2Name.equals(""))
						fbCommentsButton.setEnabled(true);
					else
						fbCommentsButton.setEnabled(false);
					
					// Starts true and is cleared wherever the prediction row is kept only for
					// display.
					canPredict = true;

					// An open match shows the editable row and dims the card button. A closed
					// match enables the card button only if at least one yellow or red card list
					// is non-empty.
					if (match.isOpen()) {
						ytButton.setEnabled(false);
						ytButton.setAlpha(127);
						plPredSubRow.setVisibility(TableRow.VISIBLE);
						plPredResRow.setVisibility(TableRow.GONE);
					} else {
						ytButton.setEnabled(true);
						ytButton.setAlpha(255);
						if (yc1.equals("") && yc2.equals("") && rc1.equals("")
								&& rc2.equals("")) {
							ytButton.setEnabled(false);
							ytButton.setAlpha(127);
						} else {
							ytButton.setEnabled(true);
							ytButton.setAlpha(255);
						}

						// A live match with both scores unknown keeps the prediction row for
						// display only. Any known score switches to the points table.
						if (match.isLive()) {
							if (team1Score == 999 && team2Score == 999) {
								plPredSubRow.setVisibility(TableRow.VISIBLE);
								plPredResRow.setVisibility(TableRow.GONE);
								canPredict = false;
							} else {
								plPredSubRow.setVisibility(TableRow.GONE);
								plPredResRow.setVisibility(TableRow.VISIBLE);
							}
						} else {
							// Whole hours since kickoff, truncated. At 90 minutes past kickoff
							// hours is 1, so the row stays for display only. From 120 minutes on,
							// the points table is shown.
							Date currentDate = new Date();
							Date matchDate = match.getDate();
							int hours = (int) ((currentDate.getTime() - matchDate.getTime()) / (60l * 60l * 1000l));
							if (hours >= 2) {
								plPredSubRow.setVisibility(TableRow.GONE);
								plPredResRow.setVisibility(TableRow.VISIBLE);
							} else {
								plPredSubRow.setVisibility(TableRow.VISIBLE);
								plPredResRow.setVisibility(TableRow.GONE);
								canPredict = false;
							}
						}
					}

					// When the prediction row is visible, every control is first disabled and
					// dimmed (alpha 127 of 255). Controls are re-enabled further down only when
					// canPredict is still true.
					if (plPredSubRow.getVisibility() != TableRow.GONE) {
						team1MinusButton.setEnabled(false);
						team1MinusButton.setAlpha(127);
						team1PlusButton.setEnabled(false);
						team1PlusButton.setAlpha(127);
						team2MinusButton.setEnabled(false);
						team2MinusButton.setAlpha(127);
						team2PlusButton.setEnabled(false);
						team2PlusButton.setAlpha(127);
						winButton1.setVisibility(View.GONE);
						winButton1.setEnabled(false);
						winButton1.setAlpha(127);
						winButton2.setVisibility(View.GONE);
						winButton2.setEnabled(false);
						winButton2.setAlpha(127);
						plPredSubRow.setEnabled(false);
						submitButton.setEnabled(false);
						submitButton.setVisibility(View.VISIBLE);
						predView.setText(this.getString(R.string.YouBet));
						predGoals1.setText("");
						predGoals2.setText("");
						winChoice = "";
						predGoals1.setVisibility(View.VISIBLE);
						predGoals2.setVisibility(View.VISIBLE);

						predTeam1.setText(team1Name);
						predTeam2.setText(team2Name);

						// The labels are prefilled from the stored record. An open match with no
						// record starts at 0-0, and a closed match with no record shows "-".
						if (myRecord != null) {
							predGoals1.setText("" + myRecord.getHomeScore());
							predGoals2.setText("" + myRecord.getAwayScore());
							winChoice = myRecord.getComment();
							refreshWinButtons();
						} else if (match.isOpen()) {
							predGoals1.setText("0");
							predGoals2.setText("0");
							winChoice = "";
							refreshWinButtons();
						} else {
							predGoals1.setText("-");
							predGoals2.setText("-");
						}

						// Win buttons appear on a predictable match either when it is open
						// with no record and a 0-0 live score, or when a stored record already has
						// a winner choice.
						if (isPredictable
								&& (match.isOpen() && 
										myRecord == null
										&& isExactResult(0, 0)
										|| myRecord != null && !myRecord.getComment()
												.equals(""))) {
							winButton1.setVisibility(View.VISIBLE);
							winButton1.setEnabled(true);
							winButton2.setVisibility(View.VISIBLE);
							winButton2.setEnabled(true);
						}

						// Hides the win button opposite to the stored choice once goals are shown
						// on a closed match.
						if (isPredictable &&
								!match.isOpen() && !goals1View.getText()
								.equals("")) {
							if (myRecord != null
									&& myRecord.getComment().equals("1")) {
								winButton2.setVisibility(View.GONE);
								winButton2.setEnabled(false);
							}
							if (myRecord != null
									&& myRecord.getComment().equals("2")) {
								winButton1.setVisibility(View.GONE);
								winButton1.setEnabled(false);
							}
						}

						// Minus is enabled only when the stored score is above 0, matching the
						// floor of 0 that adjustPrediction keeps. Plus and submit are always
						// enabled here.
						if (canPredict) {
								if (myRecord != null && myRecord.getHomeScore() > 0) {
									team1MinusButton.setEnabled(true);
									team1MinusButton
											.setAlpha(255);
								} else {
									team1MinusButton.setEnabled(false);
									team1MinusButton
											.setAlpha(127);
								}
								team1MinusButton.setVisibility(View.VISIBLE);
								team1PlusButton
										.setAlpha(255);
								team1PlusButton.setEnabled(true);
								team1PlusButton.setVisibility(View.VISIBLE);

								if (myRecord != null && myRecord.getAwayScore() > 0) {
									team2MinusButton.setEnabled(true);
									team2MinusButton
											.setAlpha(255);
								} else {
									team2MinusButton.setEnabled(false);
									team2MinusButton
											.setAlpha(127);
								}
								team2MinusButton.setVisibility(View.VISIBLE);
								team2PlusButton
										.setAlpha(255);
								team2PlusButton.setEnabled(true);
								team2PlusButton.setVisibility(View.VISIBLE);
								submitButton.setEnabled(true);
								submitButton.setVisibility(View.VISIBLE);
						}
					}

				// Points table. Each cell is reset to 0 with a red icon before it is filled, so a
				// match without a record or without both scores shows all zeros.
				if (plPredResRow.getVisibility() != TableRow.GONE) {
					// tabella predittiva
					if (isPredictable) {
						// The table_w background goes with the extra winner column shown on
						// predictable matches.
						plPredResRow.setBackgroundResource(R.drawable.table_w);
					} else {
						plPredResRow.setBackgroundResource(R.drawable.table);
					}

					plPredResRow.setVisibility(TableRow.VISIBLE);

					predFinalView.setText(this.getString(R.string.n_p_));
					tabTitle1.setText(this.getString(R.string.X12));
					tabTitle2.setText(
							this.getString(R.string.PredGolH) + " " + team1Name);
					tabTitle3.setText(this.getString(R.string.PredGolV) + " " +
							 team2Name);
					tabTitle5.setText(R.string.PredTot);

					tabPoints1.setText("0");
					tabPoints2.setText("0");
					tabPoints3.setText("0");
					if (isPredictable) {
						tabPoints4.setText("0");
						tabPoints4.setVisibility(View.VISIBLE);
					} else {
						tabPoints4.setText("");
						tabPoints4.setVisibility(View.GONE);
					}
					tabPoints5.setText("0");

					tabIcon1.setImageResource(R.drawable.red);
					tabIcon2.setImageResource(R.drawable.red);
					tabIcon3.setImageResource(R.drawable.red);
					if (isPredictable) {
						tabIcon4.setImageResource(R.drawable.red);
						tabIcon4.setVisibility(View.VISIBLE);
					} else {
						tabIcon4.setVisibility(View.GONE);
					}

					// Final score
					if (!match.isOpen() && allsc && myRecord != null) {
						// The first three characters of the status are read. Position 0 is "S" for
						// an exact score, position 1 is "W" for a correct winner or "-" to hide
						// the winner icon, and position 2 is "H", "V" or "*" for the home goals,
						// away goals or both. A status shorter than three characters throws, and
						// the outer catch ends loadContent.
						String stats = MatchStatusHelper.getMatchStatus(
								match, this);
						String hitScore = stats.substring(0, 1);
						String winner = stats.substring(1, 2);
						String overall = stats.substring(2, 3);

						String texts = "";
						String textt = "";
						// The winner glyph is placed after the first code for choice "1" and
						// before the second code for choice "2". A 1-1 record with choice "2"
						// reads first code, "1-1", then the glyph joined to the second code.
						if (myRecord.getComment().equals("")) {
							texts = team1Name;
							textt = team2Name;
						}
						if (myRecord.getComment().equals("1")) {
							texts = team1Name + "\ue131";
							textt = team2Name;
						}
						if (myRecord.getComment().equals("2")) {
							texts = team1Name;
							textt = "\ue131" + team2Name;
						}

						predFinalView.setText(texts + " "
								+ myRecord.getHomeScore() + "-" + myRecord.getAwayScore() + 
								" " + textt);

						if (hitScore.equals("S")) {
							tabPoints1.setText(AppUtils.getScorePoints() + "");
							tabIcon1.setImageResource(R.drawable.green);
						} else {
							tabPoints1.setText("0");
							tabIcon1.setImageResource(R.drawable.red);
						}

						// "*" credits both goal columns, each with the goal points value.
						if (overall.equals("H") || overall.equals("*")) {
							tabPoints2.setText(AppUtils.getGoalPoints() + "");
							tabIcon2.setImageResource(R.drawable.green);
						} else {
							tabPoints2.setText("0");
							tabIcon2.setImageResource(R.drawable.red);
						}

						if (overall.equals("V") || overall.equals("*")) {
							tabPoints3.setText(AppUtils.getGoalPoints() + "");
							tabIcon3.setImageResource(R.drawable.green);
						} else {
							tabPoints3.setText("0");
							tabIcon3.setImageResource(R.drawable.red);
						}

						if (isPredictable) {
							tabPoints4.setVisibility(View.VISIBLE);
							tabIcon4.setVisibility(View.VISIBLE);
							if (winner.equals("W")) {
								tabPoints4.setText(AppUtils.getWinnerPoints() + "");
								tabIcon4
										.setImageResource(R.drawable.green);
							} else if (winner.equals("-")) {
								tabIcon4.setVisibility(View.GONE);
							} else {
								tabPoints4.setText("0");
								tabIcon4.setImageResource(R.drawable.red);
							}
						} else {
							tabPoints4.setVisibility(View.GONE);
							tabIcon4.setVisibility(View.GONE);
						}

						// T for Total
						tabPoints5.setText(MatchStatusHelper
								.getMatchPoints(match, this) + "");
					}
				}
			}
			
			// The help panel opens once on first view, after the prediction rows are set, since its
			// info suffix depends on them.
			if (settings.isHelpNotShown("ViewFifth")) {
				showInfo();
				settings.setHelpShown("ViewFifth", false, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A network refresh and interstitial happen only on a reload and only when
		// AppUtils.consumeSkipInterstitial returns false.
		if (reload && !AppUtils.consumeSkipInterstitial()) {
			try {
				AppUtils.refreshDataOnNetwork(this);
				AppUtils.loadInterstitial(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true only when the live copy of the match, found by match code, has both scores
	 * known and equal to the given goals. With a live 0-0, the call (0, 0) is true, and with
	 * either score at 999 it is false. Ids starting with "Z" skip the lookup and return true for
	 * any draw. The live match must have at least two events.
	 */
	boolean isExactResult(int goal1, int goal2) {
		int currentService1 = 999;
		int currentService2 = 999;

		if (match.getMatchId().startsWith("Z")) {
			return (goal1 == goal2);
		}

		Match livematch = CommentManager.getDataLoader().findMatch(match.getMatchCode());

		if (livematch != null) {
			Team team = livematch.getEvents().get(0);
			currentService1 = team.getScore();
			team = livematch.getEvents().get(1);
			currentService2 = team.getScore();
		}

		if (currentService1 != 999 && currentService2 != 999
				&& currentService1 == goal1 && currentService2 == goal2)
			return true;
		else
			return false;
	}

	/**
	 * Local minus and plus buttons actions
	 * 
	 * @param id
	 */
	void adjustPrediction(int id) {
		// Each label is parsed and any value that fails to parse, such as "-" or "", counts as 0.
		String teamGoals1_str = predGoals1.getText().toString();
		String teamGoals2_str = predGoals2.getText().toString();
		int teamGoals1 = 0;
		try {
			teamGoals1 = Integer.valueOf(teamGoals1_str);
		} catch (Exception e) {
		}
		int teamGoals2 = 0;
		try {
			teamGoals2 = Integer.valueOf(teamGoals2_str);
		} catch (Exception e) {
		}

		// Each tap matches exactly one branch. The 0 to 20 range is kept by disabling minus on
		// reaching 0 and plus on reaching 20, not by clamping. For example, "1" followed by a
		// minus tap gives 0 and disables minus.
		if (id == R.id.btnPronMenoTeam1) {
			team1PlusButton.setEnabled(true);
			team1PlusButton.setAlpha(255);
			teamGoals1 = teamGoals1 - 1;
			predGoals1.setText(teamGoals1 + "");
			if (teamGoals1 == 0) {
				team1MinusButton.setEnabled(false);
				team1MinusButton.setAlpha(127);
			}
		}
		if (id == R.id.btnPronPiuTeam1) {
			team1MinusButton.setEnabled(true);
			team1MinusButton.setAlpha(255);
			teamGoals1 = teamGoals1 + 1;
			predGoals1.setText(teamGoals1 + "");
			if (teamGoals1 == 20) {
				team1PlusButton.setEnabled(false);
				team1PlusButton.setAlpha(127);
			}
		}
		if (id == R.id.btnPronMenoTeam2) {
			team2PlusButton.setEnabled(true);
			team2PlusButton.setAlpha(255);
			teamGoals2 = teamGoals2 - 1;
			predGoals2.setText(teamGoals2 + "");
			if (teamGoals2 == 0) {
				team2MinusButton.setEnabled(false);
				team2MinusButton.setAlpha(127);
			}
		}
		if (id == R.id.btnPronPiuTeam2) {
			team2MinusButton.setEnabled(true);
			team2MinusButton.setAlpha(255);
			teamGoals2 = teamGoals2 + 1;
			predGoals2.setText(teamGoals2 + "");
			if (teamGoals2 == 20) {
				team2PlusButton.setEnabled(false);
				team2PlusButton.setAlpha(127);
			}
		}
		if (id == R.id.btnPronWin1) {
			// The choice is taken only while the match is open for predictions; a
			// closed match keeps its winner choice and the buttons are only redrawn.
			if (match.isOpen())
				winChoice = "1";
			refreshWinButtons();
		}
		if (id == R.id.btnPronWin2) {
			if (match.isOpen())
				winChoice = "2";
			refreshWinButtons();
		}
	}

	/**
	 * The help image name is "infodettaglio" plus the suffix. An open prediction row gives
	 * "infodettaglio_o" and a hidden one gives "infodettaglio_c".
	 */
	public void showInfo() {
		infoSuffix = "";
		if (CommentManager.getDataLoader() != null) {
			if (plPredSubRow.getVisibility() != View.GONE)
				infoSuffix = "_o";
			else
				infoSuffix = "_c";
		}

		AppUtils.setBackgroundImage(this, infoContainer, null, null, this.getPackageName(),
				"infodettaglio" + infoSuffix);
	}
	
	/**
	 * Called through the submit button's listener. The goal labels are parsed with parseInt, so a
	 * non-numeric label such as "-" throws NumberFormatException to the caller.
	 */
	public void submitPrediction() throws IOException, InterruptedException, NoSuchAlgorithmException, ExecutionException, TimeoutException, ParserConfigurationException, SAXException {
		matchUpdater = new PredictionList(match);
		// When PredictionList reports the match as not predictable, the screen is redrawn and
		// nothing is stored or sent.
		if (!matchUpdater.isPredicted(match)) {
			loadContent(false);
			return;
		}
		
		int gg1 = Integer.parseInt(predGoals1.getText()
				.toString());
		int gg2 = Integer.parseInt(predGoals2.getText()
				.toString());

		boolean canGo = true;
		// Check allowed code for draw
		if (!isPredictable || !isExactResult(gg1, gg2)
				|| !winChoice.equals(""))
			canGo = true;
		else {
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle(R.string.PredErrorTitle);
			dlg.setMessage(R.string.PredErrorMess);
			dlg.setPositiveButton("Ok", null);
			dlg.show();
			canGo = false;
		}

		if (canGo) {
			CommentStore store = CommentManager
					.getStore(this);
			HashMap<String, CommentRecord> recList = store.getRecords();
			CommentRecord myRecord = null;
			if (recList != null)
				myRecord = recList.get(match.getMatchId());
			// The previous scores are captured before addRecord replaces the record, so
			// sendPrediction can report both the old and the new values.
			boolean exists = false;
			int orgG1Score = 0;
			int orgG2Score = 0;
			if (myRecord != null) {
				exists = true;
				orgG1Score = myRecord.getHomeScore();
				orgG2Score = myRecord.getAwayScore();
			}

			store.addRecord(match, gg1, gg2, winChoice, false);
			// Export prediction
			sendPrediction(exists, orgG1Score, orgG2Score, gg1, gg2);

			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle(AppUtils.getBlankValue());
			dlg.setMessage(R.string.PredOKMess);
			dlg.setPositiveButton("Ok", null);
			dlg.show();
		}
	}

	/**
	 * Each score becomes one character: the digit for 0 to 5, "O" for 6 or more. The result
	 * becomes "1", "2" or "X". A new 7-2 gives score "O2" and result "1". Nothing is sent when the
	 * new score string equals the old one. A first prediction has an empty old score, so it is
	 * always sent, while changing 6-0 to 7-0 (both "O0") sends nothing.
	 */
	private void sendPrediction(boolean exists, int orgG1Score,
			int orgG2Score, int gg1, int gg2) {
		String targetStr = match.getMatchId();
		String oldScore = "";
		String newScore = "";
		String oldResult = "";
		String newResult = "";

		if (exists) {
			if (orgG1Score <= 5) {
				oldScore += orgG1Score;
			} else {
				oldScore += "O";
			}
			if (orgG2Score <= 5) {
				oldScore += orgG2Score;
			} else {
				oldScore += "O";
			}
			if (orgG1Score > orgG2Score) {
				oldResult = "1";
			} else if (orgG1Score < orgG2Score) {
				oldResult = "2";
			} else {
				oldResult = "X";
			}
		}

		if (gg1 <= 5) {
			newScore += gg1;
		} else {
			newScore += "O";
		}
		if (gg2 <= 5) {
			newScore += gg2;
		} else {
			newScore += "O";
		}
		if (gg1 > gg2) {
			newResult = "1";
		} else if (gg1 < gg2) {
			newResult = "2";
		} else {
			newResult = "X";
		}

		if (!newScore.equals(oldScore)) {
			// I|U - {1,2,X} - two score digits (O above 5)
			String prefix = AppUtils.class.getPackage().getName();
			if (prefix.startsWith("it.ixtelix."))
				prefix = prefix.substring("it.ixtelix.".length());

			if (!exists) {
				// Insert form: "GERBL2014-<matchId>-I-1-21" for a new 2-1 prediction, with the
				// package prefix trimmed of "it.ixtelix.".
				targetStr = prefix + "-" + targetStr + "-I-" + newResult
						+ "-" + newScore;
			} else {
				// Update form: for a change from 1-1 to 2-1, the text ends in "-U-1-21-X-11" after
				// the prefix and id.
				targetStr = prefix + "-" + targetStr + "-U-" + newResult
						+ "-" + newScore + "-" + oldResult + "-"
						+ oldScore;
			}

			// The plain text is encoded by MatchIdCoder and sent as the QRY query parameter of the
			// stats URL.
			MatchIdCoder coder = new MatchIdCoder(targetStr);
			targetStr = coder.encode();

			String targetServer = AppUtils.getSubmitStatsUrl();
			targetServer += "?QRY=" + targetStr;
			final String submitUrl = targetServer;

			// Sent on its own thread, so a slow server does not hold the screen.
			new Thread(new Runnable() {
				// The response is ignored and failures are only logged. The connection manager is
				// shut down in finally, whether or not the request worked.
				public void run() {
					HttpClient httpClient = new DefaultHttpClient();
					try {
						HttpGet httpGet = new HttpGet(submitUrl);

						httpClient.execute(httpGet);
					} catch (ClientProtocolException e) {
						Log.d("HTTPCLIENT", e.getLocalizedMessage());
					} catch (IOException e) {
						Log.d("HTTPCLIENT", e.getLocalizedMessage());
					} finally {
						httpClient.getConnectionManager().shutdown();
					}
				}
			}).start();
		}
	}

	/**
	 * Empty hook called just before the stats screen is launched.
	 */
	public void onStatsOpen() {
	}

	/**
	 * Looks the match up again by match code, takes its id, and redraws without a network reload.
	 */
	public void refreshMatch() {
		match = CommentManager.getDataLoader().findMatch(match.getMatchCode());
		matchId = match.getMatchId();
		loadContent(false);
	}

	/**
	 * Hands the URL to AppUtils.showMediaDisclaimer with the label "Highlights". The media button
	 * is only wired when loadContent found a non-empty URL.
	 */
	void openHighlights() {
		if (!highlightsUrl.equals("") || highlightsUrl != null)
			AppUtils.showMediaDisclaimer(this, highlightsUrl, "Highlights");
	}

	/**
	 * The title extra is empty. The URL is built from both team codes and the kickoff date, and
	 * loadContent only enables the button when both codes are set.
	 */
	void openComments() {
		Intent intent = new Intent(this, FbCommentActivity.class);
		String idx = getPackageName();
		intent.putExtra(idx + "title", "");
		String url = FacebookLinks.buildMatchUrl(team1Name, team2Name,
				matchDate, this);
		intent.putExtra(idx + "url", url);
		launchActivity(intent, false, -1);
	}

	@Override
	protected void releaseResources() {
		// adView is only created when ads are not blocked, hence the null check.
		if (adView != null)
			adView.destroy();
	}

	@Override
	protected void saveState() {
	}

	@Override
	protected void fitAdLayout() {
	}
}
