package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for androidx.viewbinding.ViewBindings (viewbinding library, which no registry serves),
 * covering only the member this project's binding classes call.
 */
public final class ViewBindings {

    private ViewBindings() {
    }

    /**
     * Searches the children of rootView (and their descendants) for the view with this id. The
     * root itself is not matched: the bindings take the root directly when the id is its own.
     * Returns null when rootView has no children or no descendant has the id.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return (T) found;
            }
        }
        return null;
    }
}
