/*
 * Lists the archived programmes of one channel and plays the picked one in a player the user
 * chooses. onCreate reads category_id and channel_pos from the intent, looks the channel up in the
 * application's per-category list, shows its name and icon, and asks the base activity's
 * getFullEpg for the channel's EPG by stream id. The overridden setShortEpg keeps only listings
 * flagged as archived, reverses them and builds the adapter; it is the only place epgAdapter is
 * assigned. A click opens a dialog of four player choices, and each one builds the playback URL
 * with getUrl from the stored user and the channel.
 */
package com.norlabex.cat.fcd.player.activity.catchup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.adapter.CatchupEpgAdapter;
import com.norlabex.cat.fcd.player.apps.BaseActivity;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.Channel;
import com.norlabex.cat.fcd.player.model.Configuration;
import com.norlabex.cat.fcd.player.model.Epg;
import com.norlabex.cat.fcd.player.model.ReplyEpg;
import com.norlabex.cat.fcd.player.model.User;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CatchupChannelActivity extends BaseActivity {

    ListView rvChannelCatchups;
    TextView txtNameChannel;
    ImageView iconChannel;
    CatchupEpgAdapter epgAdapter;
    SharedPreferenceHelper sharedPreferenceHelper;
    User user = new User();
    Channel channel = new Channel();
    int category_id = 0;
    /**
     * Index into the list returned by getChannelsByCategory(category_id); the caller must pass a
     * position taken from that same list order.
     */
    int channel_pos = 0;

    List<Channel> channels;
    List<Epg> epgsHasArchive = new ArrayList<>();

    Configuration configuration = new Configuration();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_catchup_channel);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setAttributes(params);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        configuration = sharedPreferenceHelper.getConfiguration();
        if (configuration != null) {
            configuration.setupBackgroundActivity(this);
        }
        iconChannel = (ImageView) findViewById(R.id.iconChannel);
        txtNameChannel = (TextView) findViewById(R.id.txtNameChannel);
        rvChannelCatchups = (ListView) findViewById(R.id.rvChannelCatchups);
        user = sharedPreferenceHelper.getSharedPreferenceUser();
        category_id = getIntent().getIntExtra("category_id", 0);
        channel_pos = getIntent().getIntExtra("channel_pos", 0);
        channels = MasterMindsApp.getChannelsByCategory(category_id);
        // Throws if channel_pos falls outside the channel list, so the two intent extras must stay
        // consistent with each other.
        channel = channels.get(channel_pos);
        txtNameChannel.setText(channel.getName());
        try {
            // The icon is optional: when loading fails Picasso shows the fallback drawable, and
            // any exception thrown while setting up the load is printed and ignored.
            Picasso.get().load(channel.getStream_icon()).error(R.drawable.icon_picture).into(iconChannel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Asks the base activity for this stream's EPG; the list stays empty until setShortEpg
        // sets an adapter.
        getFullEpg(user, channel.getStream_id() + "");
        // Rows exist only after setShortEpg has set the adapter, so epgAdapter is non-null
        // whenever this listener fires.
        rvChannelCatchups.setOnItemClickListener((adapterView, view, position, l) -> {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle(getString(R.string.choose_player));
            // The dialog index 'which' follows this array's order, so reordering the array changes
            // which switch branch each choice runs.
            String[] types = {getString(R.string.default_player), getString(R.string.mx_player), getString(R.string.vlc_player), getString(R.string.other)};
            b.setItems(types, (dialog1, which) -> {
                dialog1.dismiss();
                switch (which) {
                    case 0:
                        // The built-in player gets is_record set to false and the archive URL as
                        // its path.
                        Intent intent = new Intent(CatchupChannelActivity.this, PlayerCatchupExoActivity.class);
                        intent.putExtra("is_record", false);
                        intent.putExtra("path", epgAdapter.getItem(position).getUrl(user, this.channel));
                        startActivity(intent);

                        break;
                    case 1:
                        try {
                            // Targets one external player package; if that package is not
                            // installed, startActivity throws and the catch opens its store page
                            // instead.
                            Intent intentMx = new Intent(Intent.ACTION_VIEW);
                            intentMx.setPackage("com.mxtech.videoplayer.ad");
                            intentMx.setData(Uri.parse(epgAdapter.getItem(position).getUrl(user, this.channel)));
                            startActivity(intentMx);
                        } catch (Exception e) {
                            Intent intent1 = new Intent(Intent.ACTION_VIEW);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.setData(Uri.parse("market://details?id=com.mxtech.videoplayer.ad"));
                            startActivity(intent1);
                        }
                        break;
                    case 2:
                        try {
                            // Same fallback as the previous case, but here the data is also tagged
                            // with a video MIME type.
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setPackage("org.videolan.vlc");
                            i.setDataAndType(Uri.parse(epgAdapter.getItem(position).getUrl(user, this.channel)), "video/*");
                            startActivity(i);

                        } catch (Exception e) {
                            Intent intent1 = new Intent(Intent.ACTION_VIEW);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.setData(Uri.parse("market://details?id=org.videolan.vlc"));
                            startActivity(intent1);
                        }
                        break;
                    case 3:
                        Intent intentOther = new Intent(Intent.ACTION_VIEW);
                        intentOther.setDataAndType(Uri.parse(epgAdapter.getItem(position).getUrl(user, this.channel)), "video/*");
                        // With no package set, the chooser lists every installed app that can
                        // handle a video URI.
                        startActivity(Intent.createChooser(intentOther, "Complete action using"));
                        break;
                }
            });
            b.show();
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setShortEpg(ReplyEpg replyEpg) {
        try {
            // Cleared first, so a repeated reply replaces the rows instead of adding to them.
            epgsHasArchive.clear();
            for (Epg epg : replyEpg.getEpg_listings()) {
                // Only listings whose has_archive equals 1 are kept; any other value drops the
                // listing.
                if (epg.getHas_archive() == 1) {
                    epgsHasArchive.add(epg);
                }
            }
            // Reverses the reply's order, so the last archived listing becomes the first row.
            Collections.reverse(epgsHasArchive);
            epgAdapter = new CatchupEpgAdapter(CatchupChannelActivity.this, R.layout.row_epg_catchup, epgsHasArchive);
            rvChannelCatchups.setAdapter(epgAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
