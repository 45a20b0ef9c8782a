/*
 * A portrait WebView screen that shows a page whose title and URL arrive as package-prefixed
 * intent extras. getLayoutId does the whole set-up: it sets the content view, enables JavaScript
 * and zoom, copies the extras into static fields and wires the close and reload listeners. It then
 * loads ad settings and finally calls loadPage. The WebView, title view and texts are static, so
 * the static loadPage and showPage act on whichever instance ran getLayoutId last. loadContent
 * reloads the page and, on refresh, asks for an interstitial.
 */
package it.ixtelix.GERBL2014;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.ixtelix.GERBL2014.holder.FacebookLinks;

/**
 * Commenti di facebook
 */

@SuppressLint( { "SetJavaScriptEnabled", "NewApi" })
public class FbCommentActivity extends BaseActivity {

	// Static copies of the intent extras, overwritten each time getLayoutId runs and reused by
	// loadPage.
	static String titleText = "";

	static String urlText = "";

	// Null until getLayoutId has run, so showPage and loadPage must not be called before that.
	static WebView webView;

	static TextView titleView;

	public FbCommentActivity() {
		super(false);
	}

	// Per rimostrare la pagina
	static void showPage(String title, String url) {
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
		setContentView(R.layout.fbcomment);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		rootLayout = (RelativeLayout) findViewById(R.id.Bordo);
		LayoutSizer.centerLayout(getApplicationContext(), rootLayout);
		// CookieSyncManager needs createInstance before its shared instance can be used by the
		// WebView.
		CookieSyncManager.createInstance(getBaseContext());
		webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		// The intent must carry extras, since getExtras is dereferenced directly; createIntent in
		// BannerLayout adds these keys for web sections.
		Bundle b = getIntent().getExtras();
		titleText = b.getString(getPackageName() + "title");
		urlText = b.getString(getPackageName() + "url");

		closeButton = (ImageView) findViewById(R.id.web_btnClose);
		reloadButton = (ImageView) findViewById(R.id.fbcomment_reload);

		titleView = (TextView) findViewById(R.id.web_title);

		// Replaces the plain WebViewClient set above, so page events go to CommentWebClient.
		webView.setWebViewClient(new CommentWebClient(this));

		findViewById(R.id.web_Layout_btnClose).setOnClickListener(
				new CommentCloseListener(this));

		findViewById(R.id.fbcomment_layout_reload).setOnClickListener(
				new CommentReloadListener(this));

		// Settings and ad-check failures are printed and ignored, so the page still loads.
		try {
			loginChecker.loadSettings(this);

			// se gli adv sono enabled procedo
			if (loginChecker.isAdvertisingEnabled(this)) {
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
		// Reloads the stored page on every call; the interstitial is requested only for a refresh.
		loadPage();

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

	protected ImageView reloadButton;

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
