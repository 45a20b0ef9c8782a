// Stand-in for Google Mobile Ads' banner view (the ad service can't be had here): a plain grey
// banner that "loads" at once and tells its listener so.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdListener listener;
	private AdSize size = AdSize.BANNER;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void setAdSize(AdSize size) {
		this.size = size;
	}

	public void setAdUnitId(String unitId) {
	}

	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.GRAY);
		setMinimumHeight(size.getHeightInPixels(getContext()));
		// onAdLoaded runs inside this call; real banners load later.
		if (listener != null) listener.onAdLoaded();
	}

	public void destroy() {
		listener = null;
	}
}
