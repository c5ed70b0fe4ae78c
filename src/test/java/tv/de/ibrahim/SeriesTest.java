/*
 * Drives the series screens in Robolectric against a server started fresh for each test: login
 * through MainActivity to Home, then the series grid, the season screen and the series player. The
 * helpers chain in that order: home() logs in, openSeries() taps the Series item and openSeason()
 * picks a category and a series. Each helper hands the activity it reached to the next through
 * Gate.next. Interactions go through click() and names(), which settle the main looper and worker
 * threads through Screen before reading, so assertions see loaded lists. The home field is shared
 * between helpers, and a null playlist reuses the Home reached earlier in the same test.
 */
package tv.de.ibrahim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.XtreamServer;
import tv.de.ibrahim.activities.HomeActivity;
import tv.de.ibrahim.activities.SeasonActivity;
import tv.de.ibrahim.activities.SeriesActivity;
import tv.de.ibrahim.activities.SeriesPlayActivity;
import tv.de.ibrahim.dialog.PositionDlg;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.PositionModel;

@RunWith(RobolectricTestRunner.class)
public class SeriesTest {

    /**
     * A new instance for each test; its url() is the start of every expected episode URL.
     */
    XtreamServer server;
    /**
     * Set by home(); openSeries(null), openSeason(null, ...) and recent() read it, so within a
     * test they need an earlier call that passed a playlist.
     */
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = XtreamServer.start(0);
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next setUp starts its own instance.
        server.stop();
    }

    /** A category shows its series, the search narrows them (and the clicked result opens), a sort choice reorders them. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void browseSearchSort() throws Exception {
        SeriesActivity series = openSeries(Gate.XTREAM);
        RecyclerView grid = series.findViewById(R.id.movie_grid);
        // Drama holds one series and All holds both, so the grid contents follow the clicked
        // category.
        click(series.findViewById(R.id.category_list), "Drama");
        assertEquals(Arrays.asList("City Lights"), names(grid, R.id.movie_name));
        click(series.findViewById(R.id.category_list), "All");
        assertEquals(Arrays.asList("City Lights", "Little Robots"), names(grid, R.id.movie_name));
        EditText search = series.findViewById(R.id.et_search);
        // Upper-case ROBO still matches Little Robots, so the search ignores case.
        search.setText("ROBO");
        assertEquals(Arrays.asList("Little Robots"), names(grid, R.id.movie_name));
        click(grid, "Little Robots");
        // Gate.next takes the activity the series screen started, which shows that clicking the
        // search result opened the season screen for that series.
        SeasonActivity season = Gate.next(series, SeasonActivity.class);
        assertEquals("Little Robots", ((TextView) season.findViewById(R.id.txt_name)).getText().toString());
        // Clearing the search restores both series, so the sort below is checked over the full
        // list.
        search.setText("");
        series.findViewById(R.id.btn_order).performClick();
        Screen.settle(300);
        // The sort choices are in a DialogFragment tagged fragment_order, and its list is reached
        // through that fragment's view.
        DialogFragment order = (DialogFragment) series.getSupportFragmentManager().findFragmentByTag("fragment_order");
        click(order.getView().findViewById(R.id.recycler_view), "Date added");
        // Date added reverses the order All showed, and the order button then carries the chosen
        // sort's label.
        assertEquals(Arrays.asList("Little Robots", "City Lights"), names(grid, R.id.movie_name));
        assertEquals("Date added", ((TextView) series.findViewById(R.id.btn_order)).getText().toString());

        // with Drama loaded and Kids only focused, the search and its result come from Drama
        click(series.findViewById(R.id.category_list), "Drama");
        // Kids gets focus without a click, so the grid still holds the Drama series.
        MoviesTest.focus(series.findViewById(R.id.category_list), "Kids");
        search.setText("c");
        assertEquals(Arrays.asList("City Lights"), names(grid, R.id.movie_name));
        click(grid, "City Lights");
        season = Gate.next(series, SeasonActivity.class);
        assertEquals("City Lights", ((TextView) season.findViewById(R.id.txt_name)).getText().toString());
    }

    /** From an Xtream playlist: get_series_info gives the seasons and the first season's episodes; a season click swaps them. */
    @Test
    public void seasonsXtream() throws Exception {
        // openSeason settles for 1000 ms after the season screen starts, so the seasons and
        // episodes have loaded before the lists are read.
        SeasonActivity season = openSeason(Gate.XTREAM, "Drama", "City Lights");
        assertEquals(Arrays.asList("Season 1", "Season 2"), names(season.findViewById(R.id.season_list), R.id.txt_name));
        // Xtream episode titles join the series name, an SxxEyy code and the episode title.
        assertEquals(Arrays.asList("City Lights - S01E01 - Pilot", "City Lights - S01E02 - Double Shift"), names(season.findViewById(R.id.episode_list), R.id.txt_name));
        click(season.findViewById(R.id.season_list), "Season 2");
        assertEquals("Season 2", ((TextView) season.findViewById(R.id.txt_season)).getText().toString());
        assertEquals(Arrays.asList("City Lights - S02E01 - New Faces"), names(season.findViewById(R.id.episode_list), R.id.txt_name));
    }

    /** From an M3U playlist: seasons grouped from the stored episodes; an episode plays its own playlist URL. */
    @Test
    public void seasonsM3uPlay() throws Exception {
        SeasonActivity season = openSeason(Gate.M3U, "Drama", "City Lights");
        // Built from M3U entries, the season and episode names follow the series Sxx and series
        // Sxx Eyy pattern instead.
        assertEquals(Arrays.asList("City Lights S01", "City Lights S02"), names(season.findViewById(R.id.season_list), R.id.txt_name));
        assertEquals(Arrays.asList("City Lights S01 E01", "City Lights S01 E02"), names(season.findViewById(R.id.episode_list), R.id.txt_name));
        click(season.findViewById(R.id.season_list), "City Lights S02");
        assertEquals(Arrays.asList("City Lights S02 E01"), names(season.findViewById(R.id.episode_list), R.id.txt_name));
        click(season.findViewById(R.id.episode_list), "City Lights S02 E01");
        SeriesPlayActivity play = Gate.next(season, SeriesPlayActivity.class);
        // The URL ends in .mkv, unlike the .mp4 Xtream episodes, which matches the description
        // that the episode plays its own playlist URL.
        assertEquals(server.url() + "/series/demo/demo123/4003.mkv", playing(play));
    }

    /** An episode plays in the series player; the strip shows the season and plays the clicked one; next and previous wrap; played series are recent. */
    @Test
    public void playEpisode() throws Exception {
        SeasonActivity season = openSeason(Gate.XTREAM, "Drama", "City Lights");
        click(season.findViewById(R.id.episode_list), "City Lights - S01E02 - Double Shift");
        SeriesPlayActivity play = Gate.next(season, SeriesPlayActivity.class);
        // Every episode URL in this test shares this base and differs only by stream id and
        // extension.
        String url = server.url() + "/series/demo/demo123/";
        assertEquals(url + "4002.mp4", playing(play));
        assertEquals("City Lights - S01E02 - Double Shift", ((TextView) play.findViewById(R.id.txt_name)).getText().toString());
        ViewGroup strip = play.findViewById(R.id.episode_list);
        // The strip holds one child per episode of the current season, and Season 1 has two.
        assertEquals(2, strip.getChildCount());
        // Next from S01E02, the season's last episode, wraps to S01E01 (4001), and previous wraps
        // back to 4002.
        play.findViewById(R.id.btn_next).performClick();
        assertEquals(url + "4001.mp4", playing(play));
        play.findViewById(R.id.btn_previous).performClick();
        assertEquals(url + "4002.mp4", playing(play));
        click(strip, "City Lights - S01E01 - Pilot");
        assertEquals(url + "4001.mp4", playing(play));
        click(season.findViewById(R.id.episode_list), "City Lights - S01E01 - Pilot");
        // recent() opens a new series screen from the same Home, so Recently Viewed reflects the
        // episodes played above.
        assertTrue(recent().contains("City Lights"));
    }

    /** With VLC or MX chosen: the episode URL goes to the installed player; a missing one is offered from the store. */
    @Test
    public void externalPlayers() throws Exception {
        SeasonActivity season = openSeason(Gate.XTREAM, "Drama", "City Lights");
        String url = server.url() + "/series/demo/demo123/4001.mp4";
        SharedPreferenceHelper preferences = new SharedPreferenceHelper(season);
        // Player choice 1 is stored before the click, so the episode click goes to an external
        // player instead of SeriesPlayActivity.
        preferences.setSharedPreferenceExternalPlayer(1);
        click(season.findViewById(R.id.episode_list), "City Lights - S01E01 - Pilot");
        // Until the chosen player's package is installed, the click shows an offer dialog, and its
        // positive button starts the store page checked below.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        ((androidx.appcompat.app.AlertDialog) offer).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Screen.settle(200);
        assertEquals("https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en_US", shadowOf(season).getNextStartedActivity().getDataString());
        // The package is registered with Robolectric's package manager, so the next click starts
        // the player activity directly.
        install("org.videolan.vlc");
        click(season.findViewById(R.id.episode_list), "City Lights - S01E01 - Pilot");
        Intent vlc = shadowOf(season).getNextStartedActivity();
        assertEquals("org.videolan.vlc.gui.video.VideoPlayerActivity", vlc.getComponent().getClassName());
        // The external intent carries the episode URL as its data and the episode name in the
        // title extra.
        assertEquals(url, vlc.getDataString());
        assertEquals("City Lights - S01E01 - Pilot", vlc.getStringExtra("title"));
        // Choice 2 selects the other player, whose package is installed before the click so that
        // no offer appears.
        preferences.setSharedPreferenceExternalPlayer(2);
        install("com.mxtech.videoplayer.ad");
        click(season.findViewById(R.id.episode_list), "City Lights - S01E01 - Pilot");
        Intent mx = shadowOf(season).getNextStartedActivity();
        assertEquals("com.mxtech.videoplayer.ad", mx.getComponent().getPackageName());
        assertEquals("com.mxtech.videoplayer.ActivityScreen", mx.getComponent().getClassName());
        assertEquals(url, mx.getDataString());
    }

    /** An episode stopped past 5 minutes is offered to resume, also when picked from the strip; Yes seeks there. */
    @Test
    public void resumeOffer() throws Exception {
        SeasonActivity season = openSeason(Gate.XTREAM, "Drama", "City Lights");
        PositionModel stopped = new PositionModel();
        stopped.setName("City Lights - S01E02 - Double Shift");
        // 6 × 60 × 1000 = 360000 ms, a position above five minutes.
        stopped.setTime(6 * 60 * 1000);
        new SharedPreferenceHelper(season).setSharedPreferencePositionModel(new ArrayList<>(Collections.singletonList(stopped)));
        click(season.findViewById(R.id.episode_list), "City Lights - S01E01 - Pilot");
        SeriesPlayActivity play = Gate.next(season, SeriesPlayActivity.class);
        // The saved position belongs to S01E02, so starting S01E01 offers no resume.
        assertFalse(ShadowDialog.getLatestDialog() instanceof PositionDlg);
        // The episode is picked from the player's strip rather than the season screen and is still
        // matched to its saved position by name.
        click(play.findViewById(R.id.episode_list), "City Lights - S01E02 - Double Shift");
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof PositionDlg && offer.isShowing());
        // 360000 ms is 6 minutes 0 seconds, shown as 06:00.
        assertEquals("06:00", ((TextView) offer.findViewById(R.id.txt_position)).getText().toString());
        offer.findViewById(R.id.btn_ok).performClick();
        Screen.settle(300);
        // After OK the player seeks to exactly the stored 360000 ms.
        assertEquals(6 * 60 * 1000, play.player.getCurrentPosition());
    }

    /**
     * With a category hidden in the settings: the series clicked in the filtered list is the one that opens. The last category,
     * loaded before the hiding, is past the shorter list: the series screen opens on the first category.
     */
    @Test
    public void hiddenCategory() throws Exception {
        // Home is reached once here, so the Kids click and the later hiding act on the same Home
        // and its preferences.
        home = home(Gate.XTREAM);
        // Kids becomes the last loaded category before anything is hidden.
        click(openSeries(null).findViewById(R.id.category_list), "Kids");
        // The hidden list holds category id strings. Kids is still found by click() below, so the
        // hidden id belongs to another category.
        new SharedPreferenceHelper(home).setSharedPreferenceInvisibleSeriesCategory(new ArrayList<>(Collections.singletonList("21")));
        assertEquals("Recently Viewed", ((TextView) openSeries(null).findViewById(R.id.txt_category)).getText().toString());
        // click() finds the series by its text in the shortened list, so this checks that the
        // opened series matches the clicked row and not a shifted position.
        SeasonActivity season = openSeason(null, "Kids", "Little Robots");
        assertEquals("Little Robots", ((TextView) season.findViewById(R.id.txt_name)).getText().toString());
        assertEquals(Arrays.asList("Little Robots - S01E01 - Hello World", "Little Robots - S01E02 - The Park"), names(season.findViewById(R.id.episode_list), R.id.txt_name));
    }

    /**
     * Logs in through MainActivity with app info built from this server and the given playlist
     * type.
     */
    HomeActivity home(int playlist) throws Exception {
        MainActivity main = Gate.launch();
        Gate.pass(main, Gate.appInfo(server, "2099-01-01", 0), playlist);
        // The login finishes on worker threads, so the looper is polled for up to 20000 ms until
        // MainActivity queues an activity start for Gate.next.
        Screen.until(() -> shadowOf(main).peekNextStartedActivity() != null, 20000);
        return Gate.next(main, HomeActivity.class);
    }

    SeriesActivity openSeries(Integer playlist) throws Exception {
        if (playlist != null) home = home(playlist);
        click(home.findViewById(R.id.home_list), "Series");
        return Gate.next(home, SeriesActivity.class);
    }

    SeasonActivity openSeason(Integer playlist, String category, String name) throws Exception {
        // A null playlist skips login and reuses home.
        SeriesActivity series = openSeries(playlist);
        click(series.findViewById(R.id.category_list), category);
        click(series.findViewById(R.id.movie_grid), name);
        SeasonActivity season = Gate.next(series, SeasonActivity.class);
        // The click settles for only 500 ms, so this longer settle lets the seasons and episodes
        // load.
        Screen.settle(1000);
        return season;
    }

    /** The series the Recently Viewed category of a newly opened series screen shows. */
    List<String> recent() throws Exception {
        // A new series screen on each call, so the list reflects what has been played up to that
        // point.
        SeriesActivity series = openSeries(null);
        click(series.findViewById(R.id.category_list), "Recently Viewed");
        return names(series.findViewById(R.id.movie_grid), R.id.movie_name);
    }

    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        // Only the package name is set, which is enough for these tests to make the app treat the
        // player as installed.
        info.packageName = packageName;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static String playing(SeriesPlayActivity play) throws Exception {
        // Settles first so that a just-started or switched episode has become the player's current
        // media item.
        Screen.settle(300);
        return play.player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    /** Clicks the item of a list that shows the text. */
    static void click(ViewGroup list, String text) throws Exception {
        // Settles so the list has laid out its children. Only attached children are searched, so
        // the target row must be on screen.
        Screen.settle(300);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Matches trimmed text from any TextView under the child. The first matching child is
            // clicked, so with duplicate labels the earlier row wins.
            if (texts(child).contains(text)) {
                child.performClick();
                // A longer settle after the click covers any activity start or reload that the
                // click triggers.
                Screen.settle(500);
                return;
            }
        }
        // The message lists every text found, so a failed lookup shows what the list held.
        throw new AssertionError(text + " not in " + texts(list));
    }

    static List<String> names(RecyclerView list, int id) throws Exception {
        Screen.settle(300);
        List<String> names = new ArrayList<>();
        // Every adapter position must have a laid-out view holder, so the lists checked here must
        // fit on screen after settling.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString().trim());
        return names;
    }

    /**
     * Walks depth-first with a parent's text before its children's. Unlike Screen.texts it keeps
     * empty strings and ignores visibility.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString().trim());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /**
     * The remote moves the seek bar, and the bar follows the player again afterwards (the stand-in's stream has no
     * known length, so the player's place shows as 0); a recreated player (e.g. after process death) plays the episode again.
     */
    @Test
    public void playerSeekAndRecreate() throws Exception {
        SeasonActivity season = openSeason(Gate.XTREAM, "Drama", "City Lights");
        click(season.findViewById(R.id.episode_list), "City Lights - S01E02 - Double Shift");
        // The player is built from the intent the season screen started, which gives a controller
        // that can recreate it later.
        ActivityController<SeriesPlayActivity> controller = Robolectric.buildActivity(SeriesPlayActivity.class, shadowOf(season).getNextStartedActivity()).setup();
        SeekBar bar = controller.get().findViewById(R.id.seekBar);
        // The key press is only handled when it returns true, and it moves the bar's progress
        // forward.
        assertTrue(bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertTrue(bar.getProgress() > 0);
        assertTrue(Screen.until(() -> bar.getProgress() == 0, 1500));

        // recreate() rebuilds the activity from the same intent, so the player starts S01E02
        // (stream 4002) again.
        controller.recreate();
        assertEquals(server.url() + "/series/demo/demo123/4002.mp4", playing(controller.get()));
    }
}
