package com.cynero.cambiadorvoz.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Lays the adapter's rows out side by side, scrolls horizontally when they do not all fit and
 * reports a tap on a row to the item-click listener with that row's position.
 */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
