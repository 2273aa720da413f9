/*
 * Each constructor passes its arguments unchanged to the served class; no behaviour is added.
 */
package pl.tajchert.waitingdots;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for pl.tajchert.waitingdots.DotsTextView (waitingdots library). The served
 * waitingdots 0.1.0 AAR holds the view as pl.tajchert.sample.DotsTextView, so this subclass only
 * gives it the package name the project imports; showAndPlay and hideAndStop come from the served
 * class.
 */
public class DotsTextView extends pl.tajchert.sample.DotsTextView {

    public DotsTextView(Context context) {
        super(context);
    }

    public DotsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
