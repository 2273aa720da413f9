/*
 * Runs on the IntentService worker thread. It reads the saved user, configures Realm, posts the
 * stored credentials as a multipart form to the host's xmltv.php, and streams the XML reply
 * through a pull parser. Programmes inside a time window become EPGModel rows, with placeholders
 * added between consecutive same-channel programmes that do not touch. The whole list replaces the
 * stored EPGModel rows at intervals and again at the end. Progress is reported through the static
 * currentDownload_status and through broadcasts; while downloading, a Handler rebroadcasts the
 * status every second until it changes.
 */
package com.norlabex.cat.fcd.player.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.EPGModel;
import com.norlabex.cat.fcd.player.model.User;
import com.norlabex.cat.fcd.player.utils.Utils;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Downloads the XMLTV guide for the current user, parses it and stores the programmes in Realm.
 */
public class EpgDownloadService extends IntentService {


    /**
     * Static and shared across service instances, so other classes can read the state without
     * binding. It starts as the downloaded value, so nothing reports a download before one begins.
     */
    public static String currentDownload_status = EpgDownloadService.BROADCAST_EPG_DOWNLOADED;
    public static final String BROADCAST_EPG_DOWNLOADING = "com.prirotec.arc.epg_downloading";
    public static final String BROADCAST_EPG_DOWNLOADED = "com.prirotec.arc.epg_downloaded";
    private static final String BROADCAST_PREFIX = "com.prirotec.arc";
    private SharedPreferenceHelper sharedPreferenceHelper;
    private User user;
    private Realm realm;
    private RealmConfiguration realmConfiguration;
    private final Handler broadCastHandler = new Handler();
    /**
     * Broadcasts whatever status is current, and reschedules itself one second later only while
     * that status is downloading. Once any path sets the downloaded value, the next run sends it
     * once and the loop stops.
     */
    private final Runnable broadCastRunnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setAction(currentDownload_status);
            sendBroadcast(intent);
            if (BROADCAST_EPG_DOWNLOADING.equals(currentDownload_status)) {
                broadCastHandler.postDelayed(this, 1000);
            }
        }
    };


    public EpgDownloadService() {
        super("EpgDownloadService");
    }

    /**
     * Forces the downloaded status and broadcasts it, then removes any pending runnable so the
     * repeating broadcast cannot outlive the service. It also closes a Realm left open, ignoring
     * any error from close.
     */
    @Override
    public void onDestroy() {
        currentDownload_status = BROADCAST_EPG_DOWNLOADED;
        Intent intent = new Intent();
        intent.setAction(currentDownload_status);
        sendBroadcast(intent);
        broadCastHandler.removeCallbacks(broadCastRunnable);
        try {
            if (realm != null) {
                realm.close();
            }
        } catch (Exception ignore) {
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        user = sharedPreferenceHelper.getSharedPreferenceUser();
        try {
            // Any exception from init is ignored and setup continues with the configuration below.
            Realm.init(this);
        } catch (Exception ignore) {
        }
        // Uses schema version 1, and deleteRealmIfMigrationNeeded drops the stored file instead of
        // failing when the model schema no longer matches it.
        realmConfiguration = new RealmConfiguration.Builder().name("FatCatDog.realm").schemaVersion(1).deleteRealmIfMigrationNeeded().allowWritesOnUiThread(true).build();
        // Making this the default means later Realm.getDefaultInstance calls in the process open
        // this same file.
        Realm.setDefaultConfiguration(realmConfiguration);
        // All four user fields must be non-null; otherwise no request is made and only the
        // downloaded status is broadcast.
        if (user != null && user.getHost_url() != null && user.getUsername() != null && user.getPassword() != null) {
            // The credentials are not put in the URL; backgroundTask sends them in the POST body
            // because type is 1111.
            String url = user.getHost_url() + "/xmltv.php?";
            currentDownload_status = BROADCAST_EPG_DOWNLOADING;
            // The first progress broadcast fires after one second, not immediately.
            sendBroadCastFromEPGService();
            backgroundTask(url, 1111);
        } else {
            currentDownload_status = BROADCAST_EPG_DOWNLOADED;
            Intent intent1 = new Intent();
            intent1.setAction(currentDownload_status);
            sendBroadcast(intent1);
        }
    }


    /**
     * Type 1111 builds a multipart POST with the user's credentials, and any other type makes a
     * plain GET. Whatever happens (success, HTTP error, parse failure or exception), the finally
     * block or the else branch resets the status to downloaded and broadcasts it, which also ends
     * the repeating broadcast.
     */
    private void backgroundTask(String my_url, int type) {

        if (my_url != null) {
            Response response = null;
            try {
                // A URL without http makes no request, but the finally block still sends the
                // downloaded broadcast.
                if (my_url.contains("http")) {
                    RequestBody requestBody = null;
                    Request.Builder request = new Request.Builder();
                    request = request.url(my_url);
                    if (type == 1111) {
                        requestBody = new MultipartBody.Builder()
                                .setType(MultipartBody.FORM)
                                .addFormDataPart("username", user.getUsername())
                                .addFormDataPart("password", user.getPassword())
                                .build();
                        request = request.post(requestBody);
                    } else {
                        request = request.get();
                    }
                    // Builds a new client for each call with three-minute timeouts. OkHttp's read
                    // timeout applies to each read, not to the whole body, so a long guide can
                    // stream for longer than three minutes.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(3, TimeUnit.MINUTES)
                            .readTimeout(3, TimeUnit.MINUTES)
                            .writeTimeout(3, TimeUnit.MINUTES).build();
                    // The call is synchronous, which works here because onHandleIntent runs on the
                    // worker thread.
                    response = client.newCall(request.build()).execute();
                    if (response != null && response.body() != null) {
                        int status = response.code();
                        Log.e("responseEPG_status", String.valueOf(status));
                        // The body is parsed for status 200 or 401; any other status skips
                        // parsing. Parse exceptions are logged here, so the finally block still
                        // runs normally.
                        if (status == 200 || status == 401) {
                            try {
                                parseEpgXml(response.body().byteStream());
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("responseEPG_parse", String.valueOf(e));
                            }
                        }
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
                Log.e("responseEPG_error", String.valueOf(e));
            } finally {
                // Closing the response releases the connection even when parsing was skipped or
                // threw.
                if (response != null) {
                    try {
                        response.close();
                    } catch (Exception ignore) {
                    }
                }
                currentDownload_status = BROADCAST_EPG_DOWNLOADED;
                Intent intent1 = new Intent();
                intent1.setAction(currentDownload_status);
                sendBroadcast(intent1);
            }
        } else {
            currentDownload_status = BROADCAST_EPG_DOWNLOADED;
            Intent intent1 = new Intent();
            intent1.setAction(currentDownload_status);
            sendBroadcast(intent1);
        }

    }

    /**
     * Reads the stream event by event, so the whole guide is never held as a document. Only
     * retained programmes and gap placeholders are kept in epg_list, which flushEpgToStorage
     * writes out. The Realm opened into the field is closed and cleared in the finally block.
     */
    private void parseEpgXml(InputStream epg_response) {


        try {
            realm = Realm.getInstance(realmConfiguration);
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();

            // A null encoding lets the parser work out the charset from the XML itself.
            xmlPullParser.setInput(epg_response, null);
            int event = xmlPullParser.getEventType();
            EPGModel e_model = null;
            String text = "";
            ArrayList<EPGModel> epg_list = new ArrayList<>();
            // Counts only retained programmes, giving them uids 0, 1, 2 and so on; gap
            // placeholders get no uid.
            long positions = 0;
            // Keep parsing until END_DOCUMENT, but only retain programmes close to the current time.
            final long parseWindowEndExclusive = System.currentTimeMillis() + 24L * 60L * 60L * 1000L;
            // This window of 24 hours either side of now is used only to build the day keys for
            // the coarse pre-filter.
            final long parseWindowStartInclusive = System.currentTimeMillis() - 24L * 60L * 60L * 1000L;
            SimpleDateFormat coarseDayFmt = new SimpleDateFormat("yyyyMMdd", Locale.US);
            // The day keys come from the device time zone, while XMLTV start strings are compared
            // by their leading eight digits as written. So this test only pre-filters by day
            // before the exact millisecond check below.
            int coarseStartDayMin = Integer.parseInt(coarseDayFmt.format(new Date(parseWindowStartInclusive)));
            int coarseStartDayMax = Integer.parseInt(coarseDayFmt.format(new Date(parseWindowEndExclusive)));
            // Starting the clock at the beginning of parsing means the first flush happens only
            // after 2.5 seconds.
            long lastFlushAtMs = System.currentTimeMillis();
            final long flushIntervalMs = 2500L;
            while (event != XmlPullParser.END_DOCUMENT) {
                String name = xmlPullParser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("programme".equalsIgnoreCase(name)) {
                            // Peek start date to skip outside-window items before reading the rest.
                            String coarseStart = xmlPullParser.getAttributeValue(null, "start");
                            int coarseDay = coarseDayKey(coarseStart);
                            // An unusable start gives -1, which is below the minimum, so that
                            // programme is skipped. With e_model null, its title, desc and end
                            // tags are ignored, and the break leaves only the switch, not the
                            // loop.
                            if (coarseDay < coarseStartDayMin || coarseDay > coarseStartDayMax) {
                                e_model = null;
                                break;
                            }
                            e_model = new EPGModel();
                            String start_date = xmlPullParser.getAttributeValue(null, "start");
                            long datetime_start = Utils.getTimeInLocalMilli(start_date);
                            String end_date = xmlPullParser.getAttributeValue(null, "stop");
                            long datetime_end = Utils.getTimeInLocalMilli(end_date);
                            // Keep programmes starting at most 3 hours ago and ending within the next 12 hours.
                            if (datetime_start >= System.currentTimeMillis() - 3L * 60L * 60L * 1000L
                                    && datetime_end <= System.currentTimeMillis() + 12L * 60L * 60L * 1000L) {
                                e_model.setUid(positions);
                                e_model.setStart_time(datetime_start);
                                e_model.setEnd_time(datetime_end);
                                String epg_id = xmlPullParser.getAttributeValue(null, "channel");
                                if (epg_id != null) {
                                    // Lower-casing with Locale.US makes ids that differ only in
                                    // letter case map to the same channel.
                                    epg_id = epg_id.toLowerCase(Locale.US);
                                    e_model.setEpg_channel_id(epg_id);
                                    // When no user id is known, connection_id is left unset here,
                                    // unlike NoItemEvent, which falls back to "0".
                                    if (user != null && user.getUserId() != null) {
                                        e_model.setConnection_id(String.valueOf(user.getUserId()));
                                    }
                                } else {
                                    // A programme without a channel attribute is discarded, and
                                    // its child tags are then ignored.
                                    e_model = null;
                                }
                            } else {
                                e_model = null;
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Holds the most recent text event, which the title and desc end tags
                        // read. An empty element therefore leaves whatever text came before it.
                        text = xmlPullParser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if ("programme".equalsIgnoreCase(name)) {
                            if (e_model != null) {
                                // Compares with the last list entry, which may be a placeholder.
                                // When it is the same channel and its end differs from the new
                                // start, one placeholder is added first. For example, a programme
                                // ending at 20:00 followed by one starting at 20:30 produces a
                                // 20:00 to 20:30 entry. An overlap also differs, so it gets a
                                // placeholder whose start is after its end.
                                if (epg_list.size() > 0) {
                                    EPGModel previous_model = epg_list.get(epg_list.size() - 1);
                                    if (previous_model != null && previous_model.getEpg_channel_id() != null && e_model.getEpg_channel_id() != null) {
                                        if (previous_model.getEpg_channel_id().equals(e_model.getEpg_channel_id())) {
                                            if (previous_model.getEnd_time() != e_model.getStart_time()) {
                                                epg_list.add(NoItemEvent(previous_model.getEpg_channel_id(), previous_model.getEnd_time(), e_model.getStart_time()));
                                            }
                                        }
                                    }
                                }
                                positions = positions + 1;
                                epg_list.add(e_model);
                                long nowMs = System.currentTimeMillis();
                                // Flush periodically so stored data is updated while parsing.
                                if (nowMs - lastFlushAtMs >= flushIntervalMs) {
                                    lastFlushAtMs = nowMs;
                                    flushEpgToStorage(epg_list, false);
                                }
                            }
                        } else if ("title".equalsIgnoreCase(name)) {
                            if (e_model != null) {
                                e_model.setProgramme_title(text);
                            }
                        } else if ("desc".equalsIgnoreCase(name)) {
                            if (e_model != null) {
                                e_model.setProgramme_desc(text);
                            }
                        }
                        break;
                    default:
                        break;
                }
                event = xmlPullParser.next();
            }
            // Final flush after parsing completes.
            flushEpgToStorage(epg_list, true);
            // Stores the date of completion as yyyy-MM-dd in the device time zone, after the final
            // flush.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date lastEpgDate = new Date();
            sharedPreferenceHelper.setSharedPreferenceLastEpgDate(formatter.format(lastEpgDate));
            // The logged count includes gap placeholders.
            Log.e("EPG_PARSED_COUNT", String.valueOf(epg_list.size()));
        } catch (XmlPullParserException e) {
            e.printStackTrace();

            Log.e("EPG_PARSE_ERROR", String.valueOf(e));
        } catch (IOException e) {
            e.printStackTrace();

            Log.e("EPG_PARSE_ERROR", String.valueOf(e));
        } catch (Exception e) {
            e.printStackTrace();

            Log.e("EPG_PARSE_ERROR", String.valueOf(e));
        } finally {
            // Closing the stream here and resetting realm to null means onDestroy and later
            // flushes never touch a closed instance.
            if (epg_response != null) {
                try {
                    epg_response.close();
                } catch (Exception ignore) {
                }
            }
            if (realm != null) {
                try {
                    realm.close();
                } catch (Exception ignore) {
                }
                realm = null;
            }
        }

    }

    /**
     * Progressively persist parsed EPG items so the user doesn't wait until the full download finishes.
     *
     * @param listSoFar current parsed items accumulated in memory
     * @param isFinal  true when parsing is complete
     */
    private void flushEpgToStorage(ArrayList<EPGModel> listSoFar, boolean isFinal) {
        // Copy to avoid mutating the list while Realm writes.
        ArrayList<EPGModel> snapshot = new ArrayList<>(listSoFar);
        try {
            // Reopens Realm if it is null; during parsing, the instance opened by parseEpgXml is
            // reused.
            if (realm == null) {
                realm = Realm.getInstance(realmConfiguration);
            }
            // Deletes every stored EPGModel row, whatever its connection id, and then inserts the
            // snapshot, so storage always holds exactly the list parsed so far.
            realm.executeTransaction(realm -> {
                RealmResults<EPGModel> epgModels = realm.where(EPGModel.class).findAll();
                epgModels.deleteAllFromRealm();
                // Persist the snapshot copy, not the parse list.
                realm.insertOrUpdate(snapshot);
            });
        } catch (Exception e) {
            // A failed write is only logged; the memory update and the broadcast below still
            // happen.
            Log.e("EPG_FLUSH_ERROR", String.valueOf(e));
        }

        // Keep the in-memory copy in MasterMindsApp updated.
        try {
            MasterMindsApp.setEpgMemory(snapshot);
        } catch (Exception ignore) {
        }

        // Broadcast progress so UI can update (also completion signal).
        Intent intent1 = new Intent();
        // Sends the downloaded action on every flush, including intermediate ones, without
        // changing currentDownload_status, so the repeating downloading broadcast keeps running.
        intent1.setAction(BROADCAST_EPG_DOWNLOADED);
        sendBroadcast(intent1);

        if (!isFinal) {
            Log.e("EPG_PROGRESSIVE_FLUSH", snapshot.size() + " programmes so far");
        }
    }

    /** yyyyMMdd from XMLTV {@code start="YYYYMMDDHHMMSS ..."}, or -1 if unusable. */
    private static int coarseDayKey(String xmltvDate) {
        // Strings shorter than eight characters, and leading characters that are not a number such
        // as "abcdefgh", give -1. "12345678901234 +0000" gives 12345678.
        if (xmltvDate == null || xmltvDate.length() < 8) {
            return -1;
        }
        try {
            return Integer.parseInt(xmltvDate.substring(0, 8));
        } catch (NumberFormatException ignore) {
            return -1;
        }
    }


    /**
     * Builds a placeholder for the empty span from startMs to endMs; connection id falls back to
     * "0" when no user id is known.
     */
    private EPGModel NoItemEvent(String epg_id, long startMs, long endMs) {
        // Sets no uid. Its span runs from the previous programme's end to the next one's start,
        // and its title is the fixed "No Programme Found.".
        EPGModel e_model = new EPGModel();
        e_model.setConnection_id(user != null && user.getUserId() != null ? String.valueOf(user.getUserId()) : "0");
        e_model.setStart_time(startMs);
        e_model.setEnd_time(endMs);
        e_model.setProgramme_title("No Programme Found.");
        e_model.setProgramme_desc("");
        e_model.setEpg_channel_id(epg_id);
        return e_model;
    }

    private void sendBroadCastFromEPGService() {
        // Schedules the first run of broadCastRunnable one second from now, and each run
        // reschedules the next while downloading.
        broadCastHandler.postDelayed(broadCastRunnable, 1000);
    }

}
