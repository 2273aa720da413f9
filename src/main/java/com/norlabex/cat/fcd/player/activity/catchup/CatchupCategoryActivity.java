/*
 * Shows a grid of the live categories that hold at least one catch-up channel, and opens the
 * channel list for the one picked. onCreate sets full-screen and keep-screen-on window flags,
 * loads the stored configuration and user, and takes the cached live categories from the
 * application. It then calls get_catch_up_categories, which collects category ids from the
 * catch-up channels and hands them to getLiveCategoryHasArchive to filter the cached categories.
 * The filtered list feeds the adapter, and it also turns a clicked grid position into the category
 * id passed to CatchupListChannelActivity.
 */
package com.norlabex.cat.fcd.player.activity.catchup;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.adapter.CategoryLiveAdapter;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.Channel;
import com.norlabex.cat.fcd.player.model.Configuration;
import com.norlabex.cat.fcd.player.model.LiveCategory;
import com.norlabex.cat.fcd.player.model.User;

import java.util.ArrayList;
import java.util.List;

public class CatchupCategoryActivity extends AppCompatActivity {
    List<LiveCategory> liveCategorys = new ArrayList<>();
    /**
     * Categories kept after filtering; click positions index straight into this list, so its order
     * must match the adapter's.
     */
    List<LiveCategory> liveCategorysDistinct = new ArrayList<>();
    /**
     * Unique category ids seen among catch-up channels; it is filled once in
     * get_catch_up_categories and never cleared.
     */
    List<Integer> categorysIDs = new ArrayList<>();

    GridView rvCategoryCatchup;
    CategoryLiveAdapter categoryLiveAdapter;
    SwipeRefreshLayout swipeCat;

    SharedPreferenceHelper sharedPreferenceHelper;
    User user = new User();

    Configuration configuration = new Configuration();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_catchup_category);
        WindowManager.LayoutParams params =  getWindow().getAttributes();
        params.flags |=  WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setAttributes(params);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        configuration = sharedPreferenceHelper.getConfiguration();
        // The stored configuration may be null, and then the background and icon setup is skipped.
        if (configuration != null) {
            configuration.setupBackgroundActivity(this);
            configuration.setUpIconActivity(this);
        }
        rvCategoryCatchup = (GridView) findViewById(R.id.rvCategoryCatchup);
        swipeCat = (SwipeRefreshLayout) findViewById(R.id.swipeCat);
        user = sharedPreferenceHelper.getSharedPreferenceUser();
        // Must be set before get_catch_up_categories runs, because getLiveCategoryHasArchive
        // filters this list.
        liveCategorys = MasterMindsApp.getLiveCategories();
        get_catch_up_categories();
        rvCategoryCatchup.setOnItemClickListener((adapterView, view, position, l) -> {
            Intent intent = new Intent(CatchupCategoryActivity.this, CatchupListChannelActivity.class);
            intent.putExtra("category_id",liveCategorysDistinct.get(position).getCategory_id());
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void get_catch_up_categories() {
        //getting catchup channels
        List<Channel> catch_up_channels = MasterMindsApp.getCatchUpChannels();
        //found categories that have catchup channels
        for (Channel channel : catch_up_channels) {
            // The contains check keeps each id only once: channels in categories 3, 3 and 7 give
            // the ids [3, 7].
            if (!categorysIDs.contains(channel.getCategory_id())){
                categorysIDs.add(channel.getCategory_id());
            }
        }
        //update list of categories to only be categories that have catchup channels
        liveCategorysDistinct = getLiveCategoryHasArchive(categorysIDs);
        // The adapter gets a copy, but in the same order as liveCategorysDistinct, so the click
        // handler's position still maps to the right category.
        categoryLiveAdapter = new CategoryLiveAdapter(CatchupCategoryActivity.this, R.layout.row_category_movie, new ArrayList<>(liveCategorysDistinct));
        categoryLiveAdapter.setChannels(catch_up_channels, 0, 0);
        rvCategoryCatchup.setAdapter(categoryLiveAdapter);
        swipeCat.setRefreshing(false);
        // The grid is built once from in-memory data, so the spinner is stopped and
        // pull-to-refresh is turned off.
        swipeCat.setEnabled(false);
    }

    public List<LiveCategory> getLiveCategoryHasArchive(List<Integer> categorysIDs) {
        ArrayList<LiveCategory> liveCategorysDistinct = new ArrayList<>();
        // Walks the cached categories rather than the ids, so the result keeps the cached order:
        // categories [1, 3, 5, 7] with ids [7, 3] give [3, 7]. An empty id list gives an empty
        // result.
        for (LiveCategory liveCategory : liveCategorys) {
            if (categorysIDs.contains(liveCategory.getCategory_id()))
                liveCategorysDistinct.add(liveCategory);
        }
        return liveCategorysDistinct;
    }
}
