/*
 * Opens the Facebook login screen when a dialog button is pressed, giving FbLoginActivity a title
 * and the OAuth URL built by FacebookLinks.buildLoginUrl.
 */
package it.ixtelix.GERBL2014;

import android.content.DialogInterface;
import android.content.Intent;

import it.ixtelix.GERBL2014.holder.FacebookLinks;

class FacebookLoginListener implements android.content.DialogInterface.OnClickListener {
	final MainActivity activity;

	FacebookLoginListener(MainActivity context) {
		activity = context;
	}

	public void onClick(DialogInterface dialog, int which) {
		Intent fbloginintent = new Intent(activity, FbLoginActivity.class);
		String pkg = activity.getPackageName();
		// Extra keys are prefixed with the package name, so the receiver reads them back under the
		// same prefixed names, package + "title" and package + "url".
		fbloginintent.putExtra(pkg + "title", "Facebook");
		fbloginintent.putExtra(pkg + "url", FacebookLinks.buildLoginUrl());
		activity.startActivity(fbloginintent);
	}
}
