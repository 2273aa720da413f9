/*
 * List adapter that shows each Channel's name next to its stream icon. Picasso loads the icon and
 * uses icon_picture when the load fails.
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
import com.norlabex.cat.fcd.player.model.Channel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CatchupChannelAdapter extends ArrayAdapter<Channel> {
    ViewHolder holder;
    LayoutInflater vi;
    int Resource;
    List<Channel> categorielist;
    Context contextt;
    public CatchupChannelAdapter(Context context, int resource, List<Channel> objects) {
        super(context, resource, objects);
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;
        categorielist = objects;
        contextt = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A new row is inflated once and its views are cached in a ViewHolder tag; recycled rows
        // reuse that tag. The layout passed as resource must therefore contain both txtName and
        // icon.
        if (v == null) {
            holder = new ViewHolder();
            contextt = getContext();
            v = vi.inflate(Resource, null);
            holder.txtName = v.findViewById(R.id.txtName);
            holder.icon = v.findViewById(R.id.icon);
            v.setTag(holder);
        } else
            holder = (ViewHolder) v.getTag();

        holder.txtName.setText( categorielist.get(position).getName());
        // A failure while starting the Picasso load is only printed. One bad icon address
        // therefore does not stop the row from rendering its name.
        try {
            Picasso.get().load(categorielist.get(position).getStream_icon())
                    .error(R.drawable.icon_picture)
                    .into(holder.icon);
        }catch (Exception e){
            e.printStackTrace();
        }

        return v;
    }

    static class ViewHolder {
        TextView txtName;
        ImageView icon;
    }
}
