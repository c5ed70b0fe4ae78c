/*
 * Full-screen movie player on ExoPlayer that plays one movie at a time from the selected
 * category's list and saves and restores watch positions in shared preferences. onCreate loads
 * settings, the word set and the movie list, then calls playMovie, which builds a single MediaItem
 * and passes it to playVideo. playVideo checks the item in createMediaItems, builds a new player
 * and hands over to seekToPosition, which may ask whether to resume before it calls prepare and
 * starts the UI tickers. Every teardown path goes through releaseMediaPlayer, which records
 * progress that getCurrentPosition later reads back. One Handler runs both the one-second progress
 * ticker and the countdown that hides the control panel.
 */
package tv.de.iboplayer.activities;

import android.app.Dialog;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import es.dmoral.toasty.Toasty;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tv.de.iboplayer.apps.GetRealmModels;
import tv.de.iboplayer.dialog.PositionDlg;
import tv.de.iboplayer.helper.SharedPreferenceHelper;
import tv.de.iboplayer.models.AppInfoModel;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.models.MovieModel;
import tv.de.iboplayer.models.PositionModel;
import tv.de.iboplayer.models.WordModel;
import tv.de.ibrahim.player.DemoUtil;
import tv.de.ibrahim.player.DownloadTracker;
import tv.de.ibrahim.utils.Utils;
import tv.de.ibrahim.R;

public class MoviePlayerActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Bundle key under which onSaveInstanceState stores the track selector parameters and onCreate
     * reads them back.
     */
    private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";
    /**
     * Process-wide cookie manager, set up in the static block and installed as the default
     * CookieHandler in onCreate.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;
    ImageButton btn_previous, btn_rewind, btn_play, btn_forward, btn_next,
            btn_audio, btn_subtitle;
    SeekBar seekBar;
    TextView txt_start_time, txt_end_time;
    StyledPlayerView playerView;
    Handler handler;
    WordModel wordModel;
    /**
     * Movies of the current category, in sort order; movie_pos indexes into this list.
     */
    List<MovieModel> vod_models;
    RelativeLayout ly_player_view;
    private DataSource.Factory dataSourceFactory;
    private List<MediaItem> mediaItems;
    private DefaultTrackSelector trackSelector;
    @Nullable
    public SimpleExoPlayer player;
    /**
     * Held apart from trackSelector so it outlives each player; every new DefaultTrackSelector in
     * playVideo starts from these parameters.
     */
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    /**
     * Track groups last handled in onTracksChanged, so the unsupported-track toasts appear once
     * per new group array and not on every callback; reset to null for each new player.
     */
    private TrackGroupArray lastSeenTrackGroupArray;
    ConstraintLayout bottom_lay;
    TextView txt_name;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    List<CategoryModel> vod_categories;
    int category_pos;
    int movie_pos;
    String key = "";
    String title, content_url, image_url;
    /**
     * Seek step in seconds for seekForward and seekRewind; each call adds 10 and sets it back to 0
     * when done, so every press moves 10 s.
     */
    long duration = 0;
    ImageView def_lay;
    /**
     * Seconds left before the control panel hides; counted down by the hideInfoTicker runnable.
     */
    int hide_time;
    Runnable hideInfoTicker;
    boolean is_all = false;
    /**
     * Items of the movie now playing; kept so onResume can rebuild the player for the same movie
     * after a release.
     */
    List<MediaItem> InitMediaItems = new ArrayList<>();

    public MoviePlayerActivity() {
        // The Handler binds to the looper of the thread that builds the activity, so both tickers
        // run on the UI thread and may touch views.
        handler = new Handler();
    }

    /**
     * Progress ticker: each run writes the elapsed and total times and the percentage into the
     * seek bar, then posts itself again one second later.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            try {
                if (player != null) {

                    long totalDuration = player.getDuration();
                    long currentDuration = player.getCurrentPosition();

                    txt_end_time.setText("" + Utils.milliSecondsToTimer(totalDuration));
                    txt_start_time.setText("" + Utils.milliSecondsToTimer(currentDuration));

                    int progress = Utils.getProgressPercentage(currentDuration, totalDuration);

                    seekBar.setProgress(progress);
                    // Reaching 99 percent ends the ticker, and nothing reposts it until
                    // updateProgressBar is called again.
                    if (progress == 99) {
                        handler.removeCallbacks(mUpdateTimeTask);
                        return;
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the player zeroes the bar, but the ticker still
                // reposts below, so updates go on.
                seekBar.setProgress(0);
            }
            // Refresh again after one second
            handler.postDelayed(this, 1 * 1000);
        }
    };

    /**
     * Moves to the next movie and wraps from the last to the first; with 5 movies, position 4 goes
     * to 0.
     */
    private void PlayNext() {
        if (movie_pos < vod_models.size() - 1) {
            movie_pos = movie_pos + 1;
        } else {
            movie_pos = 0;
        }
        seekBar.setProgress(0);
        playMovie(movie_pos);
    }

    /**
     * Toggles playWhenReady and swaps the button icon to match; does nothing while no player
     * exists.
     */
    private void PlayOrPause() {
        if (player != null) {
            if (player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
                btn_play.setImageResource(R.drawable.ic_play);
            } else {
                player.setPlayWhenReady(true);
                btn_play.setImageResource(R.drawable.ic_pause);
            }
        }
    }

    /**
     * Moves to the previous movie and wraps from the first to the last; with 5 movies, position 0
     * goes to 4.
     */
    private void PlayPrevious() {
        if (movie_pos > 0) {
            movie_pos = movie_pos - 1;
        } else {
            movie_pos = vod_models.size() - 1;
        }
        seekBar.setProgress(0);
        playMovie(movie_pos);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_player);
        // Puts the window into full-screen mode before the views are wired.
        Utils.FullScreenCall(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // The stored language position selects which language's word set supplies dialog titles
        // and error texts.
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();

        ly_player_view = findViewById(R.id.touch_view);
        txt_start_time = findViewById(R.id.txt_start_time);
        txt_end_time = findViewById(R.id.txt_end_time);
        txt_name = findViewById(R.id.txt_name);
        seekBar = findViewById(R.id.seekBar);
        // The bar works in percent of the movie's duration, so 0 to 100 maps to the whole movie.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);

        btn_previous = findViewById(R.id.btn_previous);
        btn_rewind = findViewById(R.id.btn_rewind);
        btn_play = findViewById(R.id.btn_play);
        btn_forward = findViewById(R.id.btn_forward);
        btn_subtitle = findViewById(R.id.btn_subtitle);
        btn_audio = findViewById(R.id.btn_audio);
        btn_next = findViewById(R.id.btn_next);

        btn_previous.setOnClickListener(this);
        btn_rewind.setOnClickListener(this);
        btn_play.setOnClickListener(this);
        btn_forward.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_audio.setOnClickListener(this);
        btn_subtitle.setOnClickListener(this);

        btn_play.setOnFocusChangeListener(this);
        btn_previous.setOnFocusChangeListener(this);
        btn_rewind.setOnFocusChangeListener(this);
        btn_forward.setOnFocusChangeListener(this);
        btn_next.setOnFocusChangeListener(this);
        btn_subtitle.setOnFocusChangeListener(this);
        btn_audio.setOnFocusChangeListener(this);

        bottom_lay = findViewById(R.id.bottom_lay);

        playerView = findViewById(R.id.player_view);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        playerView.setUseController(false);
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
        // Gives the player view focus first, so D-pad keys reach dispatchKeyEvent while the panel
        // is hidden.
        playerView.requestFocus();

        dataSourceFactory = DemoUtil.getDataSourceFactory(this);
        // The cookie handler is process-wide, so it is replaced only when something else is
        // installed, and the shared manager is not set twice.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

        if (savedInstanceState != null) {
            // Restored parameters are the ones onSaveInstanceState saved; a fresh start disables
            // the text renderer so subtitles are off by default.
            trackSelectorParameters = savedInstanceState.getParcelable(KEY_TRACK_SELECTOR_PARAMETERS);

        } else {
            DefaultTrackSelector.ParametersBuilder builder = new DefaultTrackSelector.ParametersBuilder( this);
            builder.setRendererDisabled(C.TRACK_TYPE_TEXT, true);
            trackSelectorParameters = builder.build();
        }

        def_lay = findViewById(R.id.def_lay);


        // The category comes from preferences and the starting movie, filter key and flag from the
        // intent; both branches below load the same list.
        category_pos = sharedPreferenceHelper.getSharedPreferenceVodCategoryPos();
        movie_pos = getIntent().getIntExtra("movie_pos", 0);
        key = getIntent().getStringExtra("key");
        is_all = getIntent().getBooleanExtra("is_all", false);
        vod_categories = sharedPreferenceHelper.getSharedVodCategoryModels();
        if (is_all) {
            vod_models = GetRealmModels.getMovieModels(MoviePlayerActivity.this, vod_categories.get(category_pos), key, Utils.getSortKey(MoviePlayerActivity.this));
        } else {
            vod_models = GetRealmModels.getMovieModels(MoviePlayerActivity.this, vod_categories.get(category_pos), key, Utils.getSortKey(MoviePlayerActivity.this));
        }

        // Tapping the player area toggles the panel; showing it also focuses Play and restarts the
        // hide countdown.
        ly_player_view.setOnClickListener(view -> {
            if (bottom_lay.getVisibility() == View.GONE) {
                txt_name.setVisibility(View.VISIBLE);
                bottom_lay.setVisibility(View.VISIBLE);
                btn_play.requestFocus();
                handler.removeCallbacks(hideInfoTicker);
                hideInfoTimer();

            } else {
                txt_name.setVisibility(View.GONE);
                bottom_lay.setVisibility(View.GONE);
            }
        });
        // Starts playback right away; onResume may build the player again if it finds none.
        playMovie(movie_pos);

    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads the parameters back when the activity is recreated.
        outState.putParcelable(KEY_TRACK_SELECTOR_PARAMETERS, trackSelectorParameters);
    }

    /**
     * Releases any current player, which also saves the old movie's position, then builds a
     * one-item list for the movie at pos.
     */
    private void playMovie(int pos) {
        releaseMediaPlayer();
        InitMediaItems = new ArrayList<MediaItem>();
        // The stream URL is built from the movie model plus the stored account name, password and
        // M3U flag.
        content_url = Utils.getMovieUrl(vod_models.get(pos), sharedPreferenceHelper.getSharedPreferenceUsername(),
                sharedPreferenceHelper.getSharedPreferencePassword(),sharedPreferenceHelper.getSharedPreferenceISM3U());
        title = vod_models.get(pos).getName();
        txt_name.setText(title);

        image_url = vod_models.get(pos).getStream_icon();
        // The MIME type is inferred from the URL's form; for a plain progressive URL the library
        // yields no adaptive type, and the media source factory then works it out itself.
        String mimeType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(content_url), ""));

        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(Uri.parse(content_url))
                .setMediaMetadata(
                        new MediaMetadata.Builder()
                                .setTitle("title")
                                .build())
                .setMimeType(mimeType);

        InitMediaItems.add(builder.build());

        playVideo(InitMediaItems);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:

                    if (bottom_lay.getVisibility() == View.GONE) {
                        bottom_lay.setVisibility(View.VISIBLE);
                        txt_name.setVisibility(View.VISIBLE);
                        handler.removeCallbacks(hideInfoTicker);
                        hideInfoTimer();
                        // Left or Right focuses the seek bar, so the next presses move the
                        // playback position.
                        seekBar.requestFocus();
                        return true;
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (bottom_lay.getVisibility() == View.GONE) {
                        bottom_lay.setVisibility(View.VISIBLE);
                        txt_name.setVisibility(View.VISIBLE);
                        btn_play.requestFocus();
                        handler.removeCallbacks(hideInfoTicker);
                        hideInfoTimer();
                        return true;
                    }

                    break;
                case KeyEvent.KEYCODE_BACK:
                    // Back first hides a visible panel; only when the panel is already hidden does
                    // it release the player, saving position, and close the activity.
                    if (bottom_lay.getVisibility() == View.VISIBLE) {
                        bottom_lay.setVisibility(View.GONE);
                        txt_name.setVisibility(View.GONE);
                        return true;
                    } else {
                        releaseMediaPlayer();
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void updateButtonVisibility() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 23 and below the player is always rebuilt here, because onPause released it; on
        // newer APIs it is rebuilt only if onStop released it.
        if (Util.SDK_INT <= 23 || player == null) {
            playVideo(InitMediaItems);
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // On API 23 and below playback stops in onPause, and on newer APIs in onStop, so the pair
        // of calls runs once per visibility change.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releaseMediaPlayer();
            // Clearing all handler callbacks stops both the progress ticker and the hide
            // countdown, so neither touches a released player.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releaseMediaPlayer();
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        // Leaving for the home screen releases the player and saves the position right away.
        releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
        super.onUserLeaveHint();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Releases the player and, for a movie watched partly, saves a resume record at the front of
     * the stored list; safe to call repeatedly because a null player returns at once.
     */
    private void releaseMediaPlayer() {
        if (player == null) {
            return;
        }
        // A position is saved only past 5 minutes and with more than 60 s left; on a 7200000 ms
        // movie, 1800000 ms is saved, while 200000 ms or 7170000 ms is not.
        if (player.getContentPosition() > 300 * 1000 && (player.getContentPosition() + (60 * 1000)) < player.getDuration()) {
            PositionModel positionModel = new PositionModel();
            positionModel.setName(title);
            // Percent watched: 1800000 × 100 / 7200000 = 25.
            int pro = (int) ((player.getContentPosition() * 100) / player.getDuration());
            positionModel.setPro(pro);
            positionModel.setTime(player.getContentPosition());
            checkAddedRecent(positionModel);
            List<PositionModel> positionModels = sharedPreferenceHelper.getSharedPreferencePositionModel();
            // The new record goes in at index 0, and getCurrentPosition returns the first name
            // match, so the newest record for a title wins.
            positionModels.add(0, positionModel);
            sharedPreferenceHelper.setSharedPreferencePositionModel(positionModels);
        }

        player.release();
        player = null;
        // Clearing the selector makes the audio and subtitle dialogs do nothing until a new player
        // exists.
        trackSelector = null;
    }

    /**
     * Walks the stored position list and drops every entry whose name equals the given model's
     * name exactly, case-sensitive.
     */
    private void checkAddedRecent(PositionModel model) {
        List<PositionModel> positionModels = sharedPreferenceHelper.getSharedPreferencePositionModel();
        Iterator<PositionModel> iterator = positionModels.iterator();
        while (iterator.hasNext()) {
            PositionModel positionModel = iterator.next();
            if (positionModel.getName().equals(model.getName())) {
                iterator.remove();
            }
        }
    }

    /**
     * Builds a new player for the given items; if the checks in createMediaItems yield no items,
     * it returns with no player, and the activity may already be finishing.
     */
    private void playVideo(List<MediaItem> items) {
        // Hides the error overlay that onPlayerError shows, since a new attempt is starting.
        if (def_lay.getVisibility() == View.VISIBLE) {
            def_lay.setVisibility(View.GONE);
        }
        releaseMediaPlayer();
        if (player == null) {
            mediaItems = createMediaItems(items);
            if (mediaItems.isEmpty()) {
                return;
            }

            RenderersFactory renderersFactory = DemoUtil.buildRenderersFactory(MoviePlayerActivity.this, true);
            MediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);

            trackSelector = new DefaultTrackSelector(MoviePlayerActivity.this);
            // The new selector starts from the stored parameters, so the subtitle state chosen
            // earlier or restored carries over to each new movie.
            trackSelector.setParameters(trackSelectorParameters);
            lastSeenTrackGroupArray = null;

            SimpleExoPlayer.Builder playerBuilder =
                    new SimpleExoPlayer.Builder(this, renderersFactory)
                            .setMediaSourceFactory(mediaSourceFactory)
                            .setTrackSelector(trackSelector);
            player = playerBuilder.build();

            player.addListener(new PlayerEventListener());
            player.addAnalyticsListener(new EventLogger(trackSelector));
            player.addVideoListener(new VideoListener() {
                @Override
                public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

                }
            });
            player.setAudioAttributes(AudioAttributes.DEFAULT, /* handleAudioFocus= */ true);
            // Playback starts by itself once prepare is called; seekToPosition decides when that
            // happens.
            player.setPlayWhenReady(true);
            playerView.setPlayer(player);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        }

        // The items replace any earlier ones and the position is reset to the start; a resume
        // seek, if any, comes afterwards.
        player.setMediaItems(mediaItems, true);
        seekToPosition();
    }

    /**
     * With a saved position, prepare is held back until the user answers the dialog: Yes seeks to
     * the saved time first, No plays from the start.
     */
    private void seekToPosition() {
        if (getCurrentPosition(title) != -1) {
            new PositionDlg(this, getCurrentPosition(title), new PositionDlg.PositionDlgListener() {
                @Override
                public void OnNoClick(Dialog dialog) {
                    dialog.dismiss();
                    player.prepare();
                    txt_name.setVisibility(View.VISIBLE);
                    bottom_lay.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(hideInfoTicker);
                    hideInfoTimer();
                    // Every path removes a pending progress ticker before posting a new one, so
                    // only one ticker runs at a time.
                    handler.removeCallbacks(mUpdateTimeTask);
                    updateProgressBar();
                }

                @Override
                public void OnYesClick(Dialog dialog) {
                    dialog.dismiss();
                    player.seekTo(getCurrentPosition(title));
                    player.prepare();
                    txt_name.setVisibility(View.VISIBLE);
                    bottom_lay.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(hideInfoTicker);
                    hideInfoTimer();
                    handler.removeCallbacks(mUpdateTimeTask);
                    updateProgressBar();
                }
            }).show();
        } else {
            player.prepare();
            txt_name.setVisibility(View.VISIBLE);
            bottom_lay.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideInfoTicker);
            hideInfoTimer();
            handler.removeCallbacks(mUpdateTimeTask);
            updateProgressBar();
        }
    }

    /**
     * Returns the saved time of the first stored record whose name matches the title, ignoring
     * case, or -1 when none matches.
     */
    private long getCurrentPosition(String key) {
        List<PositionModel> models = sharedPreferenceHelper.getSharedPreferencePositionModel();
        for (PositionModel positionModel : models) {
            if (positionModel.getName().equalsIgnoreCase(key)) {
                return positionModel.getTime();
            }
        }
        return -1;
    }

    private void showToast(int messageId) {
        showToast(getString(messageId));
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View view) {
        // Rewind and Forward restart the hide countdown, so the panel stays up while the user
        // seeks.
        switch (view.getId()) {
            case R.id.btn_previous:
                PlayPrevious();
                break;
            case R.id.btn_rewind:
                handler.removeCallbacks(hideInfoTicker);
                hideInfoTimer();
                seekRewind();
                break;
            case R.id.btn_play:
                PlayOrPause();
                break;
            case R.id.btn_forward:
                handler.removeCallbacks(hideInfoTicker);
                hideInfoTimer();
                seekForward();
                break;
            case R.id.btn_next:
                PlayNext();
                break;
            case R.id.btn_subtitle:
                showSubTracksList();
                break;
            case R.id.btn_audio:
                showAudioTracksList();
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.btn_previous:
            case R.id.btn_rewind:
            case R.id.btn_play:
            case R.id.btn_forward:
            case R.id.btn_next:
            case R.id.btn_subtitle:
            case R.id.btn_audio: {
                if (hasFocus) {
                    handler.removeCallbacks(hideInfoTicker);
                    hideInfoTimer();
                }
            }
            break;
        }
    }


    /**
     * Opens the audio track dialog for the current player; does nothing before a player exists,
     * and shows an error toast while no track mapping is ready.
     */
    private void showAudioTracksList() {
        if (trackSelector == null) {
            return;
        }
        MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            String title = wordModel.getAudio_track();
            int rendererType = mappedTrackInfo.getRendererType(C.TRACK_TYPE_AUDIO);
            // Adaptive selection is allowed only for a video renderer, or for an audio renderer
            // when the media has no video tracks.
            boolean allowAdaptiveSelections =
                    rendererType == C.TRACK_TYPE_VIDEO
                            || (rendererType == C.TRACK_TYPE_AUDIO
                            && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);

            TrackSelectionDialogBuilder builder =
                    new TrackSelectionDialogBuilder(
                            this, title, trackSelector, C.TRACK_TYPE_AUDIO);
            builder.setAllowAdaptiveSelections(allowAdaptiveSelections);
            final Dialog dialog = builder.build();
            // After the dialog closes, the immersive flags are applied again so the system bars
            // stay hidden.
            dialog.setOnDismissListener(dialogInterface -> {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            });
            // The window is shown as not focusable, with the immersive flags copied, so showing it
            // does not bring the system bars back; focus is then allowed again so the D-pad can
            // reach the track list.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            dialog.show();
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            Toasty.error(getApplicationContext(), wordModel.getNo_audio(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the subtitle track dialog and follows the same flow as the audio one, with the
     * subtitle title and the no-subtitle message.
     */
    private void showSubTracksList() {
        if (trackSelector == null) {
            return;
        }
        MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            String title = wordModel.getSubtitle();
            // The text renderer's index depends on the renderers the factory builds, so it is
            // looked up by type.
            int rendererIndex = 0;
            // Scans every renderer and keeps the last text one; with none, the index stays at 0.
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++)
                if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) rendererIndex = i;
            int rendererType = mappedTrackInfo.getRendererType(rendererIndex);
            boolean allowAdaptiveSelections =
                    rendererType == C.TRACK_TYPE_VIDEO
                            || (rendererType == C.TRACK_TYPE_TEXT
                            && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);

            TrackSelectionDialogBuilder builder =
                    new TrackSelectionDialogBuilder(
                            this, title, trackSelector, rendererIndex);
            builder.setAllowAdaptiveSelections(allowAdaptiveSelections);
            final Dialog dialog = builder.build();
            dialog.setOnDismissListener(dialogInterface -> {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            });
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            dialog.show();
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            Toasty.error(getApplicationContext(), wordModel.getNo_subtitle(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks each item before playback; any failure shows a message and returns an empty list,
     * which makes playVideo give up.
     */
    private List<MediaItem> createMediaItems(List<MediaItem> initMediaItems) {
        DownloadTracker downloadTracker = DemoUtil.getDownloadTracker(this);
        List<MediaItem> mediaItems = createMediaItems(initMediaItems, downloadTracker);

        for (int i = 0; i < mediaItems.size(); i++) {
            MediaItem mediaItem = mediaItems.get(i);
            // A plain-HTTP URL that the app's network security settings forbid closes the
            // activity.
            if (!Util.checkCleartextTrafficPermitted(mediaItem)) {
                showToast(R.string.error_cleartext_not_permitted);
                finish();
                return Collections.emptyList();
            }
            // When reading the item needs a storage permission, the request has been started and
            // the item is skipped for now; the activity stays open.
            if (Util.maybeRequestReadExternalStoragePermission(this, mediaItem)) {
                return Collections.emptyList();
            }

            MediaItem.DrmConfiguration drmConfiguration = Assertions.checkNotNull(mediaItem.playbackProperties).drmConfiguration;
            if (drmConfiguration != null) {
                // DRM content needs API 18 or later and a crypto scheme the device's media DRM
                // supports; otherwise the activity closes.
                if (Util.SDK_INT < 18) {
                    showToast(R.string.error_drm_unsupported_before_api_18);
                    finish();
                    return Collections.emptyList();
                } else if (!FrameworkMediaDrm.isCryptoSchemeSupported(drmConfiguration.uuid)) {
                    showToast(R.string.error_drm_unsupported_scheme);
                    finish();
                    return Collections.emptyList();
                }
            }
        }
        return mediaItems;
    }

    /**
     * Replaces each item that has a matching download request with one built from that request, so
     * saved content plays locally with its stored cache key, stream keys and DRM key set; other
     * items pass through unchanged.
     */
    private static List<MediaItem> createMediaItems(
            List<MediaItem> intentAsMediaItems, DownloadTracker downloadTracker) {
        List<MediaItem> mediaItems = new ArrayList<>();
        for (MediaItem item : intentAsMediaItems) {
            DownloadRequest downloadRequest =
                    downloadTracker.getDownloadRequest(Assertions.checkNotNull(item.playbackProperties).uri);
            if (downloadRequest != null) {
                MediaItem.Builder builder = item.buildUpon();
                builder
                        .setMediaId(downloadRequest.id)
                        .setUri(downloadRequest.uri)
                        .setCustomCacheKey(downloadRequest.customCacheKey)
                        .setMimeType(downloadRequest.mimeType)
                        .setStreamKeys(downloadRequest.streamKeys)
                        .setDrmKeySetId(downloadRequest.keySetId)
                        .setDrmLicenseRequestHeaders(getDrmRequestHeaders(item));
                mediaItems.add(builder.build());
            } else {
                mediaItems.add(item);
            }
        }
        return mediaItems;
    }

    /**
     * Returns the item's DRM license request headers, or null when it has no DRM configuration.
     */
    private static Map<String, String> getDrmRequestHeaders(MediaItem mediaItem) {
        MediaItem.DrmConfiguration drmConfiguration = mediaItem.playbackProperties.drmConfiguration;
        return drmConfiguration != null ? drmConfiguration.requestHeaders : null;
    }

    /**
     * Starts a fresh 7-second countdown to hide the panel; callers remove the old ticker first,
     * since its runnable is replaced here and could no longer be cancelled.
     */
    private void hideInfoTimer() {
        hide_time = 7;
        hideInfoTicker =
                () -> {
                    if (hide_time == 0) {
                        txt_name.setVisibility(View.GONE);
                        bottom_lay.setVisibility(View.GONE);
                    } else {
                        runNextHideTicker();
                    }
                };
        // The first run happens at once: 7 drops to 6 and reposts; at the run about 7 s later
        // hide_time is 0 and the panel hides.
        hideInfoTicker.run();
    }

    private void runNextHideTicker() {
        hide_time--;
        // Posts against uptime, the same clock postDelayed uses, so the ticks are not thrown off
        // by wall-clock changes.
        long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(hideInfoTicker, next);
    }

    public void updateProgressBar() {
        // The short delay starts the first progress update almost at once; the ticker then repeats
        // every second on its own.
        handler.postDelayed(mUpdateTimeTask, 100);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        // Only user moves seek; calls from the progress ticker use fromTouch false and are ignored
        // here.
        if (player != null && fromTouch) {
            handler.removeCallbacks(mUpdateTimeTask);
            seekBar.setProgress(progress);
            // Progress is a percentage of duration; e.g. 25 on a 7200000 ms movie seeks to 1800000
            // ms. The progress ticker is held off while the bar moves and starts again 100 ms
            // after the last move.
            int currentPosition = (int) (player.getDuration() * progress / 100);
            player.seekTo(currentPosition);
            txt_start_time.setText("" + Utils.milliSecondsToTimer(currentPosition));
            updateProgressBar();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * When the drag ends, seeks again using the bar's final value, turned into milliseconds by
     * Utils.progressToTimer, and starts the ticker again.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (player != null) {
            handler.removeCallbacks(mUpdateTimeTask);
            long totalDuration = player.getDuration();
            int currentPosition = Utils.progressToTimer(seekBar.getProgress(), totalDuration);

            player.seekTo(currentPosition);
            txt_start_time.setText("" + Utils.milliSecondsToTimer(currentPosition));
            updateProgressBar();
        }
    }

    /**
     * Jumps 10 s ahead: from 60000 ms it seeks to 70000 ms; if the whole movie is shorter than
     * 10000 ms, it seeks to 5 ms before the end.
     */
    public void seekForward() {
        if (player != null) {
            long lastCurrent = player.getCurrentPosition();
            long duration = player.getDuration();
            this.duration = this.duration + 10;
            if (duration < (this.duration * 1000)) {
                player.seekTo(duration - 5);
            } else {
                player.seekTo(lastCurrent + this.duration * 1000);
            }
            this.duration = 0;
        }
    }

    /**
     * Jumps 10 s back: from 60000 ms it seeks to 50000 ms; within the first 10 s, for example at
     * 4000 ms, it seeks to 1 ms.
     */
    public void seekRewind() {
        if (player != null) {
            long last_current = player.getCurrentPosition();
            this.duration = this.duration + 10;
            if (last_current < (this.duration * 1000)) {
                player.seekTo(1);
            } else {
                player.seekTo(last_current - this.duration * 1000);
            }
            this.duration = 0;
        }
    }

    /**
     * Turns a playback error into a message: decoder start-up failures get a specific text, naming
     * the MIME type or the decoder, and every other error gets the generic text.
     */
    private class PlayerErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            String errorString = getString(R.string.error_generic);
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    // Special case for decoder initialization failures.
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (MediaCodecRenderer.DecoderInitializationException) cause;
                    // With no codec info, no decoder was found; the cause tells whether querying
                    // decoders failed or whether a secure decoder was needed.
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString =
                                    getString(
                                            R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString =
                                    getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString =
                                getString(
                                        R.string.error_instantiating_decoder,
                                        decoderInitializationException.codecInfo.name);
                    }
                }
            }
            return Pair.create(0, errorString);
        }
    }

    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onPlaybackStateChanged(@Player.State int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                // This release saves no position, because at the end fewer than 60 s remain.
                releaseMediaPlayer();
                if (movie_pos < vod_models.size() - 1) {
                    movie_pos++;
                }
                playMovie(movie_pos);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // Drops the failed player and shows the error overlay; the next playVideo call hides
            // it again.
            releaseMediaPlayer();
            def_lay.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            updateButtonVisibility();
            // Track group arrays are compared by identity, so the checks run once per new set of
            // tracks.
            if (trackGroups != lastSeenTrackGroupArray) {
                MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_video);
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
                            == MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_audio);
                    }
                }
                lastSeenTrackGroupArray = trackGroups;
            }
        }
    }

    static {
        // Set up once per class load; it accepts only cookies from the server that sent them.
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }
}
