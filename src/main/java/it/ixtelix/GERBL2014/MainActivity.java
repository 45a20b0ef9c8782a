/*
 * The home screen. getLayoutId builds the UI, starts a network data refresh and an interstitial,
 * and, unless ads are blocked, creates the banner AdView. The AdView and its loaded flag live in
 * static fields, so PartiteActivity can take the same banner through getAdView and isAdLoaded.
 * loadContent runs on first load and on resume. It asks once about Facebook login and, on resume,
 * refreshes the data again. The static fbLoginButton and dateUpdateText are assigned in
 * getLayoutId, and the static helpers that use them need that to have happened. Game sign-in
 * results are passed on to GameCenterHelper.
 */
package it.ixtelix.GERBL2014;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import it.ixtelix.GERBL2014.games.GameCenterHelper;

import java.io.IOException;

public class MainActivity extends BaseActivity {

	protected ImageView homeLogo;
	protected ImageView fbButton;
	protected ImageView twitterButton;
	protected BannerLayout bannerLayout;
	protected HouseLayout houseAdsLayout;

	RelativeLayout borderLayout;

	final int requestCodeSignIn;
	final int requestCodeSignOut;

	/**
	 * Static so other screens can attach this same banner. It stays null when ads are blocked,
	 * which is why callers and releaseResources check for null.
	 */
	private static AdView adView;
	private static AdRequest adRequest;
	static ImageView fbLoginButton;
	/**
	 * Reset to false just before each ad load request in getLayoutId. PartiteActivity.fitAdLayout
	 * reads it to decide whether to make room for the banner.
	 */
	static boolean adLoaded;

	static AppSettings preferences = new AppSettings();
	private static TextView dateUpdateText = null;

	public MainActivity() {
		super(true);
		requestCodeSignIn = 9001;
		requestCodeSignOut = 9002;
	}

	void launchPage(int pageId) {
		// Clears the layout stored in BannerLayout, then starts the activity built by
		// BannerLayout.createIntent for pageId.
		BannerLayout.setBannerLayoutAttuale(null);
		Intent intent = BannerLayout.createIntent(MainActivity.this, pageId);
		this.startActivity(intent);
	}

	public static void updateFbLoginButton() {
		// An empty stored token means logged out and shows the login image. Any other token shows
		// the logout image. fbLoginButton must already be assigned by getLayoutId.
		if (!AppSettings.getFbAccessToken().equals("")) {
			fbLoginButton.setImageResource(R.drawable.bn_fb_logout);
		} else {
			fbLoginButton.setImageResource(R.drawable.bn_fb_login);
		}
	}

	public static AdView getAdView() {

		return adView;
	}

	public static boolean isAdLoaded() {
		return adLoaded;
	}

	@Override
	protected void loadContent(boolean isResumeRequest) throws IOException {
		updateFbLoginButton();
		if (!AppSettings.isFbQuestionDone()) {
			// The flag is saved before the dialog opens, so the question is asked at most once,
			// even if the dialog is dismissed without an answer.
			AppSettings.setFbQuestionDone(true);
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.facebook_T);
			alert.setMessage(R.string.FacebookLoginMessage);
			alert.setPositiveButton("YES", new FacebookLoginListener(this));
			alert.setNegativeButton("NO", new ResetDialogListener(this));
			alert.create().show();
		}
		// reset selection
		bannerLayout.reselectSection();
		// On resume, unless AppUtils.consumeSkipInterstitial returns true, the data is refreshed:
		// offline only updates the refresh state, online shows loading, and an interstitial is
		// requested in both cases. Otherwise only the refresh state and date label are updated.
		if (isResumeRequest && !AppUtils.consumeSkipInterstitial()) {
			boolean isOnline = false;
			try {
				isOnline = AppUtils.refreshDataOnNetwork(this);
				if (!isOnline) {
					bannerLayout.updateRefreshState();

				} else {
					bannerLayout.showLoading();
				}
				AppUtils.loadInterstitial(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			bannerLayout.updateRefreshState();
			this.updateDateText();
		}
	}

	@Override
	public void onSignInFailed() {
		GameCenterHelper.setSignedIn(false);
	}

	@Override
	public void onSignInSucceeded() {
		// The API client is stored before the signed-in flag. The final flag equals isResumed.
		GameCenterHelper.setBaseGameClient(getApiClient());
		GameCenterHelper.setSignedIn(true);
		GameCenterHelper.setSignedIn(isResumed());
	}

	/**
	 * Beyond returning the layout id, this builds the whole screen. Settings load first, and
	 * setContentView must come before any findViewById. fbLoginButton must be assigned before
	 * updateFbLoginButton. bannerLayout and dateUpdateText must be assigned before the refresh
	 * and updateDateText calls below.
	 */
	@Override
	protected int getLayoutId() {

		// loading settings
		try {
			preferences.loadSettings(this);
		} catch (Exception e) {
			// A settings load failure is printed and setup goes on.
			e.printStackTrace();
		}

		this.setContentView(R.layout.main);
		GameCenterHelper.setActivity(this);
		borderLayout = (RelativeLayout) this.findViewById(R.id.Bordo);
		LayoutSizer.centerLayout(this.getApplicationContext(), borderLayout);

		try {
			AppUtils.copyDefaultSettings(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		homeLogo = (ImageView) findViewById(R.id.home_logo);
		fbButton = (ImageView) findViewById(R.id.bnfacebook);
		twitterButton = (ImageView) findViewById(R.id.bntwitter);
		fbLoginButton = (ImageView) findViewById(R.id.bnfbloginlogout);
		updateFbLoginButton();
		fbLoginButton.setOnClickListener(new FbLoginToggleListener(this));
		findViewById(R.id.bnRate).setOnClickListener(new RateClickListener(this));
		findViewById(R.id.bnrfappn).setOnClickListener(new MoreAppsClickListener(this));

		fbButton.setOnClickListener(new FacebookPageListener(this));

		twitterButton.setOnClickListener(new TwitterPageListener(this));

		bannerLayout = (BannerLayout) findViewById(R.id.banner_layout);

		houseAdsLayout = (HouseLayout) findViewById(R.id.HouseAds_layout);
		dateUpdateText = (TextView) findViewById(R.id.DateUpdate);

		// I download the Update information file
		boolean Ok = AppUtils.refreshDataOnNetwork(this);
		// false from the refresh updates the refresh state; true shows the loading indicator.
		if (!Ok) {
			bannerLayout.updateRefreshState();
		} else {
			bannerLayout.showLoading();
		}

		updateDateText();

		AppUtils.loadInterstitial(this);

		// controllo se attivare la gestione della pubblicità
		if (!AppUtils.isAdsBlocked()) {
			// creazione dell'oggetto per la pubblicità
			adView = new AdView(this);
			this.adRequest = new AdRequest.Builder().build();
			// Cleared before the listener is attached and the request is sent.
			adLoaded=false;
			adView.setAdListener(new MainAdListener(this));
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(getString(R.string.appID));

			adView.loadAd(adRequest); // to be shown

		}
		return R.layout.main;
	}

	@Override
	protected void onFocusGained() {
		bannerLayout.updateProgressSize();
	}

	@Override
	public void refreshView() {
		bannerLayout.showRefreshButton();
		updateDateText();
		// After this screen refreshes, the refresh is passed to the screen BannerLayout holds as
		// current. The instanceof check keeps it from calling itself again.
		BaseActivity actualContext = (BaseActivity) BannerLayout
				.getContextAttuale();
		if (!(actualContext instanceof MainActivity)) {
			actualContext.refreshView();
		}
	}

	@Override
	protected void saveState() {

	}

	@Override
	protected void onFocusLost() {
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent data) {
		super.onActivityResult(requestCode, responseCode, data);

		// Re-syncs the GameCenterHelper flag after any activity result, whatever the request code.
		if (isSignedIn())
			GameCenterHelper.setSignedIn(true);
		else
			GameCenterHelper.setSignedIn(false);

	}

	@Override
	protected boolean canGoBack() {
		return true;
	}

	// rilascio delle risorse della mainActivity
	@Override
	protected void releaseResources() {

		if (adView != null)
			adView.destroy();

	}

	public void updateDateText() {

		// Needs both bannerLayout and dateUpdateText assigned by getLayoutId.
		dateUpdateText.setText(bannerLayout.getLastUpdateText(this));
	}

	@Override
	protected void fitAdLayout() {

	}

	@Override
	public void reloadData() {
		// Shows the manual refresh button again and reports the download error.
		bannerLayout.showRefreshButton();
		AppUtils.showDownloadError(this);
	}
}
