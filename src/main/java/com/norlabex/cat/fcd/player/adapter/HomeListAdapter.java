/*
 * Builds the home screen's vertical list of rows. Each row holds a header card with an icon and
 * title, plus a horizontal inner RecyclerView that HomeCategoryListAdapter fills for that row
 * index. Rows 0, 1 and 2 load their icon URLs from the stored configuration and check the movie,
 * series and recent-channel lists that MasterMindsApp returns, while row 3 hides its card and
 * title. Every card click, long press and inner item click goes through the single six-argument
 * callback passed to the constructor, with the row position first. Focus changes on a card restyle
 * it through setItemUI.
 */
package com.norlabex.cat.fcd.player.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.activity.home.CustomCardView;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.Category;
import com.norlabex.cat.fcd.player.model.Channel;
import com.norlabex.cat.fcd.player.model.Configuration;
import com.norlabex.cat.fcd.player.model.Movie;
import com.norlabex.cat.fcd.player.model.Series;
import com.norlabex.cat.fcd.player.utils.Utils;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function6;

public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.HomeListViewHolder> {

    private Context context;
    private boolean IS_NULL_RECENT;
    /**
     * The callback receives (row position, item index, movie, series, channel, category). The
     * index is -1 for a click on the header card, -2 for a long press on it, or otherwise the
     * index the inner adapter reports, and the other arguments are null for card events.
     */
    private Function6<Integer, Integer, Movie, Series, Channel, Category, Unit> clickListenerFunction;
    SharedPreferenceHelper sharedPreferenceHelper;
    Configuration configuration;

    public HomeListAdapter(Context context, boolean IS_NULL_RECENT, Function6<Integer, Integer, Movie, Series, Channel, Category, Unit> clickListenerFunction) {
        this.context = context;
        this.clickListenerFunction = clickListenerFunction;
        this.IS_NULL_RECENT = IS_NULL_RECENT;
    }

    @NotNull
    @Override
    public HomeListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself, while
        // passing parent still lets the layout's params resolve against it.
        return new HomeListViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HomeListViewHolder holder, int position) {
        // A new horizontal LinearLayoutManager is set on every bind, so a recycled holder's inner
        // list always scrolls sideways.
        holder.items_recyclerview.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Visibility and focusability are reset first because a recycled holder may still carry
        // GONE or unfocusable state from the row it showed before.
        holder.items_recyclerview.setVisibility(View.VISIBLE);
        holder.items_recyclerview.setFocusable(true);
        // The configuration is read again on each bind, so the icon URLs follow whatever is
        // currently stored.
        sharedPreferenceHelper= new SharedPreferenceHelper(context);
        configuration=sharedPreferenceHelper.getConfiguration();

        switch (position) {
            case 0:
                // Memory and disk caching are both off, so the icon is requested afresh on each
                // bind, with the bundled drawable used as both placeholder and error image. If
                // building the request throws, for example a NullPointerException from the
                // configuration chain, the catch sets that drawable as the background instead.
                try {
                    Glide.with(context)
                            .load(configuration.getIcons().getMovie())
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .placeholder(R.drawable.movies)
                            .error(R.drawable.movies)
                            .into(holder.image);
                } catch (Exception e) {
                    holder.image.setBackgroundResource(R.drawable.movies);
                }

                // Card and title are made visible again before the empty check, so a row hidden on
                // an earlier bind reappears once data exists.
                holder.card.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText("Recently Added Movies");
                List<Movie> movies = MasterMindsApp.getMovies();
                // An empty movie list hides the whole row: card, title and inner list.
                if (movies.size() == 0) {
                    holder.card.setVisibility(View.GONE);
                    holder.name.setVisibility(View.GONE);
                    holder.items_recyclerview.setVisibility(View.GONE);
                }
                break;
            case 1:
                try {
                    Glide.with(context)
                            .load(configuration.getIcons().getSeries())
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .placeholder(R.drawable.series)
                            .error(R.drawable.series)
                            .into(holder.image);

                } catch (Exception e) {
                    holder.image.setBackgroundResource(R.drawable.series);
                }

                holder.card.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText("Recently Added Series");
                List<Series> series = MasterMindsApp.getSeries();
                if (series.size() == 0) {
                    holder.card.setVisibility(View.GONE);
                    holder.name.setVisibility(View.GONE);
                    holder.items_recyclerview.setVisibility(View.GONE);
                }

                break;
            case 2:
                try {
                    Glide.with(context)
                            .load(configuration.getIcons().getCatchup())
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .placeholder(R.drawable.tvguide)
                            .error(R.drawable.tvguide)
                            .into(holder.image);

                } catch (Exception e) {
                    holder.image.setBackgroundResource(R.drawable.tvguide);
                }


                holder.card.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText("Recently Viewed");
                List<Channel> recentChannels = MasterMindsApp.getRecentChannels();
                // Unlike rows 0 and 1, an empty recent list keeps the card and title visible and
                // only makes the inner list unfocusable, so directional focus passes over it.
                if (recentChannels.size() == 0) {
                    holder.items_recyclerview.setFocusable(false);
                }
                break;
            // Row 3 hides only the card and title, so its inner list stays visible from the reset
            // above.
            case 3:
                holder.card.setVisibility(View.GONE);
                holder.name.setVisibility(View.GONE);
                break;
        }

        // The listener is bound to this holder, so focus restyles only the card that gained or
        // lost it.
        holder.card.setOnFocusChangeListener((v, hasFocus) -> {
            setItemUI(hasFocus, holder);
        });

        // Returning true consumes the long press, so no ordinary click is also delivered.
        holder.card.setOnLongClickListener(v -> {
            clickListenerFunction.invoke(position, -2, null, null, null, null);
            return true;
        });

        // Both lambdas capture position at bind time. For example, an item click at index 3 inside
        // row 1 reaches the outer callback as invoke(1, 3, movie, series, channel, category), with
        // the inner adapter's objects passed through unchanged.
        holder.items_recyclerview.setAdapter(new HomeCategoryListAdapter(context, position, (pos, movie, series1, channel, category) -> {
            clickListenerFunction.invoke(position, pos, movie, series1, channel, category);
            return null;
        }));
        holder.card.setOnClickListener(view -> clickListenerFunction.invoke(position, -1, null, null, null, null));
    }

    /**
     * A focused card is raised to elevation 10 with a solid highlight colour. An unfocused card
     * drops to elevation 1 with an eight-digit colour whose leading byte is alpha, so it stays
     * translucent.
     */
    private void setItemUI(boolean hasFocus, HomeListViewHolder holder)
    {
        if (hasFocus) {
            holder.card.setCardElevation(10);
            holder.card.setCardBackgroundColor(Color.parseColor("#FAE106"));
        } else {
            holder.card.setCardElevation(1);
            holder.card.setCardBackgroundColor(Color.parseColor("#25ffffff"));
        }
    }

    @Override
    public int getItemCount() {
        // Both branches return 4, so every device gets the four rows handled in onBindViewHolder.
        if (Utils.checkIsTelevision(context)) return 4;
        else return 4;
    }

    /**
     * Child views are looked up once per inflated row, and each bind only updates them.
     */
    class HomeListViewHolder extends RecyclerView.ViewHolder {
        CustomCardView card;
        TextView name;
        ImageView image;
        RecyclerView items_recyclerview;

        HomeListViewHolder(@NonNull View itemView) {
            super(itemView);

            card = itemView.findViewById(R.id.category_view);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            items_recyclerview = itemView.findViewById(R.id.items_recyclerview);
        }
    }
}
