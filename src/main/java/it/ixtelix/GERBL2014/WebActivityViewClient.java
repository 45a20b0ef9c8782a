/*
 * Keeps WebActivity's browser in step. After each page load it flushes cookies to storage; on a
 * host-lookup or file-not-found error it finishes the activity, and other errors leave the page
 * open.
 */
package it.ixtelix.GERBL2014;

import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebActivityViewClient extends WebViewClient {

	final WebActivity activity;

	WebActivityViewClient(WebActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onPageFinished(WebView view, String url) {
	    super.onPageFinished(activity.webView, url);

	    CookieSyncManager.getInstance().sync();
	 }
	
	@Override
    public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
	    super.onReceivedError(view, errorCode, description, failingUrl);
	    
	    if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_FILE_NOT_FOUND) activity.finish();
        
	}
}
