package tv.de.ibrahim;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.XtreamServer;

/**
 * The start (README): launches MainActivity in Robolectric, which stands in for Android, with the
 * stand-ins running on this machine, then prints what the screen shows and writes target/screen.png.
 * -Dstart.tv=true gives the TV layouts on a landscape TV-sized screen. It asserts nothing and is
 * left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Qualifiers must be set before the activity is built. The leading + adds them to the
        // default ones rather than replacing them.
        if (Boolean.getBoolean("start.tv")) RuntimeEnvironment.setQualifiers("+w960dp-h540dp-land-television");
        // Port 0 takes any free port, unless xtream.port fixes one.
        XtreamServer server = XtreamServer.start(Integer.getInteger("xtream.port", 0));
        System.out.println("Xtream stand-in at " + server.url());
        Robolectric.buildActivity(MainActivity.class).setup();
        Screen.settle(15000);
        System.out.println("The screen shows:");
        for (String text : Screen.texts()) System.out.println("  " + text);
        Screen.png("target/screen.png");
        System.out.println("Picture: target/screen.png");
        server.stop();
    }
}
