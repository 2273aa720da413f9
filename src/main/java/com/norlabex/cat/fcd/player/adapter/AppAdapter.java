/*
 * Supplies list or grid rows from a list of AppList entries, binding each one's icon and name.
 */
package com.norlabex.cat.fcd.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.model.AppList;

import java.util.ArrayList;
import java.util.List;

/**
 * Installed-app grid: one fav_live_list row (app_icon, list_app_name) per app. The list is kept by
 * reference, so callers edit it and call notifyDataSetChanged.
 */
public class AppAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<AppList> apps;

    /**
     * isHome is accepted for the callers' signature; the only caller passes false and it changes
     * nothing yet.
     */
    public AppAdapter(Context context, List<AppList> apps, boolean isHome) {
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.apps = apps != null ? apps : new ArrayList<>();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public AppList getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is edited.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row is reused and inflated only when none is given, so every field is set
        // again for each position.
        if (v == null) {
            v = inflater.inflate(R.layout.fav_live_list, parent, false);
        }
        ImageView icon = v.findViewById(R.id.app_icon);
        TextView name = v.findViewById(R.id.list_app_name);
        AppList app = getItem(position);
        icon.setImageDrawable(app.getIcon());
        name.setText(app.getName());
        return v;
    }
}
