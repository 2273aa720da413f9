/*
 * Fills a list view with movies, showing each one's name, an icon loaded by Picasso and a star for
 * favorites. Row views are reused through a ViewHolder kept in the view's tag, so id lookups run
 * only when a row is first inflated.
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
import com.norlabex.cat.fcd.player.model.Movie;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MovieAdapter extends ArrayAdapter<Movie> {
    LayoutInflater vi;
    int Resource;
    ViewHolder holder;
    List<Movie> movieList;
    Context contextt;

    public MovieAdapter(Context context, int resource, List<Movie> objects) {
        super(context, resource, objects);
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;
        this.movieList = objects;
        contextt = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Only a fresh inflate looks up child views, while a recycled view hands back its holder
        // from the tag. Inflating with a null root means the parent does not supply layout params
        // for the row's root.
        if (v == null) {
            holder = new ViewHolder();
            contextt = getContext();
            v = vi.inflate(Resource, null);
            holder.txtName = v.findViewById(R.id.txtName);
            holder.icon = v.findViewById(R.id.icon);
            holder.star = v.findViewById(R.id.star);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.txtName.setText(movieList.get(position).getName());
        try {
            // A failed load shows img_not_found through error(). The catch covers exceptions
            // thrown while building the request, such as an invalid path, and loads the same
            // drawable.
            Picasso.get().load(movieList.get(position).getStream_icon()).error(R.drawable.img_not_found).into(holder.icon);
        } catch (Exception e) {
            Picasso.get().load(R.drawable.img_not_found).error(R.drawable.img_not_found).into(holder.icon);
            e.printStackTrace();
        }

        // Both branches set the star, because a recycled row may still show the previous movie's
        // favorite state.
        if (movieList.get(position).isIs_favorite()) {
            holder.star.setVisibility(View.VISIBLE);
        } else {
            holder.star.setVisibility(View.GONE);
        }

        return v;
    }

    static class ViewHolder {
        TextView txtName;
        ImageView icon;
        ImageView star;
    }
}
