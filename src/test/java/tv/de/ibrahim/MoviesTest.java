/*
 * Runs the movie section under Robolectric: each test goes through the gate and Home into
 * MovieActivity with openMovies, then works the category list, the grid, the details screen and
 * the players. The local Xtream-style server supplies the catalogue whose names, ids and URLs the
 * assertions use. Static helpers find list items by the text they show, read the names bound in
 * the grid, and return the URL of the built-in player's current media item. Many steps call
 * Screen.settle first so that posted UI work has run before views are read. openMovies also stores
 * Home in a field, which hiddenCategory uses to reopen the section.
 */
package tv.de.ibrahim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.XtreamServer;
import tv.de.ibrahim.activities.HomeActivity;
import tv.de.ibrahim.activities.MainInfoActivity;
import tv.de.ibrahim.activities.MovieActivity;
import tv.de.ibrahim.activities.MoviePlayerActivity;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.PositionModel;

/** Movies: behind the gate, Home's Movies item, then details and the players. */
@RunWith(RobolectricTestRunner.class)
public class MoviesTest {

    XtreamServer server;
    /**
     * Set by openMovies, so it holds the Home of the current test.
     */
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = XtreamServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A category fills the 5-column grid, the search box narrows it, a sort choice reorders it and is saved. */
    @Test
    public void browseSearchSort() throws Exception {
        MovieActivity movies = openMovies(Gate.XTREAM);
        RecyclerView grid = movies.findViewById(R.id.movie_grid);
        // The movie grid is expected to lay out five columns.
        assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        click(movies.findViewById(R.id.category_list), "Action");
        assertEquals(Arrays.asList("Fast Road", "Night Chase"), names(grid));
        click(movies.findViewById(R.id.category_list), "All");
        // With the order button on "Name", All lists the four movies alphabetically.
        assertEquals(Arrays.asList("Fast Road", "Funny Days", "Late Show", "Night Chase"), names(grid));
        EditText search = movies.findViewById(R.id.et_search);
        // The match ignores case: "DAY" keeps only "Funny Days".
        search.setText("DAY");
        assertEquals(Arrays.asList("Funny Days"), names(grid));
        // a cleared search shows the whole category again, and a tap opens the movie tapped
        search.setText("");
        assertEquals(Arrays.asList("Fast Road", "Funny Days", "Late Show", "Night Chase"), names(grid));
        MainInfoActivity info = openInfo(movies, "Funny Days");
        assertEquals("Funny Days", text(info, R.id.txt_name));
        info.finish();

        Button order = movies.findViewById(R.id.btn_order);
        assertEquals("Name", order.getText().toString());
        order.performClick();
        Screen.settle(300);
        // The order dialog is a DialogFragment found under the tag "fragment_order".
        DialogFragment dialog = (DialogFragment) movies.getSupportFragmentManager().findFragmentByTag("fragment_order");
        click(dialog.getView().findViewById(R.id.recycler_view), "Default");
        assertEquals("Default", order.getText().toString());
        assertEquals(0, new SharedPreferenceHelper(movies).getSharedPreferenceVodOrder());
        // Default shows the movies in the order the server lists them, with Action's two movies
        // first.
        assertEquals(Arrays.asList("Fast Road", "Night Chase", "Funny Days", "Late Show"), names(grid));
    }

    /** On TV: with Action loaded and Comedy only focused, the search and its result come from Action. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void tvSearchActsOnTheLoadedCategory() throws Exception {
        MovieActivity movies = openMovies(Gate.XTREAM);
        click(movies.findViewById(R.id.category_list), "Action");
        // Comedy only gets focus; Action stays loaded.
        focus(movies.findViewById(R.id.category_list), "Comedy");
        ((EditText) movies.findViewById(R.id.et_search)).setText("n");
        // In Action, "n" matches only "Night Chase", since "Fast Road" has no n. Had Comedy been
        // searched, "Funny Days" would match instead.
        assertEquals(Arrays.asList("Night Chase"), names(movies.findViewById(R.id.movie_grid)));
        assertEquals("Night Chase", text(openInfo(movies, "Night Chase"), R.id.txt_name));
    }

    /** The details show get_vod_info, the favourite label toggles and the movie is under Favorites, the trailer goes to YouTube. */
    @Test
    public void detailsFavouriteTrailer() throws Exception {
        MovieActivity movies = openMovies(Gate.XTREAM);
        click(movies.findViewById(R.id.category_list), "Action");
        MainInfoActivity info = openInfo(movies, "Fast Road");
        assertEquals("Fast Road", text(info, R.id.txt_name));
        assertEquals("Two drivers race across the desert.", text(info, R.id.txt_description));
        assertEquals("Ann Lee, Tom Hart", text(info, R.id.txt_cast));
        assertEquals("Sam Ford", text(info, R.id.txt_director));
        assertEquals("7.2", text(info, R.id.txt_rating));
        // A backdrop is drawn for this movie, but not for Night Chase further down.
        assertNotNull(((ImageView) info.findViewById(R.id.image_bg)).getDrawable());
        Button trailer = info.findViewById(R.id.btn_trailer);
        assertEquals(View.VISIBLE, trailer.getVisibility());
        trailer.performClick();
        // The trailer intent's data is built from the trailer id of the movie's info.
        assertEquals("vnd.youtube:trailer201", shadowOf(info).getNextStartedActivity().getDataString());
        Button favorite = info.findViewById(R.id.btn_favorite);
        assertEquals("Add Favorite", favorite.getText().toString());
        favorite.performClick();
        assertEquals("Remove Favorite", favorite.getText().toString());
        info.finish();
        // Favorites now lists exactly the movie just added.
        click(movies.findViewById(R.id.category_list), "Favorites");
        assertEquals(Arrays.asList("Fast Road"), names(movies.findViewById(R.id.movie_grid)));
        info = openInfo(movies, "Fast Road");
        favorite = info.findViewById(R.id.btn_favorite);
        assertEquals("Remove Favorite", favorite.getText().toString());
        favorite.performClick();
        assertEquals("Add Favorite", favorite.getText().toString());
        info.finish();

        click(movies.findViewById(R.id.category_list), "Action");
        info = openInfo(movies, "Night Chase");
        assertEquals("Rob Kane", text(info, R.id.txt_director));
        assertNull(((ImageView) info.findViewById(R.id.image_bg)).getDrawable());
        trailer = info.findViewById(R.id.btn_trailer);
        assertEquals(View.GONE, trailer.getVisibility());
        // The button is gone, but performClick still runs its handler, which only shows a toast
        // and starts nothing.
        trailer.performClick();
        assertEquals("This movie does not have trailer", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    /** From an M3U playlist: no get_vod_info (no details, no trailer), and the player gets the playlist item's URL. */
    @Test
    public void m3uMovie() throws Exception {
        MovieActivity movies = openMovies(Gate.M3U);
        click(movies.findViewById(R.id.category_list), "Comedy");
        MainInfoActivity info = openInfo(movies, "Funny Days");
        // M3U movies come without info, so the description stays empty.
        assertEquals("", text(info, R.id.txt_description));
        info.findViewById(R.id.btn_trailer).performClick();
        assertEquals("This movie does not have trailer", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.btn_play).performClick();
        MoviePlayerActivity player = Gate.next(info, MoviePlayerActivity.class);
        // The player gets the URL from the playlist entry.
        assertEquals(server.url() + "/movie/demo/demo123/203.mp4", playing(player));
    }

    /**
     * With a category hidden in the settings: the details and the player find the movie picked in the shorter list.
     * The last category, loaded before the hiding, is past the shorter list: the screen opens on the first category.
     */
    @Test
    public void hiddenCategory() throws Exception {
        MovieActivity movies = openMovies(Gate.XTREAM);
        click(movies.findViewById(R.id.category_list), "XXX Movies");
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.txt_pin)).setText("0000");
        pin.findViewById(R.id.btn_ok).performClick();
        assertEquals("XXX Movies", text(movies, R.id.txt_category));
        // Hides category id "11", which is Action, as the check below shows.
        new SharedPreferenceHelper(movies).setSharedPreferenceInvisibleVodCategory(new ArrayList<>(Arrays.asList("11")));
        movies.finish();
        click(home.findViewById(R.id.home_list), "Movies");
        movies = Gate.next(home, MovieActivity.class);
        // The last category lies past the end of the shorter list, so the screen opens on the
        // first entry.
        assertEquals("Recently Viewed", text(movies, R.id.txt_category));
        assertFalse(texts(movies.findViewById(R.id.category_list)).contains("Action"));
        click(movies.findViewById(R.id.category_list), "Comedy");
        MainInfoActivity info = openInfo(movies, "Funny Days");
        assertEquals("Funny Days", text(info, R.id.txt_name));
        info.findViewById(R.id.btn_play).performClick();
        MoviePlayerActivity player = Gate.next(info, MoviePlayerActivity.class);
        // Both details and player resolve the tapped movie within the shorter list.
        assertEquals(server.url() + "/movie/demo/demo123/203.mp4", playing(player));
    }

    /** Play goes to the built-in player, or to VLC or MX with the movie URL, or offers the Play Store when they are missing. */
    @Test
    public void playWithChosenPlayer() throws Exception {
        MovieActivity movies = openMovies(Gate.XTREAM);
        click(movies.findViewById(R.id.category_list), "Action");
        MainInfoActivity info = openInfo(movies, "Night Chase");
        String url = server.url() + "/movie/demo/demo123/202.mkv";
        Button play = info.findViewById(R.id.btn_play);
        play.performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(MoviePlayerActivity.class.getName(), intent.getComponent().getClassName());
        // Night Chase is at index 1 in Action, after Fast Road at 0.
        assertEquals(1, intent.getIntExtra("movie_pos", -1));

        SharedPreferenceHelper preferences = new SharedPreferenceHelper(info);
        // Setting 1 selects the first external player; until its package is installed, a dialog
        // offers the store page instead.
        preferences.setSharedPreferenceExternalPlayer(1);
        play.performClick();
        storeOffered(info, "https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en_US");
        install(info, "org.videolan.vlc");
        play.performClick();
        intent = shadowOf(info).getNextStartedActivity();
        assertEquals("org.videolan.vlc.gui.video.VideoPlayerActivity", intent.getComponent().getClassName());
        assertEquals(url, intent.getDataString());

        // Setting 2 selects the second external player, checked the same way.
        preferences.setSharedPreferenceExternalPlayer(2);
        play.performClick();
        storeOffered(info, "https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad");
        install(info, "com.mxtech.videoplayer.ad");
        play.performClick();
        intent = shadowOf(info).getNextStartedActivity();
        assertEquals("com.mxtech.videoplayer.ActivityScreen", intent.getComponent().getClassName());
        assertEquals(url, intent.getDataString());
    }

    /** The built-in player gets the movie URL, next and previous wrap, no tracks give no_audio and no_subtitle, an error shows the default layer. */
    @Test
    public void builtInPlayer() throws Exception {
        MovieActivity movies = openMovies(Gate.XTREAM);
        click(movies.findViewById(R.id.category_list), "Action");
        MainInfoActivity info = openInfo(movies, "Fast Road");
        info.findViewById(R.id.btn_play).performClick();
        MoviePlayerActivity player = Gate.next(info, MoviePlayerActivity.class);
        player.findViewById(R.id.btn_audio).performClick();
        assertEquals("No Audio", ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.btn_subtitle).performClick();
        // With no tracks, each button only shows a toast.
        assertEquals("No Subtitle", ShadowToast.getTextOfLatestToast());
        String url = server.url() + "/movie/demo/demo123/";
        assertEquals(url + "201.mp4", playing(player));
        player.findViewById(R.id.btn_next).performClick();
        // With two movies in Action, next and previous wrap between 201 and 202.
        assertEquals(url + "202.mkv", playing(player));
        player.findViewById(R.id.btn_next).performClick();
        assertEquals(url + "201.mp4", playing(player));
        player.findViewById(R.id.btn_previous).performClick();
        assertEquals(url + "202.mkv", playing(player));
        // The stand-in serves no media: the source error releases the player and shows the default layer.
        View defaultLayer = player.findViewById(R.id.def_lay);
        // The server serves no media, so the source error releases the player and shows the
        // default layer; the wait is limited to 30000.
        assertTrue(Screen.until(() -> player.player == null && defaultLayer.getVisibility() == View.VISIBLE, 30000));
        player.findViewById(R.id.btn_next).performClick();
        // Next builds a new player and hides the default layer again.
        assertEquals(url + "201.mp4", playing(player));
        assertEquals(View.GONE, defaultLayer.getVisibility());
    }

    /** A position saved past 5 minutes is offered again; Yes seeks there, No starts from 0. */
    @Test
    public void resumePosition() throws Exception {
        MovieActivity movies = openMovies(Gate.XTREAM);
        click(movies.findViewById(R.id.category_list), "Action");
        MainInfoActivity info = openInfo(movies, "Fast Road");
        PositionModel saved = new PositionModel();
        saved.setName("Fast Road");
        // 10 minutes plus 5 seconds gives 605000 ms, which the dialog shows as "10:05".
        saved.setTime(10 * 60 * 1000 + 5000);
        new SharedPreferenceHelper(info).setSharedPreferencePositionModel(new ArrayList<>(Arrays.asList(saved)));
        info.findViewById(R.id.btn_play).performClick();
        MoviePlayerActivity player = Gate.next(info, MoviePlayerActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("10:05", ((TextView) dialog.findViewById(R.id.txt_position)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(605000, player.player.getCurrentPosition());

        player.findViewById(R.id.btn_next).performClick();
        // Night Chase has no saved position, so no new dialog appears.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        player.findViewById(R.id.btn_previous).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Back on Fast Road, the saved position is offered again.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel starts the movie from 0.
        assertEquals(0, player.player.getCurrentPosition());
    }

    /** Behind the gate with the given playlist, Home's Movies item. */
    MovieActivity openMovies(int playlist) throws Exception {
        MainActivity main = Gate.launch();
        Gate.pass(main, Gate.appInfo(server, "2099-01-01", 0), playlist);
        // The result of the wait is not asserted here; Gate.next below fails if nothing was
        // started.
        Screen.until(() -> shadowOf(main).peekNextStartedActivity() != null, 20000);
        home = Gate.next(main, HomeActivity.class);
        click(home.findViewById(R.id.home_list), "Movies");
        MovieActivity movies = Gate.next(home, MovieActivity.class);
        Screen.settle(500);
        return movies;
    }

    static MainInfoActivity openInfo(MovieActivity movies, String name) throws Exception {
        click(movies.findViewById(R.id.movie_grid), name);
        MainInfoActivity info = Gate.next(movies, MainInfoActivity.class);
        // Settles so the info screen can load before it is read.
        Screen.settle(1000);
        return info;
    }

    static void storeOffered(MainInfoActivity info, String store) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing is started before the positive button is pressed.
        assertNull(shadowOf(info).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.settle(300);
        // The positive button opens the store page for the missing package.
        assertEquals(store, shadowOf(info).getNextStartedActivity().getDataString());
    }

    static void install(Context context, String name) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = name;
        // Registers the package with Robolectric's package manager, so the app sees it as
        // installed.
        shadowOf(context.getPackageManager()).installPackage(packageInfo);
    }

    static String playing(MoviePlayerActivity player) {
        StyledPlayerView view = player.findViewById(R.id.player_view);
        // The view must show the same player the activity holds before its current media item is
        // read.
        assertEquals(player.player, view.getPlayer());
        return player.player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the item of a list that shows the text. */
    static void click(ViewGroup list, String text) throws Exception {
        Screen.settle(300);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (texts(child).contains(text)) {
                child.performClick();
                Screen.settle(500);
                return;
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** Moves the remote's focus to the item of a list that shows the text, without OK. */
    static void focus(ViewGroup list, String text) throws Exception {
        // Every matching child is focused, with no break; requestFocus must succeed for each.
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) assertTrue(list.getChildAt(i).requestFocus());
        Screen.settle(300);
    }

    static List<String> names(RecyclerView grid) throws Exception {
        Screen.settle(300);
        List<String> names = new ArrayList<>();
        // Reads the name view of each adapter position through its view holder.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++)
            names.add(((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.movie_name)).getText().toString());
        return names;
    }

    /**
     * Collects text depth-first from this view and all its descendants, including TextView
     * subclasses such as Button and EditText.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /**
     * The remote moves the seek bar, and the bar follows the player again afterwards (the stand-in's stream has no
     * known length, so the player's place shows as 0); a recreated player (e.g. after process death) plays the movie again.
     */
    @Test
    public void builtInPlayerSeekAndRecreate() throws Exception {
        MovieActivity movies = openMovies(Gate.XTREAM);
        click(movies.findViewById(R.id.category_list), "Action");
        MainInfoActivity info = openInfo(movies, "Night Chase");
        info.findViewById(R.id.btn_play).performClick();
        // Built with an ActivityController from the started intent, so the activity can be
        // recreated below.
        ActivityController<MoviePlayerActivity> controller = Robolectric.buildActivity(MoviePlayerActivity.class, shadowOf(info).getNextStartedActivity()).setup();
        SeekBar bar = controller.get().findViewById(R.id.seekBar);
        // The seek bar must handle DPAD_RIGHT and move its progress above 0.
        assertTrue(bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertTrue(bar.getProgress() > 0);
        // The stream's length is unknown, so once the bar follows the player again its progress
        // returns to 0 within the 1500 limit.
        assertTrue(Screen.until(() -> bar.getProgress() == 0, 1500));

        controller.recreate();
        // The recreated activity plays the same movie URL again.
        assertEquals(server.url() + "/movie/demo/demo123/202.mkv", playing(controller.get()));
    }
}
