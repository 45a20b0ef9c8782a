// Stand-in for Google Mobile Ads' ad listener (the ad service can't be had here).
package com.google.android.gms.ads;

public class a_2 {
	/** The ad loaded. */
	public void a() {
	}

	/** The ad closed. */
	public void b() {
	}
}
