/*
 * Stand-in for the AdMob banner size (see AdView).
 */
package com.google.ads;

public class AdSize {

	/**
	 * Holds no width, unlike AdMob's 320-by-50 BANNER.
	 */
	public static final AdSize BANNER = new AdSize(50);

	private final int height;

	private AdSize(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}
}
