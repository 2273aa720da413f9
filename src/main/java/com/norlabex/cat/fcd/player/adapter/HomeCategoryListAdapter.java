/*
 * Shows one of four home-screen rows, chosen by type: 0 for movies, 1 for series, 2 for recent
 * channels and 3 for home categories. The constructor loads the matching list from MasterMindsApp,
 * orders it and, for the first three types, keeps at most 20 items. onBindViewHolder sizes the
 * image for the type, loads it with Glide using a fallback drawable, and wires a click. A click
 * first marks the item as selected, then invokes the callback with the position and the model in
 * its type's slot, with the other slots set to null. The selected position and keyboard focus
 * share the same highlight styling.
 */
package com.norlabex.cat.fcd.player.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.activity.home.CustomCardView;
import com.norlabex.cat.fcd.player.apps.Constants;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.model.Category;
import com.norlabex.cat.fcd.player.model.Channel;
import com.norlabex.cat.fcd.player.model.Movie;
import com.norlabex.cat.fcd.player.model.Series;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function5;

class HomeCategoryListAdapter extends RecyclerView.Adapter<HomeCategoryListAdapter.HomeListViewHolder> {

    /**
     * Only the list that matches type is filled. The other lists stay empty for the life of the
     * adapter.
     */
    private List<Channel> epgChannels = new ArrayList<>();
    private List<Movie> movieModels = new ArrayList<>();
    private List<Series> seriesModels = new ArrayList<>();
    private List<Category> homeModels = new ArrayList<>();
    /**
     * Receives the position followed by movie, series, channel and category slots, of which only
     * the one matching type is set.
     */
    private Function5<Integer, Movie, Series, Channel, Category, Unit> clickListenerFunction;
    private int type;
    private Context context;
    /**
     * A value of -1 means no item has been selected yet. selectItem moves the current selected_pos
     * into old_pos before storing the new one.
     */
    int old_pos = -1;
    int selected_pos = -1;


    HomeCategoryListAdapter(Context context, int type, Function5<Integer, Movie, Series, Channel, Category, Unit> clickListenerFunction) {
        this.clickListenerFunction = clickListenerFunction;
        this.type = type;
        this.context = context;
        switch (type) {
            case 0:
                movieModels = MasterMindsApp.getMovies();
                // Sorts by getAdded in descending order, since o2 is compared to o1. subList then
                // keeps a view of the first 20 entries of that sorted list.
                Collections.sort(movieModels, (o1, o2) -> o2.getAdded().compareTo(o1.getAdded()));
                if (movieModels.size() > 20) movieModels = movieModels.subList(0, 20);
                break;
            case 1:
                seriesModels = MasterMindsApp.getSeries();
                Collections.sort(seriesModels, (model1, model2) -> model2.getLast_modified().compareTo(model1.getLast_modified()));
                if (seriesModels.size() > 20) seriesModels = seriesModels.subList(0, 20);
                break;
            case 2:
                epgChannels = MasterMindsApp.getRecentChannels();
                // Reverses the stored order of recent channels before trimming the list to 20.
                Collections.reverse(epgChannels);
                if (epgChannels.size() > 20) epgChannels = epgChannels.subList(0, 20);
                break;
            case 3:
                // Categories are shown in the order returned, with no sorting or size limit.
                homeModels = MasterMindsApp.getHomeCategories();
                break;
        }

    }

    @Override
    public HomeListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new HomeListViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_category_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final HomeListViewHolder holder, final int position) {
        // The image size depends on the type: 80×100 dp for movie and series posters, 100×100 dp
        // for channels and 180×120 dp for categories.
        ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
        switch (type) {
            case 0:
                layoutParams.width = Constants.dp2px(context, 80);
                layoutParams.height = Constants.dp2px(context, 100);
                holder.image.setLayoutParams(layoutParams);
                final Movie movieModel = movieModels.get(position);
                // Glide is used only for a non-empty icon URL. A missing icon, or an exception
                // thrown while starting the load, falls back to the picture drawable.
                if (movieModel.getStream_icon() != null && !movieModel.getStream_icon().equals("")) {
                    try {
                        Glide.with(context)
                                .load(movieModel.getStream_icon())
                                .placeholder(R.drawable.icon_picture)
                                .error(R.drawable.icon_picture)
                                .centerCrop().into(holder.image);
                    } catch (Exception e) {
                        holder.image.setImageResource(R.drawable.icon_picture);
                    }
                } else {
                    holder.image.setImageResource(R.drawable.icon_picture);
                }
                // The name is set even though the view stays hidden, so the text is available if
                // the view is ever shown.
                holder.name.setVisibility(View.GONE);
                holder.name.setText(movieModel.getName());
                // The lambda keeps the position passed to this bind, so the selection and the
                // callback use that index.
                holder.itemView.setOnClickListener(v -> {
                    selectItem(position);
                    clickListenerFunction.invoke(position, movieModel, null, null, null);
                });
                break;
            case 1:
                layoutParams.width = Constants.dp2px(context, 80);
                layoutParams.height = Constants.dp2px(context, 100);
                holder.image.setLayoutParams(layoutParams);
                final Series series = seriesModels.get(position);
                if (series.getCover() != null && !series.getCover().equalsIgnoreCase("")) {
                    try {
                        Glide.with(context)
                                .load(series.getCover())
                                .placeholder(R.drawable.icon_picture)
                                .error(R.drawable.icon_picture)
                                .centerCrop().into(holder.image);
                    } catch (Exception e) {
                        holder.image.setImageResource(R.drawable.icon_picture);
                    }
                } else {
                    holder.image.setImageResource(R.drawable.icon_picture);
                }
                holder.name.setVisibility(View.GONE);
                holder.name.setText(series.getName());
                holder.itemView.setOnClickListener(v -> {
                    selectItem(position);
                    clickListenerFunction.invoke(position, null, series, null, null);
                });
                break;
            case 2:
                layoutParams.width = Constants.dp2px(context, 100);
                layoutParams.height = Constants.dp2px(context, 100);
                holder.image.setLayoutParams(layoutParams);
                final Channel epgChannel = epgChannels.get(position);
                if (epgChannel.getStream_icon() != null && !epgChannel.getStream_icon().equals("")) {
                    Glide.with(context)
                            .load(epgChannel.getStream_icon())
                            .placeholder(R.drawable.icon_picture)
                            .error(R.drawable.icon_picture)
                            .into(holder.image);
                } else {
                    holder.image.setImageResource(R.drawable.icon_picture);
                }
                holder.name.setVisibility(View.GONE);
                holder.name.setText(epgChannel.getName());
                holder.itemView.setOnClickListener(v -> {
                    selectItem(position);
                    clickListenerFunction.invoke(position, null, null, epgChannel, null);
                });
                break;
            case 3:
                layoutParams.width = Constants.dp2px(context, 180);
                layoutParams.height = Constants.dp2px(context, 120);
                holder.image.setLayoutParams(layoutParams);
                final Category model = homeModels.get(position);
                try {
                    // Categories use their own icon resource as both the placeholder and the error
                    // image in place of the shared picture drawable.
                    Glide.with(context).load(model.getImage())
                            .placeholder(model.getIcon())
                            .error(model.getIcon()).into(holder.image);
                } catch (Exception e) {
                    holder.image.setImageResource(model.getIcon());
                }
                holder.name.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(v -> {
                    selectItem(position);
                    clickListenerFunction.invoke(position, null, null, null, model);
                });
                break;
        }

        // Focus changes restyle the card immediately. The block below restyles it on each bind
        // according to selected_pos.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> setItemUI(hasFocus, holder));
        // The selected style is elevation 10, a yellow card, full scale and black text. Any other
        // item gets elevation 1, a translucent white card, 0.95 scale and light text.
        if (position == selected_pos) {
            holder.card.setCardElevation(10);
            holder.card.setCardBackgroundColor(Color.parseColor("#FAE106"));
            holder.itemView.setScaleX((float) (1));
            holder.itemView.setScaleY((float) (1));
            holder.name.setTextColor(Color.parseColor("#000000"));
        } else {
            holder.card.setCardElevation(1);
            holder.card.setCardBackgroundColor(Color.parseColor("#25ffffff"));
            holder.itemView.setScaleX((float) (0.95D));
            holder.itemView.setScaleY((float) (0.95D));
            holder.name.setTextColor(Color.parseColor("#eeeeee"));
        }
    }

    /**
     * Applies the same two styles as the bind step, driven by focus instead of selection. Losing
     * focus therefore shows the unselected look even on the selected item, until that item is
     * rebound.
     */
    private void setItemUI(boolean hasFocus, final HomeListViewHolder holder) {
        if (hasFocus) {
            holder.card.setCardElevation(10);
            holder.card.setCardBackgroundColor(Color.parseColor("#FAE106"));
            holder.itemView.setScaleX((float) (1));
            holder.itemView.setScaleY((float) (1));
            holder.name.setTextColor(Color.parseColor("#000000"));
        } else {
            holder.card.setCardElevation(1);
            holder.card.setCardBackgroundColor(Color.parseColor("#25ffffff"));
            holder.itemView.setScaleX((float) (0.95D));
            holder.itemView.setScaleY((float) (0.95D));
            holder.name.setTextColor(Color.parseColor("#eeeeee"));

        }
    }

    /**
     * Returns the size of the list matching type. Any other type value yields 0 rows.
     */
    @Override
    public int getItemCount() {
        switch (type) {
            case 0:
                return movieModels.size();
            case 1:
                return seriesModels.size();
            case 2:
                return epgChannels.size();
            case 3:
                return homeModels.size();
        }
        return 0;
    }

    /**
     * Notifies both the previous and the new position so both rebind with their new styles. For
     * example, selecting 3 after 1 rebinds 1 as unselected and 3 as selected.
     */
    public void selectItem(int pos) {
        old_pos = selected_pos;
        selected_pos = pos;
        notifyItemChanged(old_pos);
        notifyItemChanged(selected_pos);
    }

    /**
     * Caches the image, card and name views that onBindViewHolder styles on each bind.
     */
    class HomeListViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        CustomCardView card;
        TextView name;

        HomeListViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            card = itemView.findViewById(R.id.card);
            name = itemView.findViewById(R.id.name);
        }
    }
}
