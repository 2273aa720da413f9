/*
 * Hosts the TV guide: an EpicGuideView drawn over a full-screen preview player fragment, with the
 * guide reporting category, channel, favourite and programme-option requests back through its
 * Callback. Categories whose ids are in the stored locked list need the parental PIN first. The
 * first OK on a channel previews it, a second OK hides the guide for full-screen play, and BACK
 * restores the guide. GuideScheduleManager items feed the options dialog and openScheduled, which
 * focuses and may autoplay a reminder's channel. visibleInstance lets alarms show reminders inside
 * the resumed guide.
 */
package com.norlabex.cat.fcd.player.activity.epg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.norlabex.cat.fcd.player.activity.epg.epg_mobile.domain.EPGEvent;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.Channel;
import com.norlabex.cat.fcd.player.model.LiveCategory;
import com.norlabex.cat.fcd.player.model.LiveChannelWithEpgModel;
import com.norlabex.cat.fcd.player.model.SelectedChannel;
import com.norlabex.cat.fcd.player.model.User;
import com.norlabex.cat.fcd.player.players.ExtendExoplayerFragment;
import com.norlabex.cat.fcd.player.services.EpgDownloadService;
import com.prirotec.arc.R;

import java.util.ArrayList;
import java.util.List;

/** TV guide screen: EpicGuideView over a preview player, with reminders and scheduled recordings. */
public final class LiveEpgActivity extends AppCompatActivity implements EpicGuideView.Callback {

    /** The resumed guide, if any; the alarm receiver shows reminders in it. Main thread only. */
    private static LiveEpgActivity visibleInstance;

    /**
     * Copied from MasterMindsApp once in onCreate. Every category index used in this class is a
     * position in this list.
     */
    private final List<LiveCategory> categories = new ArrayList<>();
    /**
     * Category ids that need the PIN. Channels are checked against their own category id.
     */
    private final List<Integer> lockedLiveCategoryIds = new ArrayList<>();
    /**
     * Created along with the activity and attached in onCreate.
     */
    private final ExtendExoplayerFragment previewPlayer = ExtendExoplayerFragment.newTextureViewInstance();

    private SharedPreferenceHelper sharedPreferenceHelper;
    private User user;
    private EpicGuideView guideView;
    /**
     * Index into categories of the category on show. applyCategory sets it, and openScheduled
     * changes it first when the target category is found.
     */
    private int selectedCategoryPosition;
    /**
     * Stream id of the previewed channel, -1 before any preview. It decides whether OK previews a
     * channel or goes full screen.
     */
    private int previewStreamId = -1;
    /**
     * True while the guide is hidden for full-screen play; dispatchKeyEvent then consumes every
     * key.
     */
    private boolean fullScreenMode;
    /**
     * At most one dialog is shown at a time: showDialog dismisses the previous one, and onDestroy
     * dismisses the last.
     */
    private AlertDialog dialog;

    /**
     * Registered between onStart and onStop. Each EPG download broadcast redraws the guide's
     * programmes.
     */
    private final BroadcastReceiver epgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (guideView != null) guideView.refreshEpg();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The screen stays on while the guide is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        user = sharedPreferenceHelper.getSharedPreferenceUser();
        List<Integer> locked = sharedPreferenceHelper.getSharedPreferenceLiveXXX();
        if (locked != null) lockedLiveCategoryIds.addAll(locked);
        List<LiveCategory> source = MasterMindsApp.getLiveCategories();
        if (source != null) categories.addAll(source);
        // With no categories there is nothing to index, so the screen closes before any view
        // exists. Later code relies on categories being non-empty.
        if (categories.isEmpty()) {
            Toast.makeText(this, "No live categories are available", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // The layout is built in code: the black preview host at the bottom and the guide above
        // it, both filling the screen.
        FrameLayout root = new FrameLayout(this);
        FrameLayout previewHost = new FrameLayout(this);
        // A generated id lets the fragment transaction target the host.
        int previewHostId = View.generateViewId();
        previewHost.setId(previewHostId);
        previewHost.setBackgroundColor(0xFF000000);
        root.addView(previewHost, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The guide draws its own tint over the preview while one plays.
        guideView = new EpicGuideView(this, this);
        root.addView(guideView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        // commitNow attaches the fragment at once, so the preview is in place before openScheduled
        // may start playing.
        getSupportFragmentManager().beginTransaction()
                .replace(previewHostId, previewPlayer, "epic-guide-preview")
                .commitNow();

        // Picks the starting category: "category_pos" if it is in range, otherwise 1 when there
        // are at least two categories, otherwise 0. For example, five categories and no extra give
        // 1.
        int requested = getIntent().getIntExtra("category_pos", -1);
        selectedCategoryPosition = requested >= 0 && requested < categories.size()
                ? requested : categories.size() > 1 ? 1 : 0;
        guideView.setCategories(categories, selectedCategoryPosition);
        // "channel_pos" is only a fallback; the saved selected channel wins when it is in this
        // category.
        applyCategory(selectedCategoryPosition, getIntent().getIntExtra("channel_pos", -1));
        guideView.requestFocus();
        openScheduled(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one, so getIntent returns the latest launch. guideView
        // is null only when onCreate closed early.
        setIntent(intent);
        if (guideView != null) openScheduled(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(EpgDownloadService.BROADCAST_EPG_DOWNLOADED);
        // Android 13 and later require an export flag. RECEIVER_NOT_EXPORTED limits delivery to
        // this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(epgReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(epgReceiver, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        visibleInstance = this;
    }

    @Override
    protected void onPause() {
        // The field is cleared only if it still points here, so a guide that resumed in between
        // stays visible to alarms.
        if (visibleInstance == this) visibleInstance = null;
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Matches the registration in onStart.
        unregisterReceiver(epgReceiver);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) dialog.dismiss();
        if (guideView != null) guideView.release();
        // Any error from releasing the player is swallowed, so super.onDestroy always runs.
        try {
            previewPlayer.releasePlayer();
        } catch (Throwable ignored) {
        }
        super.onDestroy();
    }

    /**
     * Shows a reminder inside the resumed guide. Returns false when no guide is visible or the
     * item is gone, so the caller posts a notification instead.
     */
    public static boolean showScheduledReminderIfVisible(String scheduleId) {
        // Reads the static field once; this runs on the main thread only.
        LiveEpgActivity activity = visibleInstance;
        if (activity == null || activity.isFinishing()) return false;
        GuideScheduleManager.Item item = GuideScheduleManager.get(activity, scheduleId);
        if (item == null) return false;
        // Watch now and Cancel behave like the reminder screen's buttons, through the same static
        // helpers.
        activity.showDialog(new AlertDialog.Builder(activity)
                .setTitle(item.isRecording() ? R.string.guide_recording_title : R.string.guide_reminder_title)
                .setMessage(GuideScheduleReminderActivity.describe(item))
                .setPositiveButton(R.string.guide_watch_now,
                        (d, w) -> GuideScheduleReminderActivity.watchNow(activity, item))
                .setNegativeButton(item.isRecording() ? R.string.guide_cancel_recording : R.string.guide_cancel,
                        (d, w) -> GuideScheduleManager.cancel(activity, item.id)));
        return true;
    }

    /** Focuses and plays the channel of a schedule item opened from a reminder, if any. */
    private void openScheduled(Intent intent) {
        // The pending item, if any, supplies defaults; explicit EXTRA_STREAM_ID and
        // EXTRA_CATEGORY_ID extras override its values.
        GuideScheduleManager.Item item = GuideScheduleManager.consumePendingOpen(this, intent);
        int streamId = intent.getIntExtra(GuideScheduleManager.EXTRA_STREAM_ID,
                item == null ? -1 : item.streamId);
        // With no stream id from either source there is nothing to open.
        if (streamId < 0) return;
        int categoryId = intent.getIntExtra(GuideScheduleManager.EXTRA_CATEGORY_ID,
                item == null ? -1 : item.categoryId);
        // An unknown category id keeps the current category; the stream is focused only if it
        // happens to be in that category.
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getCategory_id() == categoryId) {
                selectedCategoryPosition = i;
                guideView.setCategories(categories, i);
                break;
            }
        }
        List<LiveChannelWithEpgModel> channels = applyCategory(selectedCategoryPosition, -1, streamId);
        // Autoplay defaults to true when an item was found and false for bare extras;
        // EXTRA_AUTO_PLAY overrides either.
        if (!intent.getBooleanExtra(GuideScheduleManager.EXTRA_AUTO_PLAY, item != null)) return;
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i).getLiveTVModel();
            if (channel != null && channel.getStream_id() == streamId) {
                int position = i;
                // Channels in locked categories still ask for the PIN before they play.
                guarded(channel, () -> watch(selectedCategoryPosition, position, channel));
                return;
            }
        }
    }

    private void applyCategory(int category, int fallbackPosition) {
        // Focus follows the last previewed channel saved in preferences, if one is saved.
        SelectedChannel selected = sharedPreferenceHelper.getSharedPreferenceSelectedChannel();
        applyCategory(category, fallbackPosition, selected == null ? -1 : selected.getStream_idl());
    }

    /** Shows a category and focuses streamId if it is in it, else fallbackPosition when in range. */
    private List<LiveChannelWithEpgModel> applyCategory(int category, int fallbackPosition, int streamId) {
        selectedCategoryPosition = category;
        // A null list from MasterMindsApp is treated as an empty category.
        List<LiveChannelWithEpgModel> channels =
                MasterMindsApp.getLiveChannelByCategory(categories.get(category).getCategory_id());
        if (channels == null) channels = new ArrayList<>();
        // Example: fallback 7 in a 5-channel category gives 0. A streamId found in the list
        // overrides either value.
        int position = fallbackPosition >= 0 && fallbackPosition < channels.size() ? fallbackPosition : 0;
        // A streamId of 0 or less skips the search, so -1 means no channel is preferred.
        for (int i = 0; streamId > 0 && i < channels.size(); i++) {
            Channel channel = channels.get(i).getLiveTVModel();
            if (channel != null && channel.getStream_id() == streamId) {
                position = i;
                break;
            }
        }
        // The guide gets the new list before the focus position, so the position indexes that
        // list.
        guideView.applyCategory(category, channels);
        guideView.setFocusedChannelPosition(position);
        return channels;
    }

    @Override
    public void onCategoryRequested(int index, LiveCategory category) {
        // Out-of-range or null requests from the view are ignored.
        if (category == null || index < 0 || index >= categories.size()) return;
        // A locked category opens only after the correct PIN; a wrong or cancelled PIN leaves the
        // current category on screen.
        if (lockedLiveCategoryIds.contains(category.getCategory_id())) {
            requestPin(() -> applyCategory(index, -1));
        } else {
            applyCategory(index, -1);
        }
    }

    @Override
    public void onChannelRequested(int categoryIndex, int channelIndex,
                                   LiveChannelWithEpgModel item, EPGEvent event) {
        // Rows with no channel model are ignored.
        if (item == null || item.getLiveTVModel() == null) return;
        Channel channel = item.getLiveTVModel();
        guarded(channel, () -> {
            // Like the live screen: the first OK previews, OK on the previewing channel goes full screen.
            if (previewStreamId == channel.getStream_id()) {
                watch(categoryIndex, channelIndex, channel);
            } else {
                startPreview(categoryIndex, channelIndex, channel);
            }
        });
    }

    @Override
    public void onFavoriteRequested(int categoryIndex, int channelIndex, LiveChannelWithEpgModel item) {
        if (item == null || item.getLiveTVModel() == null) return;
        Channel channel = item.getLiveTVModel();
        guarded(channel, () -> {
            // The channel object and the app's list are both flipped, then the app's favourite
            // names are saved and the guide redraws the mark.
            boolean next = !channel.isIs_favorite();
            channel.setIs_favorite(next);
            MasterMindsApp.setChannelFavorite(channel.getStream_id(), next);
            sharedPreferenceHelper.setSharedPreferenceLiveFavorite(MasterMindsApp.getFavChannelNames());
            guideView.notifyFavoriteChanged(channel.getStream_id(), next);
            Toast.makeText(this, next ? "Added to favorites" : "Removed from favorites",
                    Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Offers Watch, then Remind for a programme that has not started and Record for one that has
     * not ended; an existing reminder or recording is offered for cancelling instead.
     */
    @Override
    public void onProgramOptionsRequested(int categoryIndex, int channelIndex,
                                          LiveChannelWithEpgModel item, EPGEvent event) {
        if (item == null || item.getLiveTVModel() == null) return;
        Channel channel = item.getLiveTVModel();
        long now = System.currentTimeMillis();
        // labels and actions are parallel lists: tapping the label at index i runs the action at
        // index i.
        List<String> labels = new ArrayList<>();
        List<Runnable> actions = new ArrayList<>();
        labels.add("Watch");
        actions.add(() -> guarded(channel, () -> watch(categoryIndex, channelIndex, channel)));
        // Remind is offered only before the start, Record until the end. A show that began 10
        // minutes ago and ends in 20 offers Watch and Record only.
        if (event != null && event.getStart_time() > now) {
            addScheduleOption(labels, actions, GuideScheduleManager.TYPE_REMINDER, channel, event,
                    "Remind me", "Cancel reminder", "Reminder set");
        }
        if (event != null && event.getEnd_time() > now) {
            addScheduleOption(labels, actions, GuideScheduleManager.TYPE_RECORDING, channel, event,
                    "Record", "Cancel recording", "Recording scheduled");
        }
        // The title falls back to the channel name when there is no event, and to an empty string
        // after that.
        String title = event == null ? channel.getName() : event.getProgramme_title();
        showDialog(new AlertDialog.Builder(this)
                .setTitle(title == null ? "" : title)
                .setItems(labels.toArray(new String[0]), (d, which) -> actions.get(which).run()));
    }

    private void addScheduleOption(List<String> labels, List<Runnable> actions, String type,
                                   Channel channel, EPGEvent event,
                                   String add, String cancel, String added) {
        // Items are matched by type, stream id and start time, so a reminder and a recording of
        // the same programme are separate items.
        GuideScheduleManager.Item existing =
                GuideScheduleManager.find(this, type, channel.getStream_id(), event.getStart_time());
        if (existing != null) {
            labels.add(cancel);
            actions.add(() -> GuideScheduleManager.cancel(this, existing.id));
        } else {
            labels.add(add);
            // schedule returns null when it refuses, and the toast reports either outcome.
            actions.add(() -> Toast.makeText(this,
                    GuideScheduleManager.schedule(this, type, channel, event) == null
                            ? "This programme cannot be scheduled" : added,
                    Toast.LENGTH_SHORT).show());
        }
    }

    private void guarded(Channel channel, Runnable action) {
        // Uses the channel's own category id, not the category on show.
        if (lockedLiveCategoryIds.contains(channel.getCategory_id())) {
            requestPin(action);
        } else {
            action.run();
        }
    }

    private void startPreview(int category, int position, Channel channel) {
        // Without a user and host URL no stream URL can be built, so no preview starts.
        if (user == null || user.getHost_url() == null) {
            Toast.makeText(this, "The player account is not ready", Toast.LENGTH_SHORT).show();
            return;
        }
        // The saved selection becomes the focused channel the next time a category opens through
        // applyCategory(int, int).
        sharedPreferenceHelper.setSharedPreferenceSelectedChannel(new SelectedChannel(
                channel.getUrl(user), position, category, channel.getStream_icon(), channel.getStream_id()));
        MasterMindsApp.setChannelSelected(channel.getStream_id(), true);
        previewStreamId = channel.getStream_id();
        guideView.setPreviewPlayingStreamId(previewStreamId);
        previewPlayer.play(channel.getUrl(user));
        previewPlayer.setAspectFill();
    }

    /** Plays the channel full screen; BACK returns to the guide. */
    private void watch(int category, int position, Channel channel) {
        // startPreview may refuse when there is no account. previewStreamId then still differs,
        // and full screen is not entered.
        if (previewStreamId != channel.getStream_id()) startPreview(category, position, channel);
        if (previewStreamId != channel.getStream_id()) return;
        fullScreenMode = true;
        // The guide is hidden, not removed, so its focus and category survive full screen.
        guideView.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean back = event.getKeyCode() == KeyEvent.KEYCODE_BACK;
        if (fullScreenMode) {
            // Only the BACK press leaves full screen; the preview keeps playing under the guide.
            if (back && event.getAction() == KeyEvent.ACTION_DOWN) {
                fullScreenMode = false;
                guideView.setVisibility(View.VISIBLE);
            }
            return true;
        }
        if (back && event.getAction() == KeyEvent.ACTION_DOWN) {
            // BACK first lets the guide reveal its categories. The activity closes only when there
            // is nothing left to reveal.
            if (guideView == null || !guideView.revealCategoriesFromBack()) finish();
            return true;
        }
        // Other keys go to the guide's own navigation before default handling.
        if (guideView != null && guideView.handleKeyEvent(event)) return true;
        return super.dispatchKeyEvent(event);
    }

    private void requestPin(Runnable success) {
        EditText input = new EditText(this);
        // A numeric field whose digits are masked.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setHint("PIN");
        showDialog(new AlertDialog.Builder(this)
                .setTitle("Parental PIN")
                .setView(input)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Unlock", (d, w) -> {
                    String stored = sharedPreferenceHelper.getSharedPreferencePinCode();
                    if (stored == null || stored.isEmpty()) stored = "0000";
                    // The input is trimmed and must match exactly; otherwise only a toast is
                    // shown.
                    if (stored.equals(input.getText().toString().trim())) {
                        success.run();
                    } else {
                        Toast.makeText(this, "Incorrect PIN", Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    private void showDialog(AlertDialog.Builder builder) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        // The shown dialog is kept so the next showDialog call or onDestroy can dismiss it.
        dialog = builder.show();
    }
}
