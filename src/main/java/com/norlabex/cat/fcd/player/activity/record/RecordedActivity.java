/*
 * Lists the recordings in the live recorder's directory through EpicRecordedView and handles its
 * callbacks. The list comes from RecordingMetadataStore and is loaded in onResume, not onCreate. A
 * plain press and a long press open the same play-or-delete dialog. Playing hands the file path to
 * PlayerCatchupExoActivity, marked as a recording. Deleting removes the file and its metadata,
 * then reloads the list.
 */
package com.norlabex.cat.fcd.player.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.activity.catchup.PlayerCatchupExoActivity;
import com.norlabex.cat.fcd.player.activity.live.LocalLiveRecorder;

import java.io.File;

/** Lists the local recordings; OK or Hold OK offers to play or delete the focused one. */
public final class RecordedActivity extends AppCompatActivity implements EpicRecordedView.Callback {

    private EpicRecordedView recordedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        recordedView = new EpicRecordedView(this, this);
        setContentView(recordedView);
        recordedView.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each return, so a recording finished meanwhile shows up.
        recordedView.setItems(RecordingMetadataStore.list(LocalLiveRecorder.recordingDirectory(this)));
    }

    @Override
    protected void onDestroy() {
        // Lets the view free what it holds before the activity goes.
        recordedView.release();
        super.onDestroy();
    }

    @Override
    public void onRecordingSelected(EpicRecordedView.RecordingItem item, int position) {
        showOptions(item);
    }

    @Override
    public void onRecordingLongPressed(EpicRecordedView.RecordingItem item, int position) {
        showOptions(item);
    }

    private void showOptions(EpicRecordedView.RecordingItem item) {
        String[] options = {getString(R.string.play_now), getString(R.string.delete_file)};
        new AlertDialog.Builder(this)
                .setTitle(item.title)
                .setItems(options, (dialog, which) -> {
                    // which is the index into options: 0 plays and 1 deletes.
                    if (which == 0) {
                        Intent intent = new Intent(this, PlayerCatchupExoActivity.class);
                        intent.putExtra("is_record", true);
                        // The player receives a file path with is_record set, instead of a stream.
                        intent.putExtra("path", item.path);
                        startActivity(intent);
                    } else {
                        File file = new File(item.path);
                        // The metadata entry is removed after the file. The list is then re-read
                        // from the directory instead of dropping one item, so it shows what
                        // remains on disk.
                        file.delete();
                        RecordingMetadataStore.delete(file);
                        Toast.makeText(this, R.string.file_deleted, Toast.LENGTH_SHORT).show();
                        recordedView.setItems(RecordingMetadataStore.list(LocalLiveRecorder.recordingDirectory(this)));
                    }
                })
                .show();
    }
}
