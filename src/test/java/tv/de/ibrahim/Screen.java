package tv.de.ibrahim;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** What the app shows: lets its threads and main looper settle, reads the visible texts, draws it. */
public final class Screen {

    private Screen() {
    }

    /** Runs the main looper until the app's worker threads and posted work have been quiet for a while. */
    public static void settle(long maxMillis) throws InterruptedException {
        // Ends at the deadline or after 5 rounds in a row with the same visible texts. Each round
        // runs 100 ms of looper time, then sleeps 100 ms of real time so the app's own threads can
        // progress. A quiet screen needs at least 6 rounds (about 600 ms), so with maxMillis 300
        // only the deadline stops it.
        long end = System.currentTimeMillis() + maxMillis;
        String last = null;
        int quiet = 0;
        // The first round compares against null, so quiet is only counted from the second round
        // on.
        while (System.currentTimeMillis() < end && quiet < 5) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            String now = String.join("|", texts());
            quiet = now.equals(last) ? quiet + 1 : 0;
            last = now;
            Thread.sleep(100);
        }
        // Runs whatever was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds; false if it did not within maxMillis. */
    public static boolean until(java.util.function.BooleanSupplier condition, long maxMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean()) {
            // The condition is checked before the deadline, so a condition that already holds
            // returns true even with maxMillis 0.
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return true;
    }

    /** The root views of every window that is showing, activity first, dialogs after it. */
    public static List<View> windows() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            // Skips roots that are not shown, so windows that are not showing are neither read nor
            // drawn.
            if (root != null && root.isShown()) roots.add(root);
        }
        return roots;
    }

    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped and the rest are trimmed, so settle() only sees changes in
            // readable text.
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** Draws every window, each centred over the first, into one PNG. */
    public static void png(String path) throws Exception {
        List<View> roots = windows();
        // Throws if no window is showing. createBitmap rejects a zero width or height, so the
        // first window must be laid out.
        View base = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            canvas.save();
            // Example: a 960x540 base and a 400x200 dialog give an offset of (280, 170). A window
            // larger than the base gets a negative offset.
            canvas.translate((base.getWidth() - root.getWidth()) / 2f, (base.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
