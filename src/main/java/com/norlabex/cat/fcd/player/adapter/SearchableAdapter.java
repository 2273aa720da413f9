/*
 * Shows a list of Channel rows, reusing row views and filling each with a 1-based position number,
 * the channel name, a favourite marker and an icon loaded by Picasso. The list is held by
 * reference, not copied, and setChannelList swaps it whole and then tells the widget to redraw.
 * The constructor only stores the list, through the same setList. A null list becomes an empty
 * one, so getCount and getItem never meet null.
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
import com.norlabex.cat.fcd.player.model.Channel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel search list using row_channnel rows. The rows shown are getFilteredData(), the list last
 * given to setChannelList.
 */
public class SearchableAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Never null after construction: setList puts an empty list in place of a null argument, which
     * shows no rows.
     */
    private List<Channel> filteredData;

    public SearchableAdapter(Context context, List<Channel> channelList) {
        this.inflater = LayoutInflater.from(context);
        setList(channelList);
    }

    public void setChannelList(List<Channel> channelList) {
        setList(channelList);
        notifyDataSetChanged();
    }

    /**
     * Shared by the constructor and setChannelList so both apply the same null rule.
     */
    private void setList(List<Channel> channelList) {
        this.filteredData = channelList != null ? channelList : new ArrayList<>();
    }

    /**
     * The rows currently shown, in display order, so a click position indexes into it.
     */
    public List<Channel> getFilteredData() {
        // Returns the field itself, so a caller that changes this list sees the change on screen
        // only after the next notifyDataSetChanged.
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
        // The position doubles as the id, so an id points to a different channel after
        // setChannelList reorders or replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // Inflated with attachToRoot false so the row gets the parent's layout params while
            // the list widget adds the row itself.
            v = inflater.inflate(R.layout.row_channnel, parent, false);
        }
        // The views are looked up on every call, for new and reused rows alike, since no holder is
        // kept on the row.
        TextView txtId = v.findViewById(R.id.txtId);
        TextView txtName = v.findViewById(R.id.txtName);
        ImageView icon = v.findViewById(R.id.icon);
        View favorits = v.findViewById(R.id.favorits);

        Channel channel = getItem(position);
        // Shows the row's place in the current list plus one, not a number from the channel, so
        // the third row shows 3 whatever its stream.
        txtId.setText(String.valueOf(position + 1));
        txtName.setText(channel.getName());
        // Set in both directions because a reused row keeps the previous channel's visibility.
        // GONE rather than INVISIBLE gives the marker's space back.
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
}
