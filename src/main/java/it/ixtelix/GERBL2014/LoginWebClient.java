/*
 * Drives the Facebook login WebView. After each page it hides the view on the app's own comments
 * page and shows it elsewhere, flushes cookies and looks for a token in the URL. A URL holding
 * "#access_token" has that fragment stored through AppSettings and the screen finishes; a URL
 * holding "error=access_denied" clears cookies and finishes it. Other pages leave it open for the
 * next login step.
 */
package it.ixtelix.GERBL2014;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.Session;

import it.ixtelix.GERBL2014.holder.FacebookLinks;

class LoginWebClient extends WebViewClient {
    final FbLoginActivity activity;
    private final AppSettings loginHelper;

    LoginWebClient(FbLoginActivity activity, AppSettings loginHelper) {
        this.activity = activity;
        this.loginHelper = loginHelper;
    }
	
	@Override
    public void onPageFinished(WebView view, String url) {
	    super.onPageFinished(FbLoginActivity.webView, url);
	    // startsWith, so the comments page matches with any query string.
	    if (url.startsWith("http://services.app.example/cFb/FbMatchComments.aspx")) {							    	
			FbLoginActivity.webView.getVisibility();
	    	FbLoginActivity.webView.setVisibility(View.GONE);
	    } else {
	    	FbLoginActivity.webView.setVisibility(View.VISIBLE);
	    }
      
	    CookieSyncManager.getInstance().sync();	    
	    
	    Session fb = Session.getActiveSession();
	    if (fb != null && fb.getState().isOpened()) {

	    	// il token non viene scritto nel log
	    	Log.i("sessionToken", "available");
	    	// Only the session's expiry date is logged, never the token itself.
	    	Log.i("sessionTokenDueDate", fb.getExpirationDate().toLocaleString());
	    }
	    
	    boolean nok = false;
	    
	    String accessToken = "";
	    if (url.contains("#access_token")) {
	    	int i1 = url.indexOf("#access_token");
	        // Requiring i1 > 0 skips a URL that starts with the fragment.
	        if (i1 > 0) {
	        	// Keeps everything from the marker to the end, so
	        	// "...#access_token=abc&expires_in=60" stores "#access_token=abc&expires_in=60".
	        	accessToken = url.substring(i1);
	        	
	        	try {
					// If loading or saving throws, the error is only printed; accessToken is
					// already non-empty, so the screen still finishes below.
					loginHelper.loadSettings(FbLoginActivity.activeContext);
	            	loginHelper.setFbAccessToken(accessToken);
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
	    }
	    // Checked on its own, so a URL holding both a token and a denial takes the denied branch.
	    if (url.contains("error=access_denied")) {	 
	    	nok = true;
	    } 
	    if (accessToken.equals("") || nok) {
	    	//in caso di problemi, annulla parametri di login
	    	if (nok) {
	    		FacebookLinks.clearCookies();

	    		Log.i("App Login/Autorization", "Denied");
	    		activity.finish();
	    	} else {
	    		Log.i("App Login/Autorization", "Next");
	    	}
	    } else {
			Log.i("App Login/Autorization", "OK");
	    	
	    	Intent mainIntent = new Intent(activity, MainActivity.class);
	    	activity.finish();
	    }
	    
	 }
	
	public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		 // Any other error code leaves the screen open.
		 if (errorCode == 404) activity.finish();
	}
	
	@Override
	public void onReceivedHttpAuthRequest (WebView view, HttpAuthHandler handler, String host, String realm) {
		super.onReceivedHttpAuthRequest(view, handler, host, realm);

		Session fb = Session.getActiveSession();
	    if (fb != null && fb.getState().isOpened()) {
	    	// il token non viene scritto nel log
	    	Log.i("sessionToken", "available");
	    	Log.i("sessionTokenDueDate", fb.getExpirationDate().toLocaleString());
	    }

	}
}
