/*
 * Checks HomeActivity and how it hands results back to MainActivity, on an 800x400dp screen.
 * Before each test, the server is started, the gate is passed with the Xtream playlist, and Home
 * is built from the intent MainActivity started. That intent is kept so Home's result can be
 * delivered back. Home's rows are Live, Movies, Series, Change Playlist, Refresh and Settings.
 * Home reports a choice with an "is_reload" extra in its result: 1 for change playlist, 2 for
 * refresh, 0 for exit. returnToMain delivers that result to MainActivity. exitStatus traps
 * System.exit so the exit path can run without ending the JVM.
 */
package tv.de.ibrahim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.XtreamServer;
import tv.de.ibrahim.activities.HomeActivity;
import tv.de.ibrahim.activities.LiveStreamActivity;
import tv.de.ibrahim.activities.MovieActivity;
import tv.de.ibrahim.activities.SeriesActivity;
import tv.de.ibrahim.activities.SettingActivity;
import tv.de.ibrahim.helper.SharedPreferenceHelper;

/** Home's menu, change playlist, refresh, and the exit dialog in Home and in MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp")
public class HomeTest {

    XtreamServer server;
    MainActivity main;
    Intent homeIntent;
    HomeActivity home;

    @Before
    public void home() throws Exception {
        server = XtreamServer.start(0);
        main = Gate.launch();
        // Expiry far ahead and trial flag 0, so the gate goes on to Home.
        Gate.pass(main, Gate.appInfo(server, "2099-01-01", 0), Gate.XTREAM);
        // Polls for up to 20 s for MainActivity to start Home, which follows the playlist load.
        assertTrue(Screen.until(() -> shadowOf(main).peekNextStartedActivity() != null, 20000));
        // Peeked rather than taken, so Gate.next can still consume it, while receiveResult later
        // matches this intent.
        homeIntent = shadowOf(main).peekNextStartedActivity();
        home = Gate.next(main, HomeActivity.class);
        Screen.settle(1000);
    }

    @After
    public void stop() {
        server.stop();
    }

    private void click(int item) {
        RecyclerView list = home.findViewById(R.id.home_list);
        // The menu row at that position; positions 0 to 5 follow the menu order.
        list.findViewHolderForAdapterPosition(item).itemView.performClick();
    }

    /** Hands Home's result back to MainActivity as Android does. */
    private void returnToMain() {
        ShadowActivity shadow = shadowOf(home);
        // Home must have finished itself; its result code and intent then reach MainActivity's
        // result handling, keyed by the original intent.
        assertTrue(home.isFinishing());
        shadowOf(main).receiveResult(homeIntent, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void menuShowsTheSixWordsAndTheExpiry() {
        // This epoch-seconds value, formatted as yyyy-MM-dd in the device zone, must appear as the
        // expiry label with the six menu words; once the stored expire date is 0, "Unlimited"
        // appears instead.
        String expiry = new SimpleDateFormat("yyyy-MM-dd").format(new Date(2051222400L * 1000));
        assertTrue(Screen.texts().containsAll(Arrays.asList(expiry, "Live TV", "Movies", "Series", "Change Playlist", "Refresh", "Settings")));

        new SharedPreferenceHelper(main).setSharedPreferenceExpireDate(0);
        // A fresh Home reads the expiry from preferences again; the first one is left as it was.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(Screen.texts().contains("Unlimited"));
    }

    @Test
    public void itemsStartWhatTheyName() {
        Class<?>[] sections = {LiveStreamActivity.class, MovieActivity.class, SeriesActivity.class};
        for (int i = 0; i < 3; i++) {
            // getNextStartedActivity consumes each intent, so each pass sees only the activity its
            // own click started.
            click(i);
            assertEquals(sections[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Settings starts SettingActivity for a result with request code 1000 and leaves Home
        // open.
        click(5);
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(1000, settings.requestCode);
        assertFalse(home.isFinishing());
    }

    @Test
    public void changePlaylistShowsTheGridAndBackReopensHome() throws Exception {
        // Change Playlist finishes Home with is_reload 1; MainActivity then shows its playlist
        // grid, layNecessary, with both playlist names.
        click(3);
        assertEquals(1, shadowOf(home).getResultIntent().getIntExtra("is_reload", -1));
        returnToMain();
        Screen.settle(1000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layNecessary).getVisibility());
        assertTrue(Screen.texts().containsAll(Arrays.asList("Xtream", "M3U")));

        // Back on the grid starts Home again for a result, and no exit dialog shows.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowActivity.IntentForResult again = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(HomeActivity.class.getName(), again.intent.getComponent().getClassName());
        assertEquals(1000, again.requestCode);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refreshReloadsTheStoredPlaylist() throws Exception {
        SharedPreferenceHelper preferences = new SharedPreferenceHelper(main);
        // The stored live categories are cleared first, so the later check for more than two shows
        // that Refresh loaded them again.
        preferences.setSharedLiveCategory(new ArrayList<>());
        click(4);
        // Refresh finishes Home with is_reload 2; MainActivity reloads the stored playlist and
        // starts Home again.
        assertEquals(2, shadowOf(home).getResultIntent().getIntExtra("is_reload", -1));
        returnToMain();
        assertTrue(Screen.until(() -> shadowOf(main).peekNextStartedActivity() != null, 20000));
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preferences.getSharedLiveCategoryModels().size() > 2);
    }

    private Dialog back(Activity activity) {
        // Back in either activity must open the exit confirmation, checked through the latest
        // dialog and its prompt text.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertNotNull(dlg);
        assertTrue(dlg.isShowing());
        assertTrue(Screen.texts().contains("Do you want to exit the app?"));
        return dlg;
    }

    @Test
    public void exitDialogCancelStaysAndOkExits() {
        Dialog dlg = back(home);
        // Cancel closes the dialog and keeps Home.
        dlg.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dlg.isShowing());
        assertFalse(home.isFinishing());

        dlg = back(home);
        // OK closes it and finishes Home with is_reload 0; MainActivity's handling of that result
        // calls System.exit with status 0.
        dlg.findViewById(R.id.btn_ok).performClick();
        assertFalse(dlg.isShowing());
        assertEquals(0, shadowOf(home).getResultIntent().getIntExtra("is_reload", -1));
        assertEquals(0, exitStatus(this::returnToMain));

        // MainActivity's own exit dialog also exits with status 0 on OK.
        Dialog mainDlg = back(main);
        assertEquals(0, exitStatus(mainDlg.findViewById(R.id.btn_ok)::performClick));
        assertFalse(mainDlg.isShowing());
    }

    /** System.exit stopped where it is called (a SecurityManager, allowed on Java 17), and its status. */
    private static int exitStatus(Runnable action) {
        // Carries the exit status; it extends SecurityException so checkExit can throw it.
        class Exit extends SecurityException {
            final int status;

            Exit(int status) {
                this.status = status;
            }
        }
        // Both permission checks are left empty so only exit is blocked and the rest of the test
        // runs normally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            action.run();
        } catch (Throwable t) {
            // The Exit may arrive wrapped in other exceptions, so the whole cause chain is
            // searched; any other throwable is rethrown.
            for (Throwable cause = t; cause != null; cause = cause.getCause())
                if (cause instanceof Exit) return ((Exit) cause).status;
            throw t;
        } finally {
            // Removed on every path, so later tests run without the manager.
            System.setSecurityManager(null);
        }
        // Reached only when the action returned without calling System.exit.
        throw new AssertionError("no System.exit");
    }
}
