/*
 * Shows the game section's list of played and upcoming matches. Each Match from the shared data
 * loader becomes a HashMap row keyed by the labels in loadContent, and HighlightsAdapter binds
 * those rows to the gioco_row views. loadContent creates the adapter and calls loadMatches.
 * loadMatches picks all matches or one team's matches, updates the points header, refills the rows
 * through fillRow and rebuilds the team filter list through loadTeamFilter. After that the list is
 * scrolled to the data loader's last match id. On a non-refresh load the shared banner view from
 * MainActivity is attached and sized once by fitAdLayout. getLayoutId sets the content view and
 * fills the view fields and adHeight that the other methods use, so it must have run before them.
 */
package it.ixtelix.GERBL2014;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdSize;

import it.ixtelix.GERBL2014.holder.CommentManager;
import it.ixtelix.GERBL2014.network.CommentRecord;
import it.ixtelix.GERBL2014.network.Match;
import it.ixtelix.GERBL2014.network.ScheduleParser;
import it.ixtelix.GERBL2014.network.Team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Activity per la lista delle partite disputate/da disputare.
 * 
 */
public class GiocoActivity extends BaseActivity {


    public GiocoActivity() {
		  super (false);
		}

	protected ImageView infoButton;
	protected BannerLayout bannerLayout;

	/**
	 * Static, so it is shared by every instance: the extra scroll at the end of loadContent
	 * happens only on the first non-refresh load in the process.
	 */
	private static boolean firstRun=true;

	// --- Ads related section - start ---
	private AdView adView;

	// --- Ads related section - end ---

	// ---------------- Object for filter on teams --- start ----

	private ImageView filterImage;

	/**
	 * Team codes of the first group, with an empty code inserted at index 0 for the "all teams"
	 * entry; rebuilt by each loadTeamFilter call.
	 */
	private ArrayList teamNames;

	// ---------------- Object for filter on teams --- end ----
	ArrayList matches;

	/**
	 * One row map per entry of matches, in the same order, so a row index is also a match index.
	 * The adapter keeps this list, so loadMatches clears and refills it in place rather than
	 * replacing it.
	 */
	ArrayList rows;
	/**
	 * Rows of the team filter list, recreated by every loadTeamFilter call.
	 */
	ArrayList filterRows;

	HighlightsAdapter adapter;

	/**
	 * Static and reset to false by getLayoutId; together with firstRun it decides whether
	 * loadContent does its one-time scroll.
	 */
	private static boolean selectionDone=false;

	//ListView layout
	protected ListView listView=null;

	/**
	 * Cleared by fitAdLayout after the first attempt, so the ad region is resized at most once per
	 * instance even if the ad loads later.
	 */
	boolean adPending=true;

	int requestCode = 5001;

	String	filterText;

	@Override
	protected void onFocusGained() {

		bannerLayout.updateProgressSize();
	}

	@Override
	public void refreshView() {
		bannerLayout.showRefreshButton();

		// Reloads the match list with no team filter, rebuilds every row and reloads the filter
		// list.
		loadMatches("");

		// Call refresh to the other activities
		BaseActivity  activity = (BaseActivity) BannerLayout.getContextAttuale();
		// The current activity is refreshed only when it is a different kind of screen; if it were
		// a GiocoActivity, calling refreshView again would come back through this same branch
		// without end.
		if (!(activity instanceof GiocoActivity))
		{
			activity.refreshView();
		}
		// The rows were just rebuilt, so the selection is moved back to the last match.
		scrollToCurrent(true);
	}

	@Override
	public void reloadData() {
		bannerLayout.showRefreshButton();
		AppUtils.showDownloadError(this);
	}
	@Override
	protected void saveState() {
		RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.Layout_adView);
		// The ad view is a single shared instance, and a View can have only one parent. It is
		// detached here so another screen's Layout_adView can add it without addView throwing.
		adLayout.removeView(MainActivity.getAdView());
	}

	@Override
	protected void onFocusLost() {

	}

	RelativeLayout border;
	RelativeLayout infoContainer;

	final boolean isInfoVisible()
	{
		return infoContainer.getVisibility() == View.VISIBLE;
	}

	final void showFilter()
	{
		setFilterVisible(true);
	}

	final void hideFilter()
	{
		setFilterVisible(false);
	}
	private static int adHeight;  // Ad height, used to resize the ad layout

	// ================================================================================
	// Set the filter window visibility to visible or invisible depending on the parameter.
	public void setFilterVisible(boolean visible) {
		// GONE rather than INVISIBLE, so the hidden filter panel takes no space in the layout.
		if (visible) {
			findViewById(R.id.LayoutFilter).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.LayoutFilter).setVisibility(View.GONE);
		}
	}

	/**
	 * Riempie la riga col numero di mnatch (se non c'è ancora stato giocato) oppure col risultato
	 * @param row		HashMap
	 * @param team		list type (0 = matches)
	 * @param position	Number of the match
	 */
	private void fillRow(HashMap row, int team, int position) {
		// Clearing first means a reused map keeps no key from the match it held before.
		row.clear();
		Match currentMatch = null;
		// team must be 0: only that case picks a match, from matches at position, and any other
		// value leaves currentMatch null for the next line.
		switch(team) {
			case 0:
				currentMatch = (Match) matches.get(position);
				break;
		}
		// Index 0 is read as the home team and index 1 as the away team, so a non-empty list must
		// hold at least two entries.
		ArrayList teams = currentMatch.getEvents();
		Team homeTeam;
		Team awayTeam;
		int teamImageId;
		String homeTeamName;
		String awayTeamName;
		String homeTeamCode = "";
		String awayTeamCode = "";
		String homeTeamScore;
		String awayTeamScore;
		int matchNumber;

		// Home team (casa)
		matchNumber = position + 1;
		homeTeamName = this.getResources().getString(R.string.Teams)+ " " +
							String.valueOf(matchNumber) + "a";
		teamImageId = this.getResources().getIdentifier("f_team", "drawable", this.getPackageName());
		homeTeamScore = "";
		if (!teams.isEmpty()) {
			// The team code is the name of a string resource and, lowercased behind "f_", of a
			// drawable. If no string has that name, getIdentifier returns 0 and getString throws.
			if (!((Team)teams.get(0)).getCode().equals("")) {
				homeTeam = (Team) teams.get(0);
				int teamNameId;
				homeTeamCode = homeTeam.getCode();
				teamNameId = this.getResources().getIdentifier(homeTeam.getCode(), "string", this.getPackageName());
				homeTeamName = this.getResources().getString(teamNameId);
				homeTeamScore = homeTeam.getScore() + "";
				teamImageId = this.getResources().getIdentifier("f_" + homeTeam.getCode().toLowerCase(AppUtils.getDefaultLocale()), "drawable", this.getPackageName());
			}
		}
		row.put("imageCasa", teamImageId);
		row.put("SquadraCasa", homeTeamName);

		// Away team (ospite)
		awayTeamName = this.getResources().getString(R.string.Teams) + " " +
				String.valueOf(matchNumber) + "b";
		awayTeamScore = "";
		teamImageId = this.getResources().getIdentifier("f_team", "drawable", this.getPackageName());
		if (!teams.isEmpty()) {
			if (!((Team)teams.get(1)).getCode().equals("")) {
				awayTeam = (Team) teams.get(1);
				int teamNameId;
				awayTeamCode = awayTeam.getCode();
				teamNameId = this.getResources().getIdentifier(awayTeam.getCode(), "string", this.getPackageName());
				awayTeamName = this.getResources().getString(teamNameId);
				awayTeamScore = awayTeam.getScore() + "";
				teamImageId = this.getResources().getIdentifier("f_" + awayTeam.getCode().toLowerCase(AppUtils.getDefaultLocale()), "drawable", this.getPackageName());

			}
		}
		row.put("imageOspite", teamImageId);
		row.put("SquadraOspite", awayTeamName);

		// A score of "999" on either side means the match shows a note instead of a result. The
		// note is chosen by the default locale's country code (IT, DE, ES or FR, otherwise the
		// generic note) and shown in orange. A note "text§rest" is cut to "text". An empty note
		// falls back to the divider in black.
		if (homeTeamScore.equals("999") || awayTeamScore.equals("999")) {
			String language = Locale.getDefault().getCountry();
			if (language.equals("IT")) {
				homeTeamName = currentMatch.getNoteIt();
			}
			else if (language.equals("DE")) {
				homeTeamName = currentMatch.getNoteDe();
			}
			else if (language.equals("ES")) {
				homeTeamName = currentMatch.getNoteEs();
			}
			else if (language.equals("FR")) {
				homeTeamName = currentMatch.getNoteFr();
			}
			else {
				homeTeamName = currentMatch.getNote();
			}
			int noteEnd = homeTeamName.indexOf("§");
			if (noteEnd >= 0) {
				homeTeamName = homeTeamName.substring(0,noteEnd);
			}
			if (homeTeamName.equals("")) {
				row.put("Risultato", getResources().getString(R.string.divisorio));
				row.put("color", "#000000");
			}
			else {
				row.put("Risultato", homeTeamName);
				row.put("color", "#FF5300");
			}


		}
		else {
			// Normal result: a home score of 2 and an away score of 1 give "2 <divisorio> 1" in
			// black.
			row.put("Risultato", homeTeamScore + " " + this.getResources().getString(R.string.divisorio) + " " + awayTeamScore);
			row.put("color", "#000000");
		}

		CommentRecord record = null;
		String NP = "n.p.";
		String winner = "";
		String Score = "";
			// The red icon stays for every match that gets no points below.
			int ScoreIcon = this.getResources().getIdentifier("red", "drawable", this.getPackageName());
		// The stored records are looked up by match id. A record turns NP from "n.p." into its two
		// scores, e.g. "(2-1)", and a comment of exactly "1" or "2" becomes the winnerBall value;
		// any other comment leaves winnerBall empty.
		java.util.HashMap<String, CommentRecord> list = CommentManager.getStore(this).getRecords();
		record = list.get(currentMatch.getMatchId());
		if (record != null) {
			NP = "(" + record.getHomeScore() + "-" + record.getAwayScore() + ")";
			if (record.getComment().equals("1"))
			{ winner = "1"; }
			if (record.getComment().equals("2"))
			{ winner = "2"; }
		}

		// No points are shown when either team is still unknown or the match carries a note:
		// viewResult is "false" and the score text is "0p". Otherwise the points and the status
		// icon come from MatchStatusHelper.
		if (homeTeamCode.equals("") || awayTeamCode.equals("") || homeTeamScore.equals("999") || awayTeamScore.equals("999")) {
			// If no score is available (no teams), then no equivalent point
			row.put("viewResult", "false");
				Score = "0p";
		} else {
			row.put("viewResult", "true");

			Score = AppUtils.formatNumber(MatchStatusHelper.getMatchPoints(currentMatch, this), 0);
			Score += "p";
			ScoreIcon = MatchStatusHelper.getStatusIconId(currentMatch, this);
		}


		row.put("NP", NP);
		row.put("Score", Score);
		row.put("imgScore",ScoreIcon);
		row.put("winnerBall", winner);

		row.put("Date", AppUtils.formatDate(currentMatch.getDate()));
		// Bound to the gior_lblMatchId view through the label and id arrays in loadContent.
		row.put("idMatch", currentMatch.getMatchId());
	}

	// ================================================================================
	void loadMatches(String matchFilter) {
		// An empty filter loads every match; any other value is passed as a team code to
		// getMatchesForTeam.
		if (matchFilter.equals("")) {
			matches = CommentManager.getDataLoader().getAllMatches();
		}
		else
		{
			matches = CommentManager.getDataLoader().getMatchesForTeam(matchFilter);
		}
		int identifier;

		// The filter icon is the drawable "f_" plus the lowercased team code; with the empty
		// filter, the name looked up is just "f_".
		identifier = this.getResources().getIdentifier("f_" + matchFilter.toLowerCase(AppUtils.getDefaultLocale()), "drawable", this.getPackageName());
		filterImage.setImageResource(identifier);

		TextView scoreView =  (TextView) findViewById(R.id.ScoreGame);
		// Negative total points mean none is set yet, so "..." is shown in place of a number.
		if (CommentManager.getTotalPoints() >= 0) {
			scoreView.setText(this.getResources().getString(R.string.Points) + " " + CommentManager.getTotalPoints());
		}
		else
		{
			scoreView.setText(this.getResources().getString(R.string.Points) + " " + "...");
		}
		HashMap objItem;

		// Refilled in place because the adapter holds this same list; notifyDataSetChanged then
		// redraws it.
		rows.clear();
		for (int i = 0; i< matches.size(); i++) {
			objItem = new HashMap();
			fillRow(objItem, 0, i);
			rows.add(objItem);
		}

		adapter.notifyDataSetChanged();
		listView.refreshDrawableState();

		// The filter list is rebuilt on every load, including reloads after choosing a team.
		loadTeamFilter();

	}



	@Override
	protected void loadContent(boolean refresh) {
		bannerLayout.updateRefreshState();
		// init app settings
		AppSettings appSettings = new AppSettings();
		try {
			// A failure to load settings is only printed, and loading goes on with the new
			// AppSettings object.
			appSettings.loadSettings(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A new list is created before the adapter is built, so the adapter and later loadMatches
		// calls share this one instance.
		rows=new ArrayList();
		// Each label is bound to the view id at the same index in ids, so both arrays must keep
		// the same length and order. A new key written by fillRow also needs an entry in each
		// array.
		String[] lables=new String[]{"imageCasa", "imageOspite", "Date", "Risultato", "SquadraCasa", "SquadraOspite", "idMatch", "color",
    			"NP", "Score", "imgScore", "winnerBall", "viewResult"};
		int[] ids=new int[]{R.id.gior_imgSquadraCasa, R.id.gior_imgSquadraOspite, R.id.gior_lblDate, R.id.gior_lblRisultato,
				R.id.gior_lblSquadraCasa, R.id.gior_lblSquadraOspite, R.id.gior_lblMatchId, R.id.lblColor,
        		R.id.gior_lblNP, R.id.gior_ScoreMatch, R.id.gior_imgScore, R.id.gior_winnerBall, R.id.gior_viewResult};

		adapter=new HighlightsAdapter(this, rows, R.layout.gioco_row, lables, ids, this, R.id.imgBack, 240);
		listView=(ListView)findViewById(R.id.gio_lst01);
		listView.setAdapter(adapter);

		//Background
		try {
			if (appSettings.isPersonalizationEnabled(this)) {
				appSettings.getBackImgCode().equals("DFT");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadMatches("");

		listView.setOnItemClickListener(new GiocoItemClickListener(this));
		scrollToCurrent(true);

		// On a refresh, network loading starts unless AppUtils.consumeSkipInterstitial returns
		// true. Loading means a data refresh, the banner's loading state and an interstitial, with
		// any exception only printed. Otherwise the banner just updates its refresh state.
		if(refresh&& !AppUtils.consumeSkipInterstitial()){
			try {
				AppUtils.refreshDataOnNetwork(this);
				bannerLayout.showLoading();
				AppUtils.loadInterstitial(this);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		else{
			bannerLayout.updateRefreshState();
		}
		 if (!refresh){
		// Load adView
		if ((!AppUtils.isAdsBlocked()) && (MainActivity.getAdView() != null) && adPending) {
			try {
					RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.Layout_adView);
					adLayout.addView(MainActivity.getAdView());
					fitAdLayout();
			} catch (Exception e) {
					Log.e("RIFRA", "--- AdView ----" + e.getMessage() + " ---- " + e.toString());
				}
			} // if adView.

		bannerLayout.updateProgressSize();


		 if(firstRun&& !selectionDone ){
		 	scrollToCurrent(true);
		 	firstRun=false;
		 }
		 }

	}

	/**
	 *  Sceglie il match selezionato e lo fa visualizzare
	 * @param  bScrollToCurrent se false seleziona la prima partita
	 */
	final void scrollToCurrent(boolean bScrollToCurrent)
	{
		// Does nothing unless the game is enabled. The position starts at 0, the first match, and
		// stays there when bScrollToCurrent is false, the last match id is "" or no match has that
		// id.
		ScheduleParser dataLoader = CommentManager.getDataLoader();
		if (dataLoader.isGameEnabled()) {
			int position = 0;
			if (bScrollToCurrent) {
				String matchCode = dataLoader.getLastMatchId();
				if (!matchCode.equals(""))
				{
					// For each match with that id, the position is set to indexOf(match). For
					// example, ids A, B, C with a last id of B select position 1.
					for (Match match: (ArrayList<Match>) matches) {
						if (match.getMatchId().equals(matchCode)) {
							position = matches.indexOf(match);
						}
					}
				}


			}
			listView.setSelection(position);
		}

	}
	@Override
	protected boolean canGoBack() {
		// Go to the first section
		bannerLayout.selectSection(BannerLayout.HOME);


		return false;
	}

	@Override
	protected void releaseResources() {

		if (adView != null)
		{
			this.adView.destroy();
		}

		// Null checks cover the case where loadContent never created the lists.
		if (rows!= null) {
			rows.clear();
		}
		if (filterRows!= null) {
			filterRows.clear();
		}
	}


	public void showInfo() {
		AppUtils.setBackgroundImage(this, infoContainer, (LinearLayout) findViewById(R.id.layout_info), listView, this.getPackageName(), "infogioco");
	}

	// ---------------- Object for filter on teams --- start

	public void loadTeamFilter()  {

		// The old filter list is emptied and a new one created for the adapter built below.
		if (filterRows!= null) {
			filterRows.clear();
		}
		filterRows = null;

		filterRows=new ArrayList();

		ScheduleParser parser = CommentManager.getDataLoader();

		// The first group id selects the group whose team codes fill the filter.
		teamNames = parser.getGroup((String) parser.getGroupIds().get(0)).getTeamNames();
		// Add the first element for selecting all available matches
		teamNames.add(0,"");


	    String[] lables = new String[] {"idSquadra", "imageSquadra", "lblSquadra"};
	    int[] ids = new int[]{	R.id.filter_lblIdSquadra, R.id.filter_imgIcon, R.id.filter_name};

	    HighlightsAdapter adapter1=new HighlightsAdapter(this.getApplicationContext(), filterRows, R.layout.filter_row, lables, ids, this, R.id.imgBack, 176);
	    ListView filter_lst01=(ListView)findViewById(R.id.filter_lst01);
	    filter_lst01.setAdapter(adapter1);
		for (int i =0; i < teamNames.size(); i++) {

			HashMap objItem = new HashMap();

			// create the temporary row
			String teamCode = (String) teamNames.get(i);
			// Index 0 is the "all teams" row: the empty code, image 0 and the FilterAllTeams text.
			// The empty code matches loadMatches's meaning of no filter.
			if (i==0) {
				String teamName = this.getResources().getString(R.string.FilterAllTeams);
				objItem.put("idSquadra", teamCode);
				objItem.put("imageSquadra", 0);
				objItem.put("lblSquadra", teamName);
			}
			else {
				String teamName;
				int teamNameId;
				// Change the string reference from TeamCode to TeamName and image from 'i_' to 'f_'
				teamNameId = this.getResources().getIdentifier((String) teamNames.get(i), "string", this.getPackageName());
				teamName = this.getResources().getString(teamNameId);
				int imgFilterID = this.getResources().getIdentifier("f_" + teamCode.toLowerCase(), "drawable", this.getPackageName());

				objItem.put("idSquadra", teamCode);
				objItem.put("imageSquadra", imgFilterID);
				objItem.put("lblSquadra", teamName);
			}
			filterRows.add(objItem);
			// The adapter is notified after each added row, not once after the loop.
			adapter1.notifyDataSetChanged();
			filter_lst01.refreshDrawableState();
		}

	      filter_lst01.setOnItemClickListener(new SquadSelectListener(this));

	}
	   // ---------------- Object for filter on teams --- end

	@Override
	protected int getLayoutId() {
		// Sets the content view itself and returns the same layout id, and fills the fields that
		// the other methods dereference.
		setContentView(R.layout.gioco);
		border =  (RelativeLayout) findViewById(R.id.Bordo);
		infoContainer =  (RelativeLayout) findViewById(R.id.ContenitoreInfo);
		LayoutSizer.centerLayout(this.getApplicationContext(),border);
		infoButton = (ImageView) findViewById(R.id.gio_btnInfo);
		infoButton.setOnClickListener(new GiocoInfoListener(this));

		infoContainer.setOnClickListener(new GiocoHideListener(this));
		bannerLayout = (BannerLayout) findViewById(R.id.banner_layout);
		findViewById(R.id.imgGameCenter).setOnClickListener(new GamesSignInListener(this));

		// Filter start

		findViewById(R.id.gio_Layout_btnFilter).setOnClickListener(new GiocoShowListener(this));

		// Taps on any of the four regions around the filter panel are handled by
		// GiocoHideFilterListener.
		findViewById(R.id.Layout_center_filter).setOnClickListener(new GiocoHideFilterListener(this));
		findViewById(R.id.Layout_left_filter).setOnClickListener(new GiocoHideFilterListener(this));
		findViewById(R.id.Layout_right_filter).setOnClickListener(new GiocoHideFilterListener(this));
		findViewById(R.id.Layout_bottom_filter).setOnClickListener(new GiocoHideFilterListener(this));

		filterImage = (ImageView) findViewById(R.id.imgFiltro);

		// init app settings
		AppSettings appSettings = new AppSettings();
		try {
			appSettings.loadSettings(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The first-visit help is shown through showInfo and marked as shown under the key
			// ViewSeven; any exception here is ignored.
			Boolean displayHelp = appSettings.isHelpNotShown("ViewSeven");
			if (displayHelp) {
				showInfo();
				appSettings.setHelpShown("ViewSeven", false, this);
			}
		} catch (Exception ex) {
			// ignored
		}

		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		// Measured here before fitAdLayout uses it to size the ad area.
		adHeight = AdSize.BANNER.getHeightInPixels(this);
		// Reset on every layout setup; loadContent reads it together with firstRun.
		selectionDone=false;

		Boolean displayHelp = appSettings.isHelpNotShown("ViewSeven");
		if (displayHelp) {
			showInfo();
			try{
				appSettings.setHelpShown("ViewSeven", false, this);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return R.layout.gioco;
	}
	/**
	 * Resize the ad layout, in order to fit the size of the downloaded ad
	 */
	@Override
	protected void fitAdLayout() {
		if (adPending) {

			if (MainActivity.isAdLoaded()) {
				RelativeLayout borderLayout = (RelativeLayout) findViewById(R.id.Bordo);
				RelativeLayout.LayoutParams bordo_params = (RelativeLayout.LayoutParams) borderLayout.getLayoutParams();
				// The ad area is 1.2 ad heights tall, e.g. a height of 50 px gives 60 px.
				float adSize = adHeight + 0.2f * adHeight;
				// The weight is 1920 × adSize / border height, truncated to int. For example, an
				// adSize of 60 and a border height of 960 give 120. This needs the border's layout
				// params to hold a positive pixel height.
				int adWeight = (int) (1920.0f * adSize / bordo_params.height);

				ListView listView = (ListView) findViewById(R.id.gio_lst01);
				LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
				// The list loses exactly the weight the ad layout gains, so the total weight of
				// the two stays the same.
				listParams.weight -= adWeight;
				listView.setLayoutParams(listParams);

				RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.Layout_adView);
				LinearLayout.LayoutParams adParams = (LinearLayout.LayoutParams) adLayout.getLayoutParams();
				adParams.weight = adWeight;
				adLayout.setLayoutParams(adParams);
				AppUtils.isAdsBlocked();
			}
				// Cleared even when no ad has loaded yet, so later calls never resize the ad area.
				adPending=false;
		}

    }
}
