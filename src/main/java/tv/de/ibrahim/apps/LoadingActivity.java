/*
 * Loads a provider's playlist into the local Realm database and the shared preferences, then
 * reports success or failure through doNextTask. goToLogin reads the Xtream credentials and calls
 * authentication. An active account runs a chain of Retrofit callbacks: VOD, live and series
 * categories, then live, VOD and series streams, each step passing on to the next even when its
 * request fails. A failed login call or an unreadable reply falls back to reloadM3UData, which
 * fetches the M3U list and splits it by URL into channels, movies and series. It then runs
 * channels, live categories, movies, movie categories, episodes, series and series categories in
 * that order. Both chains refetch only when is_edit is set, a table is empty, or the stored
 * playlist date is not today, and both write that date last.
 */
package tv.de.ibrahim.apps;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import es.dmoral.toasty.Toasty;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import kotlin.jvm.functions.Function1;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import m3u.iptv.parser.M3UItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.de.ibrahim.R;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.AppInfoModel;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.models.EPGChannel;
import tv.de.ibrahim.models.EpisodeModel;
import tv.de.ibrahim.models.LoginResponse;
import tv.de.ibrahim.models.MovieModel;
import tv.de.ibrahim.models.SeriesModel;
import tv.de.ibrahim.net.FetchChannelsTask;
import tv.de.ibrahim.net.FetchEpisodeTask;
import tv.de.ibrahim.net.FetchM3uItemsTask;
import tv.de.ibrahim.net.FetchVideosTask;
import tv.de.ibrahim.net.NetworkTask;
import tv.de.ibrahim.remote.RetroClass;
import tv.de.ibrahim.utils.Utils;

/**
 * Its steps pass data through instance fields (realm, categoryHashMap, episodeModelHashMap,
 * is_edit) that each step reassigns, and only the M3U path checks the static busy flag.
 */
public class LoadingActivity extends AppCompatActivity {

    /**
     * Reassigned by getRealm at the start of each step that reads the database; transaction calls
     * in callbacks use whichever instance the field holds when they run.
     */
    Realm realm;
    /**
     * Each task field keeps the last task started, so a still-running one can be aborted before
     * its replacement is created.
     */
    private NetworkTask<Void, Void, List<M3UItem>> fetchM3uItemsTask;
    private NetworkTask<Void, Void, List<EPGChannel>> fetchChannelsTask;
    private NetworkTask<Void, Void, List<MovieModel>> fetchVideosTask;
    private NetworkTask<Void, Void, List<EpisodeModel>> fetchEpisodesTask;
    /**
     * Set in goToLogin and reloadM3UData before any step reads it.
     */
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Xtream credentials filled by goToLogin and sent with every API call of the Xtream chain.
     */
    String user, password;


    /**
     * Day stamp for the refresh checks: a step refetches when today's formatted date differs from
     * the stored last playlist date, so a stamp from the previous day makes every step reload.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Application singleton that receives the three M3U item lists built by prepareData.
     */
    private XtreamPlayerAPP model;
    /**
     * Maps a unique key (a millisecond time, the separator, then the category name) to the name;
     * each category pass rebuilds it, and getKeyFromCategoryName searches it.
     */
    private HashMap<String, String> categoryHashMap;
    /**
     * Once true, it forces every later refresh check to refetch and rewrite its table; it is set
     * when the playlist URL changes or episodes are rewritten, and it is never cleared here.
     */
    boolean is_edit = false;
    /**
     * Series name to its episodes, rebuilt by getSeriesFromEpisodes.
     */
    private HashMap<String, List<EpisodeModel>> episodeModelHashMap;

    /**
     * Static, so all instances in the process share it; reloadM3UData ignores a call while it is
     * true.
     */
    static boolean busy = false;

    public LoadingActivity() {
        // Takes the application singleton at construction, before onCreate runs.
        model = XtreamPlayerAPP.getInstance();
    }

    /**
     * Keeps one key per category name, ignoring case: a matching key is reused and its value
     * overwritten with this spelling, otherwise a new key is made. A null name never matches, so
     * each such channel adds a key ending in "null", and channels in the same millisecond share
     * that key.
     */
    private void addChannelToCategory(EPGChannel channelModel) {
        String _key = getKeyFromCategoryName(channelModel.getCategory_name());
        if (categoryHashMap.get(_key) == null)
            _key = new Date().getTime() + "!@#%" + channelModel.getCategory_name();
        String value = channelModel.getCategory_name();
        categoryHashMap.put(_key, value);
    }

    /**
     * Groups episodes by series name, with a null name or the text "null" going under "All". The
     * list is created on first use and put back each time, which leaves an existing list
     * unchanged.
     */
    private void addEpisodeToSeries(EpisodeModel episodeModel) {
        String key = episodeModel.getSeries_name();
        if (key==null || key.equals("null"))
            key = "All";
        List<EpisodeModel> episodeList = episodeModelHashMap.get(key) == null ? new ArrayList<>() : episodeModelHashMap.get(key);
        episodeList.add(episodeModel);
        episodeModelHashMap.put(key, episodeList);
    }

    /**
     * Same keying as addChannelToCategory, applied to a movie's category name.
     */
    private void addMovieToCategory(MovieModel movie) {
        String _key = getKeyFromCategoryName(movie.getCategory_name());
        if (categoryHashMap.get(_key) == null)
            _key = new Date().getTime() + "!@#%" + movie.getCategory_name();
        String value = movie.getCategory_name();
        categoryHashMap.put(_key, value);
    }

    /**
     * Same keying as addChannelToCategory, applied to a series' category name.
     */
    private void addSeriesToCategory(SeriesModel seriesModel) {
        String _key = getKeyFromCategoryName(seriesModel.getCategory_name());
        if (categoryHashMap.get(_key) == null)
            _key = new Date().getTime() + "!@#%" + seriesModel.getCategory_name();
        String value = seriesModel.getCategory_name();
        categoryHashMap.put(_key, value);
    }


    /**
     * Checks the credentials against the server. A status other than "Active" (case ignored) ends
     * the load with false. An active account stores its expiry date, the credentials and the
     * server clock values, then starts the category chain. A failed call, a reply without a user
     * status, or an exception while building the call switches to the stored M3U URL instead.
     */
    private void authentication() {

        try {
            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).
                    authentication(user, password).
                    enqueue(new Callback<LoginResponse>() {
                        @Override
                        public void onFailure(Call<LoginResponse> call, Throwable t) {
                            // Records M3U mode, then reloads from the stored M3U URL, which
                            // goToLogin has just written if it changed.
                            sharedPreferenceHelper.setSharedPreferenceISM3U(true);
                            reloadM3UData(sharedPreferenceHelper.getSharedPreferenceM3U());
                        }

                        @Override
                        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                            if (response.body() != null &&
                                    response.body().getUser_info() != null &&
                                    response.body().getUser_info().getStatus() != null) {
                                if (!response.body().getUser_info().getStatus().equalsIgnoreCase("Active")) {
                                    doNextTask(false);
                                } else {
                                    sharedPreferenceHelper.setSharedPreferenceExpireDate(response.body().getUser_info().getExp_date());
                                    sharedPreferenceHelper.setSharedPreferenceUsername(user);
                                    sharedPreferenceHelper.setSharedPreferencePassword(password);
                                    Utils.setServerTimeOffset(response.body().getServerModel().getTimestamp_now(),
                                            response.body().getServerModel().getTime_now());
                                    // Starts the Xtream chain at VOD categories; every later step
                                    // is called from the one before.
                                    getVodCategory();
                                }
                            } else {
                                sharedPreferenceHelper.setSharedPreferenceISM3U(true);
                                reloadM3UData(sharedPreferenceHelper.getSharedPreferenceM3U());
                            }
                        }
                    });

        } catch (Exception e) {
            sharedPreferenceHelper.setSharedPreferenceISM3U(true);
            reloadM3UData(sharedPreferenceHelper.getSharedPreferenceM3U());
        }


    }

    /**
     * Downloads the M3U list. An empty list, an exception or no network ends the load with false
     * and clears busy; a non-empty list is split by prepareData and the channel step starts.
     */
    private void fetchM3UItems(String url) {

        // Aborts an unfinished earlier download before its reference is replaced.
        if (fetchM3uItemsTask != null && !fetchM3uItemsTask.isComplete()) {
            fetchM3uItemsTask.abort();
        }
        fetchM3uItemsTask = new FetchM3uItemsTask(url, null);
        fetchM3uItemsTask.setOnCompleteListener(result -> {
            if (result.size() == 0) {
                runOnUiThread(() -> doNextTask(false));
            } else {
                prepareData(result);
                getChannelModels();
            }
            // The flag clears when getChannelModels returns, which is not necessarily when the
            // whole chain has ended.
            setBusy(false);
        });
        fetchM3uItemsTask.setOnGenericExceptionListener(e -> {
            runOnUiThread(() -> doNextTask(false));
            setBusy(false);
        });
        fetchM3uItemsTask.setOnNetworkUnavailableListener(e -> {
            runOnUiThread(() -> doNextTask(false));
            setBusy(false);
        });
        fetchM3uItemsTask.execute();
    }

    // Category keys have the form "<timestamp>!@#%<category name>"
    private String getCategoryNameFromKey(String _key) {
        // Limit -1 keeps a trailing empty piece, so "42!@#%" gives an empty name rather than
        // throwing, and "42!@#%News" gives "News"; a key without the separator would throw
        // ArrayIndexOutOfBoundsException.
        return _key.split("!@#%", -1)[1];
    }

    /**
     * True when the fetched rows differ from the stored ones in count or, position by position,
     * in the text given for each row, so a refetched list of the same length with other items is
     * written too.
     */
    private static <T> boolean differs(List<T> stored, List<T> fetched, Function1<T, String> text) {
        // Order counts: the same rows in another order differ at some index and so cause a
        // rewrite, while two empty lists count as equal.
        if (stored.size() != fetched.size())
            return true;
        for (int i = 0; i < stored.size(); i++)
            if (!text.invoke(stored.get(i)).equals(text.invoke(fetched.get(i))))
                return true;
        return false;
    }

    /**
     * First step after the M3U split. When is_edit is set, no channels are stored, or the stored
     * date is not today, FetchChannelsTask supplies the list; otherwise a copy of the stored rows
     * goes straight to the live category pass. Either way the chain continues with
     * getLiveCategoryModels.
     */
    private void getChannelModels() {
        realm = getRealm(this);
        RealmResults<EPGChannel> storedChannels = realm.where(EPGChannel.class).findAll();
        if (is_edit || storedChannels.size() == 0 || !simpleDateFormat.format(new Date()).equals(sharedPreferenceHelper.getSharedPreferenceLastPlaylistDate())) {
            if (fetchChannelsTask != null && !fetchChannelsTask.isComplete()) {
                fetchChannelsTask.abort();
            }
            fetchChannelsTask = new FetchChannelsTask();
            fetchChannelsTask.setOnCompleteListener(result -> {
                // Rewrites the table when the playlist is new or the channels differ in count, id or
                // name. An unchanged list keeps the stored rows with their favourite and recent
                // marks.
                if (is_edit || differs(storedChannels, result, c -> c.getStream_id() + c.getName())) {
                    // Inside the transaction, realm is the transaction's instance and not the
                    // field; delete and insert share one transaction, so readers see either the
                    // old table or the new one.
                    realm.executeTransaction(realm -> {
                        RealmResults<EPGChannel> channels = realm.where(EPGChannel.class).findAll();
                        channels.deleteAllFromRealm();
                        realm.insertOrUpdate(result);
                    });
                }
                getLiveCategoryModels(result);
            });
            fetchChannelsTask.setOnGenericExceptionListener(e -> {
                // On error the chain stops here: a toast is shown and the load ends with false.
                runOnUiThread(() -> Toasty.error(getApplicationContext(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show());
                runOnUiThread(() -> doNextTask(false));
                setBusy(false);
            });
            fetchChannelsTask.execute();
        } else {
            // Copies the query results into a plain list before passing them on.
            getLiveCategoryModels(new ArrayList<>(storedChannels));
        }


    }

    /**
     * Refreshes episodes under the same three conditions. A changed list clears both episodes and
     * series, reinserts the episodes, and sets is_edit so that getSeriesFromEpisodes writes the
     * rebuilt series. Without a fetch, the stored episodes rebuild the series lists without any
     * write.
     */
    private void getEpisodeModels() {

        realm = getRealm(this);
        RealmResults<EpisodeModel> episodes = realm.where(EpisodeModel.class).findAll();
        if (is_edit || episodes.size() == 0 || !simpleDateFormat.format(new Date()).equals(sharedPreferenceHelper.getSharedPreferenceLastPlaylistDate())) {
            if (fetchEpisodesTask != null && !fetchEpisodesTask.isComplete()) {
                fetchEpisodesTask.abort();
            }
            fetchEpisodesTask = new FetchEpisodeTask();
            fetchEpisodesTask.setOnCompleteListener(result -> {
                if (is_edit || differs(episodes, result, e -> e.getUrl() + e.getTitle())) {
                    realm.executeTransaction(realm -> {
                        // Series are cleared along with episodes because getSeriesFromEpisodes
                        // rebuilds and rewrites them from the new episode list.
                        realm.where(EpisodeModel.class).findAll().deleteAllFromRealm();
                        realm.where(SeriesModel.class).findAll().deleteAllFromRealm();
                    });
                    realm.executeTransaction(realm -> {
                        realm.insertOrUpdate(result);
                    });
                    // is_edit also stays true for any later load by this instance.
                    is_edit = true;
                }
                getSeriesFromEpisodes(result);
            });
            fetchEpisodesTask.setOnGenericExceptionListener(e -> {
                runOnUiThread(() -> Toasty.error(getApplicationContext(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show());
                runOnUiThread(() -> doNextTask(false));
                setBusy(false);
            });
            fetchEpisodesTask.execute();
        } else {
            getSeriesFromEpisodes(new ArrayList<>(episodes));
        }


    }

    /**
     * Returns the first key, in sorted order, whose name part matches categoryName ignoring case,
     * or null when none matches or categoryName is null; the key set is copied and sorted again on
     * every call.
     */
    private String getKeyFromCategoryName(String categoryName) {
        TreeSet set = new TreeSet(categoryHashMap.keySet());
        Iterator iterator = set.iterator();

        String _key;
        do {
            if (!iterator.hasNext()) {
                return null;
            }
            _key = (String) iterator.next();

        } while (!getCategoryNameFromKey(_key).equalsIgnoreCase(categoryName));

        return _key;
    }

    /**
     * Fetches live categories, puts Recently Viewed and Favorites at positions 0 and 1, records in
     * Constants.xxx_categories the ids whose lower-cased names contain "adult", "xxx" or "porn",
     * and stores the list. Success, failure and an exception all continue with getSeriesCategory.
     */
    private void getLiveCategory() {

        try {
            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).
                    get_live_categories(user, password)
                    .enqueue(new Callback<List<CategoryModel>>() {
                        @Override
                        public void onFailure(Call<List<CategoryModel>> call, Throwable t) {
                            getSeriesCategory();
                        }

                        @Override
                        public void onResponse(Call<List<CategoryModel>> call, Response<List<CategoryModel>> response) {

                            List<CategoryModel> categories = response.body();
                            // A missing body becomes an empty list, so the two fixed entries are
                            // still stored.
                            if (categories == null)
                                categories = new ArrayList<>();
                            categories.add(0, new CategoryModel(Constants.recent_id, Constants.Recently_Viewed));
                            categories.add(1, new CategoryModel(Constants.fav_id, Constants.Favorites));
                            // The list is replaced rather than appended to, so ids from an earlier
                            // load do not remain.
                            Constants.xxx_categories = new ArrayList<>();
                            for (CategoryModel category_model : categories) {
                                String name = category_model.getName().toLowerCase();
                                if (name.contains("adult") || name.contains("xxx") || name.contains("porn"))
                                    Constants.xxx_categories.add(category_model.getId());
                            }
                            sharedPreferenceHelper.setSharedLiveCategory(categories);
                            getSeriesCategory();
                        }
                    });

        } catch (Exception e) {
            getSeriesCategory();
        }


    }

    /**
     * Builds live categories from channel names on the M3U path. Keys sort as strings, so with
     * times of the same length the earliest-seen category comes first, and ties in one millisecond
     * fall back to name order: "5!@#%Sport" and "5!@#%News" give News id 0 and Sport id 1. The ids
     * are these positions, placed after Recently Viewed and Favorites, and the whole key is passed
     * as each CategoryModel's second argument.
     */
    private void getLiveCategoryModels(List<EPGChannel> channelModelList) {
        categoryHashMap = new HashMap<>();
        for (EPGChannel channelModel : channelModelList) {
            addChannelToCategory(channelModel);
        }
        TreeSet set = new TreeSet(categoryHashMap.keySet());
        Iterator iterator = set.iterator();
        int categoryIndex = 0;
        String _key;
        List<CategoryModel> categoryModels = new ArrayList<>();
        categoryModels.add(new CategoryModel(Constants.recent_id, Constants.Recently_Viewed));
        categoryModels.add(new CategoryModel(Constants.fav_id, Constants.Favorites));
        Constants.xxx_categories = new ArrayList<>();
        while (iterator.hasNext()) {
            _key = (String) iterator.next();
            categoryModels.add(new CategoryModel(String.valueOf(categoryIndex), _key));
            // The case-insensitive check runs on the key text; matching ids go to
            // Constants.xxx_categories, which is reset just before the loop.
            if (_key.toLowerCase().contains("xxx") || _key.toLowerCase().contains("adult") || _key.toLowerCase().contains("porn"))
                Constants.xxx_categories.add(String.valueOf(categoryIndex));
            categoryIndex++;
        }
        sharedPreferenceHelper.setSharedLiveCategory(categoryModels);
        // Movies come next; stored date, is_edit and empty tables decide there whether they are
        // refetched.
        getMovieModels();
    }

    /**
     * Xtream counterpart of the channel step: it refetches live streams under the same conditions
     * and rewrites the table only when the reply has a body that differs, or when is_edit is set.
     * Every outcome, including failure and a skipped refetch, continues with getVodStreams.
     */
    private void getLiveStreams() {
        realm = getRealm(this);
        RealmResults<EPGChannel> channels = realm.where(EPGChannel.class).findAll();
        if (is_edit || channels.size() == 0 || !simpleDateFormat.format(new Date()).equals(sharedPreferenceHelper.getSharedPreferenceLastPlaylistDate())) {

            Log.e("channel_insert", "New Insert");

            try {
                RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).
                        get_live_streams(user, password)
                        .enqueue(new Callback<List<EPGChannel>>() {
                            @Override
                            public void onFailure(Call<List<EPGChannel>> call, Throwable t) {
                                getVodStreams();
                            }

                            @Override
                            public void onResponse(Call<List<EPGChannel>> call, Response<List<EPGChannel>> response) {
                                if (response.body() != null) {
                                    if (is_edit || differs(channels, response.body(), c -> c.getStream_id() + c.getName()))
                                        realm.executeTransaction(realm -> {
                                            RealmResults<EPGChannel> realmChannels = realm.where(EPGChannel.class).findAll();
                                            realmChannels.deleteAllFromRealm();
                                            realm.insertOrUpdate(response.body());
                                        });

                                }
                                getVodStreams();
                            }
                        });

            } catch (Exception e) {
                getVodStreams();
            }
        } else {
            getVodStreams();
        }

    }

    /**
     * Classifies an M3U entry by its stream URL alone. A URL containing "movie/" or "vod/" is a
     * video; one with "series/" and none of the video markers is a series; any other non-empty
     * URL, such as one with "live/", is a channel; a null or empty URL has no type. The video
     * markers are checked first, so a URL holding both "series/" and "video/" counts as a video.
     */
    private int getMediaType(M3UItem it) {
        String url = it.getStreamURL();
        if (url != null && url.length() > 0) {
            if (!url.contains("movie/") && !url.contains("=movie") && !url.contains("==movie") && !url.contains("vod/") && !url.contains("video/")) {
                return url.contains("series/") ? Constants.SERIES_TYPE : Constants.CHANNEL_TYPE;


            } else {
                return Constants.VIDEO_TYPE;
            }
        } else {
            return Constants.NO_MEDIA_TYPE;
        }
    }

    /**
     * Same key scheme as the live pass, with the fixed entries Recently Viewed, All and Favorites.
     * Numbered ids start at 0 after them, and matching ids go to Constants.xxx_vod_categories;
     * then episodes follow.
     */
    private void getMovieCategoryModels(List<MovieModel> movieList) {
        categoryHashMap = new HashMap<>();
        for (MovieModel movieModel : movieList) {
            addMovieToCategory(movieModel);
        }
        TreeSet set = new TreeSet(categoryHashMap.keySet());
        Iterator iterator = set.iterator();
        int categoryIndex = 0;
        String _key;
        List<CategoryModel> categoryModels = new ArrayList<>();
        categoryModels.add(new CategoryModel(Constants.recent_id, Constants.Recently_Viewed));
        categoryModels.add(new CategoryModel(Constants.all_id, Constants.All));
        categoryModels.add(new CategoryModel(Constants.fav_id, Constants.Favorites));
        Constants.xxx_vod_categories = new ArrayList<>();
        while (iterator.hasNext()) {
            _key = (String) iterator.next();
            categoryModels.add(new CategoryModel(String.valueOf(categoryIndex), _key));
            if (_key.toLowerCase().contains("xxx") || _key.toLowerCase().contains("adult") || _key.toLowerCase().contains("porn"))
                Constants.xxx_vod_categories.add(String.valueOf(categoryIndex));
            categoryIndex++;
        }
        sharedPreferenceHelper.setSharedVodCategory(categoryModels);
        getEpisodeModels();

    }

    /**
     * Refreshes movies on the M3U path under the same three conditions. A rewrite uses two
     * transactions, delete then insert, so the table is empty between them. The chain continues
     * with getMovieCategoryModels on either the fetched or the stored list.
     */
    private void getMovieModels() {
        realm = getRealm(this);
        RealmResults<MovieModel> movies = realm.where(MovieModel.class).findAll();
        if (is_edit || movies.size() == 0 || !simpleDateFormat.format(new Date()).equals(sharedPreferenceHelper.getSharedPreferenceLastPlaylistDate())) {
            if (fetchVideosTask != null && !fetchVideosTask.isComplete()) {
                fetchVideosTask.abort();
            }
            fetchVideosTask = new FetchVideosTask();
            fetchVideosTask.setOnCompleteListener(result -> {
                if (is_edit || differs(movies, result, m -> m.getStream_id() + m.getName())) {
                    realm.executeTransaction(realm -> {
                        realm.where(MovieModel.class).findAll().deleteAllFromRealm();
                    });
                    realm.executeTransaction(realm -> {
                        realm.insertOrUpdate(result);
                    });
                }
                getMovieCategoryModels(result);
            });
            // Errors end the load with false and clear busy, as in the channel step.
            fetchVideosTask.setOnGenericExceptionListener(e -> {
                runOnUiThread(() -> Toasty.error(getApplicationContext(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show());
                runOnUiThread(() -> doNextTask(false));
                setBusy(false);
            });
            fetchVideosTask.execute();
        } else {
            getMovieCategoryModels(new ArrayList<>(movies));
        }
    }

    /**
     * Opens the database "IboTV.realm" at schema version 1 and makes that the default
     * configuration. A schema mismatch deletes the file instead of migrating, and
     * allowWritesOnUiThread lets the executeTransaction calls here run on the main thread. Each
     * call returns its own instance.
     */
    private static Realm getRealm(Context context) {
        Realm.init(context);
        RealmConfiguration config = new RealmConfiguration
                .Builder()
                .name("IboTV.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .allowWritesOnUiThread(true)
                .build();
        Realm.setDefaultConfiguration(config);
        return Realm.getInstance(config);
    }

    /**
     * Fetches series categories, adds Recently Viewed, All and Favorites at positions 0 to 2, and
     * stores them; every outcome continues with getLiveStreams. Unlike the live and VOD lists, no
     * adult id list is built here.
     */
    private void getSeriesCategory() {

        try {
            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).
                    get_series_categories(user, password)
                    .enqueue(new Callback<List<CategoryModel>>() {
                        @Override
                        public void onFailure(Call<List<CategoryModel>> call, Throwable t) {
                            getLiveStreams();
                        }

                        @Override
                        public void onResponse(Call<List<CategoryModel>> call, Response<List<CategoryModel>> response) {
                            List<CategoryModel> categories = response.body();
                            if (categories == null)
                                categories = new ArrayList<>();
                            categories.add(0, new CategoryModel(Constants.recent_id, Constants.Recently_Viewed));
                            categories.add(1, new CategoryModel(Constants.all_id, Constants.All));
                            categories.add(2, new CategoryModel(Constants.fav_id, Constants.Favorites));
                            sharedPreferenceHelper.setSharedSeriesCategory(categories);
                            getLiveStreams();
                        }
                    });

        } catch (Exception e) {
            getLiveStreams();
        }

    }

    /**
     * Last step of the M3U chain. It builds series categories the same way but without an adult
     * list, stamps today's date so a later load that day skips fetching unless is_edit is set or a
     * table is empty, and reports true.
     */
    private void getSeriesCategoryModels(List<SeriesModel> seriesList) {
        categoryHashMap = new HashMap<>();
        for (SeriesModel seriesModel : seriesList) {
            addSeriesToCategory(seriesModel);
        }
        TreeSet set = new TreeSet(categoryHashMap.keySet());
        Iterator iterator = set.iterator();
        int categoryIndex = 0;
        String _key;
        List<CategoryModel> categoryModels = new ArrayList<>();
        categoryModels.add(new CategoryModel(Constants.recent_id, Constants.Recently_Viewed));
        categoryModels.add(new CategoryModel(Constants.all_id, Constants.All));
        categoryModels.add(new CategoryModel(Constants.fav_id, Constants.Favorites));
        while (iterator.hasNext()) {
            _key = (String) iterator.next();
            categoryModels.add(new CategoryModel(String.valueOf(categoryIndex), _key));
            categoryIndex++;
        }
        sharedPreferenceHelper.setSharedSeriesCategory(categoryModels);
        sharedPreferenceHelper.setSharedPreferenceLastPlaylistDate(simpleDateFormat.format(new Date()));
        doNextTask(true);
    }

    /**
     * Derives one series per distinct series name, in sorted name order. Rows are written only
     * when is_edit is set, that is after a changed episode list or playlist; otherwise the built
     * list serves only the category pass.
     */
    private void getSeriesFromEpisodes(List<EpisodeModel> result) {
        episodeModelHashMap = new HashMap<>();
        for (EpisodeModel episodeModel : result) {
            addEpisodeToSeries(episodeModel);
        }
        List<SeriesModel> seriesModels = new ArrayList<>();
        TreeSet set = new TreeSet(episodeModelHashMap.keySet());
        Iterator iterator = set.iterator();
        String seriesName;
        while (iterator.hasNext()) {
            seriesName = (String) iterator.next();
            if (seriesName != null) {
                List<EpisodeModel> episodeList = episodeModelHashMap.get(seriesName);
                if (episodeList != null && episodeList.size() > 0) {
                    SeriesModel seriesModel = new SeriesModel();
                    seriesModel.setName(seriesName);
                    // The first episode of each group supplies the category and icon for the whole
                    // series.
                    seriesModel.setCategory_name(episodeList.get(0).getCategory_name());
                    seriesModel.setStream_icon(episodeList.get(0).getStream_icon());
                    seriesModels.add(seriesModel);
                }
            }
        }
        if (is_edit)
            realm.executeTransaction(realm -> {
                realm.insertOrUpdate(seriesModels);
            });
        getSeriesCategoryModels(seriesModels);
    }

    /**
     * Last Xtream step. After a fetch attempt, whether it succeeds, fails or throws, it stamps
     * today's date and reports true. When no refetch is needed it reports true without stamping,
     * since the stored date already equals today in that case.
     */
    private void getSeriesStreams() {
        realm = getRealm(this);
        RealmResults<SeriesModel> series = realm.where(SeriesModel.class).findAll();
        if (is_edit || series.size() == 0 || !simpleDateFormat.format(new Date()).equals(sharedPreferenceHelper.getSharedPreferenceLastPlaylistDate())) {
            try {
                RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).
                        get_series(user, password)
                        .enqueue(new Callback<List<SeriesModel>>() {
                            @Override
                            public void onFailure(Call<List<SeriesModel>> call, Throwable t) {
                                sharedPreferenceHelper.setSharedPreferenceLastPlaylistDate(simpleDateFormat.format(new Date()));
                                doNextTask(true);
                            }

                            @Override
                            public void onResponse(Call<List<SeriesModel>> call, Response<List<SeriesModel>> response) {
                                if (response.body() != null) {
                                    if (is_edit || differs(series, response.body(), s -> s.getSeries_id() + s.getName()))
                                        realm.executeTransaction(realm -> {
                                            RealmResults<SeriesModel> realmSeries = realm.where(SeriesModel.class).findAll();
                                            realmSeries.deleteAllFromRealm();
                                            realm.insertOrUpdate(response.body());
                                        });

                                }
                                // The date is written only at this end point, so every earlier
                                // step in this run compared against the previous date.
                                sharedPreferenceHelper.setSharedPreferenceLastPlaylistDate(simpleDateFormat.format(new Date()));
                                doNextTask(true);
                            }
                        });

            } catch (Exception e) {
                sharedPreferenceHelper.setSharedPreferenceLastPlaylistDate(simpleDateFormat.format(new Date()));
                doNextTask(true);
            }
        } else {
            doNextTask(true);
        }


    }

    /**
     * First Xtream step: fetches VOD categories, adds the three fixed entries and stores them,
     * then rebuilds Constants.xxx_vod_categories from names containing "adult", "xxx" or "porn".
     * All outcomes move on to getLiveCategory.
     */
    private void getVodCategory() {

        try {
            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).
                    get_vod_categories(user, password)
                    .enqueue(new Callback<List<CategoryModel>>() {
                        @Override
                        public void onFailure(Call<List<CategoryModel>> call, Throwable t) {
                            getLiveCategory();
                        }

                        @Override
                        public void onResponse(Call<List<CategoryModel>> call, Response<List<CategoryModel>> response) {

                            List<CategoryModel> categories = response.body();
                            if (categories == null)
                                categories = new ArrayList<>();
                            categories.add(0, new CategoryModel(Constants.recent_id, Constants.Recently_Viewed));
                            categories.add(1, new CategoryModel(Constants.all_id, Constants.All));
                            categories.add(2, new CategoryModel(Constants.fav_id, Constants.Favorites));
                            sharedPreferenceHelper.setSharedVodCategory(categories);
                            Constants.xxx_vod_categories = new ArrayList<>();
                            for (CategoryModel category_model : categories) {
                                String name = category_model.getName().toLowerCase();
                                if (name.contains("adult") || name.contains("xxx") || name.contains("porn"))
                                    Constants.xxx_vod_categories.add(category_model.getId());
                            }
                            getLiveCategory();
                        }
                    });

        } catch (Exception e) {
            getLiveCategory();

        }


    }

    /**
     * Refreshes VOD streams the way getLiveStreams refreshes channels, and every outcome continues
     * with getSeriesStreams.
     */
    private void getVodStreams() {
        realm = getRealm(this);
        RealmResults<MovieModel> movies = realm.where(MovieModel.class).findAll();
        if (is_edit || movies.size() == 0 || !simpleDateFormat.format(new Date()).equals(sharedPreferenceHelper.getSharedPreferenceLastPlaylistDate())) {
            try {
                RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).
                        get_vod_streams(user, password)
                        .enqueue(new Callback<List<MovieModel>>() {
                            @Override
                            public void onFailure(Call<List<MovieModel>> call, Throwable t) {
                                getSeriesStreams();
                            }

                            @Override
                            public void onResponse(Call<List<MovieModel>> call, Response<List<MovieModel>> response) {
                                if (response.body() != null) {
                                    if (is_edit || differs(movies, response.body(), m -> m.getStream_id() + m.getName()))
                                        realm.executeTransaction(realm -> {
                                            // This local shadows the outer query and reads the
                                            // table inside the transaction.
                                            RealmResults<MovieModel> movies = realm.where(MovieModel.class).findAll();
                                            movies.deleteAllFromRealm();
                                            realm.insertOrUpdate(response.body());
                                        });

                                }
                                getSeriesStreams();
                            }
                        });

            } catch (Exception e) {
                getSeriesStreams();
            }
        }
        else
            getSeriesStreams();

    }

    /**
     * Synchronized on the class, like setBusy, so reads and writes of the flag from different
     * threads see each other.
     */
    public synchronized static boolean isBusy() {
        return busy;
    }

    /**
     * Sorts M3U items by getMediaType into channels, movies and series, drops items without a URL,
     * and gives the three lists to the app singleton.
     */
    private void prepareData(List<M3UItem> result) {
        List<M3UItem> channels = new ArrayList<>();
        List<M3UItem> movieItems = new ArrayList<>();
        List<M3UItem> seriesItems = new ArrayList<>();
        for (M3UItem it : result) {
            int type = getMediaType(it);
            if (type != Constants.NO_MEDIA_TYPE) {
                if (type == Constants.CHANNEL_TYPE)
                    channels.add(it);
                else if (type == Constants.VIDEO_TYPE)
                    movieItems.add(it);
                else
                    seriesItems.add(it);
            }
        }
        model.setM3UChannelsItems(channels);
        model.setM3UVideosItems(movieItems);
        model.setM3USeriesItems(seriesItems);
    }

    public synchronized static void setBusy(boolean busy) {
        LoadingActivity.busy = busy;
    }

    /**
     * Single exit of every load path: true after a finished chain, false for an inactive account,
     * a bad URL, an empty M3U list or a task error. This body only logs the value.
     */
    protected void doNextTask(boolean result) {
        Log.e("result", result + "");

    }


    /**
     * Entry point for a playlist. For type "xc" the URL is the server base and the credentials
     * come from urls. Otherwise the base is rebuilt from protocol and authority, and the first two
     * query values become user and password by position: "username=u&password=p" gives "u" and
     * "p". A URL without a query, or a pair without a value such as "password=", throws and ends
     * with false.
     */
    public void goToLogin(String m3uUrl, AppInfoModel.UrlModels urls) {
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        if (urls.getPlaylist_type().equals("xc")) {
            XtreamPlayerAPP.instance.getApiClient().setUrl(m3uUrl);
            sharedPreferenceHelper.setSharedPreferenceServerUrl(m3uUrl);
            user = urls.getUsername();
            password = urls.getPassword();
        } else {
            try {
                URL url = new URL(m3uUrl);
                XtreamPlayerAPP.instance.getApiClient().setUrl(url.getProtocol() + "://" + url.getAuthority());
                sharedPreferenceHelper.setSharedPreferenceServerUrl(url.getProtocol() + "://" + url.getAuthority());
                String[] keys = url.getQuery().split("&");
                user = keys[0].split("=")[1];
                password = keys[1].split("=")[1];
            } catch (Exception e) {
                e.printStackTrace();
                // A malformed URL reports false and stops here, so no login runs.
                doNextTask(false);
                return;
            }

        }
        // A URL that differs from the stored one (case ignored) wipes the whole database and sets
        // is_edit, so every step refetches and rewrites; the same URL keeps stored rows and leaves
        // the decision to the daily check.
        if (!sharedPreferenceHelper.getSharedPreferenceM3U().equalsIgnoreCase(m3uUrl)) {
            is_edit = true;
            realm = getRealm(this);
            realm.executeTransaction(realm -> realm.deleteAll());
            sharedPreferenceHelper.setSharedPreferenceM3U(m3uUrl);
        }
        authentication();


    }

    /**
     * Does no loading itself; loads start only from goToLogin or reloadM3UData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * M3U entry point and the fallback of authentication. A call while busy returns without doing
     * anything, not even calling doNextTask. Otherwise it sets busy, wipes the database if the URL
     * changed, and starts the download; the M3U listeners and the error paths of the fetch steps
     * clear busy again.
     */
    public void reloadM3UData(String m3uUrl) {
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        if (!isBusy()) {
            setBusy(true);
            // As the authentication fallback, the argument is the stored URL itself, so this
            // branch is skipped, though is_edit may still be true from goToLogin.
            if (!sharedPreferenceHelper.getSharedPreferenceM3U().equalsIgnoreCase(m3uUrl)) {
                is_edit = true;
                realm = getRealm(this);
                realm.executeTransaction(realm -> realm.deleteAll());
                sharedPreferenceHelper.setSharedPreferenceM3U(m3uUrl);
            }
            fetchM3UItems(m3uUrl);
        }
    }
}
