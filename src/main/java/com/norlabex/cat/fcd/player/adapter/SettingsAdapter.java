/*
 * Shows each category as a single icon: a remote image when the category has a non-empty image
 * string, otherwise its bundled icon resource. Rows reuse views through a ViewHolder kept in the
 * view's tag, so the image view is looked up only once per inflated row.
 */
package com.norlabex.cat.fcd.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.model.Category;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SettingsAdapter extends ArrayAdapter<Category>{
    LayoutInflater vi;
    int Resource;
    ViewHolder holder;
    ArrayList<Category> categorielist;
    Context contextt;

    public SettingsAdapter(Context context, int resource, ArrayList<Category> objects) {
        super(context, resource, objects);
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;
        this.categorielist = objects;
        contextt = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            holder = new ViewHolder();
            contextt = getContext();
            // Inflating with a null root means the parent does not supply layout params for the
            // row's root.
            v = vi.inflate(Resource, null);
            holder.iconCategoryLive = v.findViewById(R.id.iconCategoryLive);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // A null or empty image string skips Picasso entirely and falls through to the icon
        // resource below.
        if (categorielist.get(position).getImage() != null && !categorielist.get(position).getImage().isEmpty())
            try {
                // Memory and network caches are both bypassed, so the image is fetched afresh each
                // time the row binds. If the load fails, error() shows the category's icon
                // resource. If building the request throws, the catch sets that same resource
                // directly.
                Picasso.get().load(categorielist.get(position).getImage()).memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE).error(categorielist.get(position).getIcon()).into(holder.iconCategoryLive);

            } catch (Exception e) {
                holder.iconCategoryLive.setImageResource(categorielist.get(position).getIcon());
                e.printStackTrace();
            }
        else {
            // getIcon is used as a drawable resource id here, just as in the error() fallback
            // above.
            holder.iconCategoryLive.setImageResource(categorielist.get(position).getIcon());
        }

        return v;
    }

    static class ViewHolder {
        ImageView iconCategoryLive;
    }
}
