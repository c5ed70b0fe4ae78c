/*
 * Drives the catch-up flow on Robolectric. setUp uses LiveTest to pass the gate with the Xtream
 * playlist, open News and play its first channel, News One, stream 101. Each test then presses the
 * Catch-up button and checks the CatchUpActivity that starts, or the CatchUpPlayActivity it
 * starts. Expected rows come from the schedule these tests expect for stream 101: one-hour
 * programmes whose starts are whole hours counted from the epoch, with titles taken in turn from
 * TITLES. midnight, first and programme turn a day offset into an expected start time and title,
 * so the assertions follow the device's time zone and date.
 */
package tv.de.ibrahim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static tv.de.ibrahim.LiveTest.click;
import static tv.de.ibrahim.LiveTest.texts;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tv.de.ibrahim.activities.CatchUpActivity;
import tv.de.ibrahim.activities.CatchUpPlayActivity;

/** The Catch-up button on a playing archive channel, its guide by day, and a past programme. */
@RunWith(RobolectricTestRunner.class)
public class CatchUpTest {

    // News One (101): 60-minute programmes in this order, a 3-day archive
    static final String[] TITLES = {"Morning Report", "World Today", "Weather"};
    /**
     * One hour in milliseconds; programme starts are multiples of it counted from the epoch, not
     * from local midnight.
     */
    static final long HOUR = 3600000;
    /**
     * Used as a fixture: JUnit runs only this class's own Before and After methods, so LiveTest's
     * setUp, enter, play and tearDown are called by hand.
     */
    final LiveTest live = new LiveTest();
    CatchUpActivity guide;
    /**
     * Set by openGuide: days holds the date rows and programmes the selected day's guide.
     */
    RecyclerView days, programmes;

    @Before
    public void setUp() throws Exception {
        live.setUp();
        live.enter(Gate.XTREAM);
        // Category 2 is News, after Recently Viewed and Favorites; position 0 in it is News One.
        click(live.categories, 2);
        live.play(0);
    }

    @After
    public void tearDown() {
        live.tearDown();
    }

    void openGuide() throws InterruptedException {
        // The Catch-up button starts CatchUpActivity, and Gate.next builds and resumes it from the
        // started intent.
        live.live.findViewById(R.id.btn_catch).performClick();
        guide = Gate.next(live.live, CatchUpActivity.class);
        days = guide.findViewById(R.id.date_list);
        programmes = guide.findViewById(R.id.epg_list);
        // The guide asks for its EPG when created, so rows are read only after this wait.
        Screen.settle(1000);
    }

    /**
     * Local midnight of today moved by daysFromToday (-1 is yesterday); Calendar.add carries month
     * and year ends.
     */
    static Calendar midnight(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DATE, daysFromToday);
        return day;
    }

    /** The first programme starting at or after the given time. */
    static long first(Calendar from) {
        // Rounds up to a multiple of HOUR: adding HOUR - 1 before the integer division leaves an
        // exact multiple unchanged. In a +05:30 zone, local midnight is 18:30 UTC, which becomes
        // 19:00 UTC, i.e. 00:30 local.
        return (from.getTimeInMillis() + HOUR - 1) / HOUR * HOUR;
    }

    /** The row of the programme that starts at the given time: "HH:mm" and its title. */
    static List<String> programme(long start) {
        // The title index is whole hours since the epoch modulo 3, so the rotation continues
        // across days; a start 6 hours after the epoch gives index 0, Morning Report.
        return List.of(new SimpleDateFormat("HH:mm").format(new Date(start)), TITLES[(int) (start / HOUR % 3)]);
    }

    static List<String> row(RecyclerView list, int position) {
        // Reads the visible texts of the row. The view holder is null, and this throws, when the
        // row isn't laid out.
        return texts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void guideByDay() throws Exception {
        openGuide();
        assertEquals("1 News One", ((TextView) guide.findViewById(R.id.channel_name)).getText().toString());
        // From three days back to a day ahead; today is selected and its programmes listed
        SimpleDateFormat day = new SimpleDateFormat("MMM d");
        // Days run from three back at position 0 to one ahead, so position 2 is yesterday, shown
        // as weekday then "MMM d", and position 3 is today.
        assertEquals(List.of(new SimpleDateFormat("EEEE").format(midnight(-1).getTime()), day.format(midnight(-1).getTime())), row(days, 2));
        assertEquals(day.format(new Date()), row(days, 3).get(1));
        // Today lists 24 one-hour programmes, starting with the first one at or after midnight.
        assertEquals(24, programmes.getAdapter().getItemCount());
        assertEquals(programme(first(midnight(0))), row(programmes, 0));

        click(days, 2);
        // Yesterday's second row starts one hour after its first.
        assertEquals(programme(first(midnight(-1)) + HOUR), row(programmes, 1));

        // Today's last programme is still to come: no archive
        click(days, 3);
        // Row 23 is scrolled into view and laid out first, since only bound rows have view holders
        // to click.
        programmes.scrollToPosition(23);
        Screen.settle(500);
        click(programmes, 23);
        assertEquals("This program can not be play", ShadowToast.getTextOfLatestToast());
        // No player is started, only the toast.
        assertNull(shadowOf(guide).peekNextStartedActivity());
    }

    @Test
    public void noGuide() throws Exception {
        // Stopping the server first makes the EPG request fail, so the guide shows "No EPG" and an
        // empty day list.
        live.server.stop();
        openGuide();
        assertEquals("No EPG", ShadowToast.getTextOfLatestToast());
        assertEquals(0, days.getAdapter().getItemCount());
    }

    @Test
    public void playPastProgramme() throws Exception {
        openGuide();
        click(days, 2);
        click(programmes, 1);
        // peek leaves the intent queued, so Gate.next can still take it and build the player.
        Intent intent = shadowOf(guide).peekNextStartedActivity();
        assertEquals(CatchUpPlayActivity.class.getName(), intent.getComponent().getClassName());
        CatchUpPlayActivity player = Gate.next(guide, CatchUpPlayActivity.class);
        SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd:HH-mm");
        long yesterday = first(midnight(-1));
        // Expected timeshift URL: the server, the Xtream playlist's user and password, 60 minutes,
        // the start as yyyy-MM-dd:HH-mm, then 101.ts.
        String url = live.server.url() + "/timeshift/demo/demo123/60/%s/101.ts";
        assertEquals(String.format(url, start.format(new Date(yesterday + HOUR))), playing(player));

        // Next and previous move one programme within the chosen day: from row 1, next gives row
        // 2, and two previous presses give row 0.
        player.findViewById(R.id.btn_next).performClick();
        assertEquals(String.format(url, start.format(new Date(yesterday + 2 * HOUR))), playing(player));
        player.findViewById(R.id.btn_previous).performClick();
        player.findViewById(R.id.btn_previous).performClick();
        assertEquals(String.format(url, start.format(new Date(yesterday))), playing(player));
        // Wraps within the day
        player.findViewById(R.id.btn_previous).performClick();
        // Previous on the day's first programme wraps to its last, 23 hours later; next from there
        // returns to the first.
        assertEquals(String.format(url, start.format(new Date(yesterday + 23 * HOUR))), playing(player));
        player.findViewById(R.id.btn_next).performClick();
        assertEquals(String.format(url, start.format(new Date(yesterday))), playing(player));
    }

    static String playing(CatchUpPlayActivity player) {
        StyledPlayerView view = player.findViewById(R.id.player_view);
        return view.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString();
    }

    @Test
    public void guideAfterCategorySwitch() throws Exception {
        // Another category is opened while News One plays: the guide is still News One's
        click(live.categories, 3);
        openGuide();
        assertEquals("1 News One", ((TextView) guide.findViewById(R.id.channel_name)).getText().toString());
    }

    @Test
    public void playerRecreated() throws Exception {
        openGuide();
        click(days, 2);
        click(programmes, 1);
        // Built with an ActivityController instead of Gate.next, so recreate can put it through
        // saving and restoring its instance state.
        ActivityController<CatchUpPlayActivity> player = Robolectric.buildActivity(CatchUpPlayActivity.class, shadowOf(guide).getNextStartedActivity()).setup();
        // Rebuilt from its saved state, as after the system dropped it in the background: the same
        // programme plays
        player.recreate();
        String url = live.server.url() + "/timeshift/demo/demo123/60/%s/101.ts";
        assertEquals(String.format(url, new SimpleDateFormat("yyyy-MM-dd:HH-mm").format(new Date(first(midnight(-1)) + HOUR))), playing(player.get()));
    }
}
