// Stand-in for the native (Go) side of jalriren.ApiClient, as a Robolectric shadow of the natives
// the app calls: HTTP client of the Xtream server and of M3U hosts, and the app maker's
// registration portal, which refuses every device. The system properties portal.version and
// portal.apk_url, when both are set, are the newest app version the portal offers (with a language
// for the update dialog's words). A test can set unreachable to make the portal call fail as when
// the network is down.
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import jalriren.ApiClient;

@Implements(value = ApiClient.class, isInAndroidSdk = false)
public class ShadowApiClient {
    private static final AtomicInteger refnums = new AtomicInteger();
    // Set only by a test (which clears it again): macPortal throws as an unreachable host does.
    public static boolean unreachable;
    private String url;

    @Implementation
    protected static int __NewApiClient() {
        return refnums.incrementAndGet();
    }

    @Implementation
    protected boolean setUrl(String url) {
        this.url = url;
        return true;
    }

    @Implementation
    protected String m3UPlaylist(String fileURL) throws Exception {
        return get(fileURL);
    }

    @Implementation
    protected String getSeriesInfo(String username, String password, String seriesID) throws Exception {
        if (url == null)
            throw new IllegalStateException("setUrl was not called");
        return get(url.replaceAll("/+$", "") + "/player_api.php?username=" + encode(username) + "&password=" + encode(password)
                + "&action=get_series_info&series_id=" + encode(seriesID));
    }

    // The app sends "<device id>/android"; the device key shown to the user is derived from the id.
    // Never registered, so no playlists, themes or languages.
    @Implementation
    protected String macPortal(String url) throws Exception {
        if (unreachable)
            throw new UnknownHostException("portal unreachable");
        String deviceId = url.endsWith("/android") ? url.substring(0, url.length() - 8) : url;
        JSONObject response = new JSONObject()
                .put("mac_registered", false)
                .put("device_key", String.format("%06d", Math.floorMod(deviceId.hashCode(), 1000000)))
                .put("is_trial", 0)
                .put("trial_days", 0)
                .put("notification", new JSONObject().put("title", "").put("content", ""))
                .put("urls", new JSONArray())
                .put("themes", new JSONArray())
                .put("languages", new JSONArray());
        String version = System.getProperty("portal.version");
        String apkUrl = System.getProperty("portal.apk_url");
        // The update dialog reads its words from a language: the offer comes with one whose words
        // are left to the app's defaults.
        if (version != null && apkUrl != null)
            response.put("android_version_code", version).put("apk_url", apkUrl)
                    .put("languages", new JSONArray().put(new JSONObject().put("name", "English").put("words", new JSONObject())));
        return response.toString();
    }

    private static String encode(String value) {
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
