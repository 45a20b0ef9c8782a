// Stand-in for the Google Play Games base activity (the games service can't be had here): a
// screen that signs in does so when it starts, once a network is there, and is told through
// onSignInSucceeded() or onSignInFailed().
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameActivity extends Activity {
	private final boolean signsIn;
	private GoogleApiClient client;

	public BaseGameActivity(boolean signsIn) {
		this.signsIn = signsIn;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (signsIn && client == null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
					if (cm.getActiveNetworkInfo() != null) {
						client = new GoogleApiClient();
						onSignInSucceeded();
					} else {
						onSignInFailed();
					}
				}
			});
		}
	}

	public boolean isSignedIn() {
		return client != null;
	}

	public GoogleApiClient getApiClient() {
		return client;
	}

	public void onSignInFailed() {
	}

	public void onSignInSucceeded() {
	}
}
