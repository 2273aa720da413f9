/*
 * Shows a grid of the channels in one category and opens the archive screen for the tapped one.
 * onCreate sets the window flags, applies the stored configuration, reads category_id from the
 * intent, fetches that category's channels from the application and binds them to the grid. A
 * click forwards the same category_id and the clicked position to CatchupChannelActivity, which
 * looks the channel up again by that index.
 */
package com.norlabex.cat.fcd.player.activity.catchup;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.adapter.CatchupChannelAdapter;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.Channel;
import com.norlabex.cat.fcd.player.model.Configuration;
import com.norlabex.cat.fcd.player.model.User;

import java.util.ArrayList;
import java.util.List;

public class CatchupListChannelActivity extends AppCompatActivity {

    GridView rvChannelCatchup;
    CatchupChannelAdapter catchupChannelAdapter;
    SharedPreferenceHelper sharedPreferenceHelper;
    User user = new User();
    Configuration configuration = new Configuration();
    List<Channel> channels = new ArrayList<>();
    /**
     * Becomes 0 when the intent carries no category_id extra.
     */
    int category_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_catchup_list_channel);
        WindowManager.LayoutParams params =  getWindow().getAttributes();
        params.flags |=  WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setAttributes(params);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        configuration = sharedPreferenceHelper.getConfiguration();
        if (configuration != null) {
            configuration.setupBackgroundActivity(this);
            configuration.setUpIconActivity(this);
        }
        rvChannelCatchup =  findViewById(R.id.rvChannelCatchup);
        user = sharedPreferenceHelper.getSharedPreferenceUser();
        category_id = getIntent().getIntExtra("category_id",0);
        // Must return the same list, in the same order, that CatchupChannelActivity later gets for
        // this id, because only the position is passed on.
        channels = MasterMindsApp.getChannelsByCategory(category_id);
        catchupChannelAdapter = new CatchupChannelAdapter(CatchupListChannelActivity.this, R.layout.row_catchuap_channnel, channels);
        rvChannelCatchup.setAdapter(catchupChannelAdapter);
        rvChannelCatchup.setOnItemClickListener((adapterView, view, position, l) -> {
            Intent intent = new Intent(CatchupListChannelActivity.this, CatchupChannelActivity.class);
            intent.putExtra("category_id",category_id);
            // Only the position is sent, not the channel itself; the next screen reloads the list
            // and indexes into it.
            intent.putExtra("channel_pos",position);
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
