/*
 * Runs each Settings item against a server started for each test. The @Before logs in through
 * MainActivity, opens Home's sixth menu entry and keeps the intent it started, so tests can
 * rebuild SettingActivity or return its result to Home. Items are reached by grid position through
 * open(), which clicks, runs the main looper and returns the newest dialog. pick(), type() and
 * back() then drive that dialog. Saved values are read through SharedPreferenceHelper, visible
 * labels through Screen.texts, and category filtering through static lists on XtreamPlayerAPP.
 */
package tv.de.ibrahim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

import stubs.XtreamServer;
import tv.de.ibrahim.activities.HomeActivity;
import tv.de.ibrahim.activities.SettingActivity;
import tv.de.ibrahim.apps.XtreamPlayerAPP;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.CategoryModel;

/** Settings reached from Home, each item's dialog as the user drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp")
public class SettingsTest {

    XtreamServer server;
    HomeActivity home;
    /**
     * Kept from Home's start request, so defaultPlayerChoiceIsSaved can build its own
     * SettingActivity and the language test can return a result to Home.
     */
    Intent settingsIntent;
    SettingActivity settings;
    SharedPreferenceHelper preferences;

    @Before
    public void settings() throws Exception {
        server = XtreamServer.start(0);
        MainActivity main = Gate.launch();
        Gate.pass(main, Gate.appInfo(server, "2099-01-01", 0), Gate.XTREAM);
        // Login completes on worker threads, so the test waits up to 20000 ms for MainActivity to
        // queue the Home start.
        assertTrue(Screen.until(() -> shadowOf(main).peekNextStartedActivity() != null, 20000));
        home = Gate.next(main, HomeActivity.class);
        Screen.settle(500);
        ((RecyclerView) home.findViewById(R.id.home_list)).findViewHolderForAdapterPosition(5).itemView.performClick();
        // peek leaves the intent queued, so Gate.next can still take it.
        settingsIntent = shadowOf(home).peekNextStartedActivity();
        settings = Gate.next(home, SettingActivity.class);
        Screen.settle(500);
        preferences = new SharedPreferenceHelper(settings);
    }

    @After
    public void stop() {
        server.stop();
    }

    private Dialog open(int item) {
        GridView grid = settings.findViewById(R.id.setting_grid);
        // The position doubles as the id, and the item view comes from the grid's children, so
        // that item must be laid out.
        grid.performItemClick(grid.getChildAt(item), item, item);
        // Runs the posted work so the dialog exists before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void pick(Dialog dlg, int listId, int row) {
        ListView list = dlg.findViewById(listId);
        list.performItemClick(list.getChildAt(row), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(Dialog dlg) {
        // Both the down and the up event are sent, because a dialog acts on Back only when the key
        // is released after being pressed.
        dlg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dlg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Fills the old, new and confirmation fields in that order, so any check that runs as the
     * confirmation is typed sees the new PIN already set.
     */
    private static void type(Dialog dlg, String old, String pin, String confirm) {
        ((EditText) dlg.findViewById(R.id.txt_old_pass)).setText(old);
        ((EditText) dlg.findViewById(R.id.txt_new_pass)).setText(pin);
        ((EditText) dlg.findViewById(R.id.txt_confirm_pass)).setText(confirm);
    }

    @Test
    public void parentalPinChanges() {
        Dialog dlg = open(0);
        // The dialog's title is among the visible texts, which confirms that grid item 0 is
        // Parental Control.
        assertTrue(Screen.texts().contains("Parental Control"));
        type(dlg, "0000", "1234", "1234");
        dlg.findViewById(R.id.btn_ok).performClick();
        assertFalse(dlg.isShowing());
        assertEquals("1234", preferences.getSharedPreferencePinCode());
    }

    @Test
    public void wrongOldPinOrConfirmationIsRefused() {
        Dialog dlg = open(0);
        // The mismatch is caught while the confirmation is typed, before OK: a toast appears and
        // the confirmation field is cleared.
        type(dlg, "0000", "1234", "1243");
        assertEquals("Please confirm again", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) dlg.findViewById(R.id.txt_confirm_pass)).getText().toString());

        // A wrong old PIN is only caught on OK; the field is cleared, the dialog stays open and
        // the stored 0000 is kept.
        type(dlg, "9999", "1234", "1234");
        dlg.findViewById(R.id.btn_ok).performClick();
        assertEquals("Please confirm old password again", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) dlg.findViewById(R.id.txt_old_pass)).getText().toString());
        assertTrue(dlg.isShowing());
        assertEquals("0000", preferences.getSharedPreferencePinCode());

        // OK holds the new PIN as it stands against the confirmation: a shorter confirmation, or a
        // new PIN edited after it was confirmed, saves nothing
        type(dlg, "0000", "1234", "12");
        dlg.findViewById(R.id.btn_ok).performClick();
        assertTrue(dlg.isShowing());
        ((EditText) dlg.findViewById(R.id.txt_confirm_pass)).setText("1234");
        ((EditText) dlg.findViewById(R.id.txt_new_pass)).setText("5678");
        dlg.findViewById(R.id.btn_ok).performClick();
        assertTrue(dlg.isShowing());
        assertEquals("0000", preferences.getSharedPreferencePinCode());
    }

    /** The category names a section's screen lists: the filter SettingActivity rebuilds. */
    private static List<String> shown(int section) {
        List<String> names = new ArrayList<>();
        // Section 0 reads the live list, 1 the movie list and any other value the series list.
        // These are app-wide static lists, so they change only when the settings code rebuilds
        // them.
        for (CategoryModel category : section == 0 ? XtreamPlayerAPP.live_categories_filter
                : section == 1 ? XtreamPlayerAPP.vod_categories_filter : XtreamPlayerAPP.series_categories_filter)
            names.add(category.getName());
        return names;
    }

    @Test
    public void uncheckedCategoriesAreHiddenFromTheirSection() {
        // Grid items 1 to 3 open the live, movie and series category dialogs, matching sections 0
        // to 2. Each pair holds a section's first two category names.
        String[][] names = {{"News", "Sports"}, {"Action", "Comedy"}, {"Drama", "Kids"}};
        for (int section = 0; section < 3; section++) {
            Dialog dlg = open(1 + section);
            ListView list = dlg.findViewById(R.id.category_list);
            CheckedTextView row = (CheckedTextView) list.getChildAt(0);
            assertEquals(names[section][0], row.getText().toString());
            // Every category starts ticked, meaning nothing is hidden.
            assertTrue(row.isChecked());

            // Unticking takes effect at once: the section's list drops that category and keeps the
            // next one.
            pick(dlg, R.id.category_list, 0);
            assertFalse(((CheckedTextView) list.getChildAt(0)).isChecked());
            assertFalse(shown(section).contains(names[section][0]));
            assertTrue(shown(section).contains(names[section][1]));

            pick(dlg, R.id.category_list, 0);
            assertTrue(shown(section).contains(names[section][0]));
            back(dlg);
            assertFalse(dlg.isShowing());
        }
        // After unticking and ticking again, the saved hidden live list is empty.
        assertTrue(preferences.getSharedPreferenceInvisibleLiveCategory().isEmpty());

        // OK and Cancel close the dialog; what was unticked stays hidden
        Dialog dlg = open(1);
        // Unticks News again, this time to check that closing with OK and then Cancel keeps it
        // hidden.
        pick(dlg, R.id.category_list, 0);
        dlg.findViewById(R.id.btn_ok).performClick();
        assertFalse(dlg.isShowing());
        assertFalse(shown(0).contains("News"));
        dlg = open(1);
        dlg.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dlg.isShowing());
        assertFalse(shown(0).contains("News"));
    }

    @Test
    public void accountShowsDeviceKeyExpiryAndStatus() {
        Dialog dlg = open(4);
        List<String> texts = Screen.texts();
        // With the last app info argument 0 the status reads Trial. The MAC comes from
        // preferences, and the other values come from the app info built in setUp.
        assertTrue(texts.containsAll(Arrays.asList(preferences.getSharedPreferenceMacAddress(), "123456", "2099-01-01", "Trial")));
        back(dlg);

        // With the last argument 2 the same dialog reads Active. The dialog reads app info each
        // time it opens, so settings need not restart.
        preferences.setSharedPreferenceAppInfo(Gate.appInfo(server, "2099-01-01", 2));
        open(4);
        assertTrue(Screen.texts().contains("Active"));
    }

    @Test
    public void themeChoiceIsSavedAndShown() throws Exception {
        View container = settings.findViewById(R.id.fullContainer);
        Dialog dlg = open(5);
        assertTrue(Screen.texts().containsAll(Arrays.asList("Change Theme", "Blue", "Dark")));
        // Choosing a row closes the dialog and saves the row's position as the theme.
        pick(dlg, R.id.listView, 1);
        assertFalse(dlg.isShowing());
        assertEquals(1, preferences.getSharedPreferenceThemePosition());
        // The theme background is applied later, so the test waits up to 5000 ms for the container
        // to stop using a plain ColorDrawable.
        assertTrue(Screen.until(() -> !(container.getBackground() instanceof ColorDrawable), 5000));
    }

    @Test
    public void languageChoiceRelabelsSettingsAndHome() {
        Dialog dlg = open(6);
        assertTrue(Screen.texts().containsAll(Arrays.asList("English", "Deutsch")));
        // Row 1 is saved as language position 1, and the labels below switch to German.
        pick(dlg, R.id.listView, 1);
        assertFalse(dlg.isShowing());
        assertEquals(1, preferences.getSharedPreferenceLanguagePosition());
        // Runs posted work so the relabelled views are in place before their texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screen.texts().containsAll(Arrays.asList("Kindersicherung", "Sprache", "Hide Live Categories")));

        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(settings.isFinishing());
        // Robolectric does not pass a finished activity's result back by itself, so Home is given
        // the settings result by hand before its menu is checked.
        shadowOf(home).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView menu = home.findViewById(R.id.home_list);
        List<String> labels = new ArrayList<>();
        // Only laid-out children are read, and all six entries fit on this screen.
        for (int i = 0; i < menu.getChildCount(); i++)
            labels.add(((TextView) menu.getChildAt(i).findViewById(R.id.txt_name)).getText().toString());
        assertEquals(Arrays.asList("Fernsehen", "Filme", "Serien", "Wiedergabeliste", "Aktualisieren", "Einstellungen"), labels);
    }

    @Test
    public void defaultPlayerChoiceIsSaved() throws Exception {
        // A controller-built SettingActivity replaces the one from setUp so that it can be
        // recreated below; open() reads the settings field.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, settingsIntent).setup();
        settings = controller.get();
        open(7);
        DialogFragment fragment = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("fragment_player");
        assertNotNull(fragment);
        assertTrue(Screen.texts().containsAll(Arrays.asList("External Player", "Default", "VLC Player", "MX Player")));
        RecyclerView list = fragment.requireView().findViewById(R.id.external_player_list);
        // Position 1 is the row after Default, and it is saved as player 1.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Screen.settle(500);
        assertEquals(1, preferences.getSharedPreferenceExternalPlayer());
        // A choice also removes the fragment from the manager.
        assertTrue(settings.getSupportFragmentManager().findFragmentByTag("fragment_player") == null);

        // The dialog the system recreates, e.g. on rotation, lists the players again
        open(7);
        settings = controller.recreate().get();
        Screen.settle(500);
        assertTrue(Screen.texts().containsAll(Arrays.asList("External Player", "Default", "VLC Player", "MX Player")));
    }
}
