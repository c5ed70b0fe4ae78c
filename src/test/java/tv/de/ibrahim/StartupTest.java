package tv.de.ibrahim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ShadowApiClient;
import stubs.XtreamServer;
import tv.de.ibrahim.activities.HomeActivity;
import tv.de.ibrahim.apps.XtreamPlayerAPP;
import tv.de.ibrahim.dialog.UpdateDlg;
import tv.de.ibrahim.helper.SharedPreferenceHelper;

/** Device id, portal config, update offer, registration/expiry/trial gate. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private XtreamServer server;

    @Before
    public void setUp() throws Exception {
        server = XtreamServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View refused(MainActivity main) {
        // Returns the refusal dialog's root view only while it is showing. It gives null when the
        // fragment is absent, has no dialog, or is hidden, so assertNull here means the gate is
        // not in the way.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_no_register");
        return dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing() ? null : dialog.getView();
    }

    private static String text(View root, int id) {
        // A missing id fails with NullPointerException and a view that is not a TextView fails
        // with ClassCastException, so a changed layout breaks the test loudly.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void pressBack() throws InterruptedException {
        // A full back press is a down event followed by an up event, sent to the most recently
        // shown dialog. The Screen.settle call that follows lets any dismissal finish before the
        // caller checks.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
            ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        Screen.settle(1000);
    }

    @Test
    public void deviceIdIsMadeOnceThenReused() throws Exception {
        MainActivity first = Gate.launch();
        String id = new SharedPreferenceHelper(first).getSharedPreferenceMacAddress();
        // The id must look like a lowercase MAC address: six hex pairs joined by colons, such as
        // "0a:1b:2c:3d:4e:5f".
        assertTrue(id, id.matches("([0-9a-f]{2}:){5}[0-9a-f]{2}"));
        MainActivity second = Gate.launch();
        // A second launch must read back the same stored id rather than make a new one, and the
        // refusal dialog must show it.
        assertEquals(id, new SharedPreferenceHelper(second).getSharedPreferenceMacAddress());
        assertEquals(id, text(refused(second), R.id.txt_mac_address));
    }

    @Test
    public void refusedDeviceSeesItsIdAndKeyAndCannotGoBack() throws Exception {
        MainActivity main = Gate.launch();
        SharedPreferenceHelper preferences = new SharedPreferenceHelper(main);
        assertFalse(preferences.getSharedPreferenceAppInfo().getSuccess());
        View dialog = refused(main);
        assertNotNull(dialog);
        assertEquals(main.getString(R.string.no_registerd_description), text(dialog, R.id.txt_description));
        assertEquals(preferences.getSharedPreferenceMacAddress(), text(dialog, R.id.txt_mac_address));
        assertEquals(preferences.getSharedPreferenceAppInfo().getDevice_key(), text(dialog, R.id.txt_device_key));
        // The device key shown is exactly six digits, for example "123456".
        assertTrue(text(dialog, R.id.txt_device_key).matches("\\d{6}"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_ok).getVisibility());
        pressBack();
        // Back must not dismiss this form; only OK does.
        assertNotNull(refused(main));

        // OK with no playlist listed: the grid with the device key, nothing loads or starts
        dialog.findViewById(R.id.btn_ok).performClick();
        Screen.settle(1000);
        assertNull(refused(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layNecessary).getVisibility());
        assertTrue(Screen.texts().contains("Key: " + preferences.getSharedPreferenceAppInfo().getDevice_key()));
        // No activity was started, so nothing was loaded from a playlist.
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void unreachablePortalGivesNetworkError() throws Exception {
        // The flag is static, so it is cleared in finally even when an assertion fails.
        ShadowApiClient.unreachable = true;
        try {
            MainActivity main = Gate.launch();
            assertEquals("Network Error!", ShadowToast.getTextOfLatestToast());
            assertNull(refused(main));
            // The splash stays on screen and no gate appears.
            assertEquals(View.VISIBLE, main.findViewById(R.id.splash_gif).getVisibility());
        } finally {
            ShadowApiClient.unreachable = false;
        }
    }

    @Test
    public void unreadableLocalVersionGivesAnErrorNotTheGate() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // With the installed versionName set to "2.7.1", the launch ends with the same "Network
        // Error!" toast as an unreachable portal, and neither the gate nor another activity
        // appears.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.7.1";
        MainActivity main = Gate.launch();
        assertEquals("Network Error!", ShadowToast.getTextOfLatestToast());
        assertNull(refused(main));
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void updateOfferDownloadsTheApkAndSkipGoesOnToTheGate() throws Exception {
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        // A minimal zip built in memory: one AndroidManifest.xml entry of 64 zero bytes, kept so
        // the downloaded file can be compared byte for byte.
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[64]);
        }
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/app.apk", exchange -> {
            // The exact length is sent, so the client receives precisely apk.size() bytes.
            exchange.sendResponseHeaders(200, apk.size());
            exchange.getResponseBody().write(apk.toByteArray());
            exchange.close();
        });
        files.start();
        // Set before the launch so that the update offer appears; both are cleared in finally.
        System.setProperty("portal.version", "2.8");
        System.setProperty("portal.apk_url", "http://localhost:" + files.getAddress().getPort() + "/app.apk");
        // The second language was chosen; the portal now lists one, so the first one is used
        new SharedPreferenceHelper(RuntimeEnvironment.getApplication()).setSharedPreferenceLanguagePosition(1);
        try {
            MainActivity main = Gate.launch();
            // If the latest dialog is not the update offer, this cast fails the test.
            UpdateDlg offer = (UpdateDlg) ShadowDialog.getLatestDialog();
            assertTrue(offer.isShowing());
            assertEquals(0, new SharedPreferenceHelper(main).getSharedPreferenceLanguagePosition());
            assertNull(refused(main));
            offer.findViewById(R.id.dlg_update_now_btn).performClick();
            // Screen.until waits up to 10000 ms for the "Update Failed" toast. The APK must
            // already be saved under the app's external files directory as tv.de.ibrahim.apk,
            // identical to the bytes that were served.
            assertTrue(Screen.until(() -> "Update Failed".equals(ShadowToast.getTextOfLatestToast()), 10000));
            File downloaded = new File(XtreamPlayerAPP.getInstance().getExternalFilesDir(null), "tv.de.ibrahim.apk");
            assertArrayEquals(apk.toByteArray(), Files.readAllBytes(downloaded.toPath()));
            assertNull(refused(main));

            // A fresh launch shows the offer again. Skip dismisses it, and because the stored info
            // reports no success, the refusal form follows.
            main = Gate.launch();
            offer = (UpdateDlg) ShadowDialog.getLatestDialog();
            offer.findViewById(R.id.dlg_update_skip_btn).performClick();
            Screen.settle(1000);
            assertFalse(offer.isShowing());
            assertNotNull(refused(main));
        } finally {
            System.clearProperty("portal.version");
            System.clearProperty("portal.apk_url");
            files.stop(0);
        }
    }

    @Test
    public void pastOrUnparseableExpiryShowsTheExpiredFormWithoutOk() throws Exception {
        MainActivity main = Gate.launch();
        // Both a past date and text that cannot be parsed as a date must give the expired form
        // with OK hidden, and no activity start.
        for (String date : new String[]{"2000-01-01", "soon"}) {
            Gate.pass(main, Gate.appInfo(server, date, 0), Gate.XTREAM);
            View dialog = refused(main);
            assertNotNull(date, dialog);
            assertEquals(main.getString(R.string.trial_expired_description), text(dialog, R.id.txt_description));
            assertEquals(View.GONE, dialog.findViewById(R.id.btn_ok).getVisibility());
            assertNull(shadowOf(main).peekNextStartedActivity());
        }
        pressBack();
        // Unlike the unregistered form, the expired form goes away on back.
        assertNull(refused(main));
    }

    @Test
    public void fullLicenceSkipsTheExpiryCheck() throws Exception {
        MainActivity main = Gate.launch();
        // Licence value 2 with the same past date lets the app through. The start of HomeActivity
        // is awaited for up to 20000 ms.
        Gate.pass(main, Gate.appInfo(server, "2000-01-01", 2), Gate.XTREAM);
        assertNull(refused(main));
        assertTrue(Screen.until(() -> shadowOf(main).peekNextStartedActivity() != null, 20000));
        assertEquals(HomeActivity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noPlaylistChosenYetShowsTheGrid() throws Exception {
        MainActivity main = Gate.launch();
        // A playlist argument of -1 makes the portal answer choose no playlist, so the grid shows
        // the key and the playlist types, and nothing starts.
        Gate.pass(main, Gate.appInfo(server, "2000-01-01", 0), -1);
        assertNull(refused(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layNecessary).getVisibility());
        assertTrue(Screen.texts().containsAll(java.util.List.of("Key: 123456", "Xtream", "M3U", "Hello", "Welcome")));
        assertNull(shadowOf(main).peekNextStartedActivity());
    }
}
