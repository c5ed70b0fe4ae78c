/*
 * Exercises the live TV screen on Robolectric against a test server that setUp starts for each
 * test. enter launches MainActivity, passes the gate with the chosen playlist, builds Home and
 * opens its first item. Tests then drive the category and channel lists through click, key and
 * play. They check the visible texts of views and the URI of the player's current item. The
 * assertions expect Recently Viewed, Favorites, News, Sports and Adult; channels 1 to 5 on streams
 * 101 to 105; and Adult unlocked by PIN 0000. CatchUpTest reuses the static helpers and calls
 * setUp, enter, play and tearDown itself.
 */
package tv.de.ibrahim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubs.XtreamServer;
import tv.de.ibrahim.activities.HomeActivity;
import tv.de.ibrahim.activities.LiveStreamActivity;
import tv.de.ibrahim.utils.Utils;

/** Live TV, reached from Home's Live item behind the licence gate. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    XtreamServer server;
    HomeActivity home;
    LiveStreamActivity live;
    RecyclerView categories, channels;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test; tearDown stops it, and url() is the base of every expected
        // stream.
        server = XtreamServer.start(0);
    }

    /** Behind the gate with the given playlist, Home, then its Live item. */
    void enter(int playlist) throws Exception {
        MainActivity main = Gate.launch();
        // Stores the app info with playlist index XTREAM (0) or M3U (1) and runs the gate, which
        // loads that playlist and starts Home.
        Gate.pass(main, Gate.appInfo(server, "2099-01-01", 0), playlist);
        Screen.until(() -> shadowOf(main).peekNextStartedActivity() != null, 20000);
        // Home is built from the intent MainActivity started.
        home = Gate.next(main, HomeActivity.class);
        openLive();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void openLive() throws InterruptedException {
        // Lets Home lay out its list so position 0 has a view holder.
        Screen.settle(500);
        ((RecyclerView) home.findViewById(R.id.home_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Live TV is Home's first item; the activity it starts is built here and its two lists
        // looked up.
        live = Gate.next(home, LiveStreamActivity.class);
        categories = live.findViewById(R.id.category_list);
        channels = live.findViewById(R.id.channel_list);
        Screen.settle(500);
    }

    /** A tap on a phone; on a TV the remote moves focus to the row, then OK clicks it. */
    static void click(RecyclerView list, int position) throws InterruptedException {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // On a television configuration the row is focused first, as a remote moves focus before
        // OK; on a phone it is only clicked.
        if (Utils.checkIsTelevision(list.getContext())) row.requestFocus();
        row.performClick();
        Screen.settle(500);
    }

    void key(int code) throws InterruptedException {
        // Both the down and the up event are sent, as a real key press delivers both.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        Screen.settle(500);
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // Non-empty TextView texts are collected depth first in child order, so a channel row
        // gives its number, then its name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** The screen's own view, not one of the same id inside a list row. */
    static View find(View view, int id) {
        if (view.getId() == id) return view;
        // Search stops at RecyclerViews and leaf views, so the screen's own txt_num or
        // channel_name wins over a row view with the same id.
        if (view instanceof RecyclerView || !(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    String text(int id) {
        // Searched from fullContainer, which holds these labels.
        return ((TextView) find(live.findViewById(R.id.fullContainer), id)).getText().toString();
    }

    /** Clicks a channel and waits for its programme info. */
    void play(int position) throws InterruptedException {
        click(channels, position);
        // The info bar name joins the row texts with ".  ", so "2" and "News Two" give "2.  News
        // Two"; until waits up to 5 s for channel_name to show it.
        String name = String.join(".  ", texts(channels.findViewHolderForAdapterPosition(position).itemView));
        assertTrue(Screen.until(() -> text(R.id.channel_name).equals(name), 5000));
    }

    String playing() {
        StyledPlayerView view = live.findViewById(R.id.player_view);
        return view.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString();
    }

    String stream(int id) {
        // Live URL for Gate's first playlist account demo/demo123 with extension ts, the form
        // Utils builds outside M3U mode.
        return server.url() + "/live/demo/demo123/" + id + ".ts";
    }

    @Test
    public void categoriesChannelsAndPlay() throws Exception {
        enter(Gate.XTREAM);
        // Fixed category order: the two built-in lists, then the server's categories.
        assertEquals(List.of("Recently Viewed", "Favorites", "News", "Sports", "Adult"), texts(categories));
        // The first visit opens Recently Viewed, empty: nothing plays
        assertEquals(List.of(), texts(channels));
        // No player view exists while nothing plays.
        assertNull(live.findViewById(R.id.player_view));

        click(categories, 3);
        // Sports holds channels 3 and 4; play(1) picks Sport Extra, stream 104.
        assertEquals(List.of("3", "Sport HD", "4", "Sport Extra"), texts(channels));
        play(1);
        assertEquals(stream(104), playing());
        assertEquals("4.  Sport Extra", text(R.id.txt_name));

        // Back to Home and in again: the saved category and channel come back and play
        key(KeyEvent.KEYCODE_BACK);
        // Back finishes the screen; opening Live again restores the saved category and channel and
        // plays 104 with no click.
        assertTrue(live.isFinishing());
        openLive();
        assertEquals(List.of("3", "Sport HD", "4", "Sport Extra"), texts(channels));
        assertEquals(stream(104), playing());
        // The saved category is the loaded one: Recently Viewed opens, with the played channel
        click(categories, 0);
        assertEquals(List.of("4", "Sport Extra"), texts(channels));
    }

    @Test
    public void m3uPlaylist() throws Exception {
        enter(Gate.M3U);
        // Categories are the playlist's groups (keyed by the time they were first seen, so groups
        // seen in the same millisecond come in name order); a channel plays its own URL
        List<String> names = texts(categories);
        assertEquals(List.of("Recently Viewed", "Favorites"), names.subList(0, 2));
        // Only the first two positions are fixed, so the three groups are compared as a set.
        assertEquals(java.util.Set.of("News", "Adult", "Sports"), new java.util.HashSet<>(names.subList(2, 5)));
        click(categories, names.indexOf("News"));
        assertEquals(List.of("1", "News One", "2", "News Two"), texts(channels));
        play(1);
        // The M3U channel's own URL takes the same form here, stream 102.
        assertEquals(stream(102), playing());
    }

    @Test
    @Config(qualifiers = "television")
    public void fullScreenZapAndInfoBar() throws Exception {
        enter(Gate.XTREAM);
        click(categories, 2);
        play(0);
        // A click on the surface goes full screen, with the info bar shown and search hidden.
        live.findViewById(R.id.ly_surface).performClick();
        Screen.settle(500);
        assertEquals(View.VISIBLE, live.findViewById(R.id.bottom_lay).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.btn_search).getVisibility());

        // Up moves to the next channel, News Two.
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(stream(102), playing());
        assertTrue(Screen.until(() -> text(R.id.channel_name).equals("2.  News Two"), 5000));
        // News Two: 30-minute programmes, "Headlines" and "Business Hour" in turn
        long slot = System.currentTimeMillis() / 1800000;
        String[] titles = {"Headlines", "Business Hour"};
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        assertEquals(hhmm.format(new Date(slot * 1800000)) + "  " + titles[(int) (slot % 2)], text(R.id.txt_current_pro));
        assertEquals(hhmm.format(new Date((slot + 1) * 1800000)) + "  " + titles[(int) ((slot + 1) % 2)], text(R.id.txt_next_pro));

        key(KeyEvent.KEYCODE_DPAD_DOWN);
        // Down returns to News One; a second down on the first channel stays on 101.
        assertEquals(stream(101), playing());
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(stream(101), playing());

        // The EPG call fails: the info bar says so
        server.stop();
        // The zap still changes channel after the server stops, but the failed EPG call leaves
        // no_infomation in the info bar and in every programme row.
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(Screen.until(() -> text(R.id.txt_current_pro).equals(live.getString(R.string.no_infomation)), 5000));
        assertEquals("2.  News Two", text(R.id.channel_name));
        // nor does the programme list keep the previous channel's programmes
        assertEquals(live.getString(R.string.no_infomation), text(R.id.txt_first_pro));
        assertEquals(live.getString(R.string.no_infomation), text(R.id.txt_fourth_pro));

        // Back hides the info bar first; OK leaves full screen
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, live.findViewById(R.id.bottom_lay).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.btn_search).getVisibility());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, live.findViewById(R.id.btn_search).getVisibility());
        assertFalse(live.isFinishing());
    }

    @Test
    @Config(qualifiers = "television")
    public void channelNumber() throws Exception {
        enter(Gate.XTREAM);
        click(categories, 3);
        // A digit shows in txt_num; after 3 s of idle main-looper time the channel with that
        // number plays and the label hides.
        key(KeyEvent.KEYCODE_4);
        assertEquals("4", text(R.id.txt_num));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(stream(104), playing());
        assertEquals(View.GONE, find(live.findViewById(R.id.fullContainer), R.id.txt_num).getVisibility());

        // 1 is in News, not in this category
        key(KeyEvent.KEYCODE_1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("No Channel", ShadowToast.getTextOfLatestToast());
        assertEquals(stream(104), playing());

        // the highest number, 5 of 5 channels, in Adult behind the PIN
        click(categories, 4);
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.txt_pin)).setText("0000");
        pin.findViewById(R.id.btn_ok).performClick();
        Screen.settle(500);
        key(KeyEvent.KEYCODE_5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(stream(105), playing());
    }

    @Test
    public void favouritesAndRecents() throws Exception {
        enter(Gate.XTREAM);
        click(categories, 2);
        play(0);
        // The favourite button marks the playing News One, the long click on row 1 marks News Two,
        // and row 0 shows its heart.
        live.findViewById(R.id.btn_favorite).performClick();
        channels.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        Screen.settle(500);
        assertEquals(View.VISIBLE, channels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_fav).getVisibility());

        // Favorites lists both channels; Recently Viewed lists only News One, the one played.
        click(categories, 1);
        assertEquals(List.of("1", "News One", "2", "News Two"), texts(channels));
        click(categories, 0);
        assertEquals(List.of("1", "News One"), texts(channels));
    }

    @Test
    public void search() throws Exception {
        // a phone user taps: in touch mode the channel rows take no focus
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        enter(Gate.XTREAM);
        click(categories, 2);
        live.findViewById(R.id.btn_search).performClick();
        Screen.settle(500);
        DialogFragment search = (DialogFragment) live.getSupportFragmentManager().findFragmentByTag("fragment_search");
        ((EditText) search.getDialog().findViewById(R.id.et_search)).setText("two");
        Screen.settle(500);
        ListView results = search.getDialog().findViewById(R.id.search_list);
        assertEquals(List.of("News Two"), texts(results));
        results.performItemClick(results.getChildAt(0), 0, 0);
        Screen.settle(500);
        assertEquals(stream(102), playing());
        assertFalse(search.isAdded());

        // the favourite button marks the picked channel, not the one highlighted before
        live.findViewById(R.id.btn_favorite).performClick();
        Screen.settle(500);
        assertEquals(View.VISIBLE, channels.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_fav).getVisibility());
        assertEquals(View.GONE, channels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_fav).getVisibility());
    }

    @Test
    public void adultPin() throws Exception {
        enter(Gate.XTREAM);
        click(categories, 2);
        click(categories, 4);
        // Category 4, Adult, opens the PIN dialog; a wrong PIN toasts and leaves the dialog and
        // the News channels in place.
        Dialog pin = ShadowDialog.getLatestDialog();
        assertTrue(pin.isShowing());
        ((EditText) pin.findViewById(R.id.txt_pin)).setText("1234");
        pin.findViewById(R.id.btn_ok).performClick();
        Screen.settle(500);
        assertEquals("Pin incorrect", ShadowToast.getTextOfLatestToast());
        assertTrue(pin.isShowing());
        assertEquals(List.of("1", "News One", "2", "News Two"), texts(channels));

        ((EditText) pin.findViewById(R.id.txt_pin)).setText("0000");
        pin.findViewById(R.id.btn_ok).performClick();
        Screen.settle(500);
        assertFalse(pin.isShowing());
        assertEquals(List.of("5", "Night Channel"), texts(channels));
        play(0);
        assertEquals(stream(105), playing());

        // Adult channels are neither favourites nor recents
        live.findViewById(R.id.btn_favorite).performClick();
        click(categories, 1);
        assertEquals(List.of(), texts(channels));
        click(categories, 0);
        assertEquals(List.of(), texts(channels));
    }

    @Test
    public void resumeAfterCategorySwitch() throws Exception {
        enter(Gate.XTREAM);
        click(categories, 2);
        play(1);
        // Another category is opened, then the screen goes to the background and comes back:
        // the channel that played plays again
        click(categories, 3);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(live);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(live);
        Screen.settle(500);
        assertEquals(stream(102), playing());
        assertEquals(List.of("3", "Sport HD", "4", "Sport Extra"), texts(channels));
    }
}
