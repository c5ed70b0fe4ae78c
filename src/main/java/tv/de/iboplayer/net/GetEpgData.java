/*
 * Posts a JSON body to a URL with Volley and hands the JSON reply to a registered listener.
 * Failures reach the same callback as null. Register the listener before calling getEpgData,
 * because each outcome goes through it.
 */
package tv.de.iboplayer.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class GetEpgData {

    private int MY_SOCKET_TIMEOUT_MS = 20000;
    Context context;
    private OnGetEpgResultsListener listener;

    public GetEpgData(Context context) {
        this.context = context;
    }

    public void getEpgData(JSONObject epg_obj, String url) {
        // A new request queue is created on every call and stopped once its request has ended.
        final RequestQueue queue = Volley.newRequestQueue(context);
        try {

            // Both callbacks stop the queue before reporting, so each request is sent on its own
            // short-lived queue.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, epg_obj, response -> {
                queue.stop();
                Log.e("response", "" + response.toString());
                try {

                    // If the listener throws while handling the reply, it is called a second time
                    // with null.
                    listener.onGetEpgResultsData(response);
                } catch (Exception e) {

                    listener.onGetEpgResultsData(null);
                    e.printStackTrace();

                }
            }, error -> {
                queue.stop();
                listener.onGetEpgResultsData(null);
            });
            // 20000 ms for the first attempt, then one retry, with a longer timeout set by
            // Volley's default backoff multiplier.
            jsonObjectRequest.setRetryPolicy(
                    new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(jsonObjectRequest);
        }
        catch (Exception e) {
            queue.stop();
            listener.onGetEpgResultsData(null);

        }


    }

    /**
     * Stores the callback; a later call replaces the earlier one.
     */
    public void onGetEpgResultsData(OnGetEpgResultsListener listener) {
        this.listener = listener;
    }

    public interface OnGetEpgResultsListener {
        public void onGetEpgResultsData(JSONObject jsonObject);
    }

}
