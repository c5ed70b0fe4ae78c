package tv.de.ibrahim.player;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * Player building blocks shared by the built-in players.
 */
public class DemoUtil {
    private static DownloadTracker downloadTracker;

    /**
     * Streams are read over HTTP(S); local and content URIs go through the default source.
     */
    public static DataSource.Factory getDataSourceFactory(Context context) {
        // The application context is used, so the factory holds no activity.
        return new DefaultDataSourceFactory(context.getApplicationContext(), new DefaultHttpDataSource.Factory());
    }

    /**
     * Extension decoders, when bundled, are preferred over the platform ones if the flag is set.
     */
    public static RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionRenderer) {
        // Without the flag the mode is ON, not OFF: bundled extension decoders stay available as a
        // fallback behind the platform ones.
        return new DefaultRenderersFactory(context.getApplicationContext()).setExtensionRendererMode(preferExtensionRenderer ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
    }

    /**
     * One tracker is created lazily and shared; synchronized so concurrent first calls get the
     * same instance.
     */
    public static synchronized DownloadTracker getDownloadTracker(Context context) {
        if (downloadTracker == null) {
            downloadTracker = new DownloadTracker();
        }
        return downloadTracker;
    }
}
