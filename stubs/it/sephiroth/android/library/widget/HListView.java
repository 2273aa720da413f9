/*
 * Adds nothing to ListView beyond the two inflation constructors.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for it.sephiroth.android.library.widget.HListView (the HListView library, which no
 * registry serves). The project's bindings only look the view up and cast to it, so this is a
 * plain ListView with the constructors layout inflation uses; it scrolls vertically, not
 * horizontally like the original.
 */
public class HListView extends ListView {

    public HListView(Context context) {
        super(context);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
