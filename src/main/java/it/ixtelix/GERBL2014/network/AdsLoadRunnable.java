/*
 * Runs the ad-image setup on whichever thread it is posted to, which AdsLoader does through
 * runOnUiThread, and logs failures instead of throwing them.
 */
package it.ixtelix.GERBL2014.network;

import android.util.Log;

class AdsLoadRunnable implements Runnable {
	
	final AdsLoader loader;

	AdsLoadRunnable(AdsLoader ajax) {
		this.loader = ajax;
	}

	public void run() {
		Log.e("GAMEAPP", "-- TREAHD IMAGE INIT");
		try{
			AdsLoader.loadAdImage(loader, loader.imageUrl);
		}catch (Exception e) {
			Log.e("GAMEAPP","-- TREAHD IMAGE EXCEPTION ---- " + e.toString() + " --- " + e.getMessage());
		}
	}
}
