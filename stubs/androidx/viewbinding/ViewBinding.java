package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for androidx.viewbinding.ViewBinding (viewbinding library, which no registry serves),
 * covering only the member this project's binding classes implement.
 */
public interface ViewBinding {

    /**
     * The top view of the bound layout.
     */
    View getRoot();
}
