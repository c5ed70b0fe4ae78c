// Stand-in for the user's IPTV provider: a small Xtream Codes server on localhost serving the
// catalogue in xtream.json (class path) through player_api.php and, as an M3U playlist, get.php.
// EPG times are laid out around the current time. Media streams and images are not served.
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@SuppressWarnings("unchecked")
public final class XtreamServer {
    // Whole numbers in the data file stay whole (Long), as the app's models read them
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .serializeNulls().disableHtmlEscaping().create();
    private static final List<String> HIDDEN = List.of("epg", "epg_minutes", "info", "seasons", "episodes");
    private final HttpServer server;
    private final Map<String, Object> data;

    private XtreamServer(HttpServer server, Map<String, Object> data) {
        this.server = server;
        this.data = data;
    }

    public static XtreamServer start(int port) throws IOException {
        Map<String, Object> data;
        try (InputStream in = XtreamServer.class.getClassLoader().getResourceAsStream("xtream.json")) {
            if (in == null)
                throw new IOException("xtream.json is not on the class path");
            data = GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        XtreamServer xtream = new XtreamServer(server, data);
        server.createContext("/", xtream::handle);
        server.start();
        return xtream;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Xtream server at " + start(Integer.getInteger("xtream.port", 8080)).url());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://localhost:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String path = exchange.getRequestURI().getPath();
        String host = "http://" + (exchange.getRequestHeaders().containsKey("Host") ? exchange.getRequestHeaders().getFirst("Host") : "localhost:" + port());
        // The playlist also answers at /playlist/USER/PASS/m3u_plus, a URL without "username" in it
        String[] parts = path.split("/");
        if (parts.length == 5 && parts[1].equals("playlist")) {
            params.put("username", parts[2]);
            params.put("password", parts[3]);
            params.put("type", parts[4]);
        }
        Map<String, Object> account = null;
        for (Object o : list("accounts")) {
            Map<String, Object> candidate = (Map<String, Object>) o;
            if (candidate.get("username").equals(params.get("username")) && candidate.get("password").equals(params.get("password")))
                account = candidate;
        }
        boolean active = account != null && "Active".equalsIgnoreCase((String) account.get("status"));
        int code = 200;
        String type = "application/json";
        String body = "";
        if (path.equals("/player_api.php")) {
            body = GSON.toJson(account == null || (params.containsKey("action") && !active) ? Map.of("user_info", Map.of("auth", 0)) : playerApi(params, account, host));
        } else if (path.equals("/get.php") || parts.length == 5 && parts[1].equals("playlist")) {
            if (active) {
                type = "audio/x-mpegurl";
                body = m3u(params, host);
            } else {
                code = 401;
            }
        } else {
            code = 404;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object playerApi(Map<String, String> params, Map<String, Object> account, String host) {
        String action = params.getOrDefault("action", "");
        switch (action) {
            case "":
                Map<String, Object> user = new LinkedHashMap<>(account);
                user.put("auth", 1);
                user.put("message", "");
                // active_cons is always "0" here, however many streams are open, whereas a real
                // Xtream Codes panel reports the account's current connection count in this field.
                user.put("active_cons", "0");
                // allowed_output_formats is the same fixed pair for every account here, whereas a
                // real Xtream Codes panel lists the output formats enabled for that particular
                // line.
                user.put("allowed_output_formats", List.of("m3u8", "ts"));
                Map<String, Object> server = new LinkedHashMap<>();
                server.put("url", "localhost");
                server.put("port", String.valueOf(port()));
                server.put("server_protocol", "http");
                server.put("timezone", TimeZone.getDefault().getID());
                server.put("timestamp_now", System.currentTimeMillis() / 1000);
                server.put("time_now", time(System.currentTimeMillis() / 1000));
                return Map.of("user_info", user, "server_info", server);
            case "get_live_categories":
            case "get_vod_categories":
            case "get_series_categories":
                return copy(list(action.substring(4)), host);
            case "get_live_streams":
                return streams("live_streams", "live", params, host);
            case "get_vod_streams":
                return streams("vod_streams", "movie", params, host);
            case "get_series":
                return streams("series", null, params, host);
            case "get_vod_info":
                return vodInfo(find("vod_streams", "stream_id", params.get("vod_id")), host);
            case "get_series_info":
                return seriesInfo(find("series", "series_id", params.get("series_id")), host);
            case "get_short_epg":
            case "get_simple_data_table":
                Map<String, Object> channel = find("live_streams", "stream_id", params.get("stream_id"));
                return Map.of("epg_listings", channel == null ? List.of() : epg(channel, action.equals("get_simple_data_table"), params.get("limit")));
            default:
                return List.of();
        }
    }

    // The catalogue's items in file order, numbered from 1, narrowed to the request's category_id
    private List<Object> streams(String key, String streamType, Map<String, String> params, String host) {
        List<Object> out = new ArrayList<>();
        List<Object> items = list(key);
        for (int i = 0; i < items.size(); i++) {
            Map<String, Object> item = (Map<String, Object>) copy(items.get(i), host);
            if (params.containsKey("category_id") && !params.get("category_id").equals(item.get("category_id")))
                continue;
            Map<String, Object> stream = new LinkedHashMap<>();
            stream.put("num", i + 1);
            stream.putAll(item);
            stream.keySet().removeAll(HIDDEN);
            if (streamType != null) {
                stream.put("stream_type", streamType);
                stream.put("custom_sid", "");
                stream.put("direct_source", "");
            }
            out.add(stream);
        }
        return out;
    }

    private Object vodInfo(Map<String, Object> movie, String host) {
        if (movie == null)
            return List.of();
        movie = (Map<String, Object>) copy(movie, host);
        Map<String, Object> info = (Map<String, Object>) movie.get("info");
        info.put("name", movie.get("name"));
        info.put("movie_image", movie.get("stream_icon"));
        info.put("description", info.get("plot"));
        info.put("rating", movie.get("rating"));
        info.put("duration", duration(info.get("duration_secs")));
        Map<String, Object> movieData = new LinkedHashMap<>();
        for (String k : List.of("stream_id", "name", "added", "category_id", "container_extension"))
            movieData.put(k, movie.get(k));
        movieData.put("custom_sid", "");
        movieData.put("direct_source", "");
        return Map.of("info", info, "movie_data", movieData);
    }

    private Object seriesInfo(Map<String, Object> series, String host) {
        if (series == null)
            return List.of();
        series = (Map<String, Object>) copy(series, host);
        Map<String, Object> episodes = (Map<String, Object>) series.get("episodes");
        List<Object> seasons = (List<Object>) series.get("seasons");
        for (Object s : seasons) {
            Map<String, Object> season = (Map<String, Object>) s;
            Object seasonEpisodes = episodes.get(String.valueOf(season.get("season_number")));
            season.put("episode_count", seasonEpisodes == null ? 0 : ((List<Object>) seasonEpisodes).size());
            season.put("id", season.get("season_number"));
        }
        for (Map.Entry<String, Object> e : episodes.entrySet()) {
            for (Object o : (List<Object>) e.getValue()) {
                Map<String, Object> episode = (Map<String, Object>) o;
                Map<String, Object> info = (Map<String, Object>) episode.get("info");
                episode.put("title", String.format("%s - S%02dE%02d - %s", series.get("name"), Long.parseLong(e.getKey()), (Long) episode.get("episode_num"), episode.get("title")));
                episode.put("season", Long.parseLong(e.getKey()));
                episode.put("added", series.get("last_modified"));
                episode.put("custom_sid", "");
                episode.put("direct_source", "");
                info.put("movie_image", series.get("cover"));
                info.put("duration", duration(info.get("duration_secs")));
            }
        }
        Map<String, Object> info = new LinkedHashMap<>(series);
        info.keySet().removeAll(HIDDEN);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("seasons", seasons);
        out.put("info", info);
        out.put("episodes", episodes);
        return out;
    }

    // Programmes of the channel's fixed length, back to back on a grid from the epoch, from its
    // archive window (at least a day) before now to a day ahead; get_short_epg gives the next ones.
    private List<Object> epg(Map<String, Object> channel, boolean table, String limit) {
        long now = System.currentTimeMillis() / 1000;
        long length = (Long) channel.get("epg_minutes") * 60;
        long archive = (Long) channel.get("tv_archive") == 1 ? (Long) channel.get("tv_archive_duration") * 86400 : 0;
        List<Object> programmes = (List<Object>) channel.get("epg");
        int max = table ? Integer.MAX_VALUE : limit == null ? 4 : Integer.parseInt(limit);
        List<Object> out = new ArrayList<>();
        for (long k = Math.floorDiv(now - Math.max(archive, 86400), length); k * length < now + 86400 && out.size() < max; k++) {
            long start = k * length, stop = start + length;
            if (!table && stop <= now)
                continue;
            Map<String, Object> programme = (Map<String, Object>) programmes.get((int) Math.floorMod(k, (long) programmes.size()));
            Map<String, Object> listing = new LinkedHashMap<>();
            listing.put("id", String.valueOf(k));
            listing.put("epg_id", "");
            listing.put("title", base64(programme.get("title")));
            listing.put("lang", "en");
            listing.put("start", time(start));
            listing.put("end", time(stop));
            listing.put("description", base64(programme.get("description")));
            listing.put("channel_id", channel.get("epg_channel_id"));
            listing.put("start_timestamp", String.valueOf(start));
            listing.put("stop_timestamp", String.valueOf(stop));
            if (table) {
                listing.put("now_playing", start <= now && now < stop ? 1 : 0);
                listing.put("has_archive", archive > 0 && stop <= now && start >= now - archive ? 1 : 0);
            }
            out.add(listing);
        }
        return out;
    }

    // type=m3u gives bare #EXTINF lines, anything else m3u_plus; output=m3u8 or hls gives .m3u8 live URLs
    private String m3u(Map<String, String> params, String host) {
        boolean plus = !"m3u".equals(params.get("type"));
        String ext = "m3u8".equals(params.get("output")) || "hls".equals(params.get("output")) ? "m3u8" : "ts";
        String credentials = params.get("username") + "/" + params.get("password") + "/";
        StringBuilder b = new StringBuilder("#EXTM3U\n");
        for (Object o : list("live_streams")) {
            Map<String, Object> channel = (Map<String, Object>) copy(o, host);
            entry(b, plus, channel.get("epg_channel_id"), channel.get("name"), channel.get("stream_icon"), category("live_categories", channel),
                    host + "/live/" + credentials + channel.get("stream_id") + "." + ext);
        }
        for (Object o : list("vod_streams")) {
            Map<String, Object> movie = (Map<String, Object>) copy(o, host);
            entry(b, plus, "", movie.get("name"), movie.get("stream_icon"), category("vod_categories", movie),
                    host + "/movie/" + credentials + movie.get("stream_id") + "." + movie.get("container_extension"));
        }
        for (Object o : list("series")) {
            Map<String, Object> series = (Map<String, Object>) copy(o, host);
            for (Map.Entry<String, Object> e : ((Map<String, Object>) series.get("episodes")).entrySet()) {
                for (Object ep : (List<Object>) e.getValue()) {
                    Map<String, Object> episode = (Map<String, Object>) ep;
                    String name = String.format("%s S%02d E%02d", series.get("name"), Long.parseLong(e.getKey()), (Long) episode.get("episode_num"));
                    entry(b, plus, "", name, series.get("cover"), category("series_categories", series),
                            host + "/series/" + credentials + episode.get("id") + "." + episode.get("container_extension"));
                }
            }
        }
        return b.toString();
    }

    private static void entry(StringBuilder b, boolean plus, Object id, Object name, Object logo, Object group, String url) {
        b.append("#EXTINF:-1");
        if (plus)
            b.append(" tvg-id=\"").append(id).append("\" tvg-name=\"").append(name).append("\" tvg-logo=\"").append(logo).append("\" group-title=\"").append(group).append('"');
        b.append(',').append(name).append('\n').append(url).append('\n');
    }

    private Object category(String key, Map<String, Object> item) {
        for (Object o : list(key)) {
            if (((Map<String, Object>) o).get("category_id").equals(item.get("category_id")))
                return ((Map<String, Object>) o).get("category_name");
        }
        return "";
    }

    private List<Object> list(String key) {
        return (List<Object>) data.get(key);
    }

    private Map<String, Object> find(String key, String idKey, String id) {
        for (Object o : list(key)) {
            if (String.valueOf(((Map<String, Object>) o).get(idKey)).equals(id))
                return (Map<String, Object>) o;
        }
        return null;
    }

    // Deep copy; paths in the data file ("/images/...") become URLs on this server
    private static Object copy(Object value, String host) {
        if (value instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            ((Map<String, Object>) value).forEach((k, v) -> m.put(k, copy(v, host)));
            return m;
        }
        if (value instanceof List) {
            List<Object> l = new ArrayList<>();
            ((List<Object>) value).forEach(v -> l.add(copy(v, host)));
            return l;
        }
        return value instanceof String && ((String) value).startsWith("/") ? host + value : value;
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    private static String duration(Object seconds) {
        long s = (Long) seconds;
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    private static String base64(Object text) {
        return Base64.getEncoder().encodeToString(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
    }
}
