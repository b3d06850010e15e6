// Stand-in for the ad service's banner size: the ad service is not rebuilt here (see README).
package com.google.ads;

public final class AdSize {

	/** The standard banner, 320 x 50 dp. */
	public static final AdSize BANNER = new AdSize(320, 50);

	final int mWidthDp;
	final int mHeightDp;

	private AdSize(int widthDp, int heightDp) {
		mWidthDp = widthDp;
		mHeightDp = heightDp;
	}
}
