/*
 * Posts a JSON body to an EPG URL with Volley and hands the listener either the JSON reply or null
 * on failure. Every outcome calls the listener, so onGetEpgResultsData must be given a listener
 * before getEpgData runs. The request uses a 20-second timeout with Volley's default retry count
 * and backoff.
 */
package tv.de.ibrahim.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class GetEpgData {
    Context context;
    private OnGetEpgResultsListener listener;

    /**
     * In milliseconds; used as the initial timeout of the request's retry policy.
     */
    private int MY_SOCKET_TIMEOUT_MS = 20000;

    public GetEpgData(Context context) {
        this.context = context;
    }

    public void getEpgData(JSONObject epg_obj, String url) {
        // Each call creates its own Volley queue and stops it once its request has ended.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        try {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    (Request.Method.POST, url, epg_obj, response -> {
                        requestQueue.stop();
                        Log.e("response", "" + response.toString());
                        // If the listener throws while handling the reply, it is called a second
                        // time with null.
                        try {
                            listener.onGetEpgResultsData(response);
                        } catch (Exception e) {
                            listener.onGetEpgResultsData(null);
                            e.printStackTrace();
                        }
                    }, error -> {
                        requestQueue.stop();
                        listener.onGetEpgResultsData(null);
                    });

            // Sets the timeout for the request
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjectRequest);

        } catch (Exception e) {
            // Building or queueing the request failed, so the queue is stopped and the listener
            // gets null at once.
            requestQueue.stop();
            listener.onGetEpgResultsData(null);
        }
    }

    /**
     * Stores the one listener every request reports to; a later call replaces it.
     */
    public void onGetEpgResultsData(OnGetEpgResultsListener listener) {
        this.listener = listener;
    }

    public interface OnGetEpgResultsListener {
        void onGetEpgResultsData(JSONObject result);
    }
}
