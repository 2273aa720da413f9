/*
 * Stores and reads a small JSON sidecar for each recording file. writeStarted creates it when
 * recording begins, and finish either adds the end time and byte count or removes the sidecar.
 * list walks a folder's .ts files and pairs each with whatever its sidecar holds. Every path
 * builds the sidecar name through metadataFile, and read never throws, so a missing or broken
 * sidecar only means default values.
 */
package com.norlabex.cat.fcd.player.activity.record;

import com.norlabex.cat.fcd.player.activity.epg.epg_mobile.domain.EPGEvent;
import com.norlabex.cat.fcd.player.model.Channel;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps what is known about a local recording in a JSON file beside it ("name.ts.json"): the
 * programme, the channel and its logo, why it was recorded, when, and how much was saved.
 */
public final class RecordingMetadataStore {

    private RecordingMetadataStore() {
    }

    /**
     * Overwrites any earlier sidecar with a fresh object. A null programme gives empty title and
     * description. Any failure is printed and swallowed, so the recording goes on without
     * metadata.
     */
    public static void writeStarted(File out, Channel channel, EPGEvent programme, String reason, long startedAtMs) {
        try {
            JSONObject json = new JSONObject();
            json.put("title", programme == null ? "" : programme.getProgramme_title());
            json.put("description", programme == null ? "" : programme.getProgramme_desc());
            json.put("channel", channel.getName());
            json.put("logo", channel.getStream_icon());
            json.put("stream_id", channel.getStream_id());
            json.put("reason", reason);
            json.put("started_at", startedAtMs);
            write(out, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A recording that did not complete leaves no file, so its entry goes too. */
    public static void finish(File out, boolean complete, long endedAtMs, long bytesSaved) {
        if (!complete) {
            delete(out);
            return;
        }
        try {
            // read yields an empty object when the sidecar is missing or unreadable, so in that
            // case only ended_at and bytes are written.
            JSONObject json = read(out);
            json.put("ended_at", endedAtMs);
            json.put("bytes", bytesSaved);
            write(out, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void delete(File out) {
        // The boolean result of File.delete is ignored, so deleting a sidecar that does not exist
        // is a no-op.
        metadataFile(out).delete();
    }

    /** The finished recordings (.ts) of the folder with their metadata, newest first. */
    public static List<EpicRecordedView.RecordingItem> list(File folder) {
        List<EpicRecordedView.RecordingItem> items = new ArrayList<>();
        // Only names ending in ".ts" are listed, so the ".ts.json" sidecars themselves are
        // skipped. A null from listFiles (not a folder, or an I/O error) gives an empty list.
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".ts"));
        if (files == null) return items;
        // Comparing b to a sorts by modification time in descending order.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            JSONObject json = read(file);
            // Without a sidecar or its started_at, the file's modification time stands in as the
            // start.
            long started = json.optLong("started_at", file.lastModified());
            // ended_at exists only after a complete finish. The duration is ended minus started
            // when positive, else 0; for example, started 1000 and ended 61000 give 60000 ms.
            long ended = json.optLong("ended_at", 0);
            items.add(new EpicRecordedView.RecordingItem(
                    json.optString("title"),
                    json.optString("channel"),
                    json.optString("description"),
                    json.optString("logo"),
                    json.optString("reason"),
                    file.getAbsolutePath(),
                    file.getName(),
                    false,
                    started,
                    ended > started ? ended - started : 0,
                    file.length(),
                    file));
        }
        return items;
    }

    private static JSONObject read(File out) {
        File file = metadataFile(out);
        try (DataInputStream stream = new DataInputStream(new FileInputStream(file))) {
            // The buffer is sized from the file's length, and readFully fills it completely or
            // throws.
            byte[] bytes = new byte[(int) file.length()];
            stream.readFully(bytes);
            return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Every failure (missing file, short read, invalid JSON) becomes an empty object,
            // which is why callers use opt getters with defaults.
            return new JSONObject();
        }
    }

    private static void write(File out, JSONObject json) throws IOException {
        // The sidecar is truncated and rewritten whole on each write.
        try (FileOutputStream stream = new FileOutputStream(metadataFile(out))) {
            stream.write(json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static File metadataFile(File out) {
        // The sidecar sits in the same folder and appends ".json" to the full name, so "show.ts"
        // maps to "show.ts.json".
        return new File(out.getParentFile(), out.getName() + ".json");
    }
}
