/*
 * Shows a titled web page inside a centred, bordered box. getLayoutId builds the WebView with
 * JavaScript and zoom enabled, loads the URL from the intent extras, and attaches a close button
 * listener that leaves the screen. The screen is locked to portrait. A configuration change
 * resizes the border to a landscape or portrait box, depending on which screen side is longer.
 */
package it.ixtelix.GERBL2014;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity {
	
	public WebActivity() {
		super(false);
	}

	@Override
	protected void fitAdLayout() {
	}

	@Override
	protected void releaseResources() {
	}

	@Override
	protected void saveState() {
	}
	
	protected ImageView closeButton;
	RelativeLayout borderLayout;
	WebView webView;
	boolean isLoaded = true;	
	
	TextView titleText;
	
	/**
	 * Requesting focus after loadUrl lets the WebView take key input, such as typing into page
	 * forms.
	 */
	private void showPage(String title, String url) {
		titleText.setText(title);					
		webView.loadUrl(url);
		webView.requestFocus();
	}	

	@Override
	protected int getLayoutId() {
		setContentView(R.layout.web);	
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		borderLayout = (RelativeLayout)findViewById(R.id.Bordo);
		LayoutSizer.centerLayout(getApplicationContext(), borderLayout);
		CookieSyncManager.createInstance(getBaseContext());
		webView = (WebView)findViewById(R.id.webview);
		WebChromeClient wcc= new WebChromeClient();
		webView.setWebChromeClient(wcc);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		
		Bundle extras = this.getIntent().getExtras();		
		// These extras are keyed by getPackageName() plus "title" and "url", unlike the
		// base-package-name key that other screens use for the match id.
		String title = extras.getString(getPackageName() + "title");
		String url = extras.getString(getPackageName() + "url");
		
		closeButton = (ImageView)findViewById(R.id.web_btnClose);
		titleText = (TextView)findViewById(R.id.web_title);
		
		// The WebViewClient is set before showPage, so the first load already goes through it.
		webView.setWebViewClient(new WebActivityViewClient(this));			                		
				
		this.showPage(title, url);
		findViewById(R.id.web_Layout_btnClose).setOnClickListener(new WebActivityBackListener(this));
		adHeight = AdSize.BANNER.getHeightInPixels(this);
		try {
			AppSettings settings2 = new AppSettings();		
			settings2.loadSettings(this);
			boolean enableAdv = settings2.isAdvertisingEnabled(this);		
			if (enableAdv && !AppUtils.isAdsBlocked()) {
			}
		} catch (Exception e) {			
			e.printStackTrace();
		}
		
		return R.layout.web;
	}	
	
	private static int adHeight;

	@Override
	protected boolean canGoBack() {
		closeActivity();
		return false;
	}
	
	@Override
	protected void loadContent(boolean refresh) {
		if (refresh) {
			AppUtils.loadInterstitial(this);				
		}
	}
	
	@Override
	public void refreshView() {
	}
	
	

	@Override
	protected void onFocusGained() {
		AppUtils.isAdsBlocked();
	}

	@Override
	protected void onFocusLost() {
	}
	
	@Override
	public void onSignInFailed() {
	}
	
	@Override
	public void onSignInSucceeded() {
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A screen wider than it is tall gets offsetLayout's 3:2 box, and any other screen gets
		// the centred 2:3 box; invalidate then redraws the border.
		if (this.getResources().getDisplayMetrics().widthPixels > this.getResources().getDisplayMetrics().heightPixels) {
			LayoutSizer.offsetLayout(getApplicationContext(), borderLayout);
		} else {
			LayoutSizer.centerLayout(getApplicationContext(), borderLayout);
		}	
		borderLayout.invalidate();
	}	

	@Override
	public void reloadData() {
	}
}
