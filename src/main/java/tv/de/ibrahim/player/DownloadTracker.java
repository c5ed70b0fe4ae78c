package tv.de.ibrahim.player;

import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloadRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Record of downloaded media by URI. The app offers no downloads, so the record stays empty and
 * every item plays from the network.
 */
public class DownloadTracker {
    private final Map<Uri, DownloadRequest> downloads = new HashMap<>();

    public DownloadRequest getDownloadRequest(Uri uri) {
        // Null means no download record; with the empty map that is every URI.
        return downloads.get(uri);
    }
}
