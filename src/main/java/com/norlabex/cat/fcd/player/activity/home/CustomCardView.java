/*
 * Only forwards the three standard CardView constructors, so it can be inflated from XML with or
 * without a style attribute and otherwise acts as a CardView.
 */
package com.norlabex.cat.fcd.player.activity.home;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/**
 * CardView used as the root of the home row tiles; it adds nothing yet.
 */
public class CustomCardView extends CardView {
    public CustomCardView(Context context) {
        super(context);
    }

    public CustomCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
