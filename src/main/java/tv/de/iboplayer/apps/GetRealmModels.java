/*
 * Reads and updates the Realm database of live channels, movies, series and episodes for the list
 * screens. The public entry points getLiveChannels, getMovieModels and getSeriesModels switch on
 * the category id. The all, favourite and recent ids each pick a flag-based query, and any other
 * id falls through to a per-category query. Every query opens a Realm through getRealm, stores it
 * in the static realm field, and copies the RealmResults into a plain ArrayList. Season lists are
 * built by grouping one series' episodes by season name in the shared episodeModelHashMap, and the
 * set* methods flip or set the favourite and recent flags inside a write transaction.
 */
package tv.de.iboplayer.apps;

import android.content.Context;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import tv.de.iboplayer.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.models.EPGChannel;
import tv.de.ibrahim.models.EpisodeModel;
import tv.de.ibrahim.models.MovieModel;
import tv.de.ibrahim.models.SeasonModel;
import tv.de.ibrahim.models.SeriesModel;

public class GetRealmModels {

    /**
     * Holds the Realm opened by the latest getRealm call; each query and setter method overwrites
     * it before use.
     */
    public static Realm realm;
    /**
     * Maps season name to its episodes. getSeasonFromEpisodes empties it at the start of each
     * build and addEpisodeToSeason fills it, so its contents always belong to the most recent
     * build.
     */
    private static HashMap<String, List<EpisodeModel>> episodeModelHashMap;

    /**
     * Appends the episode to the list for its season name, creating that list the first time the
     * name appears. Episodes sharing a season name keep the order in which they were passed in.
     */
    private static void addEpisodeToSeason(EpisodeModel episodeModel) {
        final String episodeSeason = episodeModel.getSeason_name();
        List<EpisodeModel> episodeModels = episodeModelHashMap.get(episodeSeason);
        if (episodeModels == null) {
            episodeModels = new ArrayList<>();
        }
        episodeModels.add(episodeModel);
        episodeModelHashMap.put(episodeSeason, episodeModels);
    }

    /**
     * Archive channels are those whose tv_archive field equals "1". The all id returns every one,
     * the favourite id returns only favourites, and any other id is treated as a category_id.
     */
    public static List<EPGChannel> getArchieveChannels(Context context, String id) {
        switch (id) {
            case Constants.all_id:
                return getAllArchiveChannels(context);
            case Constants.fav_id:
                return getFavArchiveChannels(context);
            default:
                return getArciveCategoryChannels(context, id);

        }
    }

    /**
     * Matches category_id exactly, so an id that no channel carries yields an empty list.
     */
    private static List<EPGChannel> getArciveCategoryChannels(Context context, String id) {
        List<EPGChannel> epgChannelList = null;
        realm = getRealm(context);
        final RealmResults<EPGChannel> epgChannelRealmResults = realm.where(EPGChannel.class)
                .equalTo("category_id", id)
                .equalTo("tv_archive", "1")
                .findAll();
        // Together with the fallback below, this guarantees callers a non-null list.
        if (epgChannelRealmResults != null) {
            epgChannelList = new ArrayList<>(epgChannelRealmResults);
        }

        if (epgChannelList == null) {
            epgChannelList = new ArrayList<>();
        }
        return epgChannelList;

    }

    /**
     * Returns every archive-enabled channel, regardless of category and with no search filter.
     */
    private static List<EPGChannel> getAllArchiveChannels(Context context) {
        List<EPGChannel> epgChannelList = null;
        realm = getRealm(context);

        final RealmResults<EPGChannel> epgChannelRealmResults = realm.where(EPGChannel.class)
                .equalTo("tv_archive", "1")
                .findAll();
        if (epgChannelRealmResults != null) {
            epgChannelList = new ArrayList<>(epgChannelRealmResults);
        }

        if (epgChannelList == null) {
            epgChannelList = new ArrayList<>();
        }

        return epgChannelList;
    }

    /**
     * Matches channels whose name contains searchKey, ignoring case, across all categories. No
     * sort is applied, so the order is whatever the query returns.
     */
    public static List<EPGChannel> getAllChannels(Context context, String searchKey) {
        List<EPGChannel> epgChannelList = null;
        realm = getRealm(context);
        final RealmResults<EPGChannel> epgChannelRealmResults = realm.where(EPGChannel.class)
                .contains("name", searchKey, Case.INSENSITIVE)
                .findAll();
        if (epgChannelRealmResults != null) {
            epgChannelList = new ArrayList<>(epgChannelRealmResults);
        }

        if (epgChannelList == null) {
            epgChannelList = new ArrayList<>();
        }
        return epgChannelList;
    }

    /**
     * Keeps movies whose name contains searchKey, ignoring case, and sorts them ascending by the
     * field named in sortType. sortType is a MovieModel field name, not a display label.
     */
    private static List<MovieModel> getAllMovies(Context context, String searchKey, String sortType) {
        List<MovieModel> movieModelList = null;
        realm = getRealm(context);

        final RealmResults<MovieModel> movieModelRealmResults = realm.where(MovieModel.class)
                .contains("name", searchKey, Case.INSENSITIVE)
                .sort(sortType, Sort.ASCENDING)
                .findAll();
        // The copy fixes the list's size and order, so later writes that change the query's
        // matches do not alter what the caller holds.
        movieModelList = new ArrayList<>(movieModelRealmResults);

        return movieModelList;

    }

    /**
     * Series counterpart of getAllMovies: the same case-insensitive name search and ascending sort
     * by the sortType field.
     */
    private static List<SeriesModel> getAllSeries(Context context, String searchKey, String sortType) {
        List<SeriesModel> seriesModelList = null;
        realm = getRealm(context);
        final RealmResults<SeriesModel> seriesModelRealmResults = realm.where(SeriesModel.class)
                .contains("name", searchKey, Case.INSENSITIVE)
                .sort(sortType, Sort.ASCENDING)
                .findAll();
        seriesModelList = new ArrayList<>(seriesModelRealmResults);

        return seriesModelList;

    }

    /**
     * Returns the channels of one category, narrowed by searchKey.
     */
    private static List<EPGChannel> getChannelsByCategory(Context context, CategoryModel categoryModel, String searchKey) {
        List<EPGChannel> epgChannelList = null;
        realm = getRealm(context);
        String whereKey = "category_id", whereValue;
        // M3U playlists are matched on category_name, and other sources on category_id. For
        // example, a non-M3U category with id "12" queries category_id = "12".
        if (new SharedPreferenceHelper(context).getSharedPreferenceISM3U()) {
            whereKey = "category_name";
            whereValue = categoryModel.getName();
            // A name holding the "!@#%" separator is matched on the text after its first
            // occurrence. For example, "x!@#%Sports" matches "Sports", and "x!@#%" matches "".
            if (whereValue.contains("!@#%")) {
                whereValue = whereValue.split("!@#%", -1)[1];
            }
        } else {
            whereValue = categoryModel.getId();
        }
        final RealmResults<EPGChannel> epgChannelRealmResults = realm.where(EPGChannel.class)
                .equalTo(whereKey, whereValue)
                .contains("name", searchKey, Case.INSENSITIVE)
                .findAll();
        if (epgChannelRealmResults != null) {
            epgChannelList = new ArrayList<>(epgChannelRealmResults);
        }

        if (epgChannelList == null) {
            epgChannelList = new ArrayList<>();
        }

        return epgChannelList;

    }

    /**
     * Returns the archive-enabled channels the user marked as favourite.
     */
    private static List<EPGChannel> getFavArchiveChannels(Context context) {
        List<EPGChannel> epgChannelList = null;
        realm = getRealm(context);
        final RealmResults<EPGChannel> epgChannelRealmResults = realm.where(EPGChannel.class)
                .equalTo("is_favorite", true)
                .equalTo("tv_archive", "1")
                .findAll();
        epgChannelList = new ArrayList<>(epgChannelRealmResults);

        return epgChannelList;
    }

    /**
     * Returns favourite channels whose name contains searchKey, ignoring case, unsorted.
     */
    private static List<EPGChannel> getFavChannels(Context context, String searchKey) {
        List<EPGChannel> epgChannelList = null;
        realm = getRealm(context);
        final RealmResults<EPGChannel> epgChannelRealmResults = realm.where(EPGChannel.class)
                .equalTo("is_favorite", true)
                .contains("name", searchKey, Case.INSENSITIVE)
                .findAll();
        epgChannelList = new ArrayList<>(epgChannelRealmResults);

        return epgChannelList;
    }

    /**
     * Returns favourite movies, searched and sorted the same way as getAllMovies.
     */
    private static List<MovieModel> getFavMovies(Context context, String searchKey, String sortType) {
        List<MovieModel> movieModelList = null;
        realm = getRealm(context);
        final RealmResults<MovieModel> movieModelRealmResults = realm.where(MovieModel.class)
                .equalTo("is_favorite", true)
                .contains("name", searchKey, Case.INSENSITIVE)
                .sort(sortType, Sort.ASCENDING)
                .findAll();
        movieModelList = new ArrayList<>(movieModelRealmResults);

        return movieModelList;
    }

    /**
     * Returns favourite series, searched and sorted the same way as getAllSeries.
     */
    private static List<SeriesModel> getFavSeries(Context context, String searchKey, String sortType) {
        List<SeriesModel> seriesModelList = null;
        realm = getRealm(context);
        final RealmResults<SeriesModel> seriesModelRealmResults = realm.where(SeriesModel.class)
                .equalTo("is_favorite", true)
                .contains("name", searchKey, Case.INSENSITIVE)
                .sort(sortType, Sort.ASCENDING)
                .findAll();
        seriesModelList = new ArrayList<>(seriesModelRealmResults);

        return seriesModelList;
    }

    /**
     * Both series_name and season_name must match exactly. A season of another series that has the
     * same season name is therefore excluded.
     */
    public static List<EpisodeModel> getEpisodesBySeason(Context context, String series_name, String season_name) {
        List<EpisodeModel> episodeModelList = null;
        realm = getRealm(context);
        final RealmResults<EpisodeModel> episodeModelRealmResults = realm.where(EpisodeModel.class)
                .equalTo("series_name", series_name)
                .equalTo("season_name", season_name)
                .findAll();
        episodeModelList = new ArrayList<>(episodeModelRealmResults);

        return episodeModelList;
    }

    /**
     * Only the category's id picks the branch. The all, favourite and recent ids ignore the
     * category's name entirely, while any other id runs getChannelsByCategory.
     */
    public static List<EPGChannel> getLiveChannels(Context context, CategoryModel categoryModel, String search_key) {
        List<EPGChannel> epgChannelList;
        switch (categoryModel.getId()) {
            case Constants.all_id:
                epgChannelList = getAllChannels(context, search_key);
                break;
            case Constants.fav_id:
                epgChannelList = getFavChannels(context, search_key);
                break;
            case Constants.recent_id:
                epgChannelList = getRecentChannels(context, search_key);
                break;
            default:
                epgChannelList = getChannelsByCategory(context, categoryModel, search_key);
                break;
        }
        return epgChannelList;
    }


    /**
     * Uses the same dispatch as getLiveChannels, except that every branch sorts its results
     * ascending by sortType.
     */
    public static List<MovieModel> getMovieModels(Context context, CategoryModel categoryModel, String searchKey, String sortType) {
        List<MovieModel> movieModelList;
        switch (categoryModel.getId()) {
            case Constants.all_id:
                movieModelList = getAllMovies(context, searchKey, sortType);
                break;
            case Constants.fav_id:
                movieModelList = getFavMovies(context, searchKey, sortType);
                break;
            case Constants.recent_id:
                movieModelList = getRecentMovies(context, searchKey, sortType);
                break;
            default:
                movieModelList = getMoviesByCategory(context, categoryModel, searchKey, sortType);
                break;
        }
        return movieModelList;
    }

    /**
     * Chooses between category_name and category_id the same way getChannelsByCategory does, then
     * sorts ascending by sortType.
     */
    private static List<MovieModel> getMoviesByCategory(Context context, CategoryModel categoryModel, String searchKey, String sortType) {

        List<MovieModel> movieModelList = null;
        realm = getRealm(context);
        String whereKey = "category_id", whereValue;
        if (new SharedPreferenceHelper(context).getSharedPreferenceISM3U()) {
            whereKey = "category_name";
            whereValue = categoryModel.getName();
            if (whereValue.contains("!@#%")) {
                whereValue = whereValue.split("!@#%", -1)[1];
            }
        } else {
            whereValue = categoryModel.getId();
        }
        final RealmResults<MovieModel> movieModelRealmResults = realm.where(MovieModel.class)
                .equalTo(whereKey, whereValue)
                .contains("name", searchKey, Case.INSENSITIVE)
                .sort(sortType, Sort.ASCENDING)
                .findAll();


        movieModelList = new ArrayList<>(movieModelRealmResults);

        return movieModelList;

    }

    /**
     * Opens IboTV.realm with schema version 1, the same settings that XtreamPlayerAPP.onCreate
     * uses. If the stored schema needs a migration, the file is deleted and recreated empty, which
     * loses the favourite and recent flags. The configuration also permits writes on the UI
     * thread, which the set* transactions rely on.
     */
    private static Realm getRealm(Context context) {
        Realm.init(context);
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("IboTV.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .allowWritesOnUiThread(true)
                .build();

        // Reapplied on every call, so the default configuration always matches this one.
        Realm.setDefaultConfiguration(config);
        return Realm.getInstance(config);
    }

    /**
     * Returns channels flagged recent whose name contains searchKey, ignoring case. No sort is
     * applied.
     */
    private static List<EPGChannel> getRecentChannels(Context context, String searchKey) {
        List<EPGChannel> epgChannelList = null;
        realm = getRealm(context);
        final RealmResults<EPGChannel> epgChannelRealmResults = realm.where(EPGChannel.class)
                .equalTo("is_recent", true)
                .contains("name", searchKey, Case.INSENSITIVE)
                .findAll();
        if (epgChannelRealmResults != null) {
            epgChannelList = new ArrayList<>(epgChannelRealmResults);
        }

        if (epgChannelList == null) {
            epgChannelList = new ArrayList<>();
        }

        return epgChannelList;

    }

    /**
     * The result is ordered by sortType, not by recent_mil; the stored time affects the order only
     * when sortType names that field.
     */
    private static List<MovieModel> getRecentMovies(Context context, String searchKey, String sortType) {
        List<MovieModel> movieModelList = null;
        realm = getRealm(context);
        final RealmResults<MovieModel> movieModelRealmResults = realm.where(MovieModel.class)
                .equalTo("is_recent", true)
                .sort(sortType, Sort.ASCENDING)
                .contains("name", searchKey, Case.INSENSITIVE)
                .findAll();
        movieModelList = new ArrayList<>(movieModelRealmResults);

        return movieModelList;
    }

    /**
     * Returns recent series, filtered and sorted like getAllSeries. No play time is stored for
     * series, so sortType alone decides the order.
     */
    private static List<SeriesModel> getRecentSeries(Context context, String searchKey, String sortType) {
        List<SeriesModel> seriesModelList = null;
        realm = getRealm(context);
        final RealmResults<SeriesModel> seriesModelRealmResults = realm.where(SeriesModel.class)
                .equalTo("is_recent", true)
                .contains("name", searchKey, Case.INSENSITIVE)
                .sort(sortType, Sort.ASCENDING)
                .findAll();
        seriesModelList = new ArrayList<>(seriesModelRealmResults);

        return seriesModelList;
    }

    /**
     * Loads every episode whose series_name equals the series' name, then groups them into
     * seasons.
     */
    public static List<SeasonModel> getSeasonBySeries(Context context, SeriesModel seriesModel) {
        List<EpisodeModel> episodeModelList = null;
        realm = getRealm(context);
        final RealmResults<EpisodeModel> episodeModelRealmResults = realm.where(EpisodeModel.class)
                .equalTo("series_name", seriesModel.getName())
                .findAll();
        episodeModelList = new ArrayList<>(episodeModelRealmResults);

        return getSeasonFromEpisodes(episodeModelList);
    }

    /**
     * Groups the episodes by season name and emits one SeasonModel per name, in the TreeSet's
     * natural string order. That order puts "Season 10" before "Season 2". Each season copies its
     * category_name from its first episode.
     */
    private static List<SeasonModel> getSeasonFromEpisodes(List<EpisodeModel> modelList) {

        episodeModelHashMap = new HashMap<>();
        for (EpisodeModel episodeModel : modelList) {
            addEpisodeToSeason(episodeModel);
        }
        TreeSet<String> keys = new TreeSet<>(episodeModelHashMap.keySet());

        List<SeasonModel> seasonModelList = new ArrayList<>();
        for (String key : keys) {
            final List<EpisodeModel> episodeModels = episodeModelHashMap.get(key);
            // addEpisodeToSeason only creates a list while adding to it, so each list holds at
            // least one episode; this check also guards the get(0) below.
            if (episodeModels != null && episodeModels.size() > 0) {
                SeasonModel seasonModel = new SeasonModel();
                seasonModel.setName(key);
                seasonModel.setCategory_name(episodeModels.get(0).getCategory_name());
                seasonModel.setEpisodeModels(episodeModels);
                seasonModelList.add(seasonModel);
            }
        }
        return seasonModelList;
    }

    /**
     * Does the same M3U/id category match as getMoviesByCategory, applied to series, with the name
     * search and the sortType ordering.
     */
    private static List<SeriesModel> getSeriesByCategory(Context context, CategoryModel categoryModel, String searchKey, String sortType) {

        List<SeriesModel> seriesModelList = null;
        realm = getRealm(context);
        String whereKey = "category_id", whereValue;
        if (new SharedPreferenceHelper(context).getSharedPreferenceISM3U()) {
            whereKey = "category_name";
            whereValue = categoryModel.getName();
            if (whereValue.contains("!@#%")) {
                whereValue = whereValue.split("!@#%", -1)[1];
            }
        } else {
            whereValue = categoryModel.getId();
        }
        final RealmResults<SeriesModel> seriesModelRealmResults = realm.where(SeriesModel.class)
                .equalTo(whereKey, whereValue)
                .contains("name", searchKey, Case.INSENSITIVE)
                .sort(sortType, Sort.ASCENDING)
                .findAll();

        seriesModelList = new ArrayList<>(seriesModelRealmResults);

        return seriesModelList;

    }

    /**
     * Uses the same dispatch as getMovieModels, applied to series.
     */
    public static List<SeriesModel> getSeriesModels(Context context, CategoryModel categoryObject, String searchKey, String sortType) {
        List<SeriesModel> seriesModelList;
        switch (categoryObject.getId()) {
            case Constants.all_id:
                seriesModelList = getAllSeries(context, searchKey, sortType);
                break;
            case Constants.fav_id:
                seriesModelList = getFavSeries(context, searchKey, sortType);
                break;
            case Constants.recent_id:
                seriesModelList = getRecentSeries(context, searchKey, sortType);
                break;
            default:
                seriesModelList = getSeriesByCategory(context, categoryObject, searchKey, sortType);
                break;
        }
        return seriesModelList;
    }

    /**
     * Toggles the favourite flag of the first channel with this stream_id, so two calls restore
     * the original state. An unknown id changes nothing.
     */
    public static void setFavChannel(Context context, String streamId) {
        realm = getRealm(context);
        realm.executeTransaction(r -> {
            final EPGChannel first = r.where(EPGChannel.class).equalTo("stream_id", streamId).findFirst();
            if (first != null) {
                first.setIs_favorite(!first.is_favorite());
            }

        });
    }

    /**
     * Toggles the favourite flag of the first movie with this stream_id. An unknown id leaves the
     * transaction empty.
     */
    public static void setFavMovie(Context context, String streamId) {
        realm = getRealm(context);
        realm.executeTransaction(r -> {
            final MovieModel first = r.where(MovieModel.class).equalTo("stream_id", streamId).findFirst();
            if (first != null) {
                final boolean fav = first.isIs_favorite();
                first.setIs_favorite(!fav);
            }

        });
    }

    /**
     * Looks series up by series_id, not stream_id, so the argument must be a series id.
     */
    public static void setFavSeries(Context context, String streamId) {
        realm = getRealm(context);
        realm.executeTransaction(r -> {
            final SeriesModel first = r.where(SeriesModel.class).equalTo("series_id", streamId).findFirst();
            if (first != null) {
                final boolean fav = first.isIs_favorite();
                first.setIs_favorite(!fav);
            }

        });
    }

    /**
     * Only sets the flag and stores no timestamp. Nothing in this class clears is_recent.
     */
    public static void setRecentChannel(Context context, String streamId) {
        realm = getRealm(context);
        realm.executeTransaction(r -> {
            final EPGChannel first = r.where(EPGChannel.class).equalTo("stream_id", streamId).findFirst();
            if (first != null) {
                if (!first.isIs_recent()) {
                    first.setIs_recent(true);
                }
            }

        });
    }

    /**
     * Marks the movie recent and overwrites recent_mil with currentTime on every call.
     */
    public static void setRecentMovies(Context context, String streamId, long currentTime) {
        realm = getRealm(context);
        realm.executeTransaction(r -> {
            final MovieModel first = r.where(MovieModel.class).equalTo("stream_id", streamId).findFirst();
            if (first != null) {
                first.setIs_recent(true);
                first.setRecent_mil(currentTime);
            }

        });
    }

    /**
     * Like setRecentMovies and setRecentChannel, this sets is_recent. Calling it again keeps the
     * series in the recent list.
     */
    public static void setRecentSeries(Context context, String streamId) {
        // Unlike setRecentMovies, no recent_mil time is recorded, and the lookup is by series_id.
        realm = getRealm(context);
        realm.executeTransaction(r -> {
            final SeriesModel first = r.where(SeriesModel.class).equalTo("series_id", streamId).findFirst();
            if (first != null) {
                first.setIs_recent(true);
            }

        });
    }
}
