/*
 * Application class that sets up shared process-wide state when the app starts: the singleton
 * reference, the API client and the default Realm configuration, using the same settings as
 * GetRealmModels. Static fields hold screen size, category filters and the app version for other
 * screens to read. The instance also holds parsed M3U channel, video and series lists, and reads
 * and writes the last M3U date through shared preferences.
 */
package tv.de.ibrahim.apps;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.multidex.MultiDexApplication;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import jalriren.ApiClient;
import jalriren.Jalriren;

import java.util.ArrayList;
import java.util.List;

import m3u.iptv.parser.M3UItem;

import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.CategoryModel;

public class XtreamPlayerAPP extends MultiDexApplication {

    /**
     * Defaults until measureScreenSize measures the real display.
     */
    public static float SCREEN_WIDTH = 1920f;
    public static float SCREEN_HEIGHT = 1080f;
    /**
     * Start empty and are shared through static fields; filling and reading them is left to other
     * code.
     */
    public static List<CategoryModel> vod_categories_filter = new ArrayList<>();
    public static List<CategoryModel> live_categories_filter = new ArrayList<>();
    public static List<CategoryModel> series_categories_filter = new ArrayList<>();
    /**
     * Opened once in onCreate and kept for the process lifetime.
     */
    public static Realm realm;
    public static long SEVER_OFFSET;
    public static String version_name;
    public static XtreamPlayerAPP instance;
    private ApiClient apiClient;
    /**
     * Each setter replaces the whole list reference, so a list a caller obtained earlier keeps the
     * old items.
     */
    private List<M3UItem> m3UChannelsItems = new ArrayList<>(), m3UVideosItems = new ArrayList<>(), m3USeriesItems = new ArrayList<>();

    public static XtreamPlayerAPP getInstance() {
        // Returns the object stored by onCreate; if called before that, it creates and keeps a
        // plain instance that onCreate has not set up.
        if (instance == null) {
            instance = new XtreamPlayerAPP();
        }
        return instance;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public List<M3UItem> getM3UChannelsItems() {
        return m3UChannelsItems;
    }

    public void setM3UChannelsItems(List<M3UItem> m3UChannelsItems) {
        this.m3UChannelsItems = m3UChannelsItems;
    }

    public List<M3UItem> getM3USeriesItems() {
        return m3USeriesItems;
    }

    public void setM3USeriesItems(List<M3UItem> m3USeriesItems) {
        this.m3USeriesItems = m3USeriesItems;
    }

    public List<M3UItem> getM3UVideosItems() {
        return m3UVideosItems;
    }

    public void setM3UVideosItems(List<M3UItem> m3UVideosItems) {
        this.m3UVideosItems = m3UVideosItems;
    }

    /**
     * The date is read from shared preferences each time, so it survives restarts.
     */
    public String getM3uDate() {
        return new SharedPreferenceHelper(this).getSharedPreferenceLastM3uDate();
    }

    public void setM3uDate(String date) {
        new SharedPreferenceHelper(this).setSharedPreferenceLastM3uDate(date);
    }

    /**
     * Records the full screen size, not the navigation bar height.
     */
    public void measureScreenSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        // getRealMetrics counts the whole display, including system bar areas, unlike getMetrics.
        display.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        SCREEN_HEIGHT = realHeight;
        SCREEN_WIDTH = realWidth;

        // Stores the longer side as width so values are always landscape: a 1080x1920 portrait
        // reading becomes width 1920 and height 1080.
        if (SCREEN_WIDTH < SCREEN_HEIGHT) {
            SCREEN_WIDTH = SCREEN_HEIGHT;
            SCREEN_HEIGHT = realWidth;
        }
    }

    public void loadVersion() {
        PackageInfo packageInfo = null;
        try {
            // getPackageName names this app's own package, so the lookup is expected to find it.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version_name = packageInfo.versionName;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Created after instance is set so code that reaches the app through getInstance sees the
        // same object.
        apiClient = Jalriren.newApiClient();
        Realm.init(this);
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("IboTV.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .allowWritesOnUiThread(true)
                .build();

        Realm.setDefaultConfiguration(config);
        realm = Realm.getInstance(config);
    }

    public void versionCheck() {
        // Allows every operation, such as disk and network access, on the calling thread by
        // disabling StrictMode checks for it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }
}
