/*
 * Only forwards the code and XML constructors, so it inflates from a layout and otherwise acts
 * exactly like a ViewPager.
 */
package com.norlabex.cat.fcd.player.activity.home.homefragments;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager of the home slide layout (view_pager). No caller changes its scroll duration yet, so it
 * is a plain ViewPager.
 */
public class ViewPagerCustomDuration extends ViewPager {
    public ViewPagerCustomDuration(Context context) {
        super(context);
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
