// Stand-in for the ad library's banner view: the ad service is not rebuilt. It lays out as an
// empty banner and shows no ads.
package com.lemon.subutil.av;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SubutilLayout extends FrameLayout {

	private SubutilListener listener;

	public SubutilLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSubutilListener(SubutilListener listener) {
		this.listener = listener;
	}
}
