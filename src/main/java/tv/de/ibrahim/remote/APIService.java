/*
 * Each method is a Retrofit GET on player_api.php, resolved against the base URL of the Retrofit
 * instance that builds it. Retrofit appends the query parameters after any fixed action in the
 * path. For example, get_vod_info("u", "p", "7") asks for
 * player_api.php?action=get_vod_info&username=u&password=p&vod_id=7. A returned Call sends nothing
 * until it is executed or enqueued, and the reply body becomes the declared type through that
 * instance's converter.
 */
package tv.de.ibrahim.remote;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.de.ibrahim.models.CatchUpEpgResponse;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.models.EPGChannel;
import tv.de.ibrahim.models.LoginResponse;
import tv.de.ibrahim.models.MovieInfoResponse;
import tv.de.ibrahim.models.MovieModel;
import tv.de.ibrahim.models.SeriesModel;

/**
 * The Xtream player_api.php calls; without an action the reply is the login's user and server
 * info. get_full_epg reads the simple data table, the full listing with archive flags.
 */
public interface APIService {

    /**
     * With only the credentials, the reply is read as a LoginResponse, the login's user and server
     * info.
     */
    @GET("player_api.php")
    Call<LoginResponse> authentication(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_live_categories")
    Call<List<CategoryModel>> get_live_categories(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_vod_categories")
    Call<List<CategoryModel>> get_vod_categories(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_series_categories")
    Call<List<CategoryModel>> get_series_categories(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_live_streams")
    Call<List<EPGChannel>> get_live_streams(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_vod_streams")
    Call<List<MovieModel>> get_vod_streams(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_series")
    Call<List<SeriesModel>> get_series(@Query("username") String username, @Query("password") String password);

    /**
     * vod_id is sent as text, exactly as the caller passes it.
     */
    @GET("player_api.php?action=get_vod_info")
    Call<MovieInfoResponse> get_vod_info(@Query("username") String username, @Query("password") String password, @Query("vod_id") String vod_id);

    /**
     * get_short_epg and get_full_epg parse into the same CatchUpEpgResponse type, so either reply
     * can feed the same code.
     */
    @GET("player_api.php?action=get_short_epg")
    Call<CatchUpEpgResponse> get_short_epg(@Query("username") String username, @Query("password") String password, @Query("stream_id") String stream_id);

    @GET("player_api.php?action=get_simple_data_table")
    Call<CatchUpEpgResponse> get_full_epg(@Query("username") String username, @Query("password") String password, @Query("stream_id") String stream_id);
}
