/*
 * Fills a list view with series, showing each one's name, its cover loaded by Picasso and a star
 * for favorites. Row views are reused through a ViewHolder kept in the view's tag, so id lookups
 * happen only when a row is first inflated.
 */
package com.norlabex.cat.fcd.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.model.Series;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SeriesAdapter extends ArrayAdapter<Series>{
    LayoutInflater vi;
    int Resource;
    ViewHolder holder;
    List<Series> serieList;
    Context contextt;

    public SeriesAdapter(Context context, int resource, List<Series> objects) {
        super(context, resource, objects);
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;
        this.serieList = objects;
        contextt = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Only a fresh inflate looks up child views, while a recycled view returns its holder from
        // the tag. The null root means the parent does not supply layout params for the row's
        // root.
        if (v == null) {
            holder = new ViewHolder();
            contextt = getContext();
            v = vi.inflate(Resource, null);
            holder.txtName =  v.findViewById(R.id.txtName);
            holder.icon=v.findViewById(R.id.icon);
            holder.star=v.findViewById(R.id.star);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.txtName.setText(serieList.get(position).getName());
        try {
            // A failed load shows img_not_found through error(), and the catch loads the same
            // drawable when building the request throws, for example on an invalid path.
            Picasso.get().load(serieList.get(position).getCover()).error(R.drawable.img_not_found).into(holder.icon);
        } catch (Exception e) {
            Picasso.get().load(R.drawable.img_not_found).error(R.drawable.img_not_found).into(holder.icon);
            e.printStackTrace();
        }

        // The star is set in both branches because a recycled row may still show the previous
        // series' favorite state.
        if (!serieList.get(position).isIs_favorite()){
            holder.star.setVisibility(View.GONE);
        }else{
            holder.star.setVisibility(View.VISIBLE);
        }

        return v;
    }

    static class ViewHolder {
        TextView txtName;
        ImageView icon;
        ImageView star;
    }
}
