/*
 * Adds a banner ad wrapped in a new full-width row at the top of the activity's mainLayout and
 * requests an ad for it, and later destroys that banner by finding it through the id given at
 * creation.
 */
package com.ixbetro.guitartuner.helpers;

import android.app.Activity;
import android.widget.LinearLayout;

import com.ixbetro.guitartuner.R;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AdvertisingHelper {
	
	private static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	private static final int AD_ID = 1;
	private static final boolean SHOW_AD = true;
	
	public static void appendAdvertising(Activity activity) {
		if (SHOW_AD) {
			AdView adView = new AdView(activity, AdSize.BANNER, MY_AD_UNIT_ID);
			adView.setId(AD_ID);
			adView.setLayoutParams(new LinearLayout.LayoutParams(
			  LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17.0f));
			LinearLayout layout = (LinearLayout)activity.findViewById(R.id.mainLayout);
			LinearLayout ll = new LinearLayout(activity);
			ll.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			ll.addView(adView);
			
			// Index 0 puts the ad row before every existing child of mainLayout.
			layout.addView(ll, 0);

			AdRequest request = new AdRequest();
			adView.loadAd(request);
		}
	}
	
	public static void destroyAdvertising(Activity activity) {
		if (SHOW_AD) {
			// Expects appendAdvertising to have run on the same activity, since the banner is
			// found by the id set there.
			AdView adView = (AdView)activity.findViewById(AD_ID);
			adView.destroy();
		}
	}

}
