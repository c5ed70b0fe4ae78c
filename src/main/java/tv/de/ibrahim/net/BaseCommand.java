/*
 * Holds a server URL and request parameters together with an Apache HTTP client for subclasses to
 * use. The client's connection, socket and connection-manager timeouts are all set from timeOut
 * when the object is built.
 */
package tv.de.ibrahim.net;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;

public class BaseCommand {
    protected String urlServer;
    protected ArrayList<NameValuePair> params;
    protected HttpClient client;

    /**
     * In milliseconds, so 60000 is one minute; the constructor passes it to all three timeouts.
     */
    private Integer timeOut = 60000;

    public BaseCommand(String urlServer, ArrayList<NameValuePair> params) {
        client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), timeOut);
        HttpConnectionParams.setSoTimeout(client.getParams(), timeOut);
        ConnManagerParams.setTimeout(client.getParams(), timeOut);

        this.urlServer = urlServer;
        this.params = params;
    }


    /**
     * Returns null here; subclasses such as LoadM3UItemsCommand override it to return their own
     * result.
     */
    public Object execute() throws IOException, JSONException {
        return null;
    }

}
