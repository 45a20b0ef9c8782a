/*
 * Shows the standings table for the first group of teams. loadStandings takes the group's Standing
 * list from the shared data loader, and fillRows turns each entry into a HashMap row of points,
 * matches played, won, drawn and lost, and goals; HighlightsAdapter binds these rows to the
 * gironi_row views. getLayoutId sets the content view and the fields that fillRows and loadContent
 * use, such as titleView and bannerLayout. loadContent builds the adapter, loads the table and
 * handles the network refresh. On a non-refresh load it attaches the shared ad view, sized once by
 * fitAdLayout. Clicks on the info button and the info panel are handled by this class itself.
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

import com.google.android.gms.ads.AdSize;

import it.ixtelix.GERBL2014.holder.CommentManager;
import it.ixtelix.GERBL2014.network.ScheduleParser;
import it.ixtelix.GERBL2014.network.Standing;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity della classifica dei gironi/gruppi
 * 
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class GironiActivity extends BaseActivity implements View.OnClickListener{

    public GironiActivity() {
	  super (false);
	}
	// Starts as an empty list, so loadStandings can clear it even before any data was loaded.
	ArrayList standings = new ArrayList();

	ArrayList rows;
	HighlightsAdapter adapter;

	TextView titleView;

	//ListView layout
	protected ListView listView=null;

	protected ImageView infoButton;
	protected ImageView filterButton;
	protected ImageView matchesButton;
	protected BannerLayout bannerLayout;

    RelativeLayout border;
	RelativeLayout infoContainer;



	final boolean isInfoVisible() 
	{
		return infoContainer.getVisibility() == View.VISIBLE;
	}

    @Override
    public void refreshView() {
        bannerLayout.showRefreshButton();

        loadStandings();

        // Call refresh to the other activities
        BaseActivity  activity = (BaseActivity) BannerLayout.getContextAttuale();
        // Only a different screen is asked to refresh; another GironiActivity would call back into
        // this same branch without end.
        if (!(activity instanceof GironiActivity))
        {
            activity.refreshView();
        }
    }

	@Override
	public void reloadData() {
		bannerLayout.showRefreshButton();
		AppUtils.showDownloadError(this);
	}

	// Static, set in getLayoutId from the standard banner height and read by fitAdLayout.
	private static int adHeight;  // Ad height, used to resize the ad layout

	@Override
	protected void loadContent(boolean refresh) {
		bannerLayout.updateRefreshState();
		// init app settings
		AppSettings appSettings = new AppSettings();
		try {
			appSettings.loadSettings(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

        rows=new ArrayList();
    	// Each label is bound to the view id at the same index, so both arrays must stay the same
    	// length and order.
    	String[] lables=new String[]{"image", "name", "Points", "mPlayed", "mWon", "mDrawn", "mLost", "GF", "GA", "idMatch", "color"};
    	int[] ids=new int[]{R.id.girr_imgLogo, R.id.girr_lblSquadra, R.id.girr_lblPunti, R.id.girr_lblnGiocate,
    			R.id.girr_lblnVinte, R.id.girr_lblnNulle, R.id.girr_lblnPerse, R.id.girr_lblnGolF, R.id.girr_lblnGolS,
    			R.id.girr_lblMatchId, R.id.lblColor};

        adapter = new HighlightsAdapter(this.getApplicationContext(), rows, R.layout.gironi_row, lables, ids, this, R.id.imgBack, 216);
		listView=(ListView)findViewById(R.id.gir_lst01);
        listView.setAdapter(adapter);

		// This screen's layout has no matches or filter button, so there is nothing to disable
		// unless one is set.
		if (CommentManager.getDataLoader() == null && matchesButton != null) {
			matchesButton.setEnabled(false);
			filterButton.setEnabled(false);
		}

		loadStandings();

		listView.setOnItemClickListener(new GironeItemClickListener(this));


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
        // Load adView
        if(!refresh){
        // The ad is attached only on a non-refresh load while adPending is set, so it is added and
        // sized at most once per instance; exceptions are logged under the tag "RIFRA".
        if ((!AppUtils.isAdsBlocked()) && (MainActivity.getAdView() != null) && adPending ) {
            try {
                RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.Layout_adView);
                adLayout.addView(MainActivity.getAdView());
                fitAdLayout();
                        } catch (Exception e) {
                Log.e("RIFRA", "--- AdView ----" + e.getMessage() + " ---- " + e.toString());
            }
        } // if adView.
            bannerLayout.updateProgressSize();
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
		// No null check: loadContent must have created rows before this runs.
		rows.clear();
	}

	
	public void showInfo() {
		AppUtils.setBackgroundImage(this, infoContainer, (LinearLayout) findViewById(R.id.layout_info), listView, this.getPackageName(), "infogironi");
	}
	
	private void loadStandings() {
		ScheduleParser parser = CommentManager.getDataLoader();

		if (standings != null) {
			standings.clear();
		}
		if (parser != null) {
			standings= CommentManager.getDataLoader().getGroup("_").getTeams();
			// standings ends up holding the teams of the group whose id comes first in
			// getGroupIds.
			standings = parser.getGroup((String) parser.getGroupIds().get(0)).getTeams();
		}
		// With no parser, standings stays empty and fillRows lists nothing.
		fillRows();



	}
	
	private void fillRows() {
        rows.clear();

		int teamImageKey=0;
		String teamNameKey="";
		int points = 0;
		int mPlayed = 0;
		int mWon = 0;
		int mDrawn = 0;
		int mLost = 0;
		int GF = 0;
		int GA = 0;
		Standing standing;
		// The title always reads the Group string, whatever group is shown.
		titleView.setText("");
		String groupName = this.getResources().getString(R.string.Group);

		titleView.setText(groupName);
		for (int i = 0; i < standings.size(); i++) {
			standing = (Standing) standings.get(i);
			HashMap nhm=new HashMap();

			// The team code gives both the drawable name, "f_" plus the lowercased code, and the
			// name of the string resource for the team's name.
			String teamId = "f_" + standing.getTeamCode().toLowerCase(AppUtils.getDefaultLocale());
			teamImageKey = getResources().getIdentifier(teamId, "drawable", getPackageName());
			int teamNameId = getResources().getIdentifier(standing.getTeamCode(), "string", getPackageName());
			teamNameKey = getResources().getString(teamNameId);
			nhm.put("image", teamImageKey);
			nhm.put("name", teamNameKey);
			// Points are computed here at 3 per win and 1 per draw; for example, 2 wins and 1 draw
			// give 7.
			points = standing.getWon() * 3 + standing.getDrawn();
			nhm.put("Points", points);
			mPlayed = standing.getPlayed();
			nhm.put("mPlayed", mPlayed);
			mWon = standing.getWon();
			nhm.put("mWon", mWon);
			mDrawn = standing.getDrawn();
			nhm.put("mDrawn", mDrawn);
			mLost = standing.getLost();
			nhm.put("mLost", mLost);
			GF = standing.getGoalsFor();
			nhm.put("GF", GF);
			GA = standing.getGoalsAgainst();
			nhm.put("GA", GA);
			// Under the idMatch key this row holds the team code, not a match id.
			nhm.put("idMatch", standing.getTeamCode());
			nhm.put("color", "#000000");
			rows.add(nhm);
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onFocusGained() {

		bannerLayout.updateProgressSize();
	}

	@Override
	protected void saveState() {
		RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.Layout_adView);
		adLayout.removeView(MainActivity.getAdView());
	}

	@Override
	protected void onFocusLost() {

	}

	@Override
	public void onClick(View v) {
		// The info button shows the help panel and tapping the panel hides it; any other view is
		// ignored.
		switch (v.getId()) {
			case R.id.gir_btnInfo:
				showInfo();
				break;
			case R.id.ContenitoreInfo:
				infoContainer.setVisibility(View.GONE);
				break;
			default:
                break;
		}
	}

	@Override
	protected int getLayoutId() {
		setContentView(R.layout.gironi);
		border = (RelativeLayout) findViewById(R.id.Bordo);
		infoContainer = (RelativeLayout) findViewById(R.id.ContenitoreInfo);
		LayoutSizer.centerLayout(this.getApplicationContext(), border);
		infoButton = (ImageView) findViewById(R.id.gir_btnInfo);
		titleView = (TextView) this.findViewById(R.id.girb_title);

		findViewById(R.id.gir_btnInfo).setOnClickListener(this);



		infoContainer.setOnClickListener(this);
		bannerLayout = (BannerLayout) findViewById(R.id.banner_layout);
 // init app settings
		AppSettings appSettings = new AppSettings();
		try {
			appSettings.loadSettings(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		// Measured here before loadContent calls fitAdLayout.
		adHeight = AdSize.BANNER.getHeightInPixels(this);
		try {
			// The first-visit help uses the key ViewSecond; any exception is ignored.
			Boolean displayHelp = appSettings.isHelpNotShown("ViewSecond");
			if (displayHelp) {
				showInfo();
				appSettings.setHelpShown("ViewSecond", false, this);

			}
		} catch (Exception ex) {
			// ignored
		}

		return R.layout.gironi;
	}
	/**
	 * Resize the ad layout, in order to fit the size of the downloaded ad
	 */
	boolean adPending=true;
	@Override
	protected void fitAdLayout() {
		// Adjust the weight of the list in order not to overlap the ad region.
		if (adPending) {

			if (MainActivity.isAdLoaded()) {
				RelativeLayout borderLayout = (RelativeLayout) findViewById(R.id.Bordo);
				RelativeLayout.LayoutParams bordo_params = (RelativeLayout.LayoutParams) borderLayout.getLayoutParams();
				// Same sizing as the match list: 1.2 ad heights, scaled to a 1920-unit weight
				// over the border height.
				float adSize = adHeight + 0.2f * adHeight;
				// Same formula as the match list: for example, an adHeight of 50 gives an adSize
				// of 60, and with a border height of 960 the weight is 120, moved from the list to
				// the ad layout.
				int adWeight = (int) (1920.0f * adSize / bordo_params.height);

				ListView listView = (ListView) findViewById(R.id.gir_lst01);
				LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
				listParams.weight -= adWeight;
				listView.setLayoutParams(listParams);

				RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.Layout_adView);
				LinearLayout.LayoutParams adParams = (LinearLayout.LayoutParams) adLayout.getLayoutParams();
				adParams.weight = adWeight;
				adLayout.setLayoutParams(adParams);
				AppUtils.isAdsBlocked();
			}
			// Cleared whether or not the ad had loaded, so the resize is tried only once.
			adPending = false;
		}

    }

}
