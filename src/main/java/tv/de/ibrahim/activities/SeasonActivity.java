/*
 * Shows one series' seasons and episodes and starts playback of a chosen episode. onCreate loads
 * settings and the UI word set, rebuilds the series list from the intent's category, key and
 * position, and fills the header. It then loads seasons either from GetRealmModels when the M3U
 * flag is set, or by fetching and parsing series info off the main thread in startGetSeries.
 * setSeasonAdapter fills the season list and shows the first season's episodes, and a season click
 * swaps the episode adapter through setEpisodeAdapter. An episode click opens an external player,
 * offers to install one, or starts SeriesPlayActivity; seasonModelList and background_url are
 * shared between the parse and the adapter setup.
 */
package tv.de.ibrahim.activities;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rishabhharit.roundedimageview.RoundedImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.de.ibrahim.R;
import tv.de.ibrahim.adapter.EpisodeRecyclerAdapter;
import tv.de.ibrahim.adapter.SeasonRecyclerAdapter;
import tv.de.ibrahim.apps.GetRealmModels;
import tv.de.ibrahim.apps.LiveVerticalGridView;
import tv.de.ibrahim.apps.XtreamPlayerAPP;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.AppInfoModel;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.models.EpisodeInfoModel;
import tv.de.ibrahim.models.EpisodeModel;
import tv.de.ibrahim.models.SeasonModel;
import tv.de.ibrahim.models.SeriesModel;
import tv.de.ibrahim.models.WordModel;
import tv.de.ibrahim.utils.Utils;

public class SeasonActivity extends AppCompatActivity {

    AppInfoModel appInfoModel;
    Disposable seriesSubscription;
    SharedPreferenceHelper sharedPreferenceHelper;
    WordModel wordModel;
    RatingBar ratingBar;
    RoundedImageView image_movie;
    LiveVerticalGridView season_list, episode_list;
    TextView txt_name, txt_rating, txt_release, txt_season, str_release;

    /**
     * Filled either by GetRealmModels in M3U mode or by startGetSeries, which resets it on each
     * parse and returns this same list.
     */
    List<SeasonModel> seasonModelList;
    SeriesModel seriesModel;
    SeasonRecyclerAdapter seasonRecyclerAdapter;
    EpisodeRecyclerAdapter episodeRecyclerAdapter;

    /**
     * series_pos indexes the series list rebuilt in onCreate; category_pos comes from preferences
     * and is used only when is_all is false, otherwise category 0 is used.
     */
    int series_pos=0,category_pos=0;
    boolean is_all=false;
    /**
     * Search key passed on to GetRealmModels when rebuilding the series list; getStringExtra
     * leaves it null when the intent has no such extra.
     */
    String key="";

    List<SeriesModel> seriesModelList;
    List<CategoryModel> categoryModelList;

    String series_id,series_name;

    ImageView image_bg;

    /**
     * Set from the first backdrop_path entry during parsing; it starts empty and nothing sets it
     * in M3U mode, so no backdrop is loaded there.
     */
    String background_url="";

    /**
     * Opens the stream in the external player given by package and activity name, typed as an HLS
     * playlist; if that activity can't be found the exception is swallowed and nothing happens.
     */
    private void externalMXplayer(String pkg_name, String act_name, String vod_url) {
        try {
            Uri uri = Uri.parse(vod_url);
            Intent mxIntent = new Intent(Intent.ACTION_VIEW);
            mxIntent.setPackage(pkg_name);
            mxIntent.setClassName(pkg_name, act_name);
            mxIntent.setDataAndType(uri, "application/x-mpegURL");


            startActivity(mxIntent);
        } catch (ActivityNotFoundException ignored) {

        }
    }

    /**
     * Opens the stream in a fixed external player package and activity, normalizing the URI and
     * MIME type. No ActivityNotFoundException is caught here; the click handler calls this only
     * after the package lookup returned non-null.
     */
    private void externalvlcplayer(String vod_url, String vod_title) {
        Uri data = Uri.parse(vod_url);
        Intent vlcIntent = new Intent(Intent.ACTION_VIEW);
        vlcIntent.setPackage("org.videolan.vlc");
        vlcIntent.setDataAndTypeAndNormalize(data, "video/*");
        vlcIntent.putExtra("title", vod_title);
        vlcIntent.putExtra("from_start", true);
        vlcIntent.putExtra("position", 90000l);
        vlcIntent.setComponent(new ComponentName("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity"));
        startActivity(vlcIntent);
    }

    /**
     * Compares the key with the season number as a string, so key "2" matches season_number 2 but
     * "02" doesn't. With no match, a new SeasonModel(key) is returned, so episodes whose key isn't
     * in the seasons array still get a season row.
     */
    private SeasonModel getSeasonByKey(List<SeasonModel> seasonModelList, String key) {
        for (SeasonModel seasonModel : seasonModelList) {
            if (key.equals(String.valueOf(seasonModel.getSeason_number()))) {
                return seasonModel;
            }
        }

        return new SeasonModel(key);
    }

    /**
     * Binds the views and configures both lists; wordModel must already be set, because the
     * release label is read from it at the end.
     */
    private void initView() {
        image_movie = findViewById(R.id.image_movie);
        image_bg = findViewById(R.id.image_bg);
        txt_name = findViewById(R.id.txt_name);
        txt_season = findViewById(R.id.txt_season);
        str_release = findViewById(R.id.str_release);
        txt_release = findViewById(R.id.txt_release);
        txt_rating = findViewById(R.id.txt_rating);
        ratingBar = findViewById(R.id.rating_bar);
        season_list = findViewById(R.id.season_list);
        episode_list = findViewById(R.id.episode_list);

        season_list.setLoop(false);
        season_list.setNumColumns(1);
        season_list.setPreserveFocusAfterLayout(true);


        // The one-element array lets the anonymous listener change a value captured from the
        // enclosing method. The selected flag moves from the previous row to the new one.
        View[] previousSelectedView = {null};
        season_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedView[0] != null) {
                    previousSelectedView[0].setSelected(false);
                }
                if (child != null) {
                    previousSelectedView[0] = child.itemView;
                    previousSelectedView[0].setSelected(true);
                }
            }
        });


        // Only on non-TV devices do the lists get an explicit single-column GridLayoutManager and
        // a fixed size; on TV the grid keeps its own layout.
        if (!Utils.checkIsTelevision(this)) {
            season_list.setLayoutManager(new GridLayoutManager(this, 1));
            season_list.setHasFixedSize(true);

            episode_list.setLayoutManager(new GridLayoutManager(this, 1));
            episode_list.setHasFixedSize(true);
        }

        episode_list.setNumColumns(1);
        episode_list.setLoop(false);
        episode_list.setPreserveFocusAfterLayout(true);


        // Same highlight tracking as the season list, with its own holder so the two lists keep
        // separate selected rows.
        View[] previousSelectedEpisodeView = {null};
        episode_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedEpisodeView[0] != null) {
                    previousSelectedEpisodeView[0].setSelected(false);
                }
                if (child != null) {
                    previousSelectedEpisodeView[0] = child.itemView;
                    previousSelectedEpisodeView[0].setSelected(true);
                }
            }
        });

        str_release.setText(wordModel.getRelease_date());
    }

    /**
     * Replaces the episode adapter with one for the given season and shows its name. It runs for
     * the first season on load and again on each season click, so the episode list always shows
     * the last season chosen.
     */
    private void setEpisodeAdapter(SeasonModel seasonModel) {
        String name = seasonModel.getName();
        txt_season.setText(name);
        episodeRecyclerAdapter = new EpisodeRecyclerAdapter(this, seasonModel.getEpisodeModels(), series_name, name, true, (episodeModel, position, is_click) -> {
            if (is_click) {
                // The URL is built from the episode plus the saved credentials and M3U flag. The
                // series is recorded as recent before a player is chosen, even when no player then
                // opens.
                String series_url = Utils.getSeriesUrl(episodeModel, sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
                int ext_player = sharedPreferenceHelper.getSharedPreferenceExternalPlayer();

                GetRealmModels.setRecentSeries(SeasonActivity.this, series_id);
                // ext_player 0 uses the built-in player, and 1 and 2 select the two external
                // players; any other nonzero value records the recent series but starts nothing.
                if (ext_player != 0) {
                    if (ext_player == 1) {

                        if (Utils.getVlcPackageInfo(SeasonActivity.this) != null) {
                            externalvlcplayer(series_url,episodeModel.getTitle());
                        } else {
                            showExternalPlayerDialog(1);
                        }
                    } else if (ext_player == 2) {

                        Utils.MXPackageInfo mxInfo = Utils.getMXPackageInfo(SeasonActivity.this);

                        if (mxInfo != null) {
                            externalMXplayer(mxInfo.packageName, mxInfo.activityName, series_url);
                        } else {
                            showExternalPlayerDialog(2);
                        }
                    }
                } else {
                    // When not in M3U mode, the season's episode list is saved to preferences
                    // before launch, and the intent carries only the position and names.
                    if (!sharedPreferenceHelper.getSharedPreferenceISM3U())sharedPreferenceHelper.setSharedPreferenceCurrentEpisodes(seasonModel.getEpisodeModels());
                    Intent intent = new Intent(SeasonActivity.this, SeriesPlayActivity.class);

                    intent.putExtra("episode_pos", position);
                    intent.putExtra("season_name", name);
                    intent.putExtra("series_name", series_name);
                    startActivity(intent);
                }
            }

            // Null is returned for every event, clicked or not.
            return null;
        });

        episode_list.setAdapter(episodeRecyclerAdapter);
    }

    /**
     * Sets the season list and, if it is non-empty, shows the first season's episodes without a
     * click; an empty list sets no episode adapter. The backdrop loads only when startGetSeries
     * stored a non-empty URL.
     */
    private void setSeasonAdapter(List<SeasonModel> seasonModelList) {
        // Callbacks with is_click false change nothing; only clicks swap the episode list.
        seasonRecyclerAdapter = new SeasonRecyclerAdapter(this, seasonModelList, (seasonModel, position, is_click) -> {
            if (is_click) {
                setEpisodeAdapter(seasonModel);
            }

            return null;
        });

        season_list.setAdapter(seasonRecyclerAdapter);

        if (seasonModelList.size() > 0) {
            setEpisodeAdapter(seasonModelList.get(0));
        }

        if (background_url!=null && !background_url.isEmpty())Glide.with(this).load(background_url).into(image_bg);
    }

    /**
     * from selects the store page to open, with 1 and 2 matching the ext_player values. OK opens
     * that page and Cancel closes the dialog; it can't be dismissed any other way because it isn't
     * cancelable.
     */
    private void showExternalPlayerDialog(int from) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(wordModel.getInstall_player());
        alertDialog.setMessage(wordModel.getWant_external_player())
                .setCancelable(false).setPositiveButton(R.string.ok, (dialogInterface, i) -> {

            Intent intent = null;
            switch (from) {
                case 1:

                    intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en_US"));
                    break;
                case 2:

                    intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad"));
                    break;
            }
            startActivity(intent);
        }).setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.cancel());

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Runs on the io thread: fetches series info with the saved credentials, then builds seasons
     * with their episodes. Seasons come from the seasons array, and episode groups are matched to
     * them by season number. An exception from the fetch, or from parsing outside the inner
     * handlers, yields an empty list. Example: seasons 1 and 2 with episode keys "1", "2" and "3"
     * give three rows, the third a new SeasonModel("3").
     */
    private List<SeasonModel> startGetSeries() {
        try {
            String seriesInfo = XtreamPlayerAPP.instance.getApiClient().getSeriesInfo(sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), series_id);

            JSONObject seriesObject = new JSONObject(seriesInfo);
            Gson gson = new Gson();

            List<SeasonModel> seasonModels;
            try {
                // Without a seasons array the method returns an empty list, even if episodes
                // exist. seasonModelList is reset here so a repeated load doesn't append to an
                // earlier result.
                JSONArray seasonArray = seriesObject.getJSONArray("seasons");
                seasonModelList = new ArrayList<>();
                seasonModels = new ArrayList<>();
                seasonModels.addAll(gson.fromJson(seasonArray.toString(), new TypeToken<List<SeasonModel>>() {
                }.getType()));
            } catch (JSONException e) {
                e.printStackTrace();
                return new ArrayList<>();
            }

            try {
                JSONObject episodeObject = seriesObject.getJSONObject("episodes");
                // Rows are added in the order of the episode keys, not the seasons array, and a
                // season with no key under episodes isn't shown.
                Iterator<String> episodeKeys = episodeObject.keys();

                while (episodeKeys.hasNext()) {
                    String currentDynamicKey = episodeKeys.next();
                    SeasonModel seasonModel = getSeasonByKey(seasonModels,currentDynamicKey);

                    try {
                        // If a key's value isn't an array, the season is still added below, with
                        // no episodes set by this pass.
                        JSONArray episode_array = episodeObject.getJSONArray(currentDynamicKey);
                        List<EpisodeModel> episodeModels = new ArrayList<>();

                        for (int i = 0; i < episode_array.length(); i++) {
                            try {
                                JSONObject each_object = episode_array.getJSONObject(i);
                                String currentEpisode = each_object.toString();
                                EpisodeModel current = gson.fromJson(currentEpisode, EpisodeModel.class);
                                // An episode without an info object throws here and is skipped, so
                                // the total counts parsed episodes only: 10 entries with one
                                // missing info give a total of 9.
                                EpisodeInfoModel episodeInfoModel = gson.fromJson(each_object.getJSONObject("info").toString(), EpisodeInfoModel.class);

                                current.setEpisodeInfoModel(episodeInfoModel);
                                episodeModels.add(current);
                            } catch (JSONException e) {

                            }
                        }

                        seasonModel.setEpisodeModels(episodeModels);
                        seasonModel.setTotal(episodeModels.size());
                    } catch (JSONException e) {

                    }
                    seasonModelList.add(seasonModel);
                }
                // The backdrop comes from the first entry of info.backdrop_path. If that field
                // isn't an array, the JSONException lands in the fallback below, whose
                // getJSONArray on the episodes object also fails silently; the seasons already
                // added are kept and no backdrop is set.
                if (seriesObject.has("info")){
                    JSONObject seriesInfoObject = seriesObject.getJSONObject("info");
                    if (seriesInfoObject.has("backdrop_path")){
                        JSONArray back_array = seriesInfoObject.getJSONArray("backdrop_path");
                        Log.e("back_array",""+back_array.toString());
                        if (back_array.length()>0)background_url=back_array.get(0).toString();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // "episodes" may also come as an array indexed by season number
                try {
                    // Index j becomes the key, so the first element maps to season "0". For
                    // example, [[a],[b]] with seasons numbered 1 and 2 gives a new
                    // SeasonModel("0") and season 1, and season 2 is not shown.
                    JSONArray episodeArray = seriesObject.getJSONArray("episodes");
                    for (int j=0;j<episodeArray.length();j++){
                        SeasonModel seasonModel = getSeasonByKey(seasonModels,""+j);
                        try {
                            JSONArray episode_array = episodeArray.getJSONArray(j);
                            List<EpisodeModel> episodeModels = new ArrayList<>();

                            for (int i = 0; i < episode_array.length(); i++) {
                                try {
                                    JSONObject each_object = episode_array.getJSONObject(i);
                                    String currentEpisode = each_object.toString();
                                    EpisodeModel current = gson.fromJson(currentEpisode, EpisodeModel.class);
                                    EpisodeInfoModel episodeInfoModel = gson.fromJson(each_object.getJSONObject("info").toString(), EpisodeInfoModel.class);

                                    current.setEpisodeInfoModel(episodeInfoModel);
                                    episodeModels.add(current);
                                } catch (JSONException e1) {

                                }
                            }

                            seasonModel.setEpisodeModels(episodeModels);
                            seasonModel.setTotal(episodeModels.size());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        seasonModelList.add(seasonModel);
                    }

                    if (seriesObject.has("info")){
                        JSONObject seriesInfoObject = seriesObject.getJSONObject("info");
                        if (seriesInfoObject.has("backdrop_path")){
                            JSONArray back_array = seriesInfoObject.getJSONArray("backdrop_path");
                            Log.e("back_array",""+back_array.toString());
                            if (back_array.length()>0)background_url=back_array.get(0).toString();
                        }
                    }
                } catch (JSONException e1) {

                }
            }

            // Returns the shared field itself, which setSeasonAdapter then receives on the main
            // thread.
            return seasonModelList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the fetch or the top-level parse threw; the caller then shows an empty
        // season list.
        return new ArrayList<>();
    }

    /**
     * Order matters here: preferences and wordModel load before initView, which reads wordModel,
     * and the series is resolved before the header and the season load use series_id and
     * series_name.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Utils.checkIsTelevision(this)) setContentView(R.layout.activity_season);
        else setContentView(R.layout.activity_season_phone);

        Utils.FullScreenCall(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        appInfoModel.setupBackgroundActivity(this, sharedPreferenceHelper.getSharedPreferenceThemePosition());

        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();
        initView();

        series_pos = getIntent().getIntExtra("position",0);
        is_all=getIntent().getBooleanExtra("is_all",false);
        key=getIntent().getStringExtra("key");
        Utils.getSeriesFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory());
        categoryModelList=XtreamPlayerAPP.series_categories_filter;
        category_pos=sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos();

        // The list is rebuilt from category 0 when is_all is set, otherwise from the saved
        // category, with the key and current sort key. series_pos then indexes it, and an index
        // outside the list throws.
        if (is_all)seriesModelList=GetRealmModels.getSeriesModels(SeasonActivity.this,categoryModelList.get(0),key,Utils.getSeriesSortKey(this));
        else seriesModelList=GetRealmModels.getSeriesModels(SeasonActivity.this,categoryModelList.get(category_pos),key,Utils.getSeriesSortKey(this));

        seriesModel=seriesModelList.get(series_pos);

        series_id=seriesModel.getSeries_id();
        series_name=seriesModel.getName();

        txt_name.setText(seriesModel.getName());
        ratingBar.setRating(seriesModel.getRating());
        txt_rating.setText(String.valueOf(seriesModel.getRating()));

        // If starting the icon load throws, the default image is loaded instead; placeholder and
        // error already cover a pending or failed load.
        try {
            Glide.with(this).load(seriesModel.getStream_icon()).placeholder(R.drawable.default_bg).error(R.drawable.default_bg).into(image_movie);
        }catch (Exception e){
            Glide.with(this).load(R.drawable.default_bg).placeholder(R.drawable.default_bg).error(R.drawable.default_bg).into(image_movie);
        }

        // In M3U mode, seasons come synchronously from GetRealmModels, and a null result leaves
        // both lists empty. No subscription is created, so onRestart never reloads in this mode.
        if (sharedPreferenceHelper.getSharedPreferenceISM3U()){
            seasonModelList=GetRealmModels.getSeasonBySeries(SeasonActivity.this,seriesModel);
            if (seasonModelList != null) setSeasonAdapter(seasonModelList);
        }else {
            // The parse runs on io and the result is delivered on the main thread, because
            // setSeasonAdapter touches views. The subscription is disposed in onStop and
            // onDestroy, so adapters are never set after the screen stops; onRestart starts a
            // load that was stopped before it finished again.
            seriesSubscription = Observable.fromCallable(this::startGetSeries)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(this::setSeasonAdapter);
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // A non-null subscription marks the network path, and a null season adapter means its
        // result never arrived.
        if (seriesSubscription != null && seasonRecyclerAdapter == null) {
            seriesSubscription = Observable.fromCallable(this::startGetSeries)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(this::setSeasonAdapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isDisposed check makes this a no-op when onStop has already disposed the
        // subscription.
        if (seriesSubscription != null && !seriesSubscription.isDisposed()) {
            seriesSubscription.dispose();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Disposing here drops a pending parse result while the adapter is still null, which is
        // the state onRestart checks for.
        if (seriesSubscription != null && !seriesSubscription.isDisposed()) {
            seriesSubscription.dispose();
        }
    }

}
