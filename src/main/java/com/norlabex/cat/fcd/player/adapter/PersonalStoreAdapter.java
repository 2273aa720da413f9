/*
 * Lists store entries with name, added date, description, version and icon, reusing row views
 * through a ViewHolder kept in the view's tag. The added date is read as seconds since the epoch
 * and rendered as month/day/year. The icon loads through Picasso with the app icon as its error
 * image.
 */
package com.norlabex.cat.fcd.player.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.model.PersonalStore;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PersonalStoreAdapter extends ArrayAdapter<PersonalStore> {

    LayoutInflater vi;
    int Resource;
    ViewHolder holder;
    List<PersonalStore> stores;
    Context contextt;

    public PersonalStoreAdapter(Context context, int resource, List<PersonalStore> objects) {
        super(context, resource, objects);
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;
        stores = objects;
        contextt = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            holder = new ViewHolder();
            contextt = getContext();
            // Child views are looked up only on a fresh inflate, and recycled rows reuse the
            // holder from the tag.
            v = vi.inflate(Resource, null);
            holder.txtName = v.findViewById(R.id.txtName);
            holder.txtDate = v.findViewById(R.id.txtDate);
            holder.txtDescription = v.findViewById(R.id.txtDescription);
            holder.txtVersion = v.findViewById(R.id.txtVersion);
            holder.imgIcon = v.findViewById(R.id.imgIcon);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.txtName.setText(stores.get(position).getName());

                Calendar cal = Calendar.getInstance(Locale.getDefault());
                // The stored value is treated as seconds and scaled to milliseconds, so 86,400
                // becomes 86,400,000 ms. The long literal keeps the multiplication in long
                // arithmetic, so large values do not wrap.
                cal.setTimeInMillis(stores.get(position).getAdded_date() * 1000L);
                // The Calendar uses the device's default time zone, so one timestamp can fall on
                // different days on different devices. MM/dd/yyyy gives a two-digit month and day
                // and a four-digit year.
                String date = DateFormat.format("MM/dd/yyyy", cal).toString();

        holder.txtDate.setText(date);
        holder.txtDescription.setText(stores.get(position).getDescription());
        holder.txtVersion.setText(stores.get(position).getVersion());

        try {
            // A failed load shows icon_app. An exception while building the request is only
            // printed, and the image view keeps whatever it showed before.
            Picasso.get().load(stores.get(position).getIcon()).error(R.drawable.icon_app).into(holder.imgIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    static class ViewHolder {
        TextView txtName;
        TextView txtDate;
        TextView txtDescription;
        TextView txtVersion;
        ImageView imgIcon;
    }
}
