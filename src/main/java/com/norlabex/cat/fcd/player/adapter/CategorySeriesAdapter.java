/*
 * Shows series categories as numbered rows, and appends a count of matching series to each name
 * once series data has been supplied. setSeries copies the given series into the adapter's own
 * list, stores the favourites count and asks for a redraw. Until it has been called with a
 * non-empty list, getView shows plain names. For ordinary ids the count comes from countSeries,
 * which scans the whole series list, so each bind of such a row costs time linear in the number of
 * series.
 */
package com.norlabex.cat.fcd.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.model.Series;
import com.norlabex.cat.fcd.player.model.SeriesCategory;

import java.util.ArrayList;
import java.util.List;

public class CategorySeriesAdapter extends ArrayAdapter<SeriesCategory> {
    int Resource;
    ViewHolder holder;
    Context contextt;
    LayoutInflater vi;
    List<SeriesCategory> categorielist;
    /**
     * Filled only by setSeries, through clear and addAll, so later changes to the caller's list do
     * not change the counts.
     */
    List<Series> series = new ArrayList<>();
    /**
     * A scratch value overwritten by each bind; it holds only the count for the row being drawn.
     */
    long channelsCategoryCount = 0;
    int favSize = 0;

    public CategorySeriesAdapter(Context context, int resource, List<SeriesCategory> objects) {
        super(context, resource, objects);
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;
        categorielist = objects;
        contextt = context;
    }

    public void setSeries(List<Series> serieList, int fav_size) {
        series.clear();
        series.addAll(serieList);
        favSize = fav_size;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        View v = convertView;

        if (v == null) {

            holder = new ViewHolder();
            contextt = getContext();
            v = vi.inflate(Resource, null);
            holder.txtName = (TextView) v.findViewById(R.id.txtName);
            holder.txtNum = (TextView) v.findViewById(R.id.txtNum);

            v.setTag(holder);

        } else {
            holder = (ViewHolder) v.getTag();
        }
        SeriesCategory category = categorielist.get(position);


        if (series.size() == 0) {
            holder.txtName.setText(category.getCategory_name());
        } else {

            // Example with 35 series loaded: id 1000 shows 20, id 2000 shows 35, id 3000 shows
            // favSize, and any other id shows how many series carry that category id.
            if (category.getCategory_id() == 1000) {
                channelsCategoryCount = Math.min(series.size(), 20);
            } else if (category.getCategory_id() == 2000) {
                channelsCategoryCount = series.size();
            } else if (category.getCategory_id() == 3000) {
                //Favorites
                channelsCategoryCount = favSize;
            } else {
                channelsCategoryCount = countSeries(category.getCategory_id());
            }

            holder.txtName.setText(category.getCategory_name() + "[ " + (channelsCategoryCount) + " ]");
        }

        // Rows are numbered from 1, so position 0 is labelled "1".
        holder.txtNum.setText((position + 1) + "");
        return v;

    }

    private long countSeries(int category_id) {
        try {
            long idCount = 0;
            for (Series item : series) {
                if (item.getCategory_id() == category_id) {
                    idCount++;
                }
            }
            return idCount;
        } catch (Exception e) {
            return 0;
        }
    }

    static class ViewHolder {
        TextView txtName;
        TextView txtNum;
    }
}
