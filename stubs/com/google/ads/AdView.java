// Stand-in for the ad SDK's banner: a plain box that logs the request instead of showing an ad.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	public AdView (Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd (AdRequest request) {
		Log.i("AdView", "loadAd " + request);
	}
}
