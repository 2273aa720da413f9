/*
 * Plays one stream or local file full screen in an ExoPlayer bound to the layout's PlayerView, and
 * starts playing as soon as it is ready. The player is created in onCreate, paused in onStop and
 * released in onDestroy, so each activity instance owns exactly one player.
 */
package com.norlabex.cat.fcd.player.activity.catchup;

import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.norlabex.cat.fcd.player.R;

import java.io.File;

/**
 * Plays the "path" extra with the player controls: a catch-up URL, or with "is_record" a local
 * recording's file path.
 */
public class PlayerCatchupExoActivity extends AppCompatActivity {

    PlayerView playerView;
    ExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The screen stays on for the whole playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_player_catchup_exo);
        playerView = findViewById(R.id.player_view);

        String path = getIntent().getStringExtra("path");
        // With "is_record" the path is a local file and becomes a file URI; otherwise the string
        // is parsed as a URI just as given.
        Uri uri = getIntent().getBooleanExtra("is_record", false)
                ? Uri.fromFile(new File(path))
                : Uri.parse(path);
        player = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(uri));
        player.prepare();
        // Playback begins by itself once preparation finishes, with no press of play.
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onStop() {
        player.pause();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The view is detached before release so it never holds a released player.
        playerView.setPlayer(null);
        player.release();
        super.onDestroy();
    }
}
