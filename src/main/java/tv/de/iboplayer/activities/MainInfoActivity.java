/*
 * Shows one movie's details and starts its playback, its trailer or a favourite change. onCreate
 * loads the language words and layout, rebuilds the movie list from the saved category position
 * and the extras sent by the list screen, and takes the movie at the given position. Unless the
 * app is in M3U mode, it then fetches extra details asynchronously, and setModelInfo fills the
 * detail views when the response arrives. onClick handles the three buttons. Play goes to the
 * internal player screen or to an external player app, depending on a saved preference.
 */
package tv.de.iboplayer.activities;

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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.rishabhharit.roundedimageview.RoundedImageView;

import es.dmoral.toasty.Toasty;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.de.iboplayer.apps.GetRealmModels;
import tv.de.iboplayer.helper.SharedPreferenceHelper;
import tv.de.iboplayer.models.AppInfoModel;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.models.MovieInfoResponse;
import tv.de.ibrahim.models.MovieModel;
import tv.de.iboplayer.models.WordModel;
import tv.de.ibrahim.remote.RetroClass;
import tv.de.ibrahim.utils.Utils;
import tv.de.ibrahim.R;

public class MainInfoActivity extends AppCompatActivity implements View.OnClickListener {

    RoundedImageView image_movie;

    TextView txt_name, txt_release, txt_length, txt_director, txt_cast, txt_description, txt_rating;
    TextView str_release, str_director, str_cast, str_length;
    Button btn_play, btn_trailer, btn_favorite;
    RatingBar ratingBar;
    MovieModel movieModel;
    List<MovieModel> movieModelList;

    /**
     * Together these pick the shown movie: category_pos comes from the saved preference, and
     * movie_pos comes from the "position" extra and indexes the rebuilt list.
     */
    int category_pos = 0;
    int movie_pos = 0;
    boolean is_all = false;
    /**
     * Search text from the "key" extra, passed on unchanged to the player screen; getStringExtra
     * gives null when the extra is absent.
     */
    String key = "";

    /**
     * Stays null until a detail response arrives, and for the whole visit in M3U mode, because the
     * request is then never sent; the trailer button checks for null before use.
     */
    MovieInfoResponse movieInfoResponse;
    List<CategoryModel> categoryModels;

    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModel wordModel;

    ImageView image_bg;

    /**
     * Copied from the chosen movie in onCreate; the detail request and the favourite toggle both
     * key on it.
     */
    String stream_id;

    /**
     * Starts the external player whose package and activity Utils.getMXPackageInfo found,
     * addressing that activity explicitly and typing the stream as an HLS playlist. If no activity
     * matches, the exception is caught and nothing more happens.
     */
    private void externalMXplayer(String pkg_name, String act_name, String vod_url) {

        try {
            Uri mFileUri = Uri.parse(vod_url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(pkg_name);
            intent.setClassName(pkg_name, act_name);
            intent.setDataAndType(mFileUri, "application/x-mpegURL");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }

    }

    /**
     * Called only after Utils.getVlcPackageInfo returned a package. The explicit component sends
     * the stream straight to that app's video activity, with the title and start options as
     * extras; unlike externalMXplayer it catches no launch exception.
     */
    private void externalvlcplayer(String vod_url, String vod_title) {
        Uri mFileUri = Uri.parse(vod_url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("org.videolan.vlc");
        intent.setDataAndTypeAndNormalize(mFileUri, "video/*");
        intent.putExtra("title", vod_title);
        intent.putExtra("from_start", true);
        intent.putExtra("position", 90000l);
        intent.setComponent(new ComponentName("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity"));
        startActivity(intent);
    }

    /**
     * Requests the movie's details with the saved server URL, username and password. The reply
     * arrives later through the callback, so the detail views stay as laid out until then; a
     * failed call changes nothing.
     */
    private void getMovieInfo() {

        RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).get_vod_info(sharedPreferenceHelper.getSharedPreferenceUsername(),
                sharedPreferenceHelper.getSharedPreferencePassword(), stream_id).enqueue(new Callback<MovieInfoResponse>() {
            @Override
            public void onFailure(Call<MovieInfoResponse> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<MovieInfoResponse> call, Response<MovieInfoResponse> response) {
                // body() is null for a non-success reply. setModelInfo then throws on its first
                // line, and the catch leaves the views unchanged.
                movieInfoResponse = response.body();
                try {
                    setModelInfo();
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Binds the views and sets their captions from wordModel, so it must run after onCreate has
     * loaded wordModel; the name, favourite label and image are set later in onCreate.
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
     * Copies the detail fields into the views. It runs only inside the try in onResponse, so a
     * reply without an info object ends here without changing anything.
     */
    private void setModelInfo() {
        txt_description.setText(movieInfoResponse.getInfo().getDescription());
        txt_cast.setText(movieInfoResponse.getInfo().getCast());
        txt_length.setText(movieInfoResponse.getInfo().getDuration());
        txt_director.setText(movieInfoResponse.getInfo().getDirector());
        txt_release.setText(movieInfoResponse.getInfo().getReleasedate());
        txt_rating.setText(String.valueOf(movieInfoResponse.getInfo().getRating()));
        ratingBar.setRating(movieInfoResponse.getInfo().getRating());

        // The trailer button is made visible here only when the reply carries a non-empty trailer
        // id; nothing in this method hides it.
        if (movieInfoResponse.getInfo().getYoutube_trailer() != null && !movieInfoResponse.getInfo().getYoutube_trailer().isEmpty()) {
            btn_trailer.setVisibility(View.VISIBLE);
        }

        // Only the first backdrop path is used, with the default background drawn if loading
        // fails; an empty or missing list leaves the background as it is.
        if (movieInfoResponse.getInfo() != null && movieInfoResponse.getInfo().getBackdrop_path() != null && movieInfoResponse.getInfo().getBackdrop_path().size() > 0)
            Glide.with(this).load(movieInfoResponse.getInfo().getBackdrop_path().get(0)).error(R.drawable.default_bg).into(image_bg);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The television and phone layouts must both hold every view id that initView looks up.
        if (Utils.checkIsTelevision(this)){
            setContentView(R.layout.activity_main_info);
        }else{
            setContentView(R.layout.activity_main_info_phone);
        }
        Utils.FullScreenCall(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        appInfoModel.setupBackgroundActivity(this, sharedPreferenceHelper.getSharedPreferenceThemePosition());

        // Labels come from the language entry at the saved language position in the app info's
        // language list.
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();

        initView();

        categoryModels = sharedPreferenceHelper.getSharedVodCategoryModels();
        category_pos = sharedPreferenceHelper.getSharedPreferenceVodCategoryPos();

        movie_pos = getIntent().getIntExtra("position", 0);
        is_all = getIntent().getBooleanExtra("is_all", false);
        key = getIntent().getStringExtra("key");

        // The list is rebuilt from the saved category position, the search key and the current
        // sort key, so that the position sent by the list screen picks the same movie there. Both
        // branches make the same call.
        if (is_all) {
            movieModelList = GetRealmModels.getMovieModels(this, categoryModels.get(category_pos), key, Utils.getSortKey(this));
        } else {
            movieModelList = GetRealmModels.getMovieModels(this, categoryModels.get(category_pos), key, Utils.getSortKey(this));
        }

        // A position past the end of the rebuilt list makes get throw and ends onCreate.
        movieModel = movieModelList.get(movie_pos);

        stream_id = movieModel.getStream_id();

        txt_name.setText(movieModel.getName());

        // The label offers the opposite of the current flag: a favourite shows the remove text,
        // any other movie shows the add text.
        if (movieModel.isIs_favorite()) {
            btn_favorite.setText(wordModel.getRemove_favorites());
        } else {
            btn_favorite.setText(wordModel.getAdd_to_favorite());
        }

        // If loading the icon throws, the default background is loaded in its place, so the image
        // is never left without a drawable.
        try {
            Glide.with(this).load(movieModel.getStream_icon()).placeholder(R.drawable.default_bg).error(R.drawable.default_bg).into(image_movie);
        } catch (Exception e) {
            Glide.with(this).load(R.drawable.default_bg).placeholder(R.drawable.default_bg).error(R.drawable.default_bg).into(image_movie);
        }
        // In M3U mode no detail request is sent, so the detail fields keep their layout text and
        // the trailer button shows the no-trailer message.
        if (!sharedPreferenceHelper.getSharedPreferenceISM3U()) {
            getMovieInfo();
        }
    }

    /**
     * Offers the store page of the missing player: option 1 and option 2 each open their own
     * player's page, and any other value closes the dialog without opening anything. Tapping
     * outside cannot dismiss the dialog; only its two buttons close it.
     */
    private void showExternalPlayerDialog(int external_player) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModel.getInstall_player());
        builder.setMessage(wordModel.getWant_external_player())
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, id) -> {
                    Intent nextScreen = null;
                    switch (external_player) {
                        case 2:
                            nextScreen = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad"));
                            startActivity(nextScreen);
                            break;
                        case 1:
                            nextScreen = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en_US"));
                            startActivity(nextScreen);
                            break;
                        default:
                            break;
                    }

                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> {
                    dialog.cancel();
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Tries the app URI scheme first and opens the web watch page if starting it throws. On
     * devices whose manufacturer string contains the checked name, the web page is opened
     * directly. FLAG_ACTIVITY_NEW_TASK lets a plain non-activity Context start these intents.
     */
    public static void watchYoutubeVideo(Context context, String id) {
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

    /**
     * Favourite and trailer act on this screen; play records the movie as recent before choosing
     * how to play it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_favorite:
                // The label flips according to the flag read before GetRealmModels.setFavMovie
                // runs with this stream id, so the text changes without rereading the model.
                if (movieModel.isIs_favorite()) {
                    btn_favorite.setText(wordModel.getAdd_to_favorite());
                } else {
                    btn_favorite.setText(wordModel.getRemove_favorites());
                }
                GetRealmModels.setFavMovie(this, stream_id);
                break;
            case R.id.btn_play:
                // The recent-play time is stored in whole seconds, for example 12345678 ms becomes
                // 12345.
                GetRealmModels.setRecentMovies(this, movieModel.getStream_id(), System.currentTimeMillis() / 1000);
                int external_player = sharedPreferenceHelper.getSharedPreferenceExternalPlayer();
                // The stream URL is built once from the saved credentials and the M3U flag; only
                // the external players use it.
                String url = Utils.getMovieUrl(movieModel, sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());

                switch (external_player) {
                    case 0: //no external player
                        // The internal player receives the search key, position and is_all flag
                        // rather than the URL, so it can rebuild the same filtered list.
                        Intent intent = new Intent(this, MoviePlayerActivity.class);
                        intent.putExtra("key", key);
                        intent.putExtra("movie_pos", movie_pos);
                        intent.putExtra("is_all", is_all);
                        startActivity(intent);
                        break;
                    case 1: //vlc player
                        if (Utils.getVlcPackageInfo(this) != null)
                            externalvlcplayer(url, movieModel.getName());
                        else
                            showExternalPlayerDialog(1);// vlc not found
                        break;
                    case 2: //mxplayer
                        Utils.MXPackageInfo mxPackageInfo = Utils.getMXPackageInfo(this);
                        if (mxPackageInfo != null)
                            externalMXplayer(mxPackageInfo.packageName, mxPackageInfo.activityName, url);
                        else
                            showExternalPlayerDialog(2);// mxplayer not found
                        break;
                    default:
                        break;

                }
                break;
            case R.id.btn_trailer:
                // Both a missing detail response and an empty trailer id end in the same error
                // toast.
                if (movieInfoResponse != null) {
                    String trailer_url = movieInfoResponse.getInfo().getYoutube_trailer();
                    if (trailer_url != null && !trailer_url.isEmpty()) {
                        watchYoutubeVideo(this, trailer_url);
                    } else
                        Toasty.error(this, wordModel.getNo_trailer(), Toast.LENGTH_LONG).show();
                } else
                    Toasty.error(this, wordModel.getNo_trailer(), Toast.LENGTH_LONG).show();
                break;
        }
    }
}
