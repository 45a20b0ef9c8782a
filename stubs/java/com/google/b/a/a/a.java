// Stand-in for the Google Play Games base activity (the games service can't be had here): a
// screen that signs in does so when it starts, once a network is there, and is told through
// resumeAds() (signed in) or pauseAds() (sign-in failed).
package com.google.b.a.a;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.k;

public class a extends Activity {
	private final boolean signsIn;
	private k client;

	public a(boolean signsIn) {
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
						client = new k();
						resumeAds();
					} else {
						pauseAds();
					}
				}
			});
		}
	}

	public boolean isSignedIn() {
		return client != null;
	}

	public k getApiClient() {
		return client;
	}

	/** Sign-in failed. */
	public void pauseAds() {
	}

	/** Signed in. */
	public void resumeAds() {
	}
}
