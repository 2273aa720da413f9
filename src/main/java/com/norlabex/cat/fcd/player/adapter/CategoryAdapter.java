/*
 * Adapter for live categories. Each row shows a 1-based number badge and the category name, and
 * the icon and favourite views are hidden on every row. The highlight is decided inside getView,
 * so it only moves when rows are bound again, for example after notifyDataSetChanged. Focus
 * changes only scale the row and switch the name to a marquee, without rebinding. setCategoryList
 * replaces both the field list read by getCount and getItem and the ArrayAdapter's own store.
 */
package com.norlabex.cat.fcd.player.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.activity.live.ListChannelLiveActivity;
import com.norlabex.cat.fcd.player.model.LiveCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Live category list whose highlighted row is taken from ListChannelLiveActivity.selectedCategory,
 * not from the list's own selection.
 */
public class CategoryAdapter extends ArrayAdapter<LiveCategory> {

    private final LayoutInflater inflater;
    private final int resource;
    private final Context context;
    /**
     * The list read by getCount, getItem and getView. It is never null after the constructor or
     * setCategoryList, because both turn null input into an empty list.
     */
    private List<LiveCategory> categoryList;

    public CategoryAdapter(Context context,
                           int resource,
                           List<LiveCategory> objects) {
        // The superclass receives the same list object, so ArrayAdapter's store and categoryList
        // start out as one list.
        super(context, resource, objects != null ? objects : new ArrayList<LiveCategory>());

        this.inflater = LayoutInflater.from(context);
        this.resource = resource;
        this.context = context;
        this.categoryList = objects != null ? objects : new ArrayList<LiveCategory>();
    }

    /**
     * The copy is taken before clear() on purpose. If categories is the very list ArrayAdapter
     * stores, as it is after the constructor, clear() empties it, and only the copy can refill it.
     * Null input leaves an empty list and zero rows.
     */
    public void setCategoryList(List<LiveCategory> categories) {
        this.categoryList = categories != null ? categories : new ArrayList<LiveCategory>();

        List<LiveCategory> items = new ArrayList<LiveCategory>(categoryList);
        clear();
        addAll(items);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts from categoryList rather than ArrayAdapter's store. The two hold the same items
        // after the constructor and after setCategoryList.
        return categoryList != null ? categoryList.size() : 0;
    }

    @Override
    public LiveCategory getItem(int position) {
        // Out-of-range positions return null instead of throwing; getItemId and getView both
        // handle that null.
        if (categoryList == null || position < 0 || position >= categoryList.size()) {
            return null;
        }
        return categoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        LiveCategory item = getItem(position);
        // Uses the category id as the row id, and falls back to the position when there is no
        // item.
        return item != null ? item.getCategory_id() : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        final ViewHolder holder;
        // Inflated with the parent and attachToRoot set to false, so the row layout's own layout
        // params apply. The ViewHolder caches five child views, so the layout must contain all of
        // their ids.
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

        LiveCategory item = getItem(position);

        // A row with no item still gets its number and the unselected look, so a recycled view
        // does not keep the previous row's name or highlight.
        if (item == null) {
            holder.txtId.setText(String.valueOf(position + 1));
            holder.txtName.setText("");
            holder.icon.setVisibility(View.GONE);
            holder.favorits.setVisibility(View.GONE);

            applyUnselectedStyle(holder);
            return v;
        }

        // Category Number Badge & Name
        holder.txtId.setText(String.valueOf(position + 1));

        holder.txtName.setText(
                item.getCategory_name() != null ? item.getCategory_name() : ""
        );

        // Single-line name, ellipsize normally. Marquee only when focused.
        holder.txtName.setSelected(false);
        // Reset on every bind, because a recycled row may still be in marquee mode from its focus
        // listener.
        holder.txtName.setEllipsize(TextUtils.TruncateAt.END);
        holder.txtName.setSingleLine(true);

        // Both views are hidden for every row; this adapter never shows them.
        holder.icon.setVisibility(View.GONE);
        holder.favorits.setVisibility(View.GONE);

        // Selected state comes from ListChannelLiveActivity
        boolean isSelected = isSelectedCategory(position);

        if (isSelected) {
            applySelectedStyle(holder);
        } else {
            applyUnselectedStyle(holder);
        }

        // Focus style only animates, does NOT call notifyDataSetChanged
        v.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                // Each bind replaces the row's listener, so the captured holder always matches the
                // view's tag. Focus scales the row up by 2% over 120 ms, and losing focus scales
                // it back to 1.
                holder.mainRow.animate()
                        .scaleX(1.02f)
                        .scaleY(1.02f)
                        .setDuration(120)
                        .start();

                // A TextView marquee only scrolls while the view is selected, so setSelected(true)
                // must go with MARQUEE. A repeat limit of -1 makes it loop without end.
                holder.txtName.setSelected(true);
                holder.txtName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                holder.txtName.setMarqueeRepeatLimit(-1);
                holder.txtName.setSingleLine(true);
            } else {
                holder.mainRow.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(120)
                        .start();

                holder.txtName.setSelected(false);
                holder.txtName.setEllipsize(TextUtils.TruncateAt.END);
                holder.txtName.setSingleLine(true);
            }
        });

        return v;
    }

    /**
     * Returns true only when the context is a ListChannelLiveActivity whose selectedCategory
     * equals this position. Any other context, or an exception while reading the field, returns
     * false, so no row is highlighted.
     */
    private boolean isSelectedCategory(int position) {
        try {
            if (context instanceof ListChannelLiveActivity) {
                return ((ListChannelLiveActivity) context).selectedCategory == position;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * Both styles set the same text size and bold typeface. The selected style differs by its
     * badge background, full row alpha, and white text in both the name and the badge.
     */
    private void applySelectedStyle(ViewHolder holder) {
        // A missing drawable is only printed, and the badge keeps whatever background it already
        // had.
        try {
            holder.txtId.setBackground(
                    ContextCompat.getDrawable(context, R.drawable.roundcorner_selected)
            );
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        holder.mainRow.setAlpha(1f);

        holder.txtName.setTextColor(
                ContextCompat.getColor(context, android.R.color.white)
        );
        holder.txtName.setTextSize(15f);
        holder.txtName.setTypeface(Typeface.DEFAULT_BOLD);

        holder.txtId.setTextColor(
                ContextCompat.getColor(context, android.R.color.white)
        );
    }

    private void applyUnselectedStyle(ViewHolder holder) {
        try {
            holder.txtId.setBackground(
                    ContextCompat.getDrawable(context, R.drawable.roundcorner)
            );
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        // Slightly translucent, against the selected row's full alpha of 1.
        holder.mainRow.setAlpha(0.96f);

        holder.txtName.setTextColor(0xFFE6E6E6);
        holder.txtName.setTextSize(15f);
        holder.txtName.setTypeface(Typeface.DEFAULT_BOLD);

        holder.txtId.setTextColor(
                ContextCompat.getColor(context, android.R.color.black)
        );
    }

    static class ViewHolder {
        View mainRow;
        TextView txtName;
        TextView txtId;
        ImageView icon;
        ImageView favorits;
    }
}
