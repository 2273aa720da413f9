package com.norlabex.cat.fcd.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.model.Channel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel search list using row_channnel rows. The rows shown are getFilteredData(), which
 * setChannelList resets to the whole list and getFilter narrows by a case-insensitive name match.
 */
public class SearchableAdapter extends BaseAdapter implements Filterable {
    private final LayoutInflater inflater;
    private List<Channel> channelList;
    private List<Channel> filteredData;

    public SearchableAdapter(Context context, List<Channel> channelList) {
        this.inflater = LayoutInflater.from(context);
        setList(channelList);
    }

    public void setChannelList(List<Channel> channelList) {
        setList(channelList);
        notifyDataSetChanged();
    }

    private void setList(List<Channel> channelList) {
        this.channelList = channelList != null ? channelList : new ArrayList<>();
        this.filteredData = this.channelList;
    }

    /**
     * The rows currently shown, in display order, so a click position indexes into it.
     */
    public List<Channel> getFilteredData() {
        return filteredData;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public Channel getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.row_channnel, parent, false);
        }
        TextView txtId = v.findViewById(R.id.txtId);
        TextView txtName = v.findViewById(R.id.txtName);
        ImageView icon = v.findViewById(R.id.icon);
        View favorits = v.findViewById(R.id.favorits);

        Channel channel = getItem(position);
        txtId.setText(String.valueOf(position + 1));
        txtName.setText(channel.getName());
        favorits.setVisibility(channel.isIs_favorite() ? View.VISIBLE : View.GONE);
        String iconUrl = channel.getStream_icon();
        // Picasso rejects an empty path, so a missing icon shows the placeholder directly.
        if (iconUrl != null && !iconUrl.trim().isEmpty()) {
            Picasso.get().load(iconUrl).placeholder(R.drawable.icon_picture).error(R.drawable.icon_picture).into(icon);
        } else {
            icon.setImageResource(R.drawable.icon_picture);
        }
        return v;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String key = constraint == null ? "" : constraint.toString().toLowerCase();
                List<Channel> result = new ArrayList<>();
                for (Channel channel : channelList) {
                    if (channel.getName().toLowerCase().contains(key)) {
                        result.add(channel);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = result;
                results.count = result.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filteredData = (List<Channel>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
