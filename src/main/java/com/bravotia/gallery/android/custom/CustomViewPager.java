/*
 * ViewPager whose swiping can be switched off. When pagingEnabled is false, both touch callbacks
 * return false without reaching ViewPager, so drags never move pages.
 */
package com.bravotia.gallery.android.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

	/**
	 * Defaults to false, so a new pager ignores swipes until setPagingEnabled(true) is called.
	 */
	private boolean pagingEnabled;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// true means: paging enabled
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The short-circuit skips ViewPager's handling entirely while paging is disabled.
		return this.pagingEnabled && super.onInterceptTouchEvent(event);
	}

	// true means: paging enabled
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return this.pagingEnabled && super.onTouchEvent(event);
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}
}
