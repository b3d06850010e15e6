// Stand-in for the ad service's banner view: the ad service is not rebuilt here (see README).
// It shows as one solid block at its AdSize and loads no ad.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {

	private final AdSize mSize;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		mSize = size;
		setBackgroundColor(Color.LTGRAY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (mSize.mWidthDp * density), widthMeasureSpec),
				resolveSize((int) (mSize.mHeightDp * density), heightMeasureSpec));
	}

	public void loadAd(AdRequest request) {
	}

	/** Takes the banner off the screen. */
	public void destroy() {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
