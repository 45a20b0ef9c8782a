/*
 * Watches page loads in the Facebook comment WebView. After each page it flushes cookies, and if
 * the page reached is Facebook's login page it opens FbLoginActivity on the login URL. Host-lookup
 * and file-not-found errors finish the comment screen, and an HTTP auth request only logs whether
 * an open Facebook session exists.
 */
package it.ixtelix.GERBL2014;

import android.content.Intent;
import android.util.Log;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.Session;

import it.ixtelix.GERBL2014.holder.FacebookLinks;

class CommentWebClient extends WebViewClient {

    final FbCommentActivity activity;

    CommentWebClient(FbCommentActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onPageFinished(WebView view, String url) {
	    super.onPageFinished(FbCommentActivity.webView, url);

	    // Flushes cookies to persistent storage so a session set by this page is kept for later
	    // loads.
	    CookieSyncManager.getInstance().sync();
	    
	    // A substring test, so the login path matches with any query string after it.
	    if (url.contains("facebook.com/login.php")) {
	    	//richiama pagina di login di Facebook
		   	Intent i = new Intent(activity, FbLoginActivity.class);
		   	// Extras keys are the package name followed by "title" and "url", the form the other
		   	// launchers in this package use too.
		   	String BaseName = activity.getPackageName();
			i.putExtra(BaseName + "title", "Facebook");
			i.putExtra(BaseName + "url", FacebookLinks.buildLoginUrl());
	    	activity.startActivity(i);
	    }

	 }
	
	public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		 // Any other error code leaves the screen open.
		 if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_FILE_NOT_FOUND) activity.finish();
	}
	
	@Override
	public void onReceivedHttpAuthRequest (WebView view, HttpAuthHandler handler, String host, String realm) {
		super.onReceivedHttpAuthRequest(view, handler, host, realm);

		Session fb = Session.getActiveSession();
	    if (fb != null && fb.getState().isOpened()) {

	    	// il token non viene scritto nel log
	    	Log.i("sessionToken", "available");
	    }

	}
}
