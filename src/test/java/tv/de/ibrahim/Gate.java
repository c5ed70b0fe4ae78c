package tv.de.ibrahim;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;

import org.robolectric.Robolectric;

import stubs.XtreamServer;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.AppInfoModel;

/**
 * Behind the licence gate. The portal stand-in refuses every device, so a test launches the app as a
 * user does, then stores its own app info the way MainActivity.getInitResponse stores it (two
 * playlists on the Xtream stand-in: "xc" with user and password, and an M3U URL; two themes, the
 * second an app drawable; a language whose words are the app's defaults, and a second with some
 * words set) and hands it to checkExpiredDate.
 */
public final class Gate {

    /**
     * These are positions in appInfo's urls list: 0 is the xc playlist and 1 the M3U.
     */
    public static final int XTREAM = 0, M3U = 1;
    /** Some words of the second language; the others fall back to the app's defaults. */
    public static final String GERMAN = "{\"live_tv\":\"Fernsehen\",\"movies\":\"Filme\",\"series\":\"Serien\",\"change_playlist\":\"Wiedergabeliste\""
            + ",\"refresh\":\"Aktualisieren\",\"settings\":\"Einstellungen\",\"parent_control\":\"Kindersicherung\",\"change_language\":\"Sprache\"}";

    private Gate() {
    }

    public static AppInfoModel appInfo(XtreamServer server, String expireDate, int isTrial) {
        // expireDate goes inside quotes and isTrial goes in bare. The second theme uses the
        // drawable id resolved at run time.
        String json = "{\"mac_registered\":true,\"device_key\":\"123456\",\"is_trial\":" + isTrial
                + ",\"expire_date\":\"" + expireDate + "\",\"notification\":{\"title\":\"Hello\",\"content\":\"Welcome\"}"
                + ",\"themes\":[{\"name\":\"Blue\",\"url\":\"" + server.url() + "/images/theme.jpg\"},{\"name\":\"Dark\",\"url\":\"android.resource://tv.de.ibrahim/" + R.drawable.default_bg + "\"}]"
                + ",\"languages\":[{\"name\":\"English\",\"code\":\"en\",\"words\":{}},{\"name\":\"Deutsch\",\"code\":\"de\",\"words\":" + GERMAN + "}]"
                + ",\"urls\":[{\"id\":1,\"playlist_name\":\"Xtream\",\"playlist_type\":\"xc\",\"url\":\"" + server.url()
                + "\",\"username\":\"demo\",\"password\":\"demo123\"},{\"id\":2,\"playlist_name\":\"M3U\",\"playlist_type\":\"general\",\"url\":\""
                + server.url() + "/playlist/demo/demo123/m3u_plus\"}]}";
        return new Gson().fromJson(json, AppInfoModel.class);
    }

    /** Launches MainActivity as the user does: the portal refuses and the not-registered dialog shows. */
    public static MainActivity launch() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This waits long enough for the refusal and its dialog before pass looks for the dialog.
        Screen.settle(10000);
        return main;
    }

    /** Stores the app info with the given playlist chosen (-1: none yet) and passes it to the gate. */
    public static void pass(MainActivity main, AppInfoModel info, int playlist) throws InterruptedException {
        DialogFragment refused = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_no_register");
        // The dialog is absent when the refusal hasn't arrived yet, hence the null check.
        if (refused != null) refused.dismiss();
        SharedPreferenceHelper preferences = new SharedPreferenceHelper(main);
        // Both the position and the app info are stored before checkExpiredDate runs.
        preferences.setSharedPreferenceLastPlaylistPosition(playlist);
        main.appInfoModel = info;
        preferences.setSharedPreferenceAppInfo(info);
        // join waits for the check to end, and the settle then lets work posted to the main thread
        // run.
        Thread check = new Thread(() -> main.checkExpiredDate(info));
        check.start();
        check.join();
        Screen.settle(15000);
    }

    /** The activity that the given one started last, created and resumed. */
    public static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each call takes the next
        // started activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
