/*
 * Adapter for live categories. Each row shows a 1-based number and the category name followed by a
 * channel count in brackets. The counts come from a copy of the channel list and two sizes passed
 * in through setChannels; until that call, every count is zero. setCategories replaces the
 * category rows. Both setters copy their input into final lists the adapter owns and then call
 * notifyDataSetChanged.
 */
package com.norlabex.cat.fcd.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.model.Channel;
import com.norlabex.cat.fcd.player.model.LiveCategory;

import java.util.ArrayList;
import java.util.List;

public class CategoryLiveAdapter extends ArrayAdapter<LiveCategory> {

    private final LayoutInflater vi;
    private final int Resource;

    /**
     * Adapter-owned copy read by getCount and getItem; setCategories keeps it in step with
     * ArrayAdapter's store.
     */
    private final List<LiveCategory> categorielist = new ArrayList<>();
    private final List<Channel> channels = new ArrayList<>();

    private int fav_size = 0;
    private int recent_size = 0;

    public CategoryLiveAdapter(Context context, int resource, List<LiveCategory> objects) {
        // The superclass keeps the caller's list itself, while categorielist holds a copy of it.
        super(context, resource, objects != null ? objects : new ArrayList<>());

        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;

        if (objects != null) {
            categorielist.addAll(objects);
        }
    }

    public void setCategories(List<LiveCategory> categories) {
        // The snapshot is taken first because categories may be the list ArrayAdapter stores, as
        // it is after the constructor, and clear() would empty it before it could be read. Null
        // input clears both lists and leaves zero rows.
        List<LiveCategory> snapshot = categories != null ? new ArrayList<>(categories) : null;

        categorielist.clear();
        clear();

        if (snapshot != null) {
            categorielist.addAll(snapshot);
            addAll(snapshot);
        }

        notifyDataSetChanged();
    }

    /**
     * The two sizes are stored as given, not derived from channelsList. For example, setChannels
     * with 50 channels, fav 4 and recent 10 shows 10, 50 and 4 for ids 1000, 2000 and 3000.
     */
    public void setChannels(List<Channel> channelsList, int fav_size, int recent_size) {
        channels.clear();

        if (channelsList != null) {
            channels.addAll(channelsList);
        }

        this.fav_size = fav_size;
        this.recent_size = recent_size;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categorielist.size();
    }

    @Override
    public LiveCategory getItem(int position) {
        if (position < 0 || position >= categorielist.size()) {
            return null;
        }

        return categorielist.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        final ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();

            v = vi.inflate(Resource, parent, false);

            holder.txtName = v.findViewById(R.id.txtName);
            holder.txtNum = v.findViewById(R.id.txtNum);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        LiveCategory category = getItem(position);

        if (category == null) {
            holder.txtName.setText("");
            holder.txtNum.setText(String.valueOf(position + 1));
            return v;
        }

        long channelsCategoryCount;

        if (category.getCategory_id() == 1000) {
            // Recent
            channelsCategoryCount = recent_size;
        } else if (category.getCategory_id() == 2000) {
            // All
            channelsCategoryCount = channels.size();
        } else if (category.getCategory_id() == 3000) {
            // Favorites
            channelsCategoryCount = fav_size;
        } else {
            // Any other id is counted by scanning the channel copy, which means one full pass over
            // the channels for each row bound.
            channelsCategoryCount = countChannel(category.getCategory_id());
        }

        // For example, a category named "News" with 12 matching channels shows "News [ 12 ]".
        holder.txtName.setText(
                category.getCategory_name() + " [ " + channelsCategoryCount + " ]"
        );

        holder.txtNum.setText(String.valueOf(position + 1));

        return v;
    }

    /**
     * Null channel entries are skipped. Any exception is printed, and the count reached so far is
     * returned.
     */
    private long countChannel(int categoryId) {
        long count = 0;

        try {
            for (Channel channel : channels) {
                if (channel != null && channel.getCategory_id() == categoryId) {
                    count++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    static class ViewHolder {
        TextView txtName;
        TextView txtNum;
    }
}
