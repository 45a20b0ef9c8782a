/*
 * Shows prediction statistics for one match: both teams with names and logos, home, draw and away
 * percentages with animated bars, up to five predicted results and an "Other" remainder.
 * getLayoutId inflates the screen, reads the match id from the intent and fills the views through
 * loadStatistics. loadStatistics also stores the three percentages that growBars turns into bar
 * widths when the window gains focus. refreshView runs loadStatistics again, and loadContent
 * triggers a network refresh and an interstitial only on refresh.
 */
package it.ixtelix.GERBL2014;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.HashMap;

import it.ixtelix.GERBL2014.holder.CommentManager;
import it.ixtelix.GERBL2014.network.Match;
import it.ixtelix.GERBL2014.network.MatchXmlParser;
import it.ixtelix.GERBL2014.network.Team;
import it.ixtelix.GERBL2014.network.TeamStats;

public class StatisticheActivity extends BaseActivity {
		
	String matchId;
	Match matchData;		
	/**
	 * Running sum of the clamped home and draw percentages; the away percentage is derived from
	 * it.
	 */
	float percentTotal;
	/**
	 * Scratch value reused for each of the three percentages in turn.
	 */
	float percent;
	/**
	 * Sum of the listed result shares, used for the "Other" remainder; reset on every load.
	 */
	float resultSum = 0;	
	private AdView adView;
	private AdRequest adRequest;
		
	
	public StatisticheActivity() {
		super(false);
	}

	/**
	 * adView is set only when an ad was requested in onFocusGained, so it can still be null here.
	 */
	@Override
	protected void releaseResources() {
		if (adView != null) {
			adView.destroy();	
		}
	}
	
	@Override
	protected void saveState() {
	}
		
	@Override
	protected void fitAdLayout() {
	}

	RelativeLayout borderLayout;
	protected ImageView closeButton;
	
	TextView homePercentText;
	TextView awayPercentText;
	TextView drawPercentText;
	TextView totalPercentText;
	RelativeLayout percentRow;	
	RelativeLayout homeBar;
	RelativeLayout awayBar;
	RelativeLayout drawBar;

	TextView result1Text;
	TextView result2Text;
	TextView result3Text;
	TextView result4Text;
	TextView result5Text;
	TextView result6Text;
	
	TextView homeTeamText;
	TextView awayTeamText;
			
	ImageView homeLogo;
	ImageView awayLogo;
	
	/**
	 * Does all of the screen's setup, not just returning the id: it sets the content view itself,
	 * sizes the border, binds the views and loads the statistics.
	 */
	@Override
	protected int getLayoutId() {
		setContentView(R.layout.statistiche);
		borderLayout = (RelativeLayout)findViewById(R.id.Bordo);
		LayoutSizer.centerLayout(getApplicationContext(), borderLayout);		
		String pname = AppUtils.getBasePackageName();
		matchId = this.getIntent().getExtras().getString(pname + "matchId");
		
		percentRow = (RelativeLayout)findViewById(R.id.Row_perc);
		homeBar = (RelativeLayout)findViewById(R.id.bar1);
		awayBar = (RelativeLayout)findViewById(R.id.bar2);
		drawBar = (RelativeLayout)findViewById(R.id.barx);
		
		homeTeamText = ((TextView)findViewById(R.id.sta_lblSquadraCasa));
		awayTeamText = ((TextView)findViewById(R.id.sta_lblSquadraOspite));
						
		homeLogo = ((ImageView)findViewById(R.id.sta_imgSquadraCasa));
		awayLogo = ((ImageView)findViewById(R.id.sta_imgSquadraOspite));	
		
		homePercentText = ((TextView)findViewById(R.id.sta_per1));
		awayPercentText = ((TextView)findViewById(R.id.sta_per2));
		drawPercentText = ((TextView)findViewById(R.id.sta_perx));
		totalPercentText = ((TextView)findViewById(R.id.sta_perTot));
				
		result1Text = ((TextView)findViewById(R.id.sta_result1));
		result2Text = ((TextView)findViewById(R.id.sta_result2));
		result3Text = ((TextView)findViewById(R.id.sta_result3));
		result4Text = ((TextView)findViewById(R.id.sta_result4));
		result5Text = ((TextView)findViewById(R.id.sta_result5));
		result6Text = ((TextView)findViewById(R.id.sta_result6));
		closeButton = (ImageView)findViewById(R.id.sta_btnClose);
		
		findViewById(R.id.sta_layout_btnClose).setOnClickListener(new StatisticsClickListener(this));
		// Must run after every view lookup above, since it writes into those views.
		loadStatistics();
		return R.layout.statistiche;
	}
	
	/**
	 * Builds the "Other" row from what the listed results leave of 100. For example, with sum 92.5
	 * and 3 predictions it gives "Other ( 7.5 % )". A count of 0 or below, or a sum of 100 or more,
	 * gives an empty string.
	 */
	private String otherLabel(int predictionCount, float sum) {		
		float otherPercent = 0;
		String res = "";
		if (predictionCount > 0) {
			otherPercent = 100 - sum;
		}
		if (otherPercent>0) {
			res = "Other ( " + AppUtils.formatNumber(otherPercent, 1) + " % )"; 
		}
		return res;
	}
	
	// Grows each bar from its minimum width of 22 to its share of the row width
	private void growBars() {
		
		// Depends on the row already being measured; before layout its width and height are 0.
		float rel_width = percentRow.getWidth();
		// On a 500-pixel row, a 40 % home share gives 200, so the bar grows from 22 to 222 pixels.
		float number = rel_width * homePercent / 100;
		float width = number +22;
		
		BarGrowAnimation barGrow = new BarGrowAnimation(homeBar, 22, percentRow.getHeight(), width, percentRow.getHeight());				
		homeBar.startAnimation(barGrow);
		
		number = rel_width * drawPercent / 100;
		width = number +22;
		
		barGrow = new BarGrowAnimation(drawBar, 22, percentRow.getHeight(), width, percentRow.getHeight());
		drawBar.startAnimation(barGrow);
		
		number = rel_width * awayPercent / 100;
		width = number +22;
		
		barGrow = new BarGrowAnimation(awayBar, 22, percentRow.getHeight(), width, percentRow.getHeight());
		awayBar.startAnimation(barGrow);		
		
	}
	
	/**
	 * Set by loadStatistics and read by growBars, so the bars reflect the last load.
	 */
	float homePercent;
	float drawPercent;
	float awayPercent;
	@SuppressLint("NewApi") 
	private void loadStatistics() {
		// Looks up the match by the id from the intent in CommentManager's shared data loader.
		matchData = CommentManager.getDataLoader().findMatch(matchId);
		String squadraCasa = "";		String squadraOspite = "";		
		ArrayList<Team> teams = matchData.getEvents();		
		boolean error = false;

		// The first event is treated as the home team and the second as the away team.
		Team homeTeam = teams.get(0);		
		// A team with an empty code is not known yet and keeps no name or logo.
		int homeTeamExtId = getResources().getIdentifier(homeTeam.getCode(), "string", getPackageName());
		if (homeTeam != null && !homeTeam.getCode().equals("")) {
			squadraCasa = getResources().getString(homeTeamExtId);
			String homeTeamKey = homeTeam.getCode().toLowerCase(AppUtils.getDefaultLocale());
			// The logo drawable name is "f_" plus the lowercased team code.
			int teamLogoId = getResources().getIdentifier("f_" + homeTeamKey, "drawable", getPackageName());
			homeLogo.setImageResource(teamLogoId);
			homeTeamText.setText(squadraCasa);
		}
		
		Team awayTeam = teams.get(1);
		int awayTeamExtId = getResources().getIdentifier(awayTeam.getCode(), "string", getPackageName());
		if (awayTeam != null && !awayTeam.getCode().equals("")) {
			squadraOspite = getResources().getString(awayTeamExtId);
			String awayTeamKey = awayTeam.getCode().toLowerCase(AppUtils.getDefaultLocale());
			int teamLogoId = getResources().getIdentifier("f_" + awayTeamKey, "drawable", getPackageName());
			awayLogo.setImageResource(teamLogoId);
			awayTeamText.setText(squadraOspite);
		}
		
		// Blanks every text first so a reload never leaves values from an earlier load, for
		// example when no prediction entry is found.
		drawPercentText.setText("");
		homePercentText.setText("");
		awayPercentText.setText("");
		totalPercentText.setText("");
		result1Text.setText("");
		result2Text.setText("");
		result3Text.setText("");
		result4Text.setText("");
		result5Text.setText("");
		result6Text.setText("");
				
		MatchXmlParser parser = new MatchXmlParser();
		try {
			// A load failure is only printed; whether anything is shown then depends on the lookup
			// below finding an entry.
			parser.loadResultsFor(matchData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HashMap<String, TeamStats> pronostici = parser.getResultsByMatch();
		TeamStats pronostico = pronostici.get(matchData.getMatchId());
		// With no entry for this match, the percentages and results stay blank.
		if (pronostico != null) {			
			// The "based on" text appears only above 1000; its "%@" placeholder is replaced with
			// the prediction count.
			if(pronostico.getPredictionCount() > 1000) {
				Resources res = this.getResources();
				String basedOnText = res.getString(R.string.BasedOn);
				totalPercentText.setText(basedOnText.replace("%@", "" + pronostico.getPredictionCount()));
			}

			ScaleAnimation anim1 = new ScaleAnimation(0, 1, 0, 0);
			anim1.setDuration(30000);			

			percentTotal = 0;

	    	percent = pronostico.getHomeShare();
	    	// Raw shares are divided by 10 and clamped to 0–100, so a raw 455 is shown as 45.5 %.
	    	percent = percent / 10;
	    	if(percent<0) {
	    		percent=0;
	    	}
	    	if (percent>100) {
	    		percent=100;
	    	}
	    	percentTotal += percent;
	    	homePercent = percent;
						
			homePercentText.setText(AppUtils.formatNumber(percent, 1) + " %");
			
			
			
			percent = pronostico.getDrawShare();
			percent = percent / 10;
			if (percent < 0) {
				percent = 0;
			}
			if (percent > 100) {
				percent = 100;
			}
			
			percentTotal += percent;
			drawPercent = percent;
			
			drawPercentText.setText(AppUtils.formatNumber(percent, 1) + " %");
			
			// The away share is the remainder after the clamped home and draw shares, so the three
			// add up to 100 when the prediction count is positive. It can still be negative if home
			// plus draw exceed 100.
			if (pronostico.getPredictionCount() > 0) {
				percent = 100 - percentTotal;
			} else {
				percent=0;
			}
			
			// Stored for growBars, which treats it as a share of the row width.
			awayPercent = percent;
			
			awayPercentText.setText(AppUtils.formatNumber(percent, 1) + " %");
			
			float share1;
			float share2;
			float share3;
			float share4;
			float share5;
			// Reset because refreshView runs this method again on the same instance.
			resultSum = 0;
			// Results are shown in order until the first empty one
			if (!pronostico.getResult1().equals("")) {
				share1 = pronostico.getResult1Share();
				share1 = share1 / 10;
				resultSum += share1;

				// The first three results show one decimal; the fourth and fifth show two.
				result1Text.setText(AppUtils.formatScore(pronostico.getResult1()) + " ( " + AppUtils.formatNumber(share1, 1) + "%)");
			} else {
				result1Text.setText("");
				error = true;
			}
			if (!error) {
				if (!pronostico.getResult2().equals("")) {
					share2 = pronostico.getResult2Share();
					share2 = share2 / 10;
					resultSum += share2;

					result2Text.setText(AppUtils.formatScore(pronostico.getResult2()) + " ( " + AppUtils.formatNumber(share2, 1) + "%)");
				} else {
					result2Text.setText("");
					error = true;
				}
			}
			if (!error) {
				if (!pronostico.getResult3().equals("")) {
					share3 = pronostico.getResult3Share();
					share3 = share3 / 10;
					resultSum += share3;

					result3Text.setText(AppUtils.formatScore(pronostico.getResult3()) + " ( " + AppUtils.formatNumber(share3, 1) + "%)");
				} else{
					result3Text.setText("");
					error = true;
				}
			}
			if (!error) {
				if (!pronostico.getResult4().equals("")) {
					share4 = pronostico.getResult4Share();
					share4 = share4 / 10;
					resultSum += share4;

					result4Text.setText(AppUtils.formatScore(pronostico.getResult4()) + " ( " + AppUtils.formatNumber(share4, 2) + "%)");
				} else {
					result4Text.setText("");
					error = true;
				}
			}
			if (!error) {
				if (!pronostico.getResult5().equals("")) {
					share5 = pronostico.getResult5Share();
					share5 = share5 / 10;
					resultSum += share5;

					result5Text.setText(AppUtils.formatScore(pronostico.getResult5()) + " ( " + AppUtils.formatNumber(share5, 2) + "%)");
				} else {
					result5Text.setText("");
					error = true; 
				}
			}
			// The "Other" row is filled only when all five results were present; an earlier empty
			// result leaves it blank.
			if (!error) {
				result6Text.setText(otherLabel(pronostico.getPredictionCount(), resultSum));
			}
		}
	}
	
	@Override
	protected boolean canGoBack() {
		closeActivity();
		return false;
	}

	@Override
	public void reloadData() {
	}

	/**
	 * Reloads only the texts; the bars keep their size until the next focus gain runs growBars
	 * again.
	 */
	@Override
	public void refreshView() {
		loadStatistics();
	}

	@Override
	protected void onFocusGained() {
		// An ad is requested on every focus gain unless ads are blocked, and the view is kept so
		// releaseResources can destroy it.
		if (!AppUtils.isAdsBlocked()) {
			adView = (AdView)this.findViewById(R.id.AdView);
			adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);				
		} 
		
		// Restarts all three bars from their minimum width each time focus returns.
		growBars();		
	}

	@Override
	protected void onFocusLost() {
	}

	@Override
	protected void loadContent(boolean refresh) {		
		// Only a refresh does anything, and a one-time skip flag from AppUtils suppresses both the
		// network refresh and the interstitial.
		if (!refresh) {	
			return;
		}
		
		if (AppUtils.consumeSkipInterstitial()) {
			return;
		}
		// Errors from the network refresh or the interstitial are printed and do not stop the
		// screen.
		try {		
			AppUtils.refreshDataOnNetwork(this);
			AppUtils.loadInterstitial(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}	
}
