/*
 * Holds process-wide state as the application object: the API client, the Realm opened at
 * start-up, the category filter lists, the three parsed M3U item lists, the screen size and the
 * app version. onCreate publishes the instance, creates the ApiClient and opens IboTV.realm with
 * the same settings as GetRealmModels.getRealm. Other code then reads the static fields and
 * getters. The M3U date is kept in shared preferences rather than in a field, so it survives
 * restarts.
 */
package tv.de.iboplayer.apps;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDexApplication;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import jalriren.ApiClient;
import jalriren.Jalriren;

import java.util.ArrayList;
import java.util.List;

import m3u.iptv.parser.M3UItem;

import tv.de.iboplayer.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.CategoryModel;

public class XtreamPlayerAPP extends MultiDexApplication {

    public static Realm realm;
    public static long SEVER_OFFSET ;    //time difference between user device & server time

    /**
     * Assigned in onCreate and returned by getInstance.
     */
    public static XtreamPlayerAPP instance = null;
    public static List<CategoryModel> vod_categories_filter = new ArrayList<>();
    public static List<CategoryModel> series_categories_filter = new ArrayList<>();
    public static List<CategoryModel> live_categories_filter = new ArrayList<>();
    /**
     * These defaults are landscape 1920x1080 until measureScreenSize measures the real
     * display.
     */
    public static float SCREEN_HEIGHT = 1080, SCREEN_WIDTH = 1920;
    public static String version_name;
    private ApiClient apiClient;
    private List<M3UItem> m3UChannelsItems = new ArrayList<>(), m3UVideosItems = new ArrayList<>(), m3USeriesItems = new ArrayList<>();

    /**
     * Returns the object published by onCreate. If onCreate has not run yet, it constructs a new
     * object instead.
     */
    public static XtreamPlayerAPP getInstance() {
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

    public List<M3UItem> getM3USeriesItems() {
        return m3USeriesItems;
    }

    public List<M3UItem> getM3UVideosItems() {
        return m3UVideosItems;
    }

    public String getM3uDate() {
        return new SharedPreferenceHelper(this).getSharedPreferenceLastM3uDate();
    }

    /**
     * Measures the full display and stores it in landscape form. For example, a portrait reading
     * of 1080x1920 is stored as width 1920 and height 1080.
     */
    public void measureScreenSize(Activity context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        SCREEN_HEIGHT = displayMetrics.heightPixels;
        SCREEN_WIDTH = displayMetrics.widthPixels;
        if (SCREEN_WIDTH < SCREEN_HEIGHT) {
            SCREEN_WIDTH = SCREEN_HEIGHT;
            SCREEN_HEIGHT = displayMetrics.widthPixels;
        }

    }

    /**
     * Copies the installed package's versionName into the static version_name.
     */
    public void loadVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version_name = pInfo.versionName;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        apiClient = Jalriren.newApiClient();




        // Uses the same file, schema version and flags as GetRealmModels.getRealm, so both open
        // the same database.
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

    /**
     * These setters replace the whole list reference; they do not copy or merge the lists.
     */
    public void setM3UChannelsItems(List<M3UItem> m3UChannelsItems) {
        this.m3UChannelsItems = m3UChannelsItems;
    }

    public void setM3USeriesItems(List<M3UItem> m3USeriesItems) {
        this.m3USeriesItems = m3USeriesItems;
    }

    public void setM3UVideosItems(List<M3UItem> m3UVideosItems) {
        this.m3UVideosItems = m3UVideosItems;
    }

    public void setM3uDate(String m3uDate) {
        new SharedPreferenceHelper(this).setSharedPreferenceLastM3uDate(m3uDate);
    }

    /**
     * Installs a thread policy that permits every operation, so the calling thread can do disk or
     * network work without StrictMode reporting it.
     */
    public void versionCheck() {
        final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }


}
