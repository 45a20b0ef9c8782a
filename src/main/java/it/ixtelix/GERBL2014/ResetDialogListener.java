/*
 * On any dialog button, loads settings from BannerLayout's current context and then clears the
 * stored access token. Each step prints and swallows its own exception, so a failed load does not
 * stop the clearing.
 */
package it.ixtelix.GERBL2014;

import android.content.DialogInterface;

class ResetDialogListener implements DialogInterface.OnClickListener {

	@SuppressWarnings("unused")
	final MainActivity activity;

	ResetDialogListener(MainActivity activity) {
		this.activity = activity;		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppSettings settings = new AppSettings();		
		try {
			settings.loadSettings(BannerLayout.getContextAttuale());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			AppSettings.setFbAccessToken("");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
