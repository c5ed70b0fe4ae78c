/*
 * Drives app startup through the licence gate against a local Xtream-style HTTP server, then
 * checks what the loading chain leaves in the Realm store and in the shared preferences. Each test
 * starts a fresh server and launches MainActivity through Gate in setUp. It then passes the gate
 * with an app-info model that points at that server. Successful paths wait for HomeActivity and
 * read back channels, movies, series and categories, while failing paths check the toast, the
 * visible playlist grid and that no activity was started. The last test runs its own HttpServer
 * for a playlist file whose body it switches between passes.
 */
package tv.de.ibrahim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.XtreamServer;
import tv.de.ibrahim.activities.HomeActivity;
import tv.de.ibrahim.apps.Constants;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.AppInfoModel;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.models.EPGChannel;
import tv.de.ibrahim.models.MovieModel;
import tv.de.ibrahim.models.SeriesModel;

/** The playlist grid and the loading chain, behind the licence gate, against the Xtream stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoadingTest {

    /**
     * Started anew for every test in setUp and stopped in tearDown, so no test sees another's
     * server.
     */
    private XtreamServer server;
    private MainActivity main;
    private SharedPreferenceHelper preferences;

    @Before
    public void setUp() throws Exception {
        server = XtreamServer.start(0);
        main = Gate.launch();
        // Bound to the first launched activity; the last test relaunches main but keeps using this
        // helper.
        preferences = new SharedPreferenceHelper(main);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the Realm file named "IboTV.realm", maps every row of the given type through the
     * getter, and returns the values in the order findAll yields them, which is the order the list
     * assertions compare against.
     */
    private static <T extends RealmObject> List<String> stored(Class<T> type, Function<T, String> field) {
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name("IboTV.realm").build());
        return realm.where(type).findAll().stream().map(field).collect(Collectors.toList());
    }

    private static List<String> names(List<CategoryModel> categories) {
        // The greedy pattern removes everything up to and including the last "!@#%" in a name, so
        // "x!@#%News" becomes "News"; names without the marker pass unchanged.
        return categories.stream().map(c -> c.getName().replaceAll(".*!@#%", "")).collect(Collectors.toList());
    }

    private static String idOf(List<CategoryModel> categories, String name) {
        // Picks the first category whose full stored name ends with the given text; get() throws
        // when none matches, which fails the test.
        return categories.stream().filter(c -> c.getName().endsWith(name)).findFirst().get().getId();
    }

    private void homeOpens() throws InterruptedException {
        // Waits, with a limit of 20000, for main to start its next activity; only then can
        // Gate.next move on to HomeActivity and the three section labels be read.
        assertTrue(Screen.until(() -> shadowOf(main).peekNextStartedActivity() != null, 20000));
        Gate.next(main, HomeActivity.class);
        assertTrue(Screen.texts().containsAll(List.of("Live TV", "Movies", "Series")));
    }

    private AppInfoModel withPlaylist(int index, String key, String value) {
        // Round-trips the app info through a Gson tree so that one property of one entry in the
        // "urls" array can be added or overwritten; index is the position in that array, e.g.
        // Gate.M3U.
        JsonObject json = new Gson().toJsonTree(Gate.appInfo(server, "2099-01-01", 0)).getAsJsonObject();
        json.getAsJsonArray("urls").get(index).getAsJsonObject().addProperty(key, value);
        return new Gson().fromJson(json, AppInfoModel.class);
    }

    @Test
    public void gridTapLoadsThatM3UPlaylistIntoTheStore() throws Exception {
        // Passes -1 where the other tests pass a playlist index; the playlist is then picked by
        // tapping the grid.
        Gate.pass(main, Gate.appInfo(server, "2099-01-01", 0), -1);
        GridView grid = main.findViewById(R.id.playlist_grid);
        grid.performItemClick(grid.getChildAt(Gate.M3U), Gate.M3U, Gate.M3U);
        assertEquals(Gate.M3U, preferences.getSharedPreferenceLastPlaylistPosition());
        homeOpens();
        assertTrue(preferences.getSharedPreferenceISM3U());
        assertEquals(List.of("1", "2", "3", "4", "5"), stored(EPGChannel.class, EPGChannel::getNum));
        assertEquals(List.of("News One", "News Two", "Sport HD", "Sport Extra", "Night Channel"), stored(EPGChannel.class, EPGChannel::getName));
        assertEquals(server.url() + "/live/demo/demo123/101.ts", stored(EPGChannel.class, EPGChannel::getUrl).get(0));
        assertEquals(List.of("Fast Road", "Night Chase", "Funny Days", "Late Show"), stored(MovieModel.class, MovieModel::getName));
        // The series names keep the trailing space they are stored with.
        assertEquals(List.of("City Lights ", "Little Robots "), stored(SeriesModel.class, SeriesModel::getName));
        List<CategoryModel> live = preferences.getSharedLiveCategoryModels(), vod = preferences.getSharedVodCategoryModels();
        // Only the first two live entries have a fixed order here; the rest are compared as sets.
        assertEquals(List.of("Recently Viewed", "Favorites"), names(live).subList(0, 2));
        assertEquals(Set.of("News", "Sports", "Adult"), new HashSet<>(names(live).subList(2, live.size())));
        // The VOD list is compared from position 3 on, so its first three entries are left out of
        // this check.
        assertEquals(Set.of("Action", "Comedy", "XXX Movies"), new HashSet<>(names(vod).subList(3, vod.size())));
        // The static lists in Constants must hold exactly the id of the category whose name ends
        // in the adult label.
        assertEquals(List.of(idOf(live, "Adult")), Constants.xxx_categories);
        assertEquals(List.of(idOf(vod, "XXX Movies")), Constants.xxx_vod_categories);
        // subList(3, 5) takes exactly two series categories, which must be Drama and Kids in any
        // order.
        assertEquals(Set.of("Drama", "Kids"), new HashSet<>(names(preferences.getSharedSeriesCategoryModels()).subList(3, 5)));
    }

    @Test
    public void xtreamLoginFillsTheStoreAndOpensHome() throws Exception {
        Gate.pass(main, Gate.appInfo(server, "2099-01-01", 0), Gate.XTREAM);
        homeOpens();
        assertFalse(preferences.getSharedPreferenceISM3U());
        // The stored expiry must equal this fixed value after an Xtream login.
        assertEquals(2051222400L, preferences.getSharedPreferenceExpireDate());
        assertEquals(List.of("101", "102", "103", "104", "105"), stored(EPGChannel.class, EPGChannel::getStream_id));
        assertEquals(List.of("Fast Road", "Night Chase", "Funny Days", "Late Show"), stored(MovieModel.class, MovieModel::getName));
        assertEquals(List.of("301", "302"), stored(SeriesModel.class, SeriesModel::getSeries_id));
        List<CategoryModel> live = preferences.getSharedLiveCategoryModels();
        // On the Xtream path the full category order is asserted, unlike the M3U path above.
        assertEquals(List.of("Recently Viewed", "Favorites", "News", "Sports", "Adult"), names(live));
        assertEquals(List.of("Recently Viewed", "All", "Favorites", "Action", "Comedy", "XXX Movies"), names(preferences.getSharedVodCategoryModels()));
        assertEquals(5, preferences.getSharedSeriesCategoryModels().size());
        assertEquals(List.of("3"), Constants.xxx_categories);
        assertEquals(List.of("13"), Constants.xxx_vod_categories);
    }

    @Test
    public void inactiveAccountBringsTheGridBack() throws Exception {
        // After setting the username, every JSON string value "demo123" is swapped for
        // "expired123" before the model is rebuilt.
        Gate.pass(main, new Gson().fromJson(new Gson().toJson(withPlaylist(Gate.XTREAM, "username", "expired"))
                .replace("\"demo123\"", "\"expired123\""), AppInfoModel.class), Gate.XTREAM);
        assertEquals(main.getString(R.string.pls_check_your_url), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layNecessary).getVisibility());
        assertTrue(Screen.texts().containsAll(List.of("Xtream", "M3U")));
        // No activity may have been started, so the app stays on the gate screen.
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void failedLoginFallsBackToTheM3UPath() throws Exception {
        // Not "xc" but with "username" in it: the login takes the first two query parameters
        // (here type and username) as user and password, and fails.
        String url = server.url() + "/get.php?type=m3u_plus&username=demo&password=demo123";
        Gate.pass(main, withPlaylist(Gate.M3U, "url", url), Gate.M3U);
        homeOpens();
        assertTrue(preferences.getSharedPreferenceISM3U());
        // The URL tried as a login is kept as the M3U address.
        assertEquals(url, preferences.getSharedPreferenceM3U());
        assertEquals(5, stored(EPGChannel.class, EPGChannel::getNum).size());
    }

    @Test
    public void unreadableLoginUrlEndsAtTheFailure() throws Exception {
        // "username" in it, but no second query parameter to take the password from
        Gate.pass(main, withPlaylist(Gate.M3U, "url", server.url() + "/get.php?username=demo"), Gate.M3U);
        // Exactly one toast is shown, so the failure is reported once.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(main.getString(R.string.pls_check_your_url), ShadowToast.getTextOfLatestToast());
        assertFalse(preferences.getSharedPreferenceISM3U());
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void m3uIsFetchedAgainAfterAFailedDownloadAndReplacedWhenItChanges() throws Exception {
        // A one-element array lets the handler lambda read a body that the test changes between
        // passes.
        String[] playlist = {null};
        // Port 0 lets the system choose a free loopback port; base is then built from the port
        // actually bound.
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://localhost:" + files.getAddress().getPort();
        files.createContext("/tv.m3u", exchange -> {
            // While no playlist is set, the body is the text "null" and the status is 503, so the
            // first download fails.
            byte[] body = String.valueOf(playlist[0]).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(playlist[0] == null ? 503 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        files.start();
        AppInfoModel info = withPlaylist(Gate.M3U, "url", base + "/tv.m3u");
        try {
            Gate.pass(main, info, Gate.M3U);
            // The failed download ends at the URL toast; the next pass must fetch the file again.
            assertEquals(main.getString(R.string.pls_check_your_url), ShadowToast.getTextOfLatestToast());
            playlist[0] = "#EXTM3U\n#EXTINF:-1 group-title=\"News\",One\n" + base + "/live/1.ts\n#EXTINF:-1,Two\n" + base + "/live/2.ts\n";
            Gate.pass(main, info, Gate.M3U);
            homeOpens();
            assertEquals(List.of("One", "Two"), stored(EPGChannel.class, EPGChannel::getName));

            // The next day the playlist holds as many channels, but other ones
            preferences.setSharedPreferenceLastM3uDate("2000-01-01");
            preferences.setSharedPreferenceLastPlaylistDate("2000-01-01");
            // The count stays at two while both names and the second stream URL change.
            playlist[0] = playlist[0].replace("One", "Three").replace("Two", "Four").replace("/2.ts", "/4.ts");
            main = Gate.launch();
            Gate.pass(main, info, Gate.M3U);
            homeOpens();
            assertEquals(List.of("Three", "Four"), stored(EPGChannel.class, EPGChannel::getName));
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            files.stop(0);
        }
    }
}
