/*
 * Shows the device's installed apps in a grid that can launch them, mark up to five as home-screen
 * favourites, uninstall them, or open their system info page. A long press opens an options
 * dialog. Favourites are stored by app name through SharedPreferenceHelper and mirrored by package
 * name into the launcher's own "fcd_arc" preferences. installedApps is the list the adapter shows,
 * and it is refreshed in place after a confirmed uninstall.
 */
package com.norlabex.cat.fcd.player.activity.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.adapter.AppAdapter;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.AppList;
import com.norlabex.cat.fcd.player.model.Configuration;
import com.norlabex.cat.fcd.player.utils.Utils;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class InstalledAppActivity extends AppCompatActivity {

    GridView userInstalledApps;
    List<AppList> installedApps;
    AppAdapter installedAppAdapter;
    SharedPreferenceHelper sharedPreferenceHelper;
    List<String> favAppNames;
    ImageView image_logo;
    /**
     * Replaced in onCreate by the saved configuration, which may be null.
     */
    Configuration configuration = new Configuration();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_installed_app);

    // Prevent screen dimming
    WindowManager.LayoutParams params = getWindow().getAttributes();
    // FLAG_KEEP_SCREEN_ON is added to the window's existing flags, so the full-screen flag set
    // above is kept.
    params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    getWindow().setAttributes(params);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        configuration = sharedPreferenceHelper.getConfiguration();
        if (configuration != null) {
            configuration.setupBackgroundActivity(this);
            configuration.setUpIconActivity(this);
        } else {
            image_logo = findViewById(R.id.image_logo);
            // Without a saved configuration, the bundled logo is loaded instead of the configured
            // icon and background.
            Picasso.get().load(R.drawable.logo_mm).into(image_logo);
        }

        userInstalledApps = findViewById(R.id.rvApps);
        installedApps = Utils.getInstalledApps(this);
        installedAppAdapter = new AppAdapter(this, installedApps, false);
        userInstalledApps.setAdapter(installedAppAdapter);
        userInstalledApps.setOnItemClickListener((parent, view, position, id) -> {
            try {
                // Uses the leanback (TV) launch intent, or the phone launcher one for non-TV apps.
                Intent intent = getPackageManager()
                        .getLeanbackLaunchIntentForPackage(installedApps.get(position).getPackage_name());
                // When an app has neither launch intent, startActivity is given null and throws;
                // the empty catch leaves that tap without effect.
                if (intent == null)
                    intent = getPackageManager().getLaunchIntentForPackage(installedApps.get(position).getPackage_name());
                startActivity(intent);
            } catch (Exception e) {
            }
        });
        userInstalledApps.setOnItemLongClickListener((parent, view, position, id) -> {
            String fav;
            // checkedFav also reloads favAppNames from preferences, so the dialog choice below
            // works on the current stored list.
            if (checkedFav(position))
                fav = getString(R.string.remove_from_home);
            else
                fav = getString(R.string.add_to_home);

            AlertDialog.Builder b = new AlertDialog.Builder(InstalledAppActivity.this);
            b.setTitle(getString(R.string.choose_option));
            String[] types = {fav, getString(R.string.focus_stop) ,getString(R.string.uninstall), getString(R.string.app_info)};
            b.setItems(types, (dialog, which) -> {
                switch (which) {
                    case 0:
                        // Captured before the list is changed, so the sync loop below can find
                        // apps that stopped being favourites.
                        List<String> before = sharedPreferenceHelper.getSharedPreferenceAppNames();
                        if (checkedFav(position)) {
                            favAppNames.remove(installedApps.get(position).getName());
                            Toasty.success(InstalledAppActivity.this, installedApps.get(position).getName() + getString(R.string.is_removed_from_home),
                                    Toast.LENGTH_SHORT, true).show();
                        } else {
                            // The list is capped at five by dropping the oldest entry first; for
                            // example [A,B,C,D,E] plus F becomes [B,C,D,E,F].
                            if (favAppNames.size() >= 5)
                                favAppNames.remove(0);
                            favAppNames.add(installedApps.get(position).getName());
                            Toasty.success(InstalledAppActivity.this, installedApps.get(position).getName() + getString(R.string.is_added_to_home), Toast.LENGTH_SHORT, true).show();
                        }
                        sharedPreferenceHelper.setSharedPreferenceFavAppNames(favAppNames);
                        // The home screen is the launcher, which shows the apps of its own favourites
                        // (by package): what is pinned or unpinned here is pinned or unpinned there.
                        SharedPreferences arc = getSharedPreferences("fcd_arc", MODE_PRIVATE);
                        // The set from getStringSet is copied because Android does not allow the
                        // returned set to be modified.
                        Set<String> pinned = new HashSet<>(arc.getStringSet("favorite_packages", Collections.emptySet()));
                        // Packages of current favourites are added, and those of apps that were
                        // favourites before but not now (such as an evicted one) are removed. Apps
                        // in neither list keep whatever pinned state the launcher already had.
                        for (AppList app : installedApps) {
                            if (favAppNames.contains(app.getName())) pinned.add(app.getPackage_name());
                            else if (before.contains(app.getName())) pinned.remove(app.getPackage_name());
                        }
                        arc.edit().putStringSet("favorite_packages", pinned).apply();
                        break;
                    case 1:
                         break;
                    case 2:
                        uninstallApp(position);
                        break;
                    case 3:
                        showInfoApp(position);
                        break;
                }
            });
            b.show();
            return true;
        });
    }

    /**
     * Compares names ignoring case and returns false when the stored list is empty; as a side
     * effect it replaces favAppNames with the stored list.
     */
    private boolean checkedFav(int position) {
        String app_name;
        boolean is_fav = false;
        // Check if UnFav or already added
        favAppNames = sharedPreferenceHelper.getSharedPreferenceAppNames();
        if (favAppNames.size() > 0) {
            for (Iterator<String> iterator = favAppNames.iterator(); iterator.hasNext(); ) {
                app_name = iterator.next();
                if (app_name.equalsIgnoreCase(installedApps.get(position).getName())) {
                    is_fav = true;
                    break;
                }
            }
        }
        return is_fav;
    }

    private void uninstallApp(int position) {
        String pkg_name = installedApps.get(position).getPackage_name();
        // EXTRA_RETURN_RESULT asks the system uninstaller to report an outcome, which arrives in
        // onActivityResult under request code 100.
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + pkg_name));
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        startActivityForResult(intent, 100);
    }

    private void showInfoApp(int position) {
        String pkg_name = installedApps.get(position).getPackage_name();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The settings page opens in its own task, is not kept on the back stack, and stays out of
        // the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.setData(Uri.parse("package:" + pkg_name));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // A cancelled or failed uninstall leaves the list unchanged.
            if (resultCode == RESULT_OK) {
                // The adapter keeps installedApps by reference, so the list is reloaded in place.
                installedApps.clear();
                installedApps.addAll(Utils.getInstalledApps(this));
                installedAppAdapter.notifyDataSetChanged();
            }
        }
    }
}
