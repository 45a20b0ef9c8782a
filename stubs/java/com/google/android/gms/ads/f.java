// Stand-in for Google Mobile Ads' interstitial (the ad service can't be had here): loading tells
// the listener it loaded, showing it tells the listener it closed.
package com.google.android.gms.ads;

import android.content.Context;

public class f {
	private a_2 listener;

	public f(Context context) {
	}

	/** Sets the ad unit id. */
	public void a(String unitId) {
	}

	/** Sets the listener. */
	public void a(a_2 listener) {
		this.listener = listener;
	}

	/** Loads an ad. */
	public void a(AdRequest request) {
		if (listener != null) listener.a();
	}

	/** Shows the loaded ad, which the user closes at once. */
	public void a() {
		if (listener != null) listener.b();
	}
}
