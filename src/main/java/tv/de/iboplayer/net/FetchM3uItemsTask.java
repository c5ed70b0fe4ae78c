/*
 * NetworkTask that keeps a playlist URL and its request parameters and, on each run, passes them
 * to a new LoadM3UItemsCommand and returns the parsed M3U items.
 */
package tv.de.iboplayer.net;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import m3u.iptv.parser.M3UItem;

import org.apache.http.NameValuePair;
import tv.de.ibrahim.net.NetworkTask;

public class FetchM3uItemsTask extends NetworkTask<Void, Void, List<M3UItem>> {
    Context context;
    private LoadM3UItemsCommand command;
    private String urlServer;
    private ArrayList<NameValuePair> params;

    /**
     * The parameters are only handed on to BaseCommand, which stores them.
     */
    public FetchM3uItemsTask(String urlServer, ArrayList<NameValuePair> params) {
        this.urlServer = urlServer;
        this.params = params;
    }

    @Override
    protected List<M3UItem> doNetworkAction() throws IOException {
        // Any IOException from the command is passed through to NetworkTask unchanged.
        command = new LoadM3UItemsCommand(urlServer,params);
        return command.execute();
    }
}
