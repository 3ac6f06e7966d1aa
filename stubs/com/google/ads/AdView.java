// Stand-in for the ad SDK's banner view: it serves no ad and shows one plain grey box of banner size
// (320x50 dp), so that the layouts keep their shape.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	/**
	 * Ignores the ad attributes in attrs, unlike the SDK view, which reads its size and unit from
	 * them.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFF9E9E9E);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (320 * density), widthMeasureSpec),
				resolveSize((int) (50 * density), heightMeasureSpec));
	}

	public void loadAd(AdRequest request) {
	}
}
