package tv.de.ibrahim.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import tv.de.ibrahim.apps.XtreamPlayerAPP;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.models.EPGChannel;
import tv.de.ibrahim.models.EpisodeModel;
import tv.de.ibrahim.models.MovieModel;

/**
 * Static helpers shared by the screens: device checks, time and text formatting, sort orders,
 * category filters and stream URLs.
 */
public class Utils {

    /**
     * Labels of the sort orders; the stored VOD order is an index into this list and into the
     * matching Realm fields below, so the three arrays must stay the same length.
     */
    private static final String[] ORDER_NAMES = {"Default", "Name", "Date added"};
    /**
     * These two arrays differ only at index 2, where series sort by last_modified instead of
     * added.
     */
    private static final String[] SORT_KEYS = {"num", "name", "added"};
    private static final String[] SERIES_SORT_KEYS = {"num", "name", "last_modified"};

    /**
     * Player package and activity, for starting MX Player by class name.
     */
    public static class MXPackageInfo {
        public String packageName;
        public String activityName;

        MXPackageInfo(String packageName, String activityName) {
            this.packageName = packageName;
            this.activityName = activityName;
        }
    }

    /**
     * True on a TV: the UI mode is television or the device has the leanback feature.
     */
    public static boolean checkIsTelevision(Context context) {
        // The mask keeps only the type bits, because the night-mode bits share the same uiMode
        // field.
        int uiModeType = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return uiModeType == Configuration.UI_MODE_TYPE_TELEVISION || context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    /**
     * Text that Base64.decode rejects is returned unchanged.
     */
    public static String decode64String(String text) {
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Hides the status and navigation bars; they come back for a moment on a swipe.
     */
    public static void FullScreenCall(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static String getDateFromMillisecond(String pattern, long millis) {
        // A new formatter is made on each call, so no instance is shared between threads. It
        // formats in the device's default time zone.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * Returns null when the text is missing or doesn't match the pattern.
     */
    public static Date getDateFromString(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Before Android Q the playlist is cached in a folder named after the package at the root of
     * external storage.
     */
    public static File getDefaultAssetsPath(Context context) {
        return new File(Environment.getExternalStorageDirectory(), context.getPackageName());
    }

    /**
     * A MAC-like id ("a1:b2:c3:d4:e5:f6") from the first 12 hex digits of ANDROID_ID, or of a
     * random UUID when there is none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An id shorter than 12 characters can't fill six pairs. A random UUID gives a different
        // id on every call. For example, "0123456789abcdef" gives "01:23:45:67:89:ab".
        if (id == null || id.length() < 12)
            id = UUID.randomUUID().toString().replace("-", "");
        StringBuilder mac = new StringBuilder(id.substring(0, 2));
        for (int i = 2; i < 12; i += 2)
            mac.append(":").append(id, i, i + 2);
        return mac.toString().toLowerCase();
    }

    /**
     * The Xtream live stream URL, or the channel's own URL in M3U mode.
     */
    public static String getLiveChannelUrl(Context context, EPGChannel epgChannel) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
        if (sharedPreferenceHelper.getSharedPreferenceISM3U())
            return epgChannel.getUrl();
        return getStreamUrl("live", sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), epgChannel.getStream_id(), "ts");
    }

    public static void getLiveFilter(List<String> invisibleIds) {
        // The result replaces the app-wide field instead of being returned. The categories come
        // from preferences, not from the caller.
        XtreamPlayerAPP.live_categories_filter = getFilter(new SharedPreferenceHelper(XtreamPlayerAPP.getInstance()).getSharedLiveCategoryModels(), invisibleIds);
    }

    /**
     * The playlist's host and port, made safe for a file name: "http://a.b:8080/get.php?.."
     * gives "a.b_8080".
     */
    public static String getM3uDomain(String url) {
        String domain;
        try {
            URL m3uUrl = new URL(url);
            // getPort is -1 when the URL names no port, so a URL on a default port gives only the
            // host.
            domain = m3uUrl.getHost() + (m3uUrl.getPort() == -1 ? "" : "_" + m3uUrl.getPort());
        } catch (Exception e) {
            // Text that can't be parsed is used as it is, and String.valueOf turns null into
            // "null" before the replacement.
            domain = String.valueOf(url);
        }
        return domain.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * MX Player, the paid edition first; null when neither is installed.
     */
    public static MXPackageInfo getMXPackageInfo(Context context) {
        // The order matters: the first installed package wins.
        for (String packageName : new String[]{"com.mxtech.videoplayer.pro", "com.mxtech.videoplayer.ad"}) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                return new MXPackageInfo(packageName, "com.mxtech.videoplayer.ActivityScreen");
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return null;
    }

    /**
     * The Xtream VOD URL, or the movie's own URL in M3U mode.
     */
    public static String getMovieUrl(MovieModel movieModel, String username, String password, boolean is_m3u) {
        if (is_m3u)
            return movieModel.getUrl();
        return getStreamUrl("movie", username, password, movieModel.getStream_id(), movieModel.getContainer_extension());
    }

    public static List<String> getOrderLists(Context context) {
        // This returns a new list, so callers can change it without touching ORDER_NAMES.
        return new ArrayList<>(Arrays.asList(ORDER_NAMES));
    }

    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        // A zero or negative total gives 0, for example before the duration is known. The product
        // is a long, so 30000 of 120000 gives 25.
        return totalDuration > 0 ? (int) (currentDuration * 100 / totalDuration) : 0;
    }

    public static String getSeriesSortKey(Context context) {
        // The stored order indexes the array directly, so a value outside 0–2 throws
        // ArrayIndexOutOfBoundsException.
        return SERIES_SORT_KEYS[new SharedPreferenceHelper(context).getSharedPreferenceVodOrder()];
    }

    /**
     * The Xtream episode URL, or the episode's own URL in M3U mode.
     */
    public static String getSeriesUrl(EpisodeModel episodeModel, String username, String password, boolean is_m3u) {
        if (is_m3u)
            return episodeModel.getUrl();
        return getStreamUrl("series", username, password, episodeModel.getStream_id(), episodeModel.getContainer_extension());
    }

    public static void getSeriesFilter(List<String> invisibleIds) {
        XtreamPlayerAPP.series_categories_filter = getFilter(new SharedPreferenceHelper(XtreamPlayerAPP.getInstance()).getSharedSeriesCategoryModels(), invisibleIds);
    }

    public static String getSortKey(Context context) {
        return SORT_KEYS[new SharedPreferenceHelper(context).getSharedPreferenceVodOrder()];
    }

    public static PackageInfo getVlcPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("org.videolan.vlc", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void getVodFilter(List<String> invisibleIds) {
        XtreamPlayerAPP.vod_categories_filter = getFilter(new SharedPreferenceHelper(XtreamPlayerAPP.getInstance()).getSharedVodCategoryModels(), invisibleIds);
    }

    /**
     * "1:05:09" with hours, "05:09" without.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        // Integer division drops the milliseconds: 3909999 ms is 3909 s, which gives "1:05:09".
        long seconds = milliseconds / 1000;
        if (seconds >= 3600)
            return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        // Below an hour the minutes go up to 59, so 3599 s gives "59:59".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Formats a time as "HH:mm", shifted by SEVER_OFFSET when use_offset is true.
     */
    public static String Offset(long millis, boolean use_offset) {
        return getDateFromMillisecond("HH:mm", use_offset ? millis + XtreamPlayerAPP.SEVER_OFFSET : millis);
    }

    public static int progressToTimer(int progress, long totalDuration) {
        // progress is a percentage: 50 of 120000 ms gives 60000.
        return (int) (totalDuration * progress / 100);
    }

    /**
     * Keeps the host of the first M3U channel as the server URL, as goToLogin does for an M3U
     * URL.
     */
    public static void setPlayListUrl(String url, Context context) {
        try {
            URL playlistUrl = new URL(url);
            new SharedPreferenceHelper(context).setSharedPreferenceServerUrl(playlistUrl.getProtocol() + "://" + playlistUrl.getAuthority());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SEVER_OFFSET becomes the device clock minus the server's local time, rounded to whole
     * minutes, so a server start time plus the offset is the device's time. time_now is the
     * server's wall clock; timestamp_now is used only when time_now can't be read, and with
     * neither the offset is left as it was.
     */
    public static void setServerTimeOffset(long timestamp_now, String time_now) {
        Date server_time = getDateFromString("yyyy-MM-dd HH:mm:ss", time_now);
        if (server_time != null)
            XtreamPlayerAPP.SEVER_OFFSET = Math.round((System.currentTimeMillis() - server_time.getTime()) / 60000.0) * 60000L;
        else if (timestamp_now != 0)
            XtreamPlayerAPP.SEVER_OFFSET = Math.round((System.currentTimeMillis() - timestamp_now * 1000L) / 60000.0) * 60000L;
    }

    private static List<CategoryModel> getFilter(List<CategoryModel> categoryModels, List<String> invisibleIds) {
        List<CategoryModel> filter = new ArrayList<>();
        // The stored order is kept, and only ids listed in invisibleIds are dropped. contains is a
        // linear search, so the cost grows with both lists.
        for (CategoryModel categoryModel : categoryModels)
            if (!invisibleIds.contains(categoryModel.getId()))
                filter.add(categoryModel);
        return filter;
    }

    /**
     * The Xtream stream form: server/kind/user/password/id.extension.
     */
    private static String getStreamUrl(String kind, String username, String password, String stream_id, String extension) {
        String server_url = new SharedPreferenceHelper(XtreamPlayerAPP.getInstance()).getSharedPreferenceServerUrl();
        return (server_url.endsWith("/") ? server_url : server_url + "/") + kind + "/" + username + "/" + password + "/" + stream_id + "." + extension;
    }
}
