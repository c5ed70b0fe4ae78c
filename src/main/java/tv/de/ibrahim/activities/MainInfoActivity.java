/*
 * Shows the details of one movie and lets the user mark it as a favorite, play it in the built-in
 * player or an external app, or open its trailer. onCreate rebuilds the same filtered, sorted
 * movie list from the saved category position and the intent's search key, then picks the entry at
 * the passed position, so the launching screen must use the same category, key and sort for that
 * position to match. Details such as description, cast, rating, backdrop and trailer id come from
 * an asynchronous server request, which fills the views when it answers. That request is skipped
 * when the M3U preference is set.
 */
package tv.de.ibrahim.activities;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.rishabhharit.roundedimageview.RoundedImageView;

import es.dmoral.toasty.Toasty;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.de.ibrahim.R;
import tv.de.ibrahim.apps.GetRealmModels;
import tv.de.ibrahim.apps.XtreamPlayerAPP;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.AppInfoModel;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.models.MovieInfoResponse;
import tv.de.ibrahim.models.MovieModel;
import tv.de.ibrahim.models.WordModel;
import tv.de.ibrahim.remote.RetroClass;
import tv.de.ibrahim.utils.Utils;

public class MainInfoActivity extends AppCompatActivity implements View.OnClickListener {
    RoundedImageView image_movie;
    Button btn_trailer, btn_favorite, btn_play;
    TextView txt_name, txt_release, txt_director, txt_length, str_director, str_release, str_cast, str_length, txt_cast, txt_description, txt_rating;
    RatingBar ratingBar;
    ImageView image_bg;

    /**
     * Id of the shown movie, used both for the info request and for the favorite toggle.
     */
    String stream_id;
    MovieModel movieModel;
    /**
     * Stays null until an info request answers with a body, so the trailer click checks it before
     * reading.
     */
    MovieInfoResponse movieInfoResponse;
    List<CategoryModel> categoryModels;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;

    WordModel wordModel;
    /**
     * Position, all-flag and key describe where the movie sits in its list; they are forwarded to
     * the built-in player so it can rebuild the same list.
     */
    int category_pos = 0;
    int movie_pos = 0;
    List<MovieModel> movieModelList;
    boolean is_all = false;
    String key = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Television devices get the TV layout and others the phone layout; both must contain
        // every view id that initView looks up.
        if (Utils.checkIsTelevision(this)) {
            setContentView(R.layout.activity_main_info);
        } else {
            setContentView(R.layout.activity_main_info_phone);
        }
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        appInfoModel.setupBackgroundActivity(this, sharedPreferenceHelper.getSharedPreferenceThemePosition());
        // wordModel holds the interface strings for the chosen language and must be set before
        // initView, which labels buttons and captions from it.
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();

        initView();
        // The hidden-category preference is applied before the filtered category list is read,
        // matching what MovieActivity does.
        Utils.getVodFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory());
        categoryModels = XtreamPlayerAPP.vod_categories_filter;
        // The category comes from the preference that MovieActivity saves in setMovieAdapter, not
        // from the intent.
        category_pos = sharedPreferenceHelper.getSharedPreferenceVodCategoryPos();
        movie_pos = getIntent().getIntExtra("position", 0);
        is_all = getIntent().getBooleanExtra("is_all", false);
        // getStringExtra returns null when the extra is absent.
        key = getIntent().getStringExtra("key");

        if (is_all) {
            movieModelList = GetRealmModels.getMovieModels(this, categoryModels.get(category_pos), key, Utils.getSortKey(this));
        } else {
            movieModelList = GetRealmModels.getMovieModels(this, categoryModels.get(category_pos), key, Utils.getSortKey(this));
        }

        // movie_pos must be inside the rebuilt list; for example, position 7 needs at least 8
        // movies there or get throws.
        movieModel = movieModelList.get(movie_pos);
        stream_id = movieModel.getStream_id();

        txt_name.setText(movieModel.getName());

        // The label reflects the favorite flag stored at open time; onClick flips it.
        if (movieModel.isIs_favorite()) {
            btn_favorite.setText(wordModel.getRemove_favorites());
        } else {
            btn_favorite.setText(wordModel.getAdd_to_favorite());
        }

        // Glide loads the poster asynchronously, with the default drawable covering a missing or
        // failing icon; the catch loads that drawable directly if building the request throws.
        try {
            Glide.with(this).load(movieModel.getStream_icon()).placeholder(R.drawable.default_bg).error(R.drawable.default_bg).into(image_movie);
        } catch(Exception e) {
            Glide.with(this).load(R.drawable.default_bg).placeholder(R.drawable.default_bg).error(R.drawable.default_bg).into(image_movie);
        }

        // With the M3U preference set, no request is made and the detail views keep what the
        // layout gives them.
        if(!sharedPreferenceHelper.getSharedPreferenceISM3U()) {
            getMovieInfo();
        }

    }


    /**
     * Starts the given package and activity with the URL typed as an HLS playlist; if that
     * activity is missing, the exception is swallowed and nothing is shown.
     */
    private void externalMXplayer(String pkg_name, String act_name, String vod_url) {
        try {
            Uri uri = Uri.parse(vod_url);
            Intent mxintent = new Intent(Intent.ACTION_VIEW);
            mxintent.setPackage(pkg_name);
            mxintent.setClassName(pkg_name, act_name);
            mxintent.setDataAndType(uri, "application/x-mpegURL");

            startActivity(mxintent);
        }catch(ActivityNotFoundException e) {

        }
    }

    /**
     * Targets the player's video activity directly by component and passes the title and start
     * extras. Unlike externalMXplayer, a missing activity is not caught here, so onClick checks
     * the package with getVlcPackageInfo before calling.
     */
    private void externalvlcplayer(String url, String name) {
        Uri uri = Uri.parse(url);
        Intent vlcIntent = new Intent(Intent.ACTION_VIEW);
        vlcIntent.setPackage("org.videolan.vlc");
        vlcIntent.setDataAndTypeAndNormalize(uri, "video/*");
        vlcIntent.putExtra("title", name);
        vlcIntent.putExtra("from_start", true);
        vlcIntent.putExtra("position", 90000l);
        vlcIntent.setComponent(new ComponentName("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity"));

        startActivity(vlcIntent);
    }

    /**
     * Requests the info for stream_id using the stored server URL, username and password.
     * Retrofit's enqueue runs the call off the main thread and, on Android, delivers callbacks on
     * the main thread, so setModelInfo can update views.
     */
    private void getMovieInfo() {
        Call<MovieInfoResponse> call = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).get_vod_info(sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), stream_id);
        call.enqueue(new Callback<MovieInfoResponse>() {
            @Override
            public void onResponse(Call<MovieInfoResponse> call, Response<MovieInfoResponse> response) {
                // body() is null for an unsuccessful response; setModelInfo then throws, the catch
                // drops it, and the trailer button later shows the no-trailer toast.
                movieInfoResponse = response.body();
                try {
                    setModelInfo();
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<MovieInfoResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Looks up the views, registers this activity as the click listener of the three buttons, and
     * sets fixed labels from wordModel, so it must run after wordModel is assigned.
     */
    private void initView() {
        image_movie = findViewById(R.id.image_movie);
        btn_trailer = findViewById(R.id.btn_trailer);
        btn_play = findViewById(R.id.btn_play);
        btn_favorite = findViewById(R.id.btn_favorite);
        btn_trailer.setOnClickListener(this);
        btn_play.setOnClickListener(this);
        btn_favorite.setOnClickListener(this);

        txt_name = findViewById(R.id.txt_name);
        txt_release = findViewById(R.id.txt_release);
        txt_length = findViewById(R.id.txt_length);
        txt_director = findViewById(R.id.txt_director);
        txt_cast = findViewById(R.id.txt_cast);
        txt_description = findViewById(R.id.txt_description);
        txt_rating = findViewById(R.id.txt_rating);
        ratingBar = findViewById(R.id.rating_bar);
        str_release = findViewById(R.id.str_release);
        str_director = findViewById(R.id.str_director);
        str_cast = findViewById(R.id.str_cast);
        str_length = findViewById(R.id.str_length);
        image_bg = findViewById(R.id.image_bg);

        btn_trailer.setText(wordModel.getTrailer());
        btn_play.setText(wordModel.getPlay());
        str_release.setText(wordModel.getRelease_date());
        str_length.setText(wordModel.getVod_series_duration());
        str_cast.setText(wordModel.getCast());
        str_director.setText(wordModel.getDirector());
    }

    /**
     * Copies the info fields into the views; the rating is shown both as text and on the rating
     * bar.
     */
    private void setModelInfo() {
        txt_description.setText(movieInfoResponse.getInfo().getDescription());
        txt_cast.setText(movieInfoResponse.getInfo().getCast());
        txt_length.setText(movieInfoResponse.getInfo().getDuration());
        txt_director.setText(movieInfoResponse.getInfo().getDirector());
        txt_release.setText(movieInfoResponse.getInfo().getReleasedate());
        txt_rating.setText(String.valueOf(movieInfoResponse.getInfo().getRating()));
        ratingBar.setRating(movieInfoResponse.getInfo().getRating());

        // Only shows the trailer button when an id is present; nothing here hides it, so its
        // starting visibility comes from the layout.
        if (movieInfoResponse.getInfo().getYoutube_trailer() != null && !movieInfoResponse.getInfo().getYoutube_trailer().isEmpty()) {
            btn_trailer.setVisibility(View.VISIBLE);
        }

        // Only the first backdrop path is loaded into the background image.
        if (movieInfoResponse.getInfo() != null && movieInfoResponse.getInfo().getBackdrop_path() != null && movieInfoResponse.getInfo().getBackdrop_path().size() > 0) {
            Glide.with(this).load(movieInfoResponse.getInfo().getBackdrop_path().get(0)).error(R.drawable.default_bg).into(image_bg);
        }
    }

    /**
     * Offers the store page of the missing player: num 1 for the player checked by
     * getVlcPackageInfo, 2 for the one found by getMXPackageInfo. Because the dialog is not
     * cancelable, only its buttons close it.
     */
    private void showExternalPlayerDialog(int num) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(wordModel.getInstall_player());
        alert.setMessage(wordModel.getWant_external_player()).setCancelable(false).setPositiveButton(R.string.ok, (dialogInterface, i) -> {
            Intent intent = null;
            switch (num) {
                case 1:
                    intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en_US"));
                    break;
                case 2:
                    intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad"));
                    break;
            }
            startActivity(intent);

        }).setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
            dialogInterface.cancel();
        });

        AlertDialog dialog = alert.create();
        dialog.show();
    }

    /**
     * Tries the app URI scheme first and falls back to the web page when starting it throws.
     * Devices whose manufacturer contains the checked name go straight to the web page. Both
     * intents start a fresh task that is kept out of recents.
     */
    public static void watchYoutubeVideo(Context context, String id){
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (Build.MANUFACTURER.toLowerCase().contains("amazon")) {
            context.startActivity(webIntent);
        } else {
            try {
                context.startActivity(appIntent);
            } catch (Exception ex) {
                context.startActivity(webIntent);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_favorite:
                if (!movieModel.isIs_favorite()) {
                    btn_favorite.setText(wordModel.getRemove_favorites());
                } else {
                    btn_favorite.setText(wordModel.getAdd_to_favorite());
                }
                GetRealmModels.setFavMovie(this, stream_id);
                break;
            case R.id.btn_play:
                // Stores the play time in whole seconds, for example 5999 ms becomes 5.
                GetRealmModels.setRecentMovies(this, movieModel.getStream_id(), System.currentTimeMillis() / 1000);
                // 0 opens the built-in player, while 1 and 2 pick an external app; any other value
                // only records the recent entry.
                int external_player = sharedPreferenceHelper.getSharedPreferenceExternalPlayer();
                // The URL is built from the movie and the stored credentials, and the M3U flag is
                // passed in.
                String vod_url = Utils.getMovieUrl(movieModel, sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());

                switch (external_player) {
                    case 0:
                        // The built-in player gets the list description rather than a URL, so it
                        // can rebuild the list and find the movie by position.
                        Intent intent = new Intent(MainInfoActivity.this, MoviePlayerActivity.class);
                        intent.putExtra("key", key);
                        intent.putExtra("movie_pos", movie_pos);
                        intent.putExtra("is_all", is_all);
                        startActivity(intent);
                        break;
                    case 1:
                        if (Utils.getVlcPackageInfo(this) != null) {
                            externalvlcplayer(vod_url, movieModel.getName());
                        } else {
                            showExternalPlayerDialog(1);
                        }
                        break;
                    case 2:
                        Utils.MXPackageInfo packageInfo = Utils.getMXPackageInfo(this);
                        if (packageInfo != null) {
                            externalMXplayer(packageInfo.packageName, packageInfo.activityName, vod_url);
                        } else {
                            showExternalPlayerDialog(2);
                        }

                        break;
                }
                break;
            case R.id.btn_trailer:
                // Also covers a click before the info request has answered.
                if (movieInfoResponse != null) {
                    String url = movieInfoResponse.getInfo().getYoutube_trailer();
                    if (url == null || url.isEmpty()) {
                        Toasty.error(this, wordModel.getNo_trailer(), Toasty.LENGTH_LONG).show();
                    } else {
                        watchYoutubeVideo(this, url);
                    }
                } else {
                    Toasty.error(this, wordModel.getNo_trailer(), Toasty.LENGTH_LONG).show();
                }
                break;
        }
    }
}
