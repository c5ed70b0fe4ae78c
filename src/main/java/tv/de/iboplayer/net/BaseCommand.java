/*
 * Base for HTTP commands: the constructor builds an Apache HttpClient with one shared timeout and
 * stores the server URL and request parameters, and subclasses override execute to do the actual
 * request.
 */
package tv.de.iboplayer.net;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;

public class BaseCommand {
    /**
     * Milliseconds, so 60 seconds, used for the connect timeout, the socket read timeout and the
     * wait for a pooled connection.
     */
    private Integer timeOut = 60000;
    protected HttpClient client;
    protected String  urlServer;
    protected ArrayList<NameValuePair> params;
    public BaseCommand(String urlServer, ArrayList<NameValuePair> params) {
        client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), timeOut);
        HttpConnectionParams.setSoTimeout(client.getParams(), timeOut);
        ConnManagerParams.setTimeout(client.getParams(), timeOut);
        this.urlServer = urlServer;
        this.params = params;
    }

    /**
     * Returns null unless a subclass overrides it; LoadM3UItemsCommand narrows the return type to
     * a list of playlist items.
     */
    public Object execute()throws IOException, JSONException {
        return null;
    }
}
