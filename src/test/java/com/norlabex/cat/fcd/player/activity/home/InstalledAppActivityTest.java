/*
 * Exercises InstalledAppActivity's grid of launchable apps. Two packages are registered with the
 * shadow package manager, then the test launches each one, pins and unpins one from the long-press
 * menu, opens its details page, and uninstalls it. The grid field is set once the activity is
 * built and is shared by position() and menu(); both find items by their AppList name, so the
 * grid's order does not matter. Pinned names are stored by SharedPreferenceHelper, while the
 * launcher home's favourite package set lives in the fcd_arc preferences, and pinning must keep
 * the two in step.
 */
package com.norlabex.cat.fcd.player.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.GridView;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.AppList;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppActivityTest {

    /**
     * The application's package manager, which Robolectric shadows, so packages installed through
     * it are what the activity lists.
     */
    private final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
    private GridView grid;

    /**
     * Registers a package with a label and one .Main activity answering ACTION_MAIN in the given
     * category; the activity is expected to use that category to tell leanback apps from phone
     * apps.
     */
    private void install(String pkg, String label, String launcherCategory) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager shadow = shadowOf(pm);
        shadow.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadow.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(launcherCategory);
        shadow.addIntentFilterForActivity(main, filter);
    }

    /**
     * Linear scan of the adapter by display name; returns -1 when nothing matches, which the test
     * uses to assert that an app is absent.
     */
    private int position(String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((AppList) grid.getAdapter().getItem(i)).getName().equals(name)) return i;
        }
        return -1;
    }

    /** Long-presses an app and picks one entry of its menu. */
    private void menu(String name, int item) {
        int pos = position(name);
        // Calls the listener directly with the position as both position and id, passing a null
        // view.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, pos, pos);
        // The menu is taken to be the newest AlertDialog. clickOnItem picks by index (0 pins, 2
        // uninstalls, 3 opens app info, as used below), and idling runs whatever the click posted.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appsLaunchPinUninstallAndShowInfo() {
        // Registers Picasso's content provider so the adapter's icon loading can initialise
        // Picasso under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
        install("org.standin.tvapp", "TV App", Intent.CATEGORY_LEANBACK_LAUNCHER);
        install("org.standin.phoneapp", "Phone App", Intent.CATEGORY_LAUNCHER);
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(RuntimeEnvironment.getApplication());
        // Five names already fill the pinned list, so the next pin has to evict one.
        prefs.setSharedPreferenceFavAppNames(new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E")));

        Activity activity = Robolectric.buildActivity(InstalledAppActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        grid = activity.findViewById(R.id.rvApps);
        // The player itself is not offered.
        assertEquals(-1, position(RuntimeEnvironment.getApplication().getApplicationInfo().loadLabel(pm).toString()));
        // Only the two packages installed above are listed.
        assertEquals(2, grid.getAdapter().getCount());

        // A TV app opens through its leanback entry, a phone app through its launcher entry.
        for (String name : new String[]{"TV App", "Phone App"}) {
            // The click uses a null view; each started intent is read back from the shadow's queue
            // in the same order.
            grid.performItemClick(null, position(name), position(name));
            String pkg = name.equals("TV App") ? "org.standin.tvapp" : "org.standin.phoneapp";
            assertEquals(new ComponentName(pkg, pkg + ".Main"), shadow.getNextStartedActivity().getComponent());
        }

        // Pinning keeps five home apps, dropping the oldest; pinning again unpins. The launcher's
        // home shows its favourites, which follow.
        SharedPreferences home = RuntimeEnvironment.getApplication().getSharedPreferences("fcd_arc", Context.MODE_PRIVATE);
        // Seeds the launcher's set with another package, so the test can see that pinning adds to
        // the set and unpinning removes only its own entry.
        home.edit().putStringSet("favorite_packages", Collections.singleton("org.standin.launcherpick")).apply();
        menu("TV App", 0);
        // Worked example: [A, B, C, D, E] plus TV App is six names, so A, the oldest, is dropped
        // and TV App is appended at the end.
        assertEquals(Arrays.asList("B", "C", "D", "E", "TV App"), prefs.getSharedPreferenceAppNames());
        assertEquals(Set.of("org.standin.launcherpick", "org.standin.tvapp"), home.getStringSet("favorite_packages", null));
        menu("TV App", 0);
        // Unpinning removes TV App without bringing A back.
        assertEquals(Arrays.asList("B", "C", "D", "E"), prefs.getSharedPreferenceAppNames());
        assertEquals(Set.of("org.standin.launcherpick"), home.getStringSet("favorite_packages", null));

        // Item 3 opens the platform's application-details settings for the package, addressed as a
        // package: URI.
        menu("Phone App", 3);
        Intent info = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:org.standin.phoneapp", info.getDataString());

        // The uninstalled app leaves the grid.
        menu("Phone App", 2);
        Intent delete = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:org.standin.phoneapp", delete.getDataString());
        // The package is removed from the shadow manager before RESULT_OK is delivered, so the
        // activity's reload on that result no longer finds it.
        shadowOf(pm).deletePackage("org.standin.phoneapp");
        shadow.receiveResult(delete, Activity.RESULT_OK, null);
        assertEquals(-1, position("Phone App"));
        assertEquals(1, grid.getAdapter().getCount());
    }
}
