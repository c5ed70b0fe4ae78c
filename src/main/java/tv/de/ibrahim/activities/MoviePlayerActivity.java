/*
 * Full-screen movie player for a list of on-demand movies: it loads the list for a saved category
 * and a key from the intent, plays the entry at movie_pos with ExoPlayer, and moves through the
 * list with next and previous buttons or on its own when a movie ends. playMovie builds one
 * MediaItem from the movie URL, playVideo tears down any old player and builds a new one, and
 * seekToPosition offers to resume from a position kept in shared preferences before it prepares.
 * releaseMediaPlayer is the only place the player is released, and it also records that resume
 * point. One Handler drives two self-rescheduling tasks, a one-second progress updater and a
 * countdown that hides the control overlay; the stop, destroy and leave-hint paths clear both.
 */
package tv.de.ibrahim.activities;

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
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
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

import tv.de.ibrahim.R;
import tv.de.ibrahim.apps.GetRealmModels;
import tv.de.ibrahim.apps.XtreamPlayerAPP;
import tv.de.ibrahim.dialog.PositionDlg;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.AppInfoModel;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.models.MovieModel;
import tv.de.ibrahim.models.PositionModel;
import tv.de.ibrahim.models.WordModel;
import tv.de.ibrahim.player.DemoUtil;
import tv.de.ibrahim.player.DownloadTracker;
import tv.de.ibrahim.utils.Utils;

/**
 * Acts as its own click, focus and seek-bar listener, so the switches on view ids below route
 * every control event from the overlay.
 */
public class MoviePlayerActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener {
    public SimpleExoPlayer player;
    StyledPlayerView playerView;
    RelativeLayout ly_player_view;
    /**
     * Key from the launching intent, passed with the category and sort key to the movie query in
     * onCreate.
     */
    String key = "";
    TextView txt_name, txt_start_time, txt_end_time;
    /**
     * Seek step accumulator in seconds: seekForward and seekRewind each add 10 and reset it to 0
     * after seeking, so between calls it holds 0.
     */
    long duration = 0;
    SeekBar seekBar;
    ImageButton btn_previous, btn_rewind, btn_forward, btn_play, btn_next, btn_subtitle, btn_audio;
    boolean is_all = false;
    ConstraintLayout bottom_lay;
    /**
     * Recreated with every player and set to null in releaseMediaPlayer, so the track dialogs
     * return early while no player exists.
     */
    private DefaultTrackSelector trackSelector;
    /**
     * Built once in onCreate or restored from the saved state, then applied to each new track
     * selector.
     */
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private DataSource.Factory dataSourceFactory;
    /**
     * The item list after the download and permission checks in createMediaItems; this is what the
     * player is given.
     */
    private List<MediaItem> mediaItems;
    /**
     * Reset for each new player so the unsupported-track toasts appear once per new set of track
     * groups.
     */
    private TrackGroupArray lastSeenTrackGroupArray;
    private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";
    private static final CookieManager DEFAULT_COOKIE_MANAGER;
    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        // ACCEPT_ORIGINAL_SERVER accepts a cookie only from the server the request was sent to.
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }
    /**
     * Created with the looper of the thread that builds the activity, the main thread, so both
     * posted tasks may touch views.
     */
    Handler handler = new Handler();
    /**
     * Replaced by each hideInfoTimer call; callers remove the old one from the handler first,
     * since once the field is reassigned the old lambda can no longer be cancelled.
     */
    Runnable hideInfoTicker;
    /**
     * Ticks left before the overlay hides, counted down once a second by runNextHideTicker.
     */
    int hide_time;
    WordModel wordModel;
    AppInfoModel appInfoModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    ImageView def_lay;
    String title, image_url, content_url;
    /**
     * The unprocessed single-item list for the current movie, kept so onResume can rebuild the
     * player for the same movie.
     */
    List<MediaItem> InitMediaItems = new ArrayList<>();
    List<MovieModel> vod_models;
    List<CategoryModel> vod_categories;
    /**
     * movie_pos indexes vod_models and category_pos indexes vod_categories.
     */
    int movie_pos, category_pos;
    /**
     * Refreshes the time labels and seek bar from the player and reposts itself every second until
     * it stops at 99 percent or is removed from the handler.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (player != null) {
                    long totalDuration = player.getDuration();
                    long currentDuration = player.getCurrentPosition();
                    txt_end_time.setText("" + Utils.milliSecondsToTimer(totalDuration));
                    txt_start_time.setText("" + Utils.milliSecondsToTimer(currentDuration));
                    // The seek bar's max is 100, set in onCreate, so the result is taken as a
                    // percentage. Setting it from code reaches onProgressChanged with fromUser
                    // false, so no seek follows.
                    int progress = (Utils.getProgressPercentage(currentDuration, totalDuration));
                    seekBar.setProgress(progress);
                    // Once progress equals exactly 99 the task stops reposting; it starts again
                    // only through updateProgressBar.
                    if(progress==99)
                    {
                        handler.removeCallbacks(mUpdateTimeTask);
                        return;
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the player blanks the bar, and the task still reposts
                // below.
                seekBar.setProgress(0);
            }
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here; key-up and any case that breaks fall through to
        // the default dispatch.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back first hides the overlay; only a second press with the overlay hidden
                    // releases the player, which saves the resume point, and closes the screen.
                    if (bottom_lay.getVisibility() == View.VISIBLE) {
                        bottom_lay.setVisibility(View.GONE);
                        txt_name.setVisibility(View.GONE);
                        return true;
                    } else {
                        releaseMediaPlayer();
                        finish();
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // With the overlay hidden, a left or right press only shows it and focuses the
                    // seek bar and is consumed; once the overlay is visible the key passes on to
                    // the focused view.
                    if (bottom_lay.getVisibility() == View.GONE) {
                        bottom_lay.setVisibility(View.VISIBLE);
                        txt_name.setVisibility(View.VISIBLE);
                        handler.removeCallbacks(hideInfoTicker);
                        hideInfoTimer();
                        seekBar.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:

                    // Center works the same way but focuses the play button, so a second center
                    // press reaches that button.
                    if (bottom_lay.getVisibility() == View.GONE) {
                        bottom_lay.setVisibility(View.VISIBLE);
                        txt_name.setVisibility(View.VISIBLE);
                        btn_play.requestFocus();
                        handler.removeCallbacks(hideInfoTicker);
                        hideInfoTimer();


                        return true;
                    }
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                PlayNext();
                break;
            case R.id.btn_play:
                PlayOrPause();
                break;
            case R.id.btn_previous:
                PlayPrevious();
                break;
            case R.id.btn_rewind:
                // Rewind and forward restart the hide countdown so the overlay stays up while the
                // user keeps seeking.
                handler.removeCallbacks(hideInfoTicker);
                hideInfoTimer();
                seekRewind();
                break;
            case R.id.btn_forward:
                handler.removeCallbacks(hideInfoTicker);
                hideInfoTimer();
                seekForward();
                break;
            case R.id.btn_audio:
                showAudioTracksList();
                break;
            case R.id.btn_subtitle:
                showSubTracksList();
                break;

        }
    }

    private void PlayNext() {
        // Wraps around: with 5 movies, movie_pos 4 becomes 0.
        if (movie_pos < vod_models.size() - 1) {
            movie_pos++;
        } else {
            movie_pos = 0;
        }
        seekBar.setProgress(0);
        playMovie(movie_pos);
    }

    private void PlayPrevious() {
        if (movie_pos > 0) {
            movie_pos--;
        } else {
            // Wraps the other way: with 5 movies, movie_pos 0 becomes 4.
            movie_pos = vod_models.size() - 1;
        }
        seekBar.setProgress(0);
        playMovie(movie_pos);
    }


    private void PlayOrPause() {
        if (player != null) {
            // Toggles playWhenReady and sets the icon to the action the next press will take.
            if (player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
                btn_play.setImageResource(R.drawable.ic_play);
            } else {
                player.setPlayWhenReady(true);
                btn_play.setImageResource(R.drawable.ic_pause);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_player);
        Utils.FullScreenCall(MoviePlayerActivity.this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // The saved language position indexes the app's language list; its word model supplies the
        // dialog titles and error texts used below.
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();
        ly_player_view = findViewById(R.id.touch_view);
        txt_start_time = findViewById(R.id.txt_start_time);
        txt_end_time = findViewById(R.id.txt_end_time);
        txt_name = findViewById(R.id.txt_name);
        seekBar = findViewById(R.id.seekBar);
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
        // Focus on any control restarts the hide countdown through onFocusChange, so the overlay
        // stays while the user moves between buttons.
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
        // The built-in controller is off; this activity draws its own overlay in bottom_lay.
        playerView.setUseController(false);
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
        playerView.requestFocus();
        dataSourceFactory = DemoUtil.getDataSourceFactory(this);
        // Installs the cookie manager process-wide, and only when a different handler is in place.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable(KEY_TRACK_SELECTOR_PARAMETERS);
        } else {
            // Text tracks start disabled, so subtitles stay off until chosen in the subtitle
            // dialog. Because each new player gets these same parameters, a subtitle choice does
            // not carry over to the next movie.
            trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(this).setRendererDisabled(C.TRACK_TYPE_TEXT, true).build();
        }
        def_lay=findViewById(R.id.def_lay);
        category_pos=sharedPreferenceHelper.getSharedPreferenceVodCategoryPos();
        // Intent extras pick the starting movie, the key and the is_all flag.
        movie_pos = getIntent().getIntExtra("movie_pos", 0);
        key = getIntent().getStringExtra("key");
        is_all = getIntent().getBooleanExtra("is_all", false);
        // Its return value is not used; it runs before the shared filtered category list is read
        // on the next line.
        Utils.getVodFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory());
        vod_categories=XtreamPlayerAPP.vod_categories_filter;
        if (is_all) {
            // Loads the movie list that movie_pos indexes into, from the category at the saved
            // category position, the key and the current sort key.
            vod_models = GetRealmModels.getMovieModels(this,vod_categories.get(category_pos) , key, Utils.getSortKey(this));
        } else {
            vod_models = GetRealmModels.getMovieModels(this, vod_categories.get(category_pos), key, Utils.getSortKey(this));
        }
        // A tap on the player area toggles the overlay; showing it also focuses play and restarts
        // the hide countdown.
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
        playMovie(movie_pos);
    }

    private void playMovie(int position) {
        // Releases the current player first so its resume point is saved under the outgoing title,
        // before title is overwritten below.
        releaseMediaPlayer();
        InitMediaItems = new ArrayList<>();
        content_url = Utils.getMovieUrl(vod_models.get(position), sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
        title = vod_models.get(position).getName();
        txt_name.setText(title);
        image_url = vod_models.get(position).getStream_icon();
        // The empty second argument means only the URL decides the type; for example a URL ending
        // in .m3u8 gives HLS and its adaptive MIME type, while a plain progressive file gives no
        // MIME type.
        int type = Util.inferContentType(Uri.parse(content_url), "");
        String defaultMimeType = Util.getAdaptiveMimeTypeForContentType(type);
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(Uri.parse(content_url))
                .setMediaMetadata(
                        new MediaMetadata.Builder()
                                .setTitle("title")
                                .build())
                .setMimeType(defaultMimeType);
        InitMediaItems.add(builder.build());
        // The new list replaces InitMediaItems so a later onResume rebuilds this same movie.
        playVideo(InitMediaItems);
    }


    private void playVideo(List<MediaItem> InitMediaItems) {
        // Hides the error image that onPlayerError shows, since a new attempt is starting.
        if(def_lay.getVisibility()==View.VISIBLE)
        {
            def_lay.setVisibility(View.GONE);
        }
        // After this call player is always null, so the block below always builds a fresh player.
        releaseMediaPlayer();
        if (player == null) {
            mediaItems = createMediaItems(InitMediaItems);
            // An empty list means a check failed or a storage permission request is pending; no
            // player is built and nothing plays.
            if (mediaItems.isEmpty()) {
                return;
            }
            RenderersFactory renderersFactory = DemoUtil.buildRenderersFactory(this, true);
            MediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);
            trackSelector = new DefaultTrackSelector(this);
            trackSelector.setParameters(trackSelectorParameters);
            lastSeenTrackGroupArray = null;
            player = new SimpleExoPlayer.Builder(this, renderersFactory).setMediaSourceFactory(mediaSourceFactory).setTrackSelector(trackSelector).build();
            player.addListener(new PlayerEventListener());
            player.addAnalyticsListener(new EventLogger(trackSelector));
            player.addVideoListener(new VideoListener() {
                @Override
                public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

                }
            });
            // The true flag lets the player handle audio focus on its own.
            player.setAudioAttributes(AudioAttributes.DEFAULT, true);
            player.setPlayWhenReady(true);
            playerView.setPlayer(player);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        }
        // The true flag resets to the default start position; seekToPosition may then move to a
        // saved point.
        player.setMediaItems(mediaItems, true);

        seekToPosition();

    }

    private void seekToPosition() {
        // A saved position is the time in milliseconds recorded by releaseMediaPlayer; -1 means
        // none was found for this title.
        if (getCurrentPosition(title) != -1) {
            new PositionDlg(MoviePlayerActivity.this, getCurrentPosition(title), new PositionDlg.PositionDlgListener() {
                @Override
                public void OnNoClick(Dialog dlg) {
                    dlg.dismiss();
                    // prepare is called only after the user answers, so loading starts no sooner
                    // than the dialog closes.
                    player.prepare();
                    txt_name.setVisibility(View.VISIBLE);
                    bottom_lay.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(hideInfoTicker);
                    hideInfoTimer();
                    handler.removeCallbacks(mUpdateTimeTask);
                    updateProgressBar();
                }

                @Override
                public void OnYesClick(Dialog dlg) {
                    dlg.dismiss();
                    // Seeks before prepare so loading starts at the saved time rather than at the
                    // beginning.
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
            // With nothing saved, playback prepares at once; every branch removes a pending
            // progress task before posting a new one so only one updater runs.
            player.prepare();
            txt_name.setVisibility(View.VISIBLE);
            bottom_lay.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideInfoTicker);
            hideInfoTimer();
            handler.removeCallbacks(mUpdateTimeTask);
            updateProgressBar();
        }
    }

    private void hideInfoTimer() {
        // With 7 ticks the ticker runs at once and then reposts itself 7 times one second apart,
        // so the overlay hides about 7 seconds after the last restart.
        hide_time = 7;
        hideInfoTicker = () -> {
            if (hide_time == 0) {
                txt_name.setVisibility(View.GONE);
                bottom_lay.setVisibility(View.GONE);
            } else {
                runNextHideTicker();
            }
        };
        hideInfoTicker.run();
    }

    private void runNextHideTicker() {
        hide_time--;
        long next = SystemClock.uptimeMillis() + 1000;
        // postAtTime uses uptime, so the one-second gap is measured on the same clock the handler
        // uses.
        handler.postAtTime(hideInfoTicker, next);
    }

    private long getCurrentPosition(String title) {
        // Returns the time of the first entry whose name matches the title ignoring case; entries
        // are stored newest first, so the most recent save is found first.
        Iterator<PositionModel> iterator = sharedPreferenceHelper.getSharedPreferencePositionModel().iterator();
        long pos = -1;
        while (iterator.hasNext()) {
            PositionModel model = iterator.next();
            if (model.getName().equalsIgnoreCase(title)) {
                pos = model.getTime();
                break;
            }
        }
        return pos;
    }


    private List<MediaItem> createMediaItems(List<MediaItem> InitMediaItems) {
        List<MediaItem> mediaItems = createMediaItems(
                InitMediaItems, DemoUtil.getDownloadTracker(this));
        for (int i = 0; i < mediaItems.size(); i++) {
            MediaItem mediaItem = mediaItems.get(i);
            // A plain-HTTP URL not allowed by the app's network policy ends the screen after a
            // toast.
            if (!Util.checkCleartextTrafficPermitted(mediaItem)) {
                showToast(R.string.error_cleartext_not_permitted);
                finish();
                return Collections.emptyList();
            }
            // When a storage read permission is requested the list comes back empty without
            // finishing, so nothing plays.
            if (Util.maybeRequestReadExternalStoragePermission(this, mediaItem)) {
                return Collections.emptyList();
            }

            MediaItem.DrmConfiguration drmConfiguration = Assertions.checkNotNull(mediaItem.playbackProperties).drmConfiguration;
            if (drmConfiguration != null) {
                // DRM needs API 18 or newer and a crypto scheme the device supports; either
                // failure shows a toast and closes the screen.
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
     * For each item whose URI the download tracker has a request for, rebuilds it from that
     * download's id, URI, cache key, MIME type, stream keys and DRM key set, keeping the DRM
     * request headers of the original item; other items pass through as they are.
     */
    private static List<MediaItem> createMediaItems(List<MediaItem> mediaItems, DownloadTracker downloadTracker) {
        List<MediaItem> list = new ArrayList<>();
        for (MediaItem mediaItem : mediaItems) {
            DownloadRequest downloadRequest = downloadTracker.getDownloadRequest(Assertions.checkNotNull(mediaItem.playbackProperties).uri);
            if (downloadRequest != null) {
                MediaItem.Builder builder = mediaItem.buildUpon();
                builder.setMediaId(downloadRequest.id).setUri(downloadRequest.uri).setCustomCacheKey(downloadRequest.customCacheKey).setMimeType(downloadRequest.mimeType).setStreamKeys(downloadRequest.streamKeys).setDrmKeySetId(downloadRequest.keySetId).setDrmLicenseRequestHeaders(getDrmRequestHeaders(mediaItem));
                list.add(builder.build());
            } else {
                list.add(mediaItem);
            }
        }
        return list;
    }

    private static Map<String, String> getDrmRequestHeaders(MediaItem mediaItem) {
        MediaItem.DrmConfiguration drmConfiguration = mediaItem.playbackProperties.drmConfiguration;
        // Returns null when the item has no DRM configuration.
        return drmConfiguration != null ? drmConfiguration.requestHeaders : null;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.btn_play:
            case R.id.btn_previous:
            case R.id.btn_rewind:
            case R.id.btn_forward:
            case R.id.btn_next:
            case R.id.btn_audio:
            case R.id.btn_subtitle:
                // Only gaining focus restarts the countdown; losing focus does nothing.
                if (hasFocus) {
                    handler.removeCallbacks(hideInfoTicker);
                    hideInfoTimer();
                }
                break;

        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (player != null) {
            if (fromUser) {
                // The periodic update is held off while the user moves the thumb so it does not
                // overwrite it; it starts again 100 ms after the last move.
                handler.removeCallbacks(mUpdateTimeTask);
                seekBar.setProgress(progress);
                // Maps the bar percentage to a time: a 3,600,000 ms movie at progress 25 seeks to
                // 900,000 ms, shown as fifteen minutes.
                long new_dur = (int) (player.getDuration() * progress / 100);
                player.seekTo(new_dur);
                txt_start_time.setText("" + Utils.milliSecondsToTimer(new_dur));
                updateProgressBar();
            }

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (player != null) {
            handler.removeCallbacks(mUpdateTimeTask);
            long totalDuration = player.getDuration();
            // Seeks again from the bar's final value through Utils.progressToTimer and restarts
            // the updater.
            int currentPosition = Utils.progressToTimer(seekBar.getProgress(), totalDuration);
            player.seekTo(currentPosition);
            txt_start_time.setText("" + Utils.milliSecondsToTimer(currentPosition));
            updateProgressBar();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads the parameters back when the activity is recreated.
        outState.putParcelable(KEY_TRACK_SELECTOR_PARAMETERS, trackSelectorParameters);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 23 and below the player is rebuilt on every resume, including the first one right
        // after onCreate; above that only when onStop has released it.
        if ((Util.SDK_INT <= 23 || player == null)) {
            playVideo(InitMediaItems);
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // API 23 and below release in onPause and above that in onStop, matching the rebuild rule
        // in onResume; both also drop every pending handler task.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releaseMediaPlayer();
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
    public void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onUserLeaveHint() {
        // Releasing when the user leaves saves the resume point before the activity goes to the
        // background.
        releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
        super.onUserLeaveHint();
    }


    private void releaseMediaPlayer() {
        if (player == null) {
            return;
        }
        // A resume point is saved only after the first 5 minutes and more than 60 seconds before
        // the end. For example a 7,200,000 ms movie at 1,800,000 ms is saved at 25 percent; at
        // 240,000 ms nothing is saved. With an unknown duration the library returns a large
        // negative value, so the second test fails and nothing is saved.
        if (player.getContentPosition() > 5 * 60 * 1000 && player.getContentPosition() + 60 * 1000 < player.getDuration()) {
            PositionModel positionModel = new PositionModel();
            positionModel.setName(title);
            positionModel.setPro((int) (((player.getContentPosition()) * 100) / player.getDuration()));
            positionModel.setTime(player.getContentPosition());
            // Drops earlier entries with the same name before the new one is put at the front of
            // the list.
            checkAddedRecent(positionModel);
            List<PositionModel> positionModels = sharedPreferenceHelper.getSharedPreferencePositionModel();
            positionModels.add(0, positionModel);
            sharedPreferenceHelper.setSharedPreferencePositionModel(positionModels);
        }
        player.release();
        // Both references are cleared so later calls see no player and return early.
        player = null;
        trackSelector = null;
    }

    private void checkAddedRecent(PositionModel model) {
        Iterator<PositionModel> iterator = sharedPreferenceHelper.getSharedPreferencePositionModel().iterator();
        while (iterator.hasNext()) {
            PositionModel mod = iterator.next();
            if (mod.getName().equals(model.getName())) {
                iterator.remove();
            }
        }
    }



    private void updateButtonVisibility() {
    }

    /**
     * Resolves a string resource and shows it as a long toast on the application context, so it
     * can still show after finish.
     */
    private void showToast(int messageId) {
        showToast(getString(messageId));
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Moves on to the next movie when one ends and shows the error image when playback fails.
     */
    private class PlayerEventListener implements Player.EventListener {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                // Near the end the second test in releaseMediaPlayer fails, so a finished movie
                // leaves no resume point.
                releaseMediaPlayer();
                // At the last index movie_pos is left unchanged, so the same movie is loaded again
                // rather than wrapping to the first.
                if (movie_pos < vod_models.size() - 1) {
                    movie_pos++;
                }
                playMovie(movie_pos);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            releaseMediaPlayer();
            // The player is released and the error image stays up until the next playVideo hides
            // it.
            def_lay.setVisibility(View.VISIBLE);
        }


        @Override
        @SuppressWarnings("ReferenceEquality")
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            updateButtonVisibility();
            // Reference comparison: the checks run once for each new track group array, not on
            // every selection change.
            if (trackGroups != lastSeenTrackGroupArray) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_video);
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_audio);
                    }
                }
                lastSeenTrackGroupArray = trackGroups;
            }
        }

    }

    /**
     * Turns renderer decoder failures into specific messages for the player view; every other
     * error gets the generic text, and the number returned with it is always 0.
     */
    private class PlayerErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {
        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            String errorString = getString(R.string.error_generic);
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    // Special case for decoder initialization failures.
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException = (MediaCodecRenderer.DecoderInitializationException) cause;
                    // No codec info means no decoder could be set up: a failed decoder query, a
                    // missing secure decoder, or no decoder for the MIME type each get their own
                    // message. With codec info, the named decoder failed to start.
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString = getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString = getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString = getString(R.string.error_instantiating_decoder, decoderInitializationException.codecInfo.name);
                    }
                }
            }
            return Pair.create(0, errorString);
        }
    }



    private void showAudioTracksList() {
        // Without a player there is no selector, so the button does nothing.
        if (trackSelector == null) {
            return;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null)
        {
            String title = wordModel.getAudio_track();
            // Renderer index 1 is passed as the audio renderer. This holds only if the renderers
            // factory orders them that way; the subtitle dialog looks its renderer up by type.
            int rendererType = mappedTrackInfo.getRendererType(1);
            // Adaptive selection is allowed for a video renderer, or for an audio renderer when
            // the stream has no video tracks.
            boolean allowAdaptiveSelections =
                    rendererType == C.TRACK_TYPE_VIDEO
                            || (rendererType == C.TRACK_TYPE_AUDIO
                            && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
            TrackSelectionDialogBuilder builder =
                    new TrackSelectionDialogBuilder(this, title, trackSelector, 1);
            builder.setAllowAdaptiveSelections(allowAdaptiveSelections);
            Dialog dialog=builder.build();
            dialog.setOnDismissListener(dialogInterface -> {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            });
            // The window is shown while not focusable so showing it does not reset the immersive
            // system UI flags set just above; the flag is then cleared so the dialog can take
            // remote-control focus.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            dialog.show();
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            Toasty.error(
                    getApplicationContext(),
                    wordModel.getNo_audio(),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void showSubTracksList() {
        if (trackSelector == null) {
            return;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null)
        {
            String title = wordModel.getSubtitle();
            int rendererIndex = 0;
            // Keeps the last renderer of text type; if none exists the index stays 0.
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++)
                if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) rendererIndex = i;
            int rendererType = mappedTrackInfo.getRendererType(rendererIndex);
            // Same adaptive rule as the audio dialog, with the text renderer in place of audio.
            boolean allowAdaptiveSelections =
                    rendererType == C.TRACK_TYPE_VIDEO
                            || (rendererType == C.TRACK_TYPE_TEXT
                            && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
            TrackSelectionDialogBuilder builder =
                    new TrackSelectionDialogBuilder(this, title, trackSelector, rendererIndex);
            builder.setAllowAdaptiveSelections(allowAdaptiveSelections);
            Dialog dialog=builder.build();
            dialog.setOnDismissListener(dialogInterface -> {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            });
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            dialog.show();
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            Toasty.error(
                    getApplicationContext(),
                    wordModel.getNo_subtitle(),
                    Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Jumps forward by 10 seconds: at 60,000 ms in a 3,600,000 ms movie it seeks to 70,000 ms.
     */
    public void seekForward() {
        if (player != null) {
            long pos = player.getCurrentPosition();
            long dur = player.getDuration();
            duration = duration + 10;
            // Skip step is 10 seconds; if the whole video is shorter, jump near the end
            if (dur < duration * 1000) {
                player.seekTo(dur - 5 * 1);
            } else {
                player.seekTo(pos + duration * 1000);
            }
            duration = 0;
        }
    }

    /**
     * Jumps back by 10 seconds; closer than that to the start, as at 4,000 ms, it seeks to 1 ms.
     */
    public void seekRewind() {
        if (player != null) {
            long pos = player.getCurrentPosition();
            duration = duration + 10;
            if (pos < duration * 1000) {
                player.seekTo(1);
            } else {
                player.seekTo(pos - duration * 1000);
            }
            duration = 0;
        }
    }

    public void updateProgressBar() {
        // The first refresh runs after 100 ms; from then on the task reposts itself every second.
        handler.postDelayed(mUpdateTimeTask, 100);
    }
}
