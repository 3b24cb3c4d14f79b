// Stand-in for the Google Mobile Ads banner: the ad service is not rebuilt here.
// It inflates from the layouts, takes no room and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
	}

	/**
	 * Does nothing here. The real AdView requests and shows an ad.
	 */
	public void loadAd(AdRequest adRequest) {
	}
}
