/*
 * Renders each LiveCategory as a row with its name and one of two icons: the open icon when the
 * category is active, the lock icon otherwise. getView inflates the row layout only when no
 * recycled view is passed. It caches the three child views in a ViewHolder kept as the view's tag.
 * It then reads the name and active flag from the list given to the constructor.
 */
package com.norlabex.cat.fcd.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.model.LiveCategory;

import java.util.List;

public class CategoryParentalAdapter extends ArrayAdapter<LiveCategory> {
    int Resource;
    /**
     * Reassigned on every getView call, so it only refers to the holder of the row currently being
     * bound.
     */
    ViewHolder holder;
    Context contextt;
    LayoutInflater vi;
    List<LiveCategory> categorielist;

    public CategoryParentalAdapter(Context context, int resource, List<LiveCategory> objects) {
        super(context, resource, objects);
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;
        categorielist = objects;
        contextt = context;
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        View v = convertView;

        if (v == null) {

            holder = new ViewHolder();
            contextt = getContext();
            v = vi.inflate(Resource, null);

            holder.txtName = (TextView) v.findViewById(R.id.txtName);
            holder.imgLock = (ImageView) v.findViewById(R.id.imgLock);
            holder.imgOpen = (ImageView) v.findViewById(R.id.imgOpen);

            v.setTag(holder);

        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.txtName.setText(categorielist.get(position).getCategory_name());
        // Both icons are set on every bind, because a recycled row still carries whatever
        // visibility the previous category left on it.
        if (categorielist.get(position).getActive()) {
            holder.imgOpen.setVisibility(View.VISIBLE);
            holder.imgLock.setVisibility(View.GONE);
        } else {
            holder.imgLock.setVisibility(View.VISIBLE);
            holder.imgOpen.setVisibility(View.GONE);
        }
        return v;

    }

    static class ViewHolder {
        TextView txtName;
        ImageView imgLock;
        ImageView imgOpen;
    }
}
