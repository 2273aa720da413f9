package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for es.dmoral.toasty.Toasty (Toasty library, which no registry serves), covering only
 * the overloads this project calls. Each returns a plain Toast made by Toast.makeText, which the
 * caller then shows; Toasty's coloured background and icon are not drawn, so withIcon has no
 * effect.
 */
public final class Toasty {

    private Toasty() {
    }

    public static Toast error(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return make(context, message, duration);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration);
    }

    public static Toast info(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration);
    }

    public static Toast warning(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT);
    }

    private static Toast make(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
