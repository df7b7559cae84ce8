/*
 * Stand-in for the AdMob banner view: the ad service can't be had here, so it is a plain empty
 * banner of the asked size that fetches nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setMinimumHeight((int) (adSize.getHeight() * density));
	}

	/**
	 * Ignores the request; AdMob's shows a fetched ad.
	 */
	public void loadAd(AdRequest adRequest) {
	}
}
