/*
 * Task that returns the parsed items of the M3U playlist for a server URL. Each run passes the
 * constructor's URL and params to a new LoadM3UItemsCommand.
 */
package tv.de.ibrahim.net;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import m3u.iptv.parser.M3UItem;

import org.apache.http.NameValuePair;

public class FetchM3uItemsTask extends NetworkTask<Void, Void, List<M3UItem>> {
    private LoadM3UItemsCommand command;
    private String urlServer;
    private ArrayList<NameValuePair> params;
    Context context;

    public FetchM3uItemsTask(String urlServer, ArrayList<NameValuePair> params) {
        this.urlServer = urlServer;
        this.params = params;
    }

    @Override
    protected List<M3UItem> doNetworkAction() throws IOException {
        // A new command on each run, so each run also gets its own HTTP client from BaseCommand.
        command = new LoadM3UItemsCommand(urlServer, params);
        return command.execute();
    }
}
