/*
 * Binds channels to list rows showing a name, a logo and a favourite marker, and highlights the
 * row that is focused or matches the hosting activity's lastPos. The list given to the constructor
 * or to setChannelList is kept as channelList, and getCount, getItem and getItemId all read that
 * list. getView fetches the channel through getItem and falls back to bindEmpty when it gets none.
 * Otherwise it fills the row and installs a focus listener that reapplies alpha, marquee and a
 * small scale animation.
 */
package com.norlabex.cat.fcd.player.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.activity.live.ListChannelLiveActivity;
import com.norlabex.cat.fcd.player.model.Channel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends ArrayAdapter<Channel> {
    private final int resource;
    private final LayoutInflater inflater;
    /**
     * After construction or setChannelList this is never null, because null input is replaced with
     * an empty list.
     */
    private List<Channel> channelList;
    private final Context context;

    public ChannelAdapter(Context context, int resource, List<Channel> objects) {
        // The superclass receives a copy, while channelList keeps the caller's reference;
        // setChannelList brings the two back in step.
        super(context, resource, objects != null ? new ArrayList<>(objects) : new ArrayList<>());
        this.inflater = LayoutInflater.from(context);
        this.resource = resource;
        this.channelList = objects != null ? objects : new ArrayList<>();
        this.context = context;
    }

    public void setChannelList(List<Channel> channelList) {
        this.channelList = channelList != null ? channelList : new ArrayList<>();
        clear();
        addAll(this.channelList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channelList != null ? channelList.size() : 0;
    }

    @Override
    public Channel getItem(int position) {
        // Out-of-range positions return null instead of throwing, and getView handles that case
        // through bindEmpty.
        if (channelList == null || position < 0 || position >= channelList.size()) {
            return null;
        }
        return channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        Channel item = getItem(position);
        // Example: a channel with stream id 57 gets row id 57, while a missing item at position 4
        // gets id 4.
        return item != null ? (long) item.getStream_id() : (long) position;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;

        if (v == null) {
            v = inflater.inflate(resource, parent, false);
            holder = new ViewHolder();

            holder.mainRow = v.findViewById(R.id.mainRow);
            holder.txtName = v.findViewById(R.id.txtName);
            holder.txtId = v.findViewById(R.id.txtId);
            holder.icon = v.findViewById(R.id.icon);
            holder.favorits = v.findViewById(R.id.favorits);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        final Channel channel = getItem(position);

        if (channel == null) {
            bindEmpty(holder, position);
            return v;
        }

        holder.txtId.setText(String.valueOf(position + 1));
        holder.txtId.setVisibility(View.GONE);

        holder.txtName.setText(channel.getName() == null ? "" : channel.getName());
        holder.txtName.setTypeface(Typeface.DEFAULT_BOLD);
        holder.txtName.setTextColor(ContextCompat.getColor(context, R.color.white));
        holder.txtName.setSingleLine(true);
        holder.txtName.setHorizontallyScrolling(true);

        try {
            String iconUrl = channel.getStream_icon();

            // Blank or whitespace-only icon URLs skip Picasso and show the placeholder directly;
            // the catch also shows it if setting up the load throws.
            if (iconUrl != null && !iconUrl.trim().isEmpty()) {
                Picasso.get()
                        .load(iconUrl)
                        .placeholder(R.drawable.icon_picture)
                        .error(R.drawable.icon_picture)
                        .fit()
                        .centerInside()
                        .into(holder.icon);
            } else {
                holder.icon.setImageResource(R.drawable.icon_picture);
            }
        } catch (Exception e) {
            holder.icon.setImageResource(R.drawable.icon_picture);
        }

        // Visibility is set both ways because a recycled row keeps the previous channel's marker.
        holder.favorits.setVisibility(channel.isIs_favorite() ? View.VISIBLE : View.GONE);

        final ViewHolder rowHolder = holder;
        final boolean isSelected = isCurrentSelected(position);
        final boolean hasFocus = v.hasFocus();

        applyRowState(rowHolder, isSelected, hasFocus);
        updateMarquee(rowHolder, isSelected || hasFocus);

        // The listener is replaced on each bind, so a recycled view reacts for its current
        // position; selection is read again when focus changes because lastPos may have moved
        // since the bind.
        v.setOnFocusChangeListener((view, focused) -> {
            boolean selected = isCurrentSelected(position);

            applyRowState(rowHolder, selected, focused);
            updateMarquee(rowHolder, focused || selected);

            if (focused) {
                // A focused row grows by 2 percent over 120 ms and returns to full size when focus
                // leaves it.
                rowHolder.mainRow.animate().scaleX(1.02f).scaleY(1.02f).setDuration(120).start();
            } else {
                rowHolder.mainRow.animate().scaleX(1f).scaleY(1f).setDuration(120).start();
            }
        });

        return v;
    }

    /**
     * Resets the name, logo, marker, alpha and marquee so that a recycled row shows nothing left
     * over from an earlier channel.
     */
    private void bindEmpty(ViewHolder holder, int position) {
        holder.txtId.setText(String.valueOf(position + 1));
        holder.txtId.setVisibility(View.GONE);

        holder.txtName.setText("");
        holder.icon.setImageResource(R.drawable.icon_picture);
        holder.favorits.setVisibility(View.GONE);

        holder.mainRow.setAlpha(0.96f);
        holder.txtName.setSelected(false);
        holder.txtName.setEllipsize(TextUtils.TruncateAt.END);
        holder.txtName.setSingleLine(true);
    }

    private boolean isCurrentSelected(int position) {
        try {
            // Only ListChannelLiveActivity supplies lastPos; any other context, or any exception,
            // counts as not selected.
            if (context instanceof ListChannelLiveActivity) {
                return ((ListChannelLiveActivity) context).lastPos == position;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    private void applyRowState(ViewHolder holder, boolean selected, boolean focused) {
        // Both branches set the same white bold text, so only the alpha changes: 1 for a
        // highlighted row and 0.96 otherwise.
        if (selected || focused) {
            holder.mainRow.setAlpha(1f);
            holder.txtName.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.txtName.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            holder.mainRow.setAlpha(0.96f);
            holder.txtName.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.txtName.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    private void updateMarquee(ViewHolder holder, boolean enabled) {
        if (enabled) {
            // A TextView scrolls its marquee only while it is selected and single-line; a repeat
            // limit of -1 keeps it scrolling without end.
            holder.txtName.setSelected(true);
            holder.txtName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.txtName.setMarqueeRepeatLimit(-1);
            holder.txtName.setSingleLine(true);
        } else {
            holder.txtName.setSelected(false);
            holder.txtName.setEllipsize(TextUtils.TruncateAt.END);
            holder.txtName.setSingleLine(true);
        }
    }

    static class ViewHolder {
        View mainRow;
        TextView txtName;
        TextView txtId;
        ImageView icon;
        ImageView favorits;
    }
}
