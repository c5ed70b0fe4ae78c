package tv.de.ibrahim.remote;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Xtream API client for a server URL and keeps it while the URL stays the same.
 * Callbacks run on the main thread.
 */
public class RetroClass {

    private static String base_url;
    private static Retrofit retrofit;

    /**
     * The stored server URL may come without a trailing slash, which Retrofit needs, so one is
     * added. A URL Retrofit can't use throws IllegalArgumentException.
     */
    public static synchronized APIService getAPIService(String serverUrl) {
        String url = serverUrl.endsWith("/") ? serverUrl : serverUrl + "/";
        if (retrofit == null || !url.equals(base_url)) {
            // Retrofit callbacks are posted to the main looper, so response handlers can update
            // views directly.
            Handler handler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(handler::post)
                    .build();
            base_url = url;
        }
        return retrofit.create(APIService.class);
    }
}
