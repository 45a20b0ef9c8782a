/*
 * Lists the matches of the round that BannerLayout holds. getLayoutId wires the round, info and
 * close controls, picks a starting round when none is set, and shows the help once. loadContent
 * builds a fresh rows list and adapter and then calls reloadMatches. reloadMatches takes the
 * round's matches from the first group of the CommentManager parser, and fillRows turns each match
 * into a map whose keys the adapter binds to row views. On first load the AdView shared by
 * MainActivity is attached and fitAdLayout gives it room. saveState detaches it so another screen
 * can attach it. rows and adapter must exist before reloadMatches runs.
 */
package it.ixtelix.GERBL2014;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import it.ixtelix.GERBL2014.holder.CommentManager;
import it.ixtelix.GERBL2014.holder.FacebookLinks;
import it.ixtelix.GERBL2014.network.Match;
import it.ixtelix.GERBL2014.network.ScheduleParser;
import it.ixtelix.GERBL2014.network.Team;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class PartiteActivity extends BaseActivity {

	protected ListView matchList = null;

	RelativeLayout borderLayout;
	private AdView adView;
	/**
	 * Banner height in pixels, set at the end of getLayoutId and used by fitAdLayout.
	 */
	private static int adHeight;
	protected BannerLayout bannerLayout;
	protected ImageView prevButton;
	protected ImageView nextButton;
	protected ImageView closeButton;
	protected ImageView infoButton;
	TextView titleText;
	RelativeLayout infoContainer;
	/**
	 * Lets fitAdLayout resize the layout at most once per activity instance.
	 */
	boolean adPending = true;

	HighlightsAdapter adapter;
	String homeTeamName;
	String awayTeamName;
	Date lastMatchDate;
	ArrayList matches = new ArrayList();
	/**
	 * Created in loadContent. fillRows and releaseResources need it non-null.
	 */
	ArrayList rows;

	public PartiteActivity() {
		super(false);
	}

	final void reloadMatches() {

		ScheduleParser parser = CommentManager.getDataLoader();
		// The title is blanked and the matches cleared first, so with no parser the list ends up
		// empty under a blank title.
		titleText.setText("");
		if (matches != null) {
			matches.clear();
		}
		if (parser != null) {
			int round = BannerLayout.getGiornata();
			String c = this.getResources().getString(R.string.Matches);

			// For round 5, for example, the title is the Matches string followed by " 5".
			titleText.setText(c + " " + round);
			// Only the first group id is used.
			String categoryKey = (String) parser.getGroupIds().get(0);
			matches = parser.getGroup(categoryKey).getMatchesByRound(BannerLayout.getGiornata());

		}
		fillRows();

	}

	/**
	 * Each Match's events list holds the home Team at index 0 and the away Team at index 1. Each
	 * match becomes one map keyed by the names in loadContent's from array.
	 */
	private void fillRows() {
		rows.clear();
		for (int i = 0; i < matches.size(); i++) {
			HashMap temp = new HashMap();
			ArrayList events = ((Match) matches.get(i)).getEvents();
			Team team1 = (Team) events.get(0);
			Team team2 = (Team) events.get(1);
			String str1 = "";
			String str2 = "";
			String str3 = "";

			Match match = (Match) matches.get(i);
			Team homeTeam = (Team) events.get(0);
			int j;
			// An empty team code means the team is not known yet. Such a row gets the generic
			// "f_team" flag and a placeholder label instead of a name and score.
			if (!homeTeam.getCode().equals("")) {
				// The team code names both a string resource and a flag drawable. A code "ABC"
				// looks up string ABC and drawable f_abc, lower-cased because Android resource
				// names are lower case.
				j = getResources().getIdentifier(team1.getCode(), "string",
						getPackageName());
				str1 = getResources().getString(j);
				str2 = "" + homeTeam.getScore();
				str3 = "f_"
						+ team1.getCode().toLowerCase(AppUtils.getDefaultLocale());
				j = getResources().getIdentifier(str3, "drawable",
						getPackageName());
				// Kept in a field because buildMatchUrl below reads it.
				this.homeTeamName = team1.getCode();
			} else {
				str2 = "";
				j = getResources().getIdentifier("f_team", "drawable",
						getPackageName());
				// Placeholder label. For i = 2 it is the Teams string followed by " 21". The away
				// side below builds the same label.
				str1 = getResources().getString(R.string.Teams) + " " + i + "1";
			}

			temp.put("imageCasa", Integer.valueOf(j));
			temp.put("SquadraCasa", str1);
			Team localTeam2 = (Team) events.get(1);
			int n;
			if (!localTeam2.getCode().equals("")) {

				n = getResources().getIdentifier(team2.getCode(), "string",
						getPackageName());
				str1 = getResources().getString(n);
				str3 = "" + localTeam2.getScore();
				String awayFlag = "f_"
						+ team2.getCode().toLowerCase(AppUtils.getDefaultLocale());
				this.awayTeamName = team2.getCode();
				n = getResources().getIdentifier(awayFlag, "drawable",
						getPackageName());
			} else {
				str3 = "";
				n = getResources().getIdentifier("f_team", "drawable",
						getPackageName());
				str1 = getResources().getString(R.string.Teams) + " " + i + "1";
			}
			temp.put("imageOspite", Integer.valueOf(n));
			temp.put("SquadraOspite", str1);
			String result = "";
			// If either score is 999, a note is shown in place of the result. The note is chosen
			// by the device country (IT, DE, ES, FR), with getNote for any other country.
			if ((str2.equals("999")) || (str3.equals("999"))) {
				// no score yet: show the match note for the device country
				String country = Locale.getDefault().getCountry();
				if (country.equals("IT")) {
					result = match.getNoteIt();
				} else if (country.equals("DE")) {
					result = match.getNoteDe();
				} else if (country.equals("ES")) {
					result = match.getNoteEs();
				} else if (country.equals("FR")) {
					result = match.getNoteFr();
				} else {
					result = match.getNote();
				}

				result.replace("§", "\n");

				// Only the text before the first "§" is kept. For example, "A§B" shows as "A".
				int separatorIndex = result.indexOf("§");

				if (separatorIndex >= 0) {
					result = result.substring(0, separatorIndex);
				}
				// A non-empty note shows in orange (#FF5300). An empty note falls back to the
				// divisorio string in black.
				if (!result.equals("")) {
					temp.put("Risultato", result);
					temp.put("color", "#FF5300");
				} else {
					result = getResources().getString(R.string.divisorio);
					temp.put("Risultato", result);
					temp.put("color", "#000000");
				}

			} else {
				// For scores 2 and 1 this gives "2 <divisorio> 1" in black.
				result = str2 + " "
						+ getResources().getString(R.string.divisorio) + " "
						+ str3;
				temp.put("Risultato", result);
				temp.put("color", "#000000");
			}
			String formattedData = AppUtils.formatDate(((Match) matches.get(i))
					.getDate());
			// Kept for buildMatchUrl below. After the loop it holds the last match's date.
			lastMatchDate = ((Match) matches.get(i)).getDate();
			temp.put("Date", formattedData);
			temp.put("idMatch", ((Match) matches.get(i)).getMatchId());
			String matchUrl = ((Match) matches.get(i)).getMediaUrl();
			// A null or empty media URL is stored as "", so the key always maps to a String. The
			// Facebook URL below is handled the same way.
			if ((matchUrl == null) || (matchUrl.equals(""))) {
				temp.put("urlMatch", "");
			} else {
				temp.put("urlMatch", ((Match) matches.get(i)).getMediaUrl());
			}

			String facebookUrl = FacebookLinks.buildMatchUrl(homeTeamName,
					awayTeamName, lastMatchDate, this);
			if ((facebookUrl == null) || (facebookUrl.equals(""))) {
				temp.put("UrlFacebook", "");
			} else {
				temp.put("UrlFacebook", facebookUrl);
			}

			rows.add(temp);
		}
		// The adapter is notified once, after all rows are built.
		adapter.notifyDataSetChanged();
	}

	final boolean isInfoVisible() {
		return infoContainer.getVisibility() == View.VISIBLE;
	}

	@Override
	protected void loadContent(boolean isResumeRequest) {

		bannerLayout.updateRefreshState();

		AppSettings preferences = new AppSettings();

		try {
			preferences.loadSettings(this);

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (preferences.isPersonalizationEnabled(PartiteActivity.this)) {
				preferences.getBackImgCode().equals("DFT");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The from and to arrays pair by index: key i binds to view i, and both hold ten entries.
		rows = new ArrayList();
		String[] from = { "imageCasa", "imageOspite", "Date", "Risultato",
				"SquadraCasa", "SquadraOspite", "idMatch", "color", "urlMatch",
				"UrlFacebook" };
		int[] to = { R.id.parr_imgSquadraCasa, R.id.parr_imgSquadraOspite,
				R.id.parr_lblDate, R.id.parr_lblRisultato,
				R.id.parr_lblSquadraCasa, R.id.parr_lblSquadraOspite,
				R.id.parr_lblMatchId, R.id.lblColor, R.id.par_lblUrlMedia,
				R.id.par_lblUrlFacebook };
		adapter = new HighlightsAdapter(this, rows, R.layout.partite_row, from,
				to, this, R.id.imgBack, 240f);

		// Runs before setAdapter. The adapter already references rows, so the list it shows is
		// filled.
		reloadMatches();
		matchList = (ListView) findViewById(R.id.par_lst01);
		matchList.setAdapter(adapter);

		closeButton = (ImageView) findViewById(R.id.parb_btnChiudi);
		findViewById(R.id.parb_Layout_btnChiudi).setOnClickListener(
				new CloseClickListener(this));

		matchList.setOnItemClickListener(new MatchItemClickListener(this));

		// On resume this always shows loading, unlike MainActivity, which checks the refresh
		// result first.
		if (isResumeRequest && !AppUtils.consumeSkipInterstitial()) {
			try {
				AppUtils.refreshDataOnNetwork(this);
				bannerLayout.showLoading();
				AppUtils.loadInterstitial(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			bannerLayout.updateRefreshState();
		}

		// The shared ad view is attached on the first load only. adPending keeps fitAdLayout from
		// resizing the layout more than once.
		if (!isResumeRequest) {
			// controllo se attivare la gestione della pubblicità

			if (!AppUtils.isAdsBlocked() && MainActivity.getAdView() != null
					&& adPending) {
				// An error is only logged. Android's addView throws if the view still has a
				// parent, which is why saveState detaches it.
				try {
					RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.Layout_adView);
					adLayout.addView(MainActivity.getAdView());
					fitAdLayout();
				} catch (Exception e) {
					Log.e("AppLog", "--- AdView ----" + e.getMessage() + " ---- "+e.toString());
				}
			}

			bannerLayout.updateProgressSize();
		}

	}

	@Override
	protected int getLayoutId() {

		this.setContentView(R.layout.partite);
		borderLayout = (RelativeLayout) this.findViewById(R.id.Bordo);
		infoContainer = (RelativeLayout) this.findViewById(R.id.ContenitoreInfo);
		bannerLayout = (BannerLayout) findViewById(R.id.banner_layout);

		LayoutSizer.centerLayout(this.getApplicationContext(), borderLayout);

		titleText = (TextView) findViewById(R.id.parb_title);

		prevButton = (ImageView) findViewById(R.id.parb_btnIndietro);
		nextButton = (ImageView) findViewById(R.id.parb_btnAvanti);
		infoButton = (ImageView) findViewById(R.id.par_btnInfo);

		findViewById(R.id.parb_Layout_btnIndietro).setOnClickListener(
				new PreviousRoundClickListener(this));

		findViewById(R.id.parb_Layout_btnAvanti).setOnClickListener(
				new NextRoundClickListener(this));

		infoButton.setOnClickListener(new InfoClickListener(this));

		infoContainer.setOnClickListener(new HideInfoClickListener(this));

		ScheduleParser parser = CommentManager.getDataLoader();
		AppSettings preferences = new AppSettings();
		try {
			preferences.loadSettings(PartiteActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With no parser there is nothing to browse, so both round buttons are disabled.
		if (parser == null) {
			nextButton.setEnabled(false);
			prevButton.setEnabled(false);
			titleText.setText("");
		} else {
			int round = BannerLayout.getGiornata();
			// Round 0 means no round has been chosen yet, so a starting round is taken from
			// CommentManager.getCurrentRound.
			if (round == 0)
				BannerLayout.setGiornata(CommentManager.getCurrentRound());
		}

		// The "ViewThird" help overlay shows on the first visit, and is then stored as shown.
		if (preferences.isHelpNotShown("ViewThird")) {
			showInfo();
			try {
				preferences.setHelpShown("ViewThird", false,
						PartiteActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		adHeight = AdSize.BANNER.getHeightInPixels(this);
		return R.layout.partite;
	}

	@Override
	protected void onFocusGained() {
		bannerLayout.updateProgressSize();
	}

	@Override
	public void refreshView() {
		bannerLayout.showRefreshButton();
		this.reloadMatches();
		BaseActivity actualContext = (BaseActivity) BannerLayout
				.getContextAttuale();
		if (!(actualContext instanceof PartiteActivity)) {
			actualContext.refreshView();
		}
	}

	@Override
	protected void saveState() {
		// Detaches the shared banner so the next screen's addView accepts it.
		RelativeLayout adLayout = (RelativeLayout) this
				.findViewById(R.id.Layout_adView);
		adLayout.removeView(MainActivity.getAdView());

	}

	@Override
	protected void onFocusLost() {

	}

	@Override
	protected boolean canGoBack() {
		// Back switches the banner to HOME instead of closing the screen.
		bannerLayout.selectSection(BannerLayout.HOME);
		// Returning false keeps this screen from being closed.
		return false;
	}

	@Override
	protected void releaseResources() {

		if (adView != null)
			adView.destroy();
		// Empties the rows list the adapter was bound to.
		rows.clear();
	}

	public void showInfo() {
		AppUtils.setBackgroundImage(this, infoContainer, null, matchList,
				this.getPackageName(), "infopartite");
	}

	@Override
	protected void fitAdLayout() {

		if (adPending) {
			if (MainActivity.isAdLoaded()) {
				// visualizzo la pubblicità
				LinearLayout.LayoutParams lpr;
				RelativeLayout outerLayout = (RelativeLayout) findViewById(R.id.Bordo);
				RelativeLayout.LayoutParams lpc = (RelativeLayout.LayoutParams) outerLayout
						.getLayoutParams();
				// Scales the ad height plus 20% to a 1920 base relative to the outer layout
				// height, which must be a positive pixel height. For adHeight 100 and height 1600:
				// 1920 * 120 / 1600 = 144.
				int sizeDpi = (int) (1920f * (adHeight + adHeight * 0.2f) / lpc.height);
				ListView list = (ListView) findViewById(R.id.par_lst01);
				lpr = (LinearLayout.LayoutParams) list.getLayoutParams();
				// The list loses the same weight the ad layout gets.
				lpr.weight -= sizeDpi;
				list.setLayoutParams(lpr);
				RelativeLayout layoutRelativo = (RelativeLayout) findViewById(R.id.Layout_adView);
				lpr = (LinearLayout.LayoutParams) layoutRelativo
						.getLayoutParams();
				lpr.weight = sizeDpi;
				layoutRelativo.setLayoutParams(lpr);
				AppUtils.isAdsBlocked();
			}
			// Cleared even when no ad has loaded, so later calls do nothing.
			adPending = false;
		}

	}

	@Override
	public void reloadData() {
		bannerLayout.showRefreshButton();
		// Shows the refresh button again and reports the download error.
		AppUtils.showDownloadError(this);
	}
}
