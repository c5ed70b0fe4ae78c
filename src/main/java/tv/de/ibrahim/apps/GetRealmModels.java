/*
 * Reads and updates the app's locally stored live channels, catch-up channels, movies, series and
 * episodes in a Realm database for list screens. Each public getter switches on a category id: the
 * recent, all and favourite ids go to flag-based queries, and any other id goes to a per-category
 * query. Every query filters by a case-insensitive substring of "name", and the movie and series
 * queries also sort ascending on a caller-given field. The setters flip or set the favourite and
 * recent flags inside a write transaction. Seasons are built by grouping a series' episodes
 * through a static map that is rebuilt on each call.
 */
package tv.de.ibrahim.apps;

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

import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.models.EPGChannel;
import tv.de.ibrahim.models.EpisodeModel;
import tv.de.ibrahim.models.MovieModel;
import tv.de.ibrahim.models.SeasonModel;
import tv.de.ibrahim.models.SeriesModel;

public class GetRealmModels {

    /**
     * Every query and setter reassigns this field from getRealm, so it holds whichever instance
     * the most recent call opened.
     */
    public static Realm realm;
    /**
     * Season name to episodes, shared by getSeasonFromEpisodes and addEpisodeToSeason; it exists
     * only between the start and end of one grouping pass.
     */
    private static HashMap<String, List<EpisodeModel>> episodeModelHashMap;

    //Common methods
    private static Realm getRealm(Context context) {
        // Initialises Realm and resets the default configuration on every call, so any method here
        // can run before anything else has set Realm up.
        Realm.init(context);
        // Same file name, schema version and flags as XtreamPlayerAPP.onCreate, so both open the
        // same database; a schema change wipes the file instead of migrating it.
        RealmConfiguration config = new RealmConfiguration.Builder().name("IboTV.realm").schemaVersion(1).deleteRealmIfMigrationNeeded().allowWritesOnUiThread(true).build();
        Realm.setDefaultConfiguration(config);
        return Realm.getInstance(config);
    }

    //LiveTV
    public static List<EPGChannel> getLiveChannels(Context context, CategoryModel categoryModel, String search_key) {
        List<EPGChannel> mChannels;
        // The recent, all and favourite ids are compared before any real category id, so a
        // category whose id equals one of those constants never reaches getChannelsByCategory.
        switch (categoryModel.getId()) {
            case Constants.recent_id:
                mChannels = getRecentChannels(context, search_key);
                break;
            case Constants.all_id:
                mChannels = getAllChannels(context,search_key);
                break;
            case Constants.fav_id:
                mChannels = getFavChannels(context, search_key);
                break;
            default:
                mChannels = getChannelsByCategory(context, categoryModel, search_key);
                break;
        }

        return mChannels;
    }

    public static List<EPGChannel> getAllChannels(Context context,String channels_search_key) {
        realm = getRealm(context);
        // Copying into an ArrayList gives callers a plain list, but its elements are still the
        // managed objects of the Realm instance opened here.
        RealmResults<EPGChannel> realmModels = realm.where(EPGChannel.class)
                .contains("name",channels_search_key, Case.INSENSITIVE)
                .findAll();
        if (realmModels != null)
            return new ArrayList<>(realmModels);
        else
            return new ArrayList<>();
    }

    private static List<EPGChannel> getFavChannels(Context context, String channels_search_key) {
        realm = getRealm(context);
        // Both conditions must hold: the channel is marked favourite and its name contains the
        // search key, ignoring case.
        RealmResults<EPGChannel> realmModels = realm.where(EPGChannel.class)
                .equalTo("is_favorite", true)
                .contains("name", channels_search_key, Case.INSENSITIVE)
                .findAll();
        return new ArrayList<>(realmModels);
    }

    private static List<EPGChannel> getRecentChannels(Context context, String channels_search_key) {
        realm = getRealm(context);
        RealmResults<EPGChannel> realmModels = realm.where(EPGChannel.class)
                .equalTo("is_recent", true)
                .contains("name", channels_search_key, Case.INSENSITIVE)
                .findAll();
        if (realmModels != null)
            return new ArrayList<>(realmModels);
        else
            return new ArrayList<>();
    }

    private static List<EPGChannel> getChannelsByCategory(Context context, CategoryModel categoryModel, String channels_search_key) {
        realm = getRealm(context);
        RealmResults<EPGChannel> realmModels;
        String category_name;
        // The stored playlist type decides how a category is matched: by name for M3U sources, by
        // id otherwise, because the two source types store different category fields.
        boolean ism3u = new SharedPreferenceHelper(context).getSharedPreferenceISM3U();
        switch (ism3u ? "0" : "1") {
            case "0":
                category_name = categoryModel.getName();
                // M3U category names may carry a prefix before the separator; only the second
                // piece is compared, e.g. "Group!@#%Sports" gives "Sports". With more than one
                // separator, only the text between the first and second is used.
                if (category_name.contains("!@#%"))
                    category_name = category_name.split("!@#%", -1)[1];
                realmModels = realm
                        .where(EPGChannel.class)
                        .equalTo("category_name", category_name)
                        .contains("name", channels_search_key, Case.INSENSITIVE)
                        .findAll();
                break;

            default:
                realmModels = realm
                        .where(EPGChannel.class)
                        .equalTo("category_id", categoryModel.getId())
                        .contains("name", channels_search_key, Case.INSENSITIVE)
                        .findAll();
                break;
        }
        if (realmModels != null)
            return new ArrayList<>(realmModels);
        else
            return new ArrayList<>();
    }

    public static void setFavChannel(Context context, String mStream_id) {
        realm = getRealm(context);
        // Toggles the flag, so calling it twice on the same stream_id restores the original state;
        // an unknown id changes nothing.
        realm.executeTransaction(realm -> {
            EPGChannel channel = realm.where(EPGChannel.class).equalTo("stream_id", mStream_id).findFirst();
            if (channel != null)
                channel.setIs_favorite(!channel.is_favorite());
        });
    }

    public static void setRecentChannel(Context context, String mStream_id) {
        realm = getRealm(context);
        realm.executeTransaction(realm -> {
            EPGChannel channel = realm.where(EPGChannel.class).equalTo("stream_id", mStream_id).findFirst();
            // Only sets the recent flag and never clears it.
            if (channel != null)
                if (!channel.isIs_recent())
                    channel.setIs_recent(true);
        });
    }

//Arcieve-channels
public static List<EPGChannel> getArchieveChannels(Context context, String category_id) {
    List<EPGChannel> mChannels;
    // Unlike getLiveChannels there is no recent branch and no search filter; an unmatched id is
    // treated as a category id.
    switch (category_id) {
        case Constants.all_id:
            mChannels = getAllArchiveChannels(context);
            break;
        case Constants.fav_id:
            mChannels = getFavArchiveChannels(context);
            break;
        default:
            mChannels = getArciveCategoryChannels(context, category_id);
            break;
    }
    return mChannels;
}
    private static List<EPGChannel> getArciveCategoryChannels(Context context, String category_id) {
        realm = getRealm(context);
        // tv_archive is compared as the string "1", so channels stored with any other value are
        // left out.
        RealmResults<EPGChannel> realmModels = realm.where(EPGChannel.class).equalTo("category_id", category_id)
                .equalTo("tv_archive", "1")
                .findAll();
        if (realmModels != null)
            return new ArrayList<>(realmModels);
        else
            return new ArrayList<>();
    }

    private static List<EPGChannel> getAllArchiveChannels(Context context) {
        realm = getRealm(context);
        RealmResults<EPGChannel> realmModels = realm.where(EPGChannel.class)
                .equalTo("tv_archive", "1")
                .findAll();
        if (realmModels != null)
            return new ArrayList<>(realmModels);
        else
            return new ArrayList<>();
    }

    private static List<EPGChannel> getFavArchiveChannels(Context context) {
        realm = getRealm(context);
        RealmResults<EPGChannel> realmModels = realm.where(EPGChannel.class)
                .equalTo("is_favorite", true)
                .equalTo("tv_archive", "1")
                .findAll();
        return new ArrayList<>(realmModels);
    }

    //Movies
    //Main getter
    public static List<MovieModel> getMovieModels(Context context, CategoryModel categoryModel, String search_key, String order_key) {
        List<MovieModel> mMovies;
        // Same dispatch as getLiveChannels; order_key is passed down as the name of the field to
        // sort on.
        switch (categoryModel.getId()) {
            case Constants.recent_id:
                mMovies = getRecentMovies(context, search_key, order_key);
                break;
            case Constants.all_id:
                mMovies = getAllMovies(context, search_key, order_key);
                break;
            case Constants.fav_id:
                mMovies = getFavMovies(context, search_key, order_key);
                break;
            default:
                mMovies = getMoviesByCategory(context, categoryModel, search_key, order_key);
                break;
        }
        return mMovies;
    }

    //Sub- Movies-methods starts---
    private static List<MovieModel> getAllMovies(Context context, String search_key, String order_key) {
        realm = getRealm(context);
        // order_key is used as a Realm field name, so it must name a field of MovieModel or the
        // query fails; ties keep no guaranteed order.
        RealmResults<MovieModel> realmModels = realm.where(MovieModel.class)
                .contains("name", search_key, Case.INSENSITIVE)
                .sort(order_key, Sort.ASCENDING)
                .findAll();
        return new ArrayList<>(realmModels);
    }

    private static List<MovieModel> getFavMovies(Context context, String search_key, String order_key) {
        realm = getRealm(context);
        RealmResults<MovieModel> realmModels = realm.where(MovieModel.class)
                .equalTo("is_favorite", true)
                .contains("name", search_key, Case.INSENSITIVE)
                .sort(order_key, Sort.ASCENDING)
                .findAll();
        return new ArrayList<>(realmModels);
    }

    private static List<MovieModel> getRecentMovies(Context context, String search_key, String order_key) {
        realm = getRealm(context);
        // Recent movies are sorted by order_key like the other lists; the recent_mil timestamp
        // affects the order only if the caller passes that field name.
        RealmResults<MovieModel> realmModels = realm.where(MovieModel.class)
                .equalTo("is_recent", true)
                .sort(order_key, Sort.ASCENDING)
                .contains("name", search_key, Case.INSENSITIVE)
                .findAll();
        return new ArrayList<>(realmModels);
    }

    private static List<MovieModel> getMoviesByCategory(Context context, CategoryModel categoryModel, String search_key, String order_key) {
        realm = getRealm(context);
        RealmResults<MovieModel> realmModels;
        String category_name;
        boolean ism3u = new SharedPreferenceHelper(context).getSharedPreferenceISM3U();
        // Same name-or-id choice as getChannelsByCategory, with the extra ascending sort on
        // order_key.
        switch (ism3u ? "0" : "1") {
            case "0":
                category_name = categoryModel.getName();
                if (category_name.contains("!@#%"))
                    category_name = category_name.split("!@#%", -1)[1];
                realmModels = realm
                        .where(MovieModel.class)
                        .equalTo("category_name", category_name)
                        .contains("name", search_key, Case.INSENSITIVE)
                        .sort(order_key, Sort.ASCENDING)
                        .findAll();
                break;

            default:
                realmModels = realm
                        .where(MovieModel.class)
                        .equalTo("category_id", categoryModel.getId())
                        .contains("name", search_key, Case.INSENSITIVE)
                        .sort(order_key, Sort.ASCENDING)
                        .findAll();
                break;
        }
        return new ArrayList<>(realmModels);
    }
    //Sub- Movies-methods ends---

    public static void setFavMovie(Context context, String stream_id) {
        realm = getRealm(context);
        realm.executeTransaction(realm -> {
            // Movies are looked up by stream_id; findFirst returns the first match if several
            // share it.
            MovieModel movieModel = realm.where(MovieModel.class).equalTo("stream_id", stream_id).findFirst();
            if (movieModel != null)
                movieModel.setIs_favorite(!movieModel.isIs_favorite());
        });
    }

    public static void setRecentMovies(Context context, String stream_id, long recent_mil) {
        realm = getRealm(context);
        realm.executeTransaction(realm -> {
            MovieModel movieModel = realm.where(MovieModel.class).equalTo("stream_id", stream_id).findFirst();
            // Sets the flag and the caller's timestamp together in one transaction, so recent_mil
            // is refreshed on every view even when the movie is already recent.
            if (movieModel != null) {
                movieModel.setIs_recent(true);
                movieModel.setRecent_mil(recent_mil);
            }
        });
    }

    //Series
    //Main getter
    public static List<SeriesModel> getSeriesModels(Context context, CategoryModel categoryModel, String search_key, String order_key) {
        List<SeriesModel> mSeries;
        // Same dispatch as getMovieModels, applied to SeriesModel.
        switch (categoryModel.getId()) {
            case Constants.recent_id:
                mSeries = getRecentSeries(context, search_key, order_key);
                break;
            case Constants.all_id:
                mSeries = getAllSeries(context, search_key, order_key);
                break;
            case Constants.fav_id:
                mSeries = getFavSeries(context, search_key, order_key);
                break;
            default:
                mSeries = getSeriesByCategory(context, categoryModel, search_key, order_key);
                break;
        }
        return mSeries;
    }

    //Sub- Series-methods starts---
    private static List<SeriesModel> getAllSeries(Context context, String search_key, String order_key) {
        realm = getRealm(context);
        RealmResults<SeriesModel> realmModels = realm.where(SeriesModel.class)
                .contains("name", search_key,Case.INSENSITIVE)
                .sort(order_key, Sort.ASCENDING)
                .findAll();

        return new ArrayList<>(realmModels);
    }

    private static List<SeriesModel> getFavSeries(Context context, String search_key, String order_key) {
        realm = getRealm(context);
        RealmResults<SeriesModel> realmModels = realm.where(SeriesModel.class)
                .equalTo("is_favorite", true)
                .contains("name", search_key, Case.INSENSITIVE)
                .sort(order_key, Sort.ASCENDING)
                .findAll();
        return new ArrayList<>(realmModels);
    }

    private static List<SeriesModel> getRecentSeries(Context context, String search_key, String order_key) {
        realm = getRealm(context);
        RealmResults<SeriesModel> realmModels = realm.where(SeriesModel.class)
                .equalTo("is_recent", true)
                .contains("name", search_key, Case.INSENSITIVE)
                .sort(order_key, Sort.ASCENDING)
                .findAll();
        return new ArrayList<>(realmModels);
    }

    private static List<SeriesModel> getSeriesByCategory(Context context, CategoryModel categoryModel, String search_key, String order_key) {
        boolean ism3u = new SharedPreferenceHelper(context).getSharedPreferenceISM3U();
        RealmResults<SeriesModel> realmModels;
        String category_name;
        // Opened after the preference is read; the order does not change the result.
        realm = getRealm(context);
        switch (ism3u ? "0" : "1") {
            case "0":
                category_name = categoryModel.getName();
                if (category_name.contains("!@#%"))
                    category_name = category_name.split("!@#%", -1)[1];
                realmModels = realm
                        .where(SeriesModel.class)
                        .equalTo("category_name", category_name)
                        .contains("name", search_key, Case.INSENSITIVE)
                        .sort(order_key, Sort.ASCENDING)
                        .findAll();
                break;

            default:
                realmModels = realm
                        .where(SeriesModel.class)
                        .equalTo("category_id", categoryModel.getId())
                        .contains("name", search_key, Case.INSENSITIVE)
                        .sort(order_key, Sort.ASCENDING)
                        .findAll();
                break;
        }
        return new ArrayList<>(realmModels);
    }

    //Fav and recent for series
    public static void setFavSeries(Context context, String series_id) {
        realm = getRealm(context);
        realm.executeTransaction(realm -> {
            // Series are keyed by series_id, not stream_id as channels and movies are.
            SeriesModel seriesModel = realm.where(SeriesModel.class).equalTo("series_id", series_id).findFirst();
            if (seriesModel != null)
                seriesModel.setIs_favorite(!seriesModel.isIs_favorite());
        });
    }

    public static void setRecentSeries(Context context, String series_id) {
        realm = getRealm(context);
        realm.executeTransaction(realm -> {
            // Like setRecentChannel, this only ever sets the flag to true and records no
            // timestamp.
            SeriesModel seriesModel = realm.where(SeriesModel.class).equalTo("series_id", series_id).findFirst();
            if (seriesModel != null)
                seriesModel.setIs_recent(true);
        });
    }


    //Episodes and seasons
    //Season
    public static List<SeasonModel> getSeasonBySeries(Context context, SeriesModel seriesModel) {

        realm = getRealm(context);

        // Episodes are linked to their series by the series name string, so two series with the
        // same name share episodes.
        RealmResults<EpisodeModel> realmResults = realm.where(EpisodeModel.class)
                .equalTo("series_name", seriesModel.getName())
                .findAll();

        // The episodes are copied into a plain list before grouping so that getSeasonFromEpisodes
        // works on an ordinary List.
        List<EpisodeModel> episodeModels = new ArrayList<>(realmResults);

        return getSeasonFromEpisodes(episodeModels);
    }

    private static List<SeasonModel> getSeasonFromEpisodes(List<EpisodeModel> episodeModels) {
        // Replacing the static map at the start of each pass keeps seasons from an earlier series
        // out of the result; addEpisodeToSeason relies on this map already existing.
        episodeModelHashMap = new HashMap<>();

        for (EpisodeModel episodeModel : episodeModels) {
            addEpisodeToSeason(episodeModel);
        }

        // The TreeSet orders season names as strings, not numbers: seasons "1", "2" and "10" come
        // out as "1", "10", "2".
        TreeSet<String> episodeModelTreeSet = new TreeSet<>(episodeModelHashMap.keySet());

        List<SeasonModel> mSeason = new ArrayList<>();
        for (String seasonName : episodeModelTreeSet) {
            List<EpisodeModel> episodeList = episodeModelHashMap.get(seasonName);
            if (episodeList != null && episodeList.size() > 0) {
                SeasonModel seasonModel = new SeasonModel();
                seasonModel.setName(seasonName);
                // A season takes its category from its first episode, which is the first one in
                // Realm's result order.
                seasonModel.setCategory_name(episodeList.get(0).getCategory_name());
                seasonModel.setEpisodeModels(episodeList);
                mSeason.add(seasonModel);
            }
        }
        return mSeason;
    }

    private static void addEpisodeToSeason(EpisodeModel episodeModel) {
        // Episodes are grouped by exact season_name, so "1" and "01" become separate seasons.
        String seasonNumber = episodeModel.getSeason_name();

        List<EpisodeModel> episodeList = episodeModelHashMap.get(seasonNumber);

        if (episodeList == null)
            episodeList = new ArrayList<>();

        episodeList.add(episodeModel);
        // Putting the list back is needed only for a newly created list; for an existing key it
        // puts the same list in again.
        episodeModelHashMap.put(seasonNumber, episodeList);
    }

    public static List<EpisodeModel> getEpisodesBySeason(Context context, String series_name, String season_name) {
        realm = getRealm(context);
        // Both names must match exactly; the result keeps Realm's stored order, with no sorting.
        RealmResults<EpisodeModel> episodeModelRealmResults = realm.where(EpisodeModel.class)
                .equalTo("series_name", series_name)
                .equalTo("season_name", season_name)
                .findAll();
        return new ArrayList<>(episodeModelRealmResults);
    }


}
