/*
 * Dialog button handler that opens a stored title and URL in WebActivity under the
 * package-prefixed keys. It goes through launchActivity with -1, so the page joins the shared
 * navigation stack; the context must be a BaseActivity or the cast in onClick throws
 * ClassCastException.
 */
package it.ixtelix.GERBL2014;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

class WebLinkClickListener implements DialogInterface.OnClickListener {

	private final Context context;
	private final String title;
	private final String url;
	
	WebLinkClickListener(Context passedContext, String passedTitle, String passedUrl) {

		context = passedContext;
		title = passedTitle;
		url = passedUrl;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		BaseActivity act = (BaseActivity)context;
		Intent i = new Intent(context, WebActivity.class);
		String BaseName = AppUtils.getBasePackageName();
		i.putExtra(BaseName + "title", title);
		i.putExtra(BaseName + "url", url);
		
		act.launchActivity(i, true, -1);
	}
}
