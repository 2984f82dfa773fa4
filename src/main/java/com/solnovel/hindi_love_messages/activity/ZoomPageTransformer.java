/*
 * Animates ViewPager pages by turning each page's offset from the centre into scale and opacity.
 */
package com.solnovel.hindi_love_messages.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shrinks and fades a page as it moves away from the centre, and restores it at the centre.
 */
public class ZoomPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View page, float position) {
		float distance = Math.min(Math.abs(position), 1f);
		// Both fall linearly out to one page away: position 0.5 gives scale 0.925 and alpha 0.75;
		// -2 clamps to 0.85 and 0.5.
		float scale = 1f - (1f - MIN_SCALE) * distance;
		page.setScaleX(scale);
		page.setScaleY(scale);
		page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
	}
}
