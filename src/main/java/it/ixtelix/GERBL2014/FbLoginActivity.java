/*
 * A portrait WebView login screen that shows a page whose title and URL come from package-prefixed
 * intent extras. getLayoutId sets the content view, makes the WebView visible with JavaScript and
 * built-in zoom, and installs a LoginWebClient that shares the AppSettings object. It then stores
 * the extras in static fields, reads the ad settings and calls loadPage. The static fields let the
 * static loadPage act on the last instance set up. Unlike the comment screen, it has no reload
 * control, and loadContent only requests an interstitial on refresh without reloading the page.
 */
package it.ixtelix.GERBL2014;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;

import it.ixtelix.GERBL2014.holder.FacebookLinks;

/**
 * Login di facebook
 */
@SuppressLint("SetJavaScriptEnabled")
public class FbLoginActivity extends BaseActivity {

	/**
	 * Static copies of the intent extras, overwritten each time getLayoutId runs and used by
	 * loadPage.
	 */
	static String titleText = "";

	static String urlText = "";

	/**
	 * Null until getLayoutId has run, so loadPage must not be called before that.
	 */
	static WebView webView;

	static TextView titleView;

	/**
	 * Set once in getLayoutId from AdSize.BANNER.getHeightInPixels(this) and not read in this class.
	 */
	private static int adHeight;

	public FbLoginActivity() {
		super(false);
	}

	// Per rimostrare la pagina
	private static void showPage(String title, String url) {
		titleView.setText(title);
		webView.loadUrl(url);
		webView.requestFocus();

	}

	public static void loadPage() {
		// The result of parseUrl is not kept; the page shown is always the stored titleText and
		// urlText.
		FacebookLinks.parseUrl(FacebookLinks.buildLoginUrl());

		showPage(titleText, urlText);
	}

	static Context activeContext = null;

	// mostra la activity
	@Override
	protected int getLayoutId() {
		AppSettings loginChecker = new AppSettings();

		activeContext = this;
		setContentView(R.layout.fblogin);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		rootLayout = (RelativeLayout) findViewById(R.id.Bordo);
		LayoutSizer.centerLayout(getApplicationContext(), rootLayout);

		
		// CookieSyncManager needs createInstance before its shared instance can be used by the
		// WebView.
		CookieSyncManager.createInstance(getBaseContext());
		
		webView = (WebView) findViewById(R.id.webview);
		webView.setVisibility(View.VISIBLE);
		
		webView.setWebChromeClient(new WebChromeClient());
		WebSettings webSettings = webView.getSettings();
		
		webSettings.setJavaScriptEnabled(true);

		webSettings.setBuiltInZoomControls(true);

		Bundle b = getIntent().getExtras();
		// The intent must carry extras, since getExtras is dereferenced directly.
		titleText = b.getString(getPackageName() + "title");
		urlText = b.getString(getPackageName() + "url");

		closeButton = (ImageView) findViewById(R.id.web_btnClose);
		titleView = (TextView) findViewById(R.id.web_title);
		// The client receives loginChecker before loadSettings runs on that same object, so it
		// sees the loaded settings only when it reads them afterwards.
		webView.setWebViewClient(new LoginWebClient(this,loginChecker));

		findViewById(R.id.web_Layout_btnClose).setOnClickListener(
				new LoginCloseListener(this));

		adHeight = AdSize.BANNER.getHeightInPixels(this); 

		// Settings and ad-check failures are printed and ignored, so the login page still loads.
		try {
			loginChecker.loadSettings(this);

			// se gli adv sono enabled procedo
			boolean enabled = loginChecker.isAdvertisingEnabled(this);
			if (enabled) {
				 AppUtils.isAdsBlocked();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs last because showPage needs titleView and webView assigned.
		loadPage();

		return R.layout.fblogin;
	}

	@Override
	public void onSignInFailed() {

	}

	@Override
	public void onSignInSucceeded() {

	}

	@Override
	protected void loadContent(boolean refresh) {
		// Only an interstitial request on refresh; the login page itself is not reloaded here.
		if (refresh) {
			AppUtils.loadInterstitial(this);
		}
	}

	@Override
	protected void saveState() {

	}

	@Override
	public void reloadData() {

	}

	@Override
	protected void onFocusGained() {
		// lancio la parte facoltativa in onFocus
		 AppUtils.isAdsBlocked();
	}

	@Override
	protected void onFocusLost() {

	}

	protected ImageView closeButton;
	
	RelativeLayout rootLayout;

	boolean active = true;

	@Override
	protected boolean canGoBack() {
		// Back always closes the activity and returns false.
		closeActivity();
		return false;
	}

	@Override
	public void refreshView() {

	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void fitAdLayout() {

	}

}
