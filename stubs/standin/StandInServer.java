/*
 * Stand-in for the Xtream-style IPTV panel and the customer config server the app talks to. Neither
 * can be had here, so this small HTTP server (JDK com.sun.net.httpserver plus Gson) plays both: the
 * Xtream player_api.php / xmltv.php / stream routes, /config/{customer}/control.php, the RSS feed,
 * APKs, images, a weatherapi-like /current.json and a TMDB-like /3/person API.
 * It binds to 127.0.0.1 only. Every answer is computed from ONE data file (stubs/standin/data.json)
 * and the request; the data file holds paths only, and URLs are built from baseUrl() at request time.
 * EPG programmes are the data file's titles laid out in back-to-back slots from now-3h to now+12h.
 * Streams are WAVs of silence as long as the movie, episode or catch-up programme (live: 10 s).
 * Tests: StandInServer s = StandInServer.start(0); s.baseUrl(); s.stop().
 * By hand: java -cp <classes>:<gson.jar> standin.StandInServer [port] [data.json]
 */
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.*;

public final class StandInServer {
    private static final long HOUR = 3_600_000L, DAY = 86_400L;
    private static final DateTimeFormatter XTREAM = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static final DateTimeFormatter XMLTV = DateTimeFormatter.ofPattern("yyyyMMddHHmmss xx", Locale.US);
    private static final DateTimeFormatter WEATHER = DateTimeFormatter.ofPattern("yyyy-MM-dd H:mm", Locale.US);
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-\\d*");
    private static final int WAV_RATE = 8000;
    private static final long LIVE_SECS = 10;
    private static final Pattern PART_NAME = Pattern.compile("(?i)content-disposition:[^\r\n]*?\\bname=\"([^\"]*)\"");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final JsonObject data;
    private final ZoneId zone;
    private HttpServer http;
    private ExecutorService pool;

    /** Loads the data file; null = classpath resource /standin/data.json, else ./stubs/standin/data.json. */
    public StandInServer(Path dataFile) {
        try (Reader r = open(dataFile)) {
            data = gson.fromJson(r, JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        zone = ZoneId.of(str(obj(data, "server"), "timezone", "UTC"));
    }

    private static Reader open(Path dataFile) throws IOException {
        if (dataFile == null) {
            InputStream in = StandInServer.class.getResourceAsStream("/standin/data.json");
            if (in != null) return new InputStreamReader(in, StandardCharsets.UTF_8);
            dataFile = Path.of("stubs", "standin", "data.json");
        }
        return Files.newBufferedReader(dataFile, StandardCharsets.UTF_8);
    }

    public static StandInServer start(int port) { return start(port, null); }

    /** Starts on 127.0.0.1:port (0 = any free port) with the given data file (null = default). */
    public static StandInServer start(int port, Path dataFile) {
        StandInServer s = new StandInServer(dataFile);
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.pool = Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "standin-http"); t.setDaemon(true); return t; });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    /** http://127.0.0.1:port, no trailing slash. */
    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080, args.length > 1 ? Path.of(args[1]) : null);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Stand-in server on " + s.baseUrl());
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex);
            String[] seg = path.substring(1).split("/");
            if (path.equals("/player_api.php")) playerApi(ex, q);
            else if (path.equals("/xmltv.php")) xmltv(ex, q);
            else if (seg.length == 3 && seg[0].equals("config") && seg[2].equals("control.php")) config(ex, seg[1]);
            else if (path.equals(str(obj(data, "rss"), "path", "/rss"))) rss(ex);
            else if (path.equals("/current.json")) weather(ex, q);
            else if (seg[0].equals("3") && seg.length == 3) tmdb(ex, seg, q);
            else if (Arrays.asList("live", "movie", "series", "timeshift").contains(seg[0])) stream(ex, seg);
            else if (seg[0].equals("apk") && seg.length == 2) apk(ex, path);
            else if (seg[0].equals("img") || path.startsWith("/t/p/")) send(ex, 200, "image/png", png(path));
            else json(ex, 404, o("error", "not found: " + path));
        } catch (Exception e) {
            try { json(ex, 500, o("error", String.valueOf(e))); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    // ------------------------------------------------------------------ Xtream player_api.php

    private void playerApi(HttpExchange ex, Map<String, String> q) throws IOException {
        JsonObject user = user(q.get("username"), q.get("password"));
        if (user == null) { json(ex, 200, o("user_info", o("auth", 0))); return; }
        String action = q.getOrDefault("action", ""), cat = q.get("category_id");
        boolean table = action.equals("get_simple_data_table");
        json(ex, 200, switch (action) {
            case "" -> authentication(user);
            case "get_live_categories", "get_vod_categories", "get_series_categories" -> categories(action.substring(4));
            case "get_live_streams" -> list("channels", cat, this::liveStream);
            case "get_vod_streams" -> list("movies", cat, this::vodStream);
            case "get_series" -> list("series", cat, this::seriesItem);
            case "get_vod_info" -> vodInfo(find(data, "movies", "stream_id", q.get("vod_id")));
            case "get_series_info" -> seriesInfo(find(data, "series", "series_id", q.get("series_id")));
            case "get_short_epg", "get_simple_data_table" ->
                    epg(find(data, "channels", "stream_id", q.get("stream_id")), table, q.getOrDefault("limit", ""));
            default -> new JsonArray();
        });
    }

    private JsonObject user(String name, String pass) {
        for (JsonObject u : each(data, "users"))
            if (txt(u, "username").equals(name) && txt(u, "password").equals(pass)) return u;
        return null;
    }

    private static boolean active(JsonObject u) { return "Active".equals(txt(u, "status")) && num(u, "exp_days", 0) >= 0; }
    private static long nowSec() { return System.currentTimeMillis() / 1000; }

    /** Midnight (UTC) of the day that lies data[key] days back: stable within a day. */
    private static String daysAgo(JsonObject o, String key) { return String.valueOf((nowSec() / DAY - num(o, key, 0)) * DAY); }

    private JsonObject authentication(JsonObject u) {
        long now = nowSec();
        JsonObject server = obj(data, "server");
        // exp_date and created_at are recomputed from the current second on every call, so unlike
        // a panel's stored dates they move forward between requests. active_cons is always "0",
        // and nothing here counts open streams against max_connections.
        return o("user_info", o("user_id", txt(u, "user_id"), "username", txt(u, "username"), "password", txt(u, "password"),
                        "message", txt(server, "message"), "auth", 1, "status", active(u) ? txt(u, "status") : "Expired",
                        "exp_date", String.valueOf(now + num(u, "exp_days", 0) * DAY), "is_trial", str(u, "is_trial", "0"),
                        "active_cons", "0", "created_at", String.valueOf(now - num(u, "created_days_ago", 0) * DAY),
                        "max_connections", str(u, "max_connections", "1"), "allowed_output_formats", arr(server, "allowed_output_formats")),
                "server_info", o("url", "127.0.0.1", "port", String.valueOf(port()), "https_port", "", "server_protocol", "http",
                        "rtmp_port", "", "timezone", zone.getId(), "timestamp_now", now,
                        "time_now", XTREAM.format(Instant.ofEpochSecond(now).atZone(zone))));
    }

    private JsonArray categories(String key) {
        JsonArray out = new JsonArray();
        for (JsonObject c : each(data, key))
            out.add(o("category_id", txt(c, "category_id"), "category_name", txt(c, "category_name"), "parent_id", 0));
        return out;
    }

    /** Items of data[key], filtered by category_id when given; num is the 1-based position in the answer. */
    private JsonArray list(String key, String cat, BiFunction<JsonObject, Integer, JsonObject> mapper) {
        JsonArray out = new JsonArray();
        for (JsonObject x : each(data, key))
            if (cat == null || cat.isEmpty() || cat.equals(txt(x, "category_id"))) out.add(mapper.apply(x, out.size() + 1));
        return out;
    }

    private static JsonArray ids(JsonObject x) { return ja(num(x, "category_id", 0)); }

    private JsonObject liveStream(JsonObject ch, int num) {
        return o("num", num, "name", txt(ch, "name"), "stream_type", "live", "stream_id", num(ch, "stream_id", 0),
                "stream_icon", abs(txt(ch, "icon")), "epg_channel_id", txt(ch, "epg_channel_id"),
                "added", daysAgo(ch, "added_days_ago"), "is_adult", "0", "category_id", txt(ch, "category_id"), "category_ids", ids(ch),
                "custom_sid", "", "tv_archive", num(ch, "tv_archive", 0), "direct_source", "",
                "tv_archive_duration", num(ch, "tv_archive_duration", 0));
    }

    private JsonObject vodStream(JsonObject m, int num) {
        double rating = dbl(m, "rating");
        return o("num", num, "name", txt(m, "name"), "stream_type", "movie", "stream_id", num(m, "stream_id", 0),
                "stream_icon", abs(txt(m, "icon")), "rating", String.valueOf(rating), "rating_5based", Math.round(rating * 5) / 10.0,
                "added", daysAgo(m, "added_days_ago"), "is_adult", "0", "category_id", txt(m, "category_id"), "category_ids", ids(m),
                "container_extension", str(m, "container_extension", "mp4"), "custom_sid", "", "direct_source", "");
    }

    private JsonObject vodInfo(JsonObject m) {
        // Xtream answers an unknown id with empty arrays where the objects would be.
        if (m == null) return o("info", new JsonArray(), "movie_data", new JsonArray());
        JsonObject i = obj(m, "info");
        long secs = num(i, "duration_secs", 0);
        String cover = abs(txt(m, "icon"));
        return o("info", o("tmdb_id", txt(m, "tmdb_id"), "name", txt(m, "name"), "o_name", txt(m, "name"),
                        "cover_big", cover, "movie_image", cover, "releasedate", txt(i, "releasedate"),
                        "episode_run_time", String.valueOf(secs / 60), "youtube_trailer", txt(i, "youtube_trailer"),
                        "director", txt(i, "director"), "actors", txt(i, "cast"), "cast", txt(i, "cast"),
                        "description", txt(i, "plot"), "plot", txt(i, "plot"), "age", txt(i, "age"),
                        "mpaa_rating", txt(i, "rating_mpaa"), "rating_mpaa", txt(i, "rating_mpaa"),
                        "country", txt(i, "country"), "genre", txt(i, "genre"), "backdrop_path", images(m, "backdrop"),
                        "duration_secs", secs, "duration", hms(secs), "rating", str(m, "rating", "0")),
                "movie_data", o("stream_id", num(m, "stream_id", 0), "name", txt(m, "name"), "added", daysAgo(m, "added_days_ago"),
                        "category_id", txt(m, "category_id"), "category_ids", ids(m),
                        "container_extension", str(m, "container_extension", "mp4"), "custom_sid", "", "direct_source", ""));
    }

    private static String hms(long s) { return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60); }
    private JsonArray images(JsonObject x, String key) { return txt(x, key).isEmpty() ? ja() : ja(abs(txt(x, key))); }

    private JsonObject seriesItem(JsonObject s, int num) {
        double rating = dbl(s, "rating");
        JsonObject r = o("name", txt(s, "name"), "title", txt(s, "name"), "series_id", num(s, "series_id", 0),
                "cover", abs(txt(s, "cover")), "plot", txt(s, "plot"), "cast", txt(s, "cast"),
                "director", txt(s, "director"), "genre", txt(s, "genre"), "releaseDate", txt(s, "releaseDate"),
                "release_date", txt(s, "releaseDate"), "last_modified", daysAgo(s, "modified_days_ago"),
                "rating", String.valueOf(rating), "rating_5based", Math.round(rating * 5) / 10.0, "backdrop_path", images(s, "backdrop"),
                "youtube_trailer", txt(s, "youtube_trailer"), "episode_run_time", txt(s, "episode_run_time"),
                "category_id", txt(s, "category_id"), "category_ids", ids(s));
        if (num > 0) r.addProperty("num", num);
        return r;
    }

    private JsonObject seriesInfo(JsonObject s) {
        if (s == null) return o("seasons", new JsonArray(), "info", new JsonArray(), "episodes", new JsonArray());
        JsonArray seasons = new JsonArray();
        JsonObject episodes = new JsonObject();
        long run = num(s, "episode_run_time", 0) * 60;
        String cover = abs(txt(s, "cover"));
        for (JsonObject season : each(s, "seasons")) {
            long n = num(season, "season_number", 0);
            // Episode release dates are made up: episode n airs n-1 weeks after the season's
            // air_date (2000-01-01 when missing), so episode 3 of a season aired 2020-01-06 shows
            // 2020-01-20.
            LocalDate air = LocalDate.parse(str(season, "air_date", "2000-01-01"));
            JsonArray eps = new JsonArray();
            for (JsonObject e : each(season, "episodes")) {
                int ep = eps.size() + 1;
                eps.add(o("id", txt(e, "id"), "episode_num", ep,
                        "title", String.format(Locale.US, "%s - S%02dE%02d - %s", txt(s, "name"), n, ep, txt(e, "title")),
                        "container_extension", str(e, "container_extension", "mp4"),
                        "info", o("releasedate", air.plusWeeks(ep - 1).toString(), "plot", txt(e, "plot"), "duration_secs", run,
                                "duration", hms(run), "movie_image", cover, "rating", str(s, "rating", "0"), "season", n),
                        "custom_sid", "", "added", daysAgo(s, "modified_days_ago"), "season", n, "direct_source", ""));
            }
            seasons.add(o("air_date", air.toString(), "episode_count", eps.size(), "id", num(s, "series_id", 0) * 100 + n,
                    "name", "Season " + n, "overview", txt(s, "plot"), "season_number", n, "cover", cover, "cover_big", cover));
            episodes.add(String.valueOf(n), eps);
        }
        return o("seasons", seasons, "info", seriesItem(s, 0), "episodes", episodes);
    }

    // ------------------------------------------------------------------ EPG

    private record Slot(long start, long end, long seq, JsonObject prog) { }

    /** The channel's programmes in back-to-back slots, all inside [now-3h, now+12h] (the window the app keeps). */
    private List<Slot> slots(JsonObject ch, long nowMs) {
        List<Slot> out = new ArrayList<>();
        JsonObject progs = obj(data, "programmes");
        String cat = txt(ch, "category_id");
        JsonArray titles = arr(progs, progs.has(cat) ? cat : "default");
        if (titles.size() == 0) return out;
        long len = Math.max(5, num(ch, "slot_minutes", 30)) * 60_000L;
        // Slots fall on whole multiples of len since the epoch: from rounds now-3h up and to
        // rounds now+12h down. With 30-minute slots and now at 10:10 UTC, from is 07:30 and to is
        // 22:00, which gives 29 slots; 07:00-07:30 is dropped because it starts before the window.
        long from = Math.floorDiv(nowMs - 3 * HOUR + len - 1, len) * len, to = Math.floorDiv(nowMs + 12 * HOUR, len) * len;
        for (long t = from; t + len <= to; t += len) {
            long seq = t / len; // slot number since the epoch: the same slot keeps its title across requests
            // Adding stream_id to the slot number staggers channels that share a title list. With
            // 4 titles, slot 100 on stream_id 7 takes title (100+7) mod 4 = 3, while stream_id 8
            // takes title 0.
            out.add(new Slot(t, t + len, seq, titles.get(Math.floorMod(seq + num(ch, "stream_id", 0), titles.size())).getAsJsonObject()));
        }
        return out;
    }

    /** get_short_epg: current and next programmes (limit, default 4); get_simple_data_table: the whole window. */
    private JsonObject epg(JsonObject ch, boolean table, String limit) {
        JsonArray list = new JsonArray();
        if (ch == null) return o("epg_listings", list);
        long now = System.currentTimeMillis(), archiveFrom = now - num(ch, "tv_archive_duration", 0) * DAY * 1000;
        int max = limit.isEmpty() ? 4 : Integer.parseInt(limit);
        boolean archive = num(ch, "tv_archive", 0) == 1;
        for (Slot s : slots(ch, now)) {
            // get_short_epg skips finished slots and adds none after max. With limit 2 at 10:10
            // and 30-minute slots, it gives 10:00-10:30 and 10:30-11:00.
            if (!table && (s.end <= now || list.size() >= max)) continue;
            String end = xtreamTime(s.end);
            // The id joins the slot number with the last three digits of stream_id, so slot 100 on
            // stream 1234 gives 100234 on every request.
            JsonObject o = o("id", String.valueOf(s.seq * 1000 + num(ch, "stream_id", 0) % 1000),
                    "epg_id", str(obj(data, "server"), "epg_source_id", "1"), "title", b64(str(s.prog, "title", "")), "lang", "en",
                    "start", xtreamTime(s.start), "end", end, "stop", end, "description", b64(str(s.prog, "desc", "")),
                    "channel_id", txt(ch, "epg_channel_id"), "start_timestamp", String.valueOf(s.start / 1000),
                    "stop_timestamp", String.valueOf(s.end / 1000));
            if (table) {
                o.addProperty("now_playing", s.start <= now && now < s.end ? 1 : 0);
                // has_archive is 1 only when the channel has tv_archive 1, the slot has ended, and
                // the slot started no more than tv_archive_duration days ago.
                o.addProperty("has_archive", archive && s.end <= now && s.start >= archiveFrom ? 1 : 0);
            }
            list.add(o);
        }
        return o("epg_listings", list);
    }

    private String xtreamTime(long ms) { return XTREAM.format(Instant.ofEpochMilli(ms).atZone(zone)); }
    private static String b64(String s) { return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8)); }

    private void xmltv(HttpExchange ex, Map<String, String> q) throws IOException {
        if (user(q.get("username"), q.get("password")) == null) { send(ex, 401, "text/plain", new byte[0]); return; }
        long now = System.currentTimeMillis();
        List<JsonObject> chans = new ArrayList<>();
        for (JsonObject ch : each(data, "channels")) if (!txt(ch, "epg_channel_id").isEmpty()) chans.add(ch);
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"standin\">\n");
        for (JsonObject ch : chans)
            x.append("  <channel id=\"").append(esc(txt(ch, "epg_channel_id"))).append("\">\n    <display-name>")
             .append(esc(txt(ch, "name"))).append("</display-name>\n    <icon src=\"").append(esc(abs(txt(ch, "icon"))))
             .append("\"/>\n  </channel>\n");
        for (JsonObject ch : chans)
            for (Slot s : slots(ch, now))
                x.append("  <programme start=\"").append(XMLTV.format(Instant.ofEpochMilli(s.start).atZone(zone)))
                 .append("\" stop=\"").append(XMLTV.format(Instant.ofEpochMilli(s.end).atZone(zone)))
                 .append("\" channel=\"").append(esc(txt(ch, "epg_channel_id"))).append("\">\n    <title lang=\"en\">")
                 .append(esc(str(s.prog, "title", ""))).append("</title>\n")
                 .append(str(s.prog, "desc", "").isEmpty() ? "" : "    <desc lang=\"en\">" + esc(str(s.prog, "desc", "")) + "</desc>\n")
                 .append("  </programme>\n");
        send(ex, 200, "application/xml; charset=utf-8", x.append("</tv>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ streams

    private void stream(HttpExchange ex, String[] seg) throws IOException {
        boolean shift = seg[0].equals("timeshift");
        if (seg.length != (shift ? 6 : 4)) { json(ex, 404, o("error", "bad stream path")); return; }
        JsonObject u = user(seg[1], seg[2]);
        if (u == null) { json(ex, 401, o("error", "invalid credentials")); return; }
        if (!active(u)) { json(ex, 403, o("error", "account expired")); return; }
        String file = seg[seg.length - 1];
        int dot = file.lastIndexOf('.');
        String id = dot < 0 ? file : file.substring(0, dot);
        JsonObject item = switch (seg[0]) {
            case "movie" -> find(data, "movies", "stream_id", id);
            case "series" -> seriesOf(id);
            default -> find(data, "channels", "stream_id", id);
        };
        if (item == null || !id.matches("\\d+") || (shift && num(item, "tv_archive", 0) != 1)) {
            json(ex, 404, o("error", "unknown stream " + id));
            return;
        }
        long secs = switch (seg[0]) { // a movie's or episode's length from the data file, live a short loop
            case "movie" -> num(obj(item, "info"), "duration_secs", LIVE_SECS);
            case "series" -> num(item, "episode_run_time", 0) * 60;
            default -> LIVE_SECS;
        };
        if (shift) {
            long minutes = seg[3].matches("\\d{1,5}") ? Long.parseLong(seg[3]) : 0;
            if (minutes <= 0 || !validStart(seg[4])) { json(ex, 400, o("error", "bad timeshift duration or start")); return; }
            // A timeshift's length comes from the URL duration alone, so 90 minutes gives 5400
            // seconds of audio. validStart checks only the start's form, so every well-formed
            // start gets the same silence.
            secs = minutes * 60;
        }
        wav(ex, secs);
    }

    /** Xtream's yyyy-MM-dd:HH-mm (seconds and "yyyy-MM-dd HH:mm:ss" accepted too) or epoch seconds. */
    private static boolean validStart(String s) {
        return s.matches("\\d{9,11}|\\d{4}-[01]\\d-[0-3]\\d[: ][0-2]\\d[-:][0-5]\\d([-:][0-5]\\d)?");
    }

    /** The series holding the episode with this id. */
    private JsonObject seriesOf(String id) {
        for (JsonObject s : each(data, "series"))
            for (JsonObject season : each(s, "seasons"))
                if (find(season, "episodes", "id", id) != null) return s;
        return null;
    }

    /**
     * A PCM WAV (8 kHz, 16-bit mono) of silence lasting secs, written as it is sent. A Range request
     * gets the bytes from its start on (206), so a player's seek reads only what follows it.
     */
    private static void wav(HttpExchange ex, long secs) throws IOException {
        // At 8000 two-byte samples, each second is 16000 bytes, so the 10-second live loop is
        // 160000 data bytes plus the 44-byte header, 160044 in all. The range end is not read:
        // bytes=100- answers 206 with bytes 100-160043/160044 and skips the header. A start past
        // the end is clamped to the last byte.
        long data = secs * WAV_RATE * 2, total = 44 + data, from = 0;
        Matcher range = RANGE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (range.matches()) from = Math.min(Long.parseLong(range.group(1)), total - 1);
        ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        head.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt((int) (36 + data)).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
            .putInt(16).putShort((short) 1).putShort((short) 1).putInt(WAV_RATE).putInt(WAV_RATE * 2).putShort((short) 2)
            .putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt((int) data);
        ex.getResponseHeaders().set("Content-Type", "audio/wav");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (from > 0) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (total - 1) + "/" + total);
        ex.sendResponseHeaders(from > 0 ? 206 : 200, total - from);
        OutputStream out = ex.getResponseBody();
        if (from < 44) out.write(head.array(), (int) from, (int) (44 - from));
        byte[] silence = new byte[65536];
        // The silence is zero bytes written in 64 KiB pieces. left counts from the header's end or
        // the range start, whichever is later.
        for (long left = total - Math.max(from, 44); left > 0; left -= silence.length)
            out.write(silence, 0, (int) Math.min(left, silence.length));
    }

    // ------------------------------------------------------------------ config server, RSS, APKs, images

    private void config(HttpExchange ex, String customer) throws IOException {
        JsonObject all = obj(data, "customers");
        if (!all.has(customer)) { json(ex, 404, o("error", "unknown customer " + customer)); return; }
        JsonObject c = all.getAsJsonObject(customer).deepCopy();
        if (c.has("apps")) { // the data file lists package names; the answer carries the apps themselves
            JsonArray apps = new JsonArray();
            for (JsonElement p : c.getAsJsonArray("apps")) {
                JsonObject a = find(data, "apps", "package", p.getAsString());
                if (a != null) apps.add(app(a));
            }
            c.add("apps", apps);
        }
        json(ex, 200, absAll(c));
    }

    private static JsonObject app(JsonObject a) {
        return o("name", txt(a, "name"), "package_name", txt(a, "package"), "version", txt(a, "version"),
                "version_code", num(a, "version_code", 0), "description", txt(a, "description"),
                "added_date", Long.parseLong(daysAgo(a, "added_days_ago")), "icon", txt(a, "icon"), "apk", txt(a, "apk"),
                "type", str(a, "kind", "store"));
    }

    private void rss(HttpExchange ex) throws IOException {
        JsonObject rss = obj(data, "rss");
        List<String> titles = new ArrayList<>();
        for (JsonObject i : each(rss, "items")) titles.add(txt(i, "title"));
        json(ex, 200, o("rss", String.join(str(rss, "separator", " | "), titles), "items", arr(rss, "items"),
                "count", titles.size(), "updated", nowSec() / 3600 * 3600));
    }

    /** Only APK paths named somewhere in the data file exist; the bytes are a small generated zip. */
    private void apk(HttpExchange ex, String path) throws IOException {
        // The zip holds one text entry and no manifest, so Android's installer would not accept it
        // as a package.
        if (!gson.toJson(data).contains("\"" + path + "\"")) { json(ex, 404, o("error", "unknown apk " + path)); return; }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bo)) {
            z.putNextEntry(new ZipEntry("standin.txt"));
            z.write(("Stand-in package for " + path + "\n").getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        send(ex, 200, "application/vnd.android.package-archive", bo.toByteArray());
    }

    /** A 16x16 RGB PNG whose colour is derived from the requested path. */
    private static byte[] png(String name) throws IOException {
        // Each colour channel takes one byte of the path's hashCode: red from bits 16-23, green
        // from 8-15 and blue from 0-7. White diagonal stripes fill the pixels where (x+y)%8 < 2.
        // The first byte of each 49-byte row stays 0, which is PNG's no-filter type.
        int h = name.hashCode(), w = 16, row = 1 + 3 * w;
        byte[] raw = new byte[w * row];
        for (int y = 0; y < w; y++)
            for (int x = 0; x < w; x++) {
                boolean stripe = (x + y) % 8 < 2;
                for (int c = 0; c < 3; c++) raw[y * row + 1 + 3 * x + c] = (byte) (stripe ? 255 : h >> (16 - 8 * c));
            }
        ByteArrayOutputStream out = new ByteArrayOutputStream(), idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) { z.write(raw); }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        for (byte[] b : new byte[][]{int32(body.length), t, body, int32((int) crc.getValue())}) out.write(b);
    }

    private static byte[] int32(int v) { return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v}; }

    // ------------------------------------------------------------------ weather (weatherapi.com-like)

    private void weather(HttpExchange ex, Map<String, String> q) throws IOException {
        JsonObject w = obj(data, "weather");
        String key = q.getOrDefault("key", ""), want = q.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        JsonObject k = find(w, "keys", "key", key);
        if (key.isEmpty()) { json(ex, 401, weatherError(1002, "API key is invalid or not provided.")); return; }
        if (k == null) { json(ex, 401, weatherError(2006, "API key is invalid.")); return; }
        if (str(k, "disabled", "false").equals("true")) { json(ex, 403, weatherError(2008, "API key has been disabled.")); return; }
        if (want.isEmpty()) { json(ex, 400, weatherError(1003, "Parameter q is missing.")); return; }
        JsonObject p = null;
        for (JsonObject c : each(w, "places")) {
            String name = txt(c, "name").toLowerCase(Locale.ROOT);
            // A place matches on its exact name, on that name followed by a comma (so "london, uk"
            // finds London), or on any listed zip, and the first match in file order wins.
            // Coordinates and IP addresses, which weatherapi also resolves, match nothing here.
            boolean hit = want.equals(name) || want.startsWith(name + ",");
            for (JsonElement z : arr(c, "zip")) hit |= z.getAsString().equalsIgnoreCase(want);
            if (hit && p == null) p = c;
        }
        if (p == null) { json(ex, 400, weatherError(1006, "No matching location found.")); return; }
        // Times use the place's own tz_id zone. last_updated is the local time rounded down to a
        // quarter hour, so 14:37 gives 14:30.
        ZonedDateTime local = ZonedDateTime.now(ZoneId.of(str(p, "tz_id", "UTC")));
        double hour = local.getHour() + local.getMinute() / 60.0;
        boolean day = hour >= num(p, "sunrise_hour", 6) && hour < num(p, "sunset_hour", 18);
        // Daily curve around the place's base temperature, peaking at 15:00 local time.
        double tc = Math.round((dbl(p, "temp_c") + dbl(p, "swing_c") * Math.sin(2 * Math.PI * (hour - 9) / 24)) * 10) / 10.0;
        JsonObject cond = obj(p, "condition");
        ZonedDateTime upd = local.withMinute(local.getMinute() / 15 * 15).withSecond(0).withNano(0);
        // Only these fields are sent. weatherapi's current block also carries pressure,
        // precipitation, feels-like, UV and more, and its icon is a protocol-relative link to its
        // own CDN rather than a URL on this server.
        json(ex, 200, o(
                "location", o("name", txt(p, "name"), "region", txt(p, "region"), "country", txt(p, "country"),
                        "lat", p.get("lat"), "lon", p.get("lon"), "tz_id", str(p, "tz_id", "UTC"),
                        "localtime_epoch", local.toEpochSecond(), "localtime", WEATHER.format(local)),
                "current", o("last_updated_epoch", upd.toEpochSecond(), "last_updated", WEATHER.format(upd), "temp_c", tc,
                        "temp_f", Math.round((tc * 9 / 5 + 32) * 10) / 10.0, "is_day", day ? 1 : 0,
                        "condition", o("text", str(cond, day ? "day" : "night", txt(cond, "day")),
                                "icon", baseUrl() + "/img/weather/64x64/" + (day ? "day" : "night") + "/" + num(cond, "icon", 113) + ".png",
                                "code", num(cond, "code", 1000)),
                        "wind_kph", p.get("wind_kph"), "humidity", p.get("humidity"))));
    }

    private static JsonObject weatherError(int code, String message) { return o("error", o("code", code, "message", message)); }

    // ------------------------------------------------------------------ TMDB-like /3/person/{id}, /3/search/person

    private void tmdb(HttpExchange ex, String[] seg, Map<String, String> q) throws IOException {
        JsonObject t = obj(data, "tmdb");
        boolean keyOk = false;
        // Only the api_key query parameter is checked; a Bearer token in the Authorization header,
        // which TMDB also accepts, is not read here.
        for (JsonElement k : arr(t, "api_keys")) keyOk |= k.getAsString().equals(q.get("api_key"));
        if (!keyOk) { json(ex, 401, tmdbError(7, "Invalid API key: You must be granted a valid key.")); return; }
        if (seg[1].equals("person")) {
            JsonObject p = find(t, "people", "id", seg[2]);
            if (p == null) { json(ex, 404, tmdbError(34, "The resource you requested could not be found.")); return; }
            // The person comes back exactly as stored in the data file, except that adult is
            // forced to false and deathday and homepage are always null.
            JsonObject r = p.deepCopy();
            r.addProperty("adult", false);
            r.add("deathday", JsonNull.INSTANCE);
            r.add("homepage", JsonNull.INSTANCE);
            json(ex, 200, r);
        } else if (seg[1].equals("search") && seg[2].equals("person")) {
            String want = q.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
            if (want.isEmpty()) { json(ex, 422, o("errors", ja("query must be provided"))); return; }
            JsonArray results = new JsonArray();
            // Search is a case-insensitive substring test on the name. Every hit goes on one page,
            // and known_for is built from this server's own movies and series.
            for (JsonObject p : each(t, "people"))
                if (txt(p, "name").toLowerCase(Locale.ROOT).contains(want))
                    results.add(o("adult", false, "gender", p.get("gender"), "id", p.get("id"),
                            "known_for_department", p.get("known_for_department"), "name", p.get("name"),
                            "popularity", p.get("popularity"), "profile_path", p.get("profile_path"), "known_for", knownFor(txt(p, "name"))));
            json(ex, 200, o("page", 1, "results", results, "total_pages", 1, "total_results", results.size()));
        } else {
            json(ex, 404, tmdbError(34, "The resource you requested could not be found."));
        }
    }

    /** Movies and series whose cast or director names the person. */
    private JsonArray knownFor(String name) {
        JsonArray out = new JsonArray();
        for (JsonObject m : each(data, "movies")) {
            JsonObject i = obj(m, "info");
            // This is a plain substring test on the joined cast and director text, so a name held
            // inside a longer one also matches: "Ann" finds "Anna".
            if ((txt(i, "cast") + "," + txt(i, "director")).contains(name))
                out.add(o("id", num(m, "tmdb_id", 0), "title", txt(m, "name"), "media_type", "movie", "release_date", txt(i, "releasedate")));
        }
        for (JsonObject s : each(data, "series"))
            if ((txt(s, "cast") + "," + txt(s, "director")).contains(name))
                out.add(o("id", num(s, "series_id", 0), "name", txt(s, "name"), "media_type", "tv", "first_air_date", txt(s, "releaseDate")));
        return out;
    }

    private static JsonObject tmdbError(int code, String message) {
        return o("status_code", code, "status_message", message, "success", false);
    }

    // ------------------------------------------------------------------ helpers

    /** Query parameters, overlaid with the body's urlencoded or multipart form fields. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        parseQuery(ex.getRequestURI().getRawQuery(), m);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher bm = Pattern.compile("(?i)^multipart/form-data;.*boundary=\"?([^\";]+)\"?").matcher(ct);
        if (body.length == 0) return m;
        if (!bm.find()) { parseQuery(new String(body, StandardCharsets.UTF_8), m); return m; }
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + bm.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher nm = PART_NAME.matcher(h < 0 ? "" : part.substring(0, h));
            if (!nm.find()) continue;
            String v = part.substring(h + 4);
            if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
            m.put(nm.group(1), new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void parseQuery(String s, Map<String, String> m) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(i < 0 ? "" : kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** "/path" -> baseUrl()+"/path" ("/" alone -> baseUrl()); anything else unchanged. */
    private String abs(String path) {
        if (path == null || !path.startsWith("/") || path.startsWith("//")) return path;
        return path.equals("/") ? baseUrl() : baseUrl() + path;
    }

    /** Deep copy with every "/path" string turned into an absolute URL on this server. */
    private JsonElement absAll(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject r = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) r.add(en.getKey(), absAll(en.getValue()));
            return r;
        }
        if (e.isJsonArray()) {
            JsonArray r = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) r.add(absAll(x));
            return r;
        }
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() ? new JsonPrimitive(abs(e.getAsString())) : e;
    }

    /** Builds an object from key/value pairs (String, Number, Boolean, JsonElement or null). */
    private static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            r.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement j ? j : v instanceof Number n
                    ? new JsonPrimitive(n) : v instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive(String.valueOf(v)));
        }
        return r;
    }

    private static List<JsonObject> each(JsonObject root, String key) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : arr(root, key)) if (e.isJsonObject()) r.add(e.getAsJsonObject());
        return r;
    }

    private static JsonObject find(JsonObject root, String listKey, String idKey, String id) {
        for (JsonObject x : each(root, listKey)) if (id != null && txt(x, idKey).equals(id.trim())) return x;
        return null;
    }

    private static JsonObject obj(JsonObject x, String k) { return x.has(k) && x.get(k).isJsonObject() ? x.getAsJsonObject(k) : new JsonObject(); }
    private static JsonArray arr(JsonObject x, String k) { return x.has(k) && x.get(k).isJsonArray() ? x.getAsJsonArray(k) : new JsonArray(); }
    private static String str(JsonObject x, String k, String def) { return x.has(k) && x.get(k).isJsonPrimitive() ? x.get(k).getAsString() : def; }
    private static String txt(JsonObject x, String k) { return str(x, k, ""); }

    private static long num(JsonObject x, String k, long def) {
        try { return Long.parseLong(str(x, k, String.valueOf(def)).trim()); } catch (NumberFormatException e) { return def; }
    }

    private static double dbl(JsonObject x, String k) {
        try { return Double.parseDouble(str(x, k, "0")); } catch (NumberFormatException e) { return 0; }
    }

    /** A JSON array of the given values (String, Number, Boolean or JsonElement). */
    private static JsonArray ja(Object... values) {
        JsonArray a = new JsonArray();
        for (Object v : values) a.add(o("v", v).get("v"));
        return a;
    }

    private void json(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.getResponseHeaders().set("Content-Type", type);
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) ex.getResponseBody().write(body);
    }
}
