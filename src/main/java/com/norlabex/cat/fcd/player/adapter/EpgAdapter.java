/*
 * Renders programme guide entries as rows that cannot be clicked. Each row shows its own entry as
 * the programme and the following list entry as the one after it. getView reuses inflated rows
 * through a ViewHolder kept in the view tag. Times are parsed as "yyyy-MM-dd HH:mm:ss", shifted by
 * the server offset and printed as "hh:mm a". Titles and descriptions go through a Base64 decoding
 * attempt that is kept only if the result looks readable. Only the first row gets the "NOW" label,
 * the guide hint and a progress bar that compares the current time with the programme's start and
 * stop.
 */
package com.norlabex.cat.fcd.player.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.model.Epg;
import com.norlabex.cat.fcd.player.utils.Utils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class EpgAdapter extends ArrayAdapter<Epg> {

    private final LayoutInflater inflater;
    private final int resource;

    /**
     * getCount and getItem read from this field, not from the superclass storage. When null is
     * passed, this field and the superclass each receive their own new empty list.
     */
    private final List<Epg> epgChannels;

    public EpgAdapter(Context context, int resource, List<Epg> epgChannels) {
        super(context, resource, epgChannels != null ? epgChannels : new ArrayList<>());
        this.inflater = LayoutInflater.from(context);
        this.resource = resource;
        this.epgChannels = epgChannels != null ? epgChannels : new ArrayList<>();
    }

    /**
     * Every row reports itself disabled, so the list does not treat single rows as selectable or
     * clickable.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        return epgChannels != null ? epgChannels.size() : 0;
    }

    /**
     * Returns null for any position outside the list instead of throwing. getView relies on this
     * when it asks for position + 1 on the last row.
     */
    @Override
    public Epg getItem(int position) {
        if (epgChannels == null || position < 0 || position >= epgChannels.size()) {
            return null;
        }
        return epgChannels.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated only when there is no recycled view. Its child lookups are cached
        // in the tag so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(resource, parent, false);

            holder.txtNow = convertView.findViewById(R.id.txtNow);
            holder.txtEpg = convertView.findViewById(R.id.txtEpg);
            holder.txtNext = convertView.findViewById(R.id.txtNext);
            holder.txtNextProgram = convertView.findViewById(R.id.txtNextProgram);
            holder.txtGuideHint = convertView.findViewById(R.id.txtGuideHint);
            holder.progressNow = convertView.findViewById(R.id.progressNow);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Epg current = getItem(position);
        if (current == null) {
            bindEmpty(holder, position);
            return convertView;
        }

        // On the last row this is null, which selects the "No upcoming programme" branch below.
        Epg next = getItem(position + 1);

        String currentStartRaw = current.getStart();
        // The stop time comes from getStopValue, which falls back from stop to end and then to an
        // empty string.
        String currentEndRaw = getStopValue(current);

        String currentStart = safeFormatTime(currentStartRaw);
        String currentEnd = safeFormatTime(currentEndRaw);

        // Titles may arrive Base64-encoded. After decoding and trimming, a blank title is replaced
        // with "No Programme".
        String currentTitle = decodeMaybeBase64(current.getTitle()).trim();
        String currentDescription = decodeMaybeBase64(current.getDescription()).trim();

        if (currentTitle.isEmpty()) {
            currentTitle = "No Programme";
        }

        // Row 0 is shown as the current programme with a hint and a live progress value. Other
        // rows hide both. Their text and progress are also reset, because a recycled view may
        // previously have been row 0.
        if (position == 0) {
            holder.txtNow.setText(makeColoredLabel("NOW: ", currentTitle));
            holder.txtGuideHint.setVisibility(View.VISIBLE);
            holder.txtGuideHint.setText("Click for Full Guide");

            holder.progressNow.setVisibility(View.VISIBLE);
            holder.progressNow.setProgress(calculateProgress(currentStartRaw, currentEndRaw));
        } else {
            holder.txtNow.setText(makeColoredLabel("NEXT: ", currentTitle));
            holder.txtGuideHint.setVisibility(View.GONE);
            holder.txtGuideHint.setText("");

            holder.progressNow.setVisibility(View.GONE);
            holder.progressNow.setProgress(0);
        }

        holder.txtNow.setTypeface(Typeface.DEFAULT_BOLD);

        // The description is added on a second line only when it is non-empty, so rows without one
        // show just the time range.
        if (!currentDescription.isEmpty()) {
            holder.txtEpg.setText(currentStart + " - " + currentEnd + "\n" + currentDescription);
        } else {
            holder.txtEpg.setText(currentStart + " - " + currentEnd);
        }

        if (next != null) {
            String nextStart = safeFormatTime(next.getStart());
            String nextEnd = safeFormatTime(getStopValue(next));
            String nextTitle = decodeMaybeBase64(next.getTitle()).trim();

            if (nextTitle.isEmpty()) {
                nextTitle = "No Programme";
            }

            holder.txtNext.setText(makeColoredLabel("NEXT: ", nextTitle));
            holder.txtNext.setTypeface(Typeface.DEFAULT_BOLD);

            holder.txtNextProgram.setText(nextStart + " - " + nextEnd);

            holder.txtNext.setVisibility(View.VISIBLE);
            holder.txtNextProgram.setVisibility(View.VISIBLE);
        } else {
            holder.txtNext.setText(makeColoredLabel("NEXT: ", "No upcoming programme"));
            holder.txtNext.setTypeface(Typeface.DEFAULT_BOLD);

            holder.txtNextProgram.setText("--:-- - --:--");

            holder.txtNext.setVisibility(View.VISIBLE);
            holder.txtNextProgram.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Fills placeholder text when getItem returns null, keeping the same NOW/NEXT split by
     * position as getView.
     */
    private void bindEmpty(ViewHolder holder, int position) {
        if (position == 0) {
            holder.txtNow.setText(makeColoredLabel("NOW: ", "No programme"));
            holder.txtGuideHint.setVisibility(View.VISIBLE);
            holder.txtGuideHint.setText("Click for Full Guide");

            holder.progressNow.setVisibility(View.VISIBLE);
            holder.progressNow.setProgress(0);
        } else {
            holder.txtNow.setText(makeColoredLabel("NEXT: ", "No programme"));
            holder.txtGuideHint.setVisibility(View.GONE);
            holder.txtGuideHint.setText("");

            holder.progressNow.setVisibility(View.GONE);
            holder.progressNow.setProgress(0);
        }

        holder.txtNow.setTypeface(Typeface.DEFAULT_BOLD);

        holder.txtEpg.setText("--:-- - --:--");
        holder.txtNext.setText(makeColoredLabel("NEXT: ", "No upcoming programme"));
        holder.txtNext.setTypeface(Typeface.DEFAULT_BOLD);
        holder.txtNextProgram.setText("--:-- - --:--");
    }

    /**
     * Builds label + title with the label in orange bold and the title in white bold. For example,
     * with "NOW: " the first span covers indexes 0 to 5 and the second covers 5 to the end.
     */
    private SpannableString makeColoredLabel(String label, String title) {
        String fullText = label + title;
        SpannableString spannableString = new SpannableString(fullText);

        int orangeColor = ContextCompat.getColor(getContext(), R.color.orange);
        int whiteColor = Color.WHITE;

        spannableString.setSpan(
                new ForegroundColorSpan(orangeColor),
                0,
                label.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        spannableString.setSpan(
                new StyleSpan(Typeface.BOLD),
                0,
                label.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        spannableString.setSpan(
                new ForegroundColorSpan(whiteColor),
                label.length(),
                fullText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        spannableString.setSpan(
                new StyleSpan(Typeface.BOLD),
                label.length(),
                fullText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        return spannableString;
    }

    /**
     * Returns a whole percentage of the programme that has elapsed. For a 20:00 to 21:00 slot at
     * 20:15, elapsed is 900000 ms and duration is 3600000 ms, so (900000 × 100) / 3600000 = 25. It
     * returns 0 before the start, for an end at or before the start, or when parsing throws. It
     * returns 100 once the end has passed.
     */
    private int calculateProgress(String startValue, String endValue) {
        try {
            long now = System.currentTimeMillis();

            long start = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", startValue).getTime()
                    + MasterMindsApp.SEVER_OFFSET;

            long end = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", endValue).getTime()
                    + MasterMindsApp.SEVER_OFFSET;

            if (end <= start) {
                return 0;
            }

            if (now <= start) {
                return 0;
            }

            if (now >= end) {
                return 100;
            }

            long elapsed = now - start;
            long duration = end - start;

            // Multiplying by 100 before dividing keeps the integer result exact to the percent. A
            // fraction computed first would truncate to 0.
            return (int) ((elapsed * 100L) / duration);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Prefers a non-blank stop value, then a non-blank end value, then an empty string. Exceptions
     * from either getter are swallowed so the next source can still be tried.
     */
    private String getStopValue(Epg epgChannel) {
        try {
            if (epgChannel.getStop() != null && !epgChannel.getStop().trim().isEmpty()) {
                return epgChannel.getStop();
            }
        } catch (Exception ignored) {
        }

        try {
            if (epgChannel.getEnd() != null && !epgChannel.getEnd().trim().isEmpty()) {
                return epgChannel.getEnd();
            }
        } catch (Exception ignored) {
        }

        return "";
    }

    /**
     * A blank value or any parse or format failure yields "--:--". Otherwise the time is shifted
     * by the server offset and printed in 12-hour form with an AM/PM marker.
     */
    private String safeFormatTime(String value) {
        try {
            if (value == null || value.trim().isEmpty()) {
                return "--:--";
            }

            long date = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", value).getTime()
                    + MasterMindsApp.SEVER_OFFSET;

            return Utils.getDateFromMillisecond("hh:mm a", date);
        } catch (Exception e) {
            return "--:--";
        }
    }

    /**
     * Tries the standard Base64 alphabet first, then the URL-safe one. The first decoded text that
     * is non-empty and mostly readable is returned. If neither qualifies, including when decoding
     * throws on invalid input, the trimmed original is returned unchanged.
     */
    private String decodeMaybeBase64(String value) {
        if (value == null) {
            return "";
        }

        String cleanValue = value.trim();

        if (cleanValue.isEmpty()) {
            return "";
        }

        try {
            byte[] decoded = Base64.decode(cleanValue, Base64.DEFAULT);
            String result = new String(decoded, StandardCharsets.UTF_8).trim();

            if (!result.isEmpty() && isMostlyReadable(result)) {
                return result;
            }
        } catch (Exception ignored) {
        }

        try {
            byte[] decoded = Base64.decode(cleanValue, Base64.URL_SAFE);
            String result = new String(decoded, StandardCharsets.UTF_8).trim();

            if (!result.isEmpty() && isMostlyReadable(result)) {
                return result;
            }
        } catch (Exception ignored) {
        }

        return cleanValue;
    }

    /**
     * Counts letters, digits, whitespace and the listed punctuation, and accepts the text when at
     * least 70% of its characters are in those groups. For a 10-character result, 7 readable
     * characters pass (7 ≥ 7.0) and 6 fail.
     */
    private boolean isMostlyReadable(String value) {
        int readable = 0;

        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);

            if (Character.isLetterOrDigit(c)
                    || Character.isWhitespace(c)
                    || ".,:;!?-_'/&()[]".indexOf(c) >= 0) {
                readable++;
            }
        }

        return value.length() > 0 && readable >= value.length() * 0.70f;
    }

    /**
     * Holds the child views of one row so a recycled row can be rebound without further lookups.
     */
    static class ViewHolder {
        TextView txtNow;
        TextView txtEpg;
        TextView txtNext;
        TextView txtNextProgram;
        TextView txtGuideHint;
        ProgressBar progressNow;
    }
}
