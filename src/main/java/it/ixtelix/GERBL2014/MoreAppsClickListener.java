package it.ixtelix.GERBL2014;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the maker's page of apps in the store; without a store app, the store web page.
 */
class MoreAppsClickListener implements View.OnClickListener {

	final MainActivity activity;

	MoreAppsClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://search?q=pub:Ixtelix")));
		} catch (ActivityNotFoundException anfe) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/developer?id=Ixtelix")));
		}
	}
}
