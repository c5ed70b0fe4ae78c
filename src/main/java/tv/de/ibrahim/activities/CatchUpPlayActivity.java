/*
 * Plays one channel's catch-up programmes in a full-screen ExoPlayer with a control bar driven by
 * a TV remote. onCreate reads the selected channel and the programme list from shared preferences
 * and starts the entry at the intent's "item_pos". playEvents turns that entry into a single
 * MediaItem, and playVideo builds a new player for it. The bar (bottom_lay) is shown on each new
 * item, key press or button focus and is hidden by a one-second ticker after seven ticks, while
 * mUpdateTimeTask polls the player every second to fill the time labels and seek bar. Lifecycle
 * callbacks release the player through releaseMediaPlayer, and onResume rebuilds it from
 * InitMediaItems, the list built by the last playEvents call.
 */
package tv.de.ibrahim.activities;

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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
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
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.CatchUpEpg;
import tv.de.ibrahim.models.SelectedChannel;
import tv.de.ibrahim.player.DemoUtil;
import tv.de.ibrahim.player.DownloadTracker;
import tv.de.ibrahim.utils.Utils;
import tv.de.ibrahim.R;

/**
 * Also acts as the click, focus and seek-bar listener for its own controls, so onClick,
 * onFocusChange and the SeekBar callbacks tell callers apart by view id or by the fromTouch flag.
 */
public class CatchUpPlayActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener {

    StyledPlayerView playerView;
    SelectedChannel selectedChannel;
    RelativeLayout ly_player_view;
    SharedPreferenceHelper sharedPreferenceHelper;
    ImageView movie_logo, image_fav;
    SeekBar seekBar;
    ProgressBar progress_bar;
    TextView txt_start_time, txt_end_time, txt_name;
    /**
     * duration is a scratch step used only by seekForward and seekRewind: it starts at 0 and both
     * reset it to 0, so it is 10 inside each call. item_pos indexes catchUpEpgList and wraps in
     * playNext and playPrevious.
     */
    int duration, item_pos = 0;
    ImageButton btn_previous, btn_rewind, btn_play, btn_forward, btn_next, btn_subtitle, btn_audio;
    ConstraintLayout bottom_lay;
    /**
     * Replaced by every hideInfoTimer call, so callers run handler.removeCallbacks(hideInfoTicker)
     * first to stop the previous countdown chain.
     */
    Runnable hideInfoTicker;
    Handler handler = new Handler();
    /**
     * Seconds left before the ticker hides bottom_lay; set to 7 and decremented once per tick.
     */
    int hide_time;
    ImageView def_lay;
    String content_url;
    List<CatchUpEpg> catchUpEpgList;
    public SimpleExoPlayer player;
    CatchUpEpg current_epg;

    /**
     * Holds the one item built by playEvents; onResume hands it to playVideo again to rebuild a
     * released player.
     */
    List<MediaItem> InitMediaItems = new ArrayList<>();
    /**
     * The resolved list from createMediaItems that is actually given to the player.
     */
    private List<MediaItem> mediaItems;

    private DataSource.Factory dataSourceFactory;

    /**
     * Process-wide cookie handler shared by every instance of this activity;
     * ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server that sent them.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;
    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private DefaultTrackSelector trackSelector;

    private DefaultTrackSelector.Parameters trackSelectorParameters;

    /**
     * Compared by reference in onTracksChanged so the unsupported-track toasts fire once per new
     * track set; reset to null for each new player.
     */
    private TrackGroupArray lastSeenTrackGroupArray;

    private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catch_up_play);

        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);

        movie_logo = findViewById(R.id.movie_logo);
        image_fav = findViewById(R.id.image_fav);
        txt_start_time = findViewById(R.id.txt_start_time);
        txt_end_time = findViewById(R.id.txt_end_time);
        txt_name = findViewById(R.id.txt_name);
        seekBar = findViewById(R.id.seekBar);
        progress_bar = findViewById(R.id.progress_bar);

        // A range of 0 to 100 makes the seek bar progress a percentage of the programme length,
        // which onProgressChanged converts back to milliseconds.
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
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        playerView.setUseController(false);
        // Embedded subtitle styling is ignored, so cues use the subtitle view's own style.
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
        playerView.requestFocus();

        dataSourceFactory = DemoUtil.getDataSourceFactory(this);
        // The default handler is only replaced when it is not already this shared manager.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

        // A recreated activity restores the saved selector parameters; a fresh start builds
        // defaults with the text renderer disabled, so subtitles are off until enabled.
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable(KEY_TRACK_SELECTOR_PARAMETERS);
        } else {
            DefaultTrackSelector.ParametersBuilder builder = new DefaultTrackSelector.ParametersBuilder( /* context= */this);
            trackSelectorParameters = builder.setRendererDisabled(C.TRACK_TYPE_TEXT, true).build();
        }

        def_lay = findViewById(R.id.def_lay);

        selectedChannel = sharedPreferenceHelper.getSharedPreferenceSelectedChannel();
        // Defaults to the first programme; catchUpEpgList.get throws IndexOutOfBoundsException if
        // the position is outside the stored list.
        item_pos = getIntent().getIntExtra("item_pos", 0);
        catchUpEpgList = sharedPreferenceHelper.getSharedPreferenceCatchUpModels();
        current_epg = catchUpEpgList.get(item_pos);

        // The spinner stays until the player reports STATE_READY or an error.
        progress_bar.setVisibility(View.VISIBLE);
        playEvents(item_pos);

        ly_player_view = findViewById(R.id.ly_player_view);
        // Tapping the video toggles the bar; showing it restarts the seven-second hide countdown.
        ly_player_view.setOnClickListener((view) -> {
            if (bottom_lay.getVisibility() == View.GONE) {
                bottom_lay.setVisibility(View.VISIBLE);
                handler.removeCallbacks(hideInfoTicker);
                hideInfoTimer();
            } else {
                bottom_lay.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Builds the stream URL for the entry from the stored server URL, credentials and the
     * channel's stream id, then replaces InitMediaItems with a one-item list and starts it. The
     * MIME type comes from the URL's extension: a URL ending in .m3u8 maps to the HLS type, while
     * a progressive or unknown URL gives null, leaving the type unset so the media source factory
     * detects the format.
     */
    private void playEvents(int program_pos) {
        current_epg = catchUpEpgList.get(program_pos);
        content_url = current_epg.getUrl(sharedPreferenceHelper.getSharedPreferenceServerUrl(), sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), selectedChannel.getStream_id());

        InitMediaItems = new ArrayList<>();
        String mimeType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(content_url), ""));
        MediaItem.Builder builder = new MediaItem.Builder()
                .setUri(Uri.parse(content_url))
                .setMediaMetadata(new MediaMetadata.Builder().setTitle("title").build())
                .setMimeType(mimeType);
        InitMediaItems.add(builder.build());

        playVideo(InitMediaItems);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled; key-up events and unhandled keys go to the default
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // Centre shows a hidden bar and focuses the play button, consuming the key; with
                // the bar visible it falls through so the focused button receives the click.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (bottom_lay.getVisibility() == View.GONE) {
                        bottom_lay.setVisibility(View.VISIBLE);
                        btn_play.requestFocus();
                        handler.removeCallbacks(hideInfoTicker);
                        hideInfoTimer();
                        return true;
                    }
                    break;
                // Left or right on a hidden bar show it with the seek bar focused and consume the
                // key; with the bar visible the seek bar or focus navigation handles the key.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (bottom_lay.getVisibility() == View.GONE) {
                        bottom_lay.setVisibility(View.VISIBLE);
                        handler.removeCallbacks(hideInfoTicker);
                        hideInfoTimer();
                        seekBar.requestFocus();
                        return true;
                    }
                    break;
                // The first Back only hides a visible bar; with the bar hidden the player is
                // released and the activity finishes before the event also reaches the default
                // handler.
                case KeyEvent.KEYCODE_BACK:
                    if (bottom_lay.getVisibility() == View.VISIBLE) {
                        bottom_lay.setVisibility(View.GONE);
                        return true;
                    } else {
                        releaseMediaPlayer();
                        finish();
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the parameters held in trackSelectorParameters so onCreate can restore them after
        // recreation.
        outState.putParcelable(KEY_TRACK_SELECTOR_PARAMETERS, trackSelectorParameters);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 23 and below the player is released in onPause, and on later versions in onStop,
        // so any resume with a null player rebuilds it. On API 23 and below this also runs on the
        // first resume after onCreate, replacing the player just built with a new one.
        if ((Util.SDK_INT <= 23 || player == null)) {
            playVideo(InitMediaItems);
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    /**
     * Advances with wrap-around: with 5 programmes, position 4 moves to 0.
     */
    private void playNext() {
        if (item_pos < catchUpEpgList.size() - 1) {
            item_pos++;
        } else {
            item_pos = 0;
        }
        playEvents(item_pos);
    }

    /**
     * Steps back with wrap-around: with 5 programmes, position 0 moves to 4.
     */
    private void playPrevious() {
        if (item_pos > 0) {
            item_pos--;
        } else {
            item_pos = catchUpEpgList.size() - 1;
        }
        playEvents(item_pos);
    }

    /**
     * Runs the ticker at once: each run with hide_time above 0 decrements it and reposts itself
     * one second later, so the counts go 7, 6, … 1, 0 and the bar hides on the run about seven
     * seconds after the start.
     */
    private void hideInfoTimer() {
        hide_time = 7;
        hideInfoTicker = () -> {
            if (hide_time == 0) {
                bottom_lay.setVisibility(View.GONE);
            } else {
                runNextHideTicker();
            }
        };
        hideInfoTicker.run();
    }

    private void runNextHideTicker() {
        hide_time--;
        // postAtTime uses the uptime clock, so the target is uptime plus one second, not
        // wall-clock time.
        long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(hideInfoTicker, next);
    }

    /**
     * Each call tears down the current player and builds a new one, because releaseMediaPlayer
     * sets player to null and needNewPlayer is then true. If createMediaItems returns an empty
     * list the method returns before the bar and the polling are restarted.
     */
    private void playVideo(List<MediaItem> items) {

        if (def_lay.getVisibility() == View.VISIBLE) {
            def_lay.setVisibility(View.GONE);
        }

        toggleFullscreen(true);
        releaseMediaPlayer();

        boolean needNewPlayer = player == null;

        if (needNewPlayer) {
            boolean preferExtensionDecoders = true;
            mediaItems = createMediaItems(items);

            if (mediaItems.isEmpty()) {
                return;
            }

            RenderersFactory renderersFactory = DemoUtil.buildRenderersFactory( /* context= */this, preferExtensionDecoders
            );
            DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);

            trackSelector = new DefaultTrackSelector( /* context= */this);
            trackSelector.setParameters(trackSelectorParameters);

            // Arguments are min buffer 1024 ms, max buffer 65536 ms, and 1024 ms each needed to
            // start and to resume after a rebuffer, so playback begins after about one second is
            // loaded.
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(1024, 64 * 1024, 1024, 1024).createDefaultLoadControl();

            lastSeenTrackGroupArray = null;

            player = new SimpleExoPlayer.Builder( /* context= */this, renderersFactory)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .setTrackSelector(trackSelector)
                    .setLoadControl(loadControl)
                    .build();
            player.addListener(new PlayerEventListener());
            player.addAnalyticsListener(new EventLogger(trackSelector));
            player.addVideoListener(new VideoListener() {
                @Override
                public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

                }
            });
            // With handleAudioFocus true the player requests audio focus itself and reacts when
            // focus is lost.
            player.setAudioAttributes(AudioAttributes.DEFAULT, /* handleAudioFocus= */true);
            player.setPlayWhenReady(true);

            playerView.setPlayer(player);
            // FILL stretches the video to the view's size without keeping its aspect ratio.
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        }

        // resetPosition true starts each new item from its default position.
        player.setMediaItems(mediaItems, /* resetPosition= */ true);
        player.prepare();

        bottom_lay.setVisibility(View.VISIBLE);
        // Removing pending callbacks first keeps only one hide countdown and one polling chain
        // alive.
        handler.removeCallbacks(hideInfoTicker);
        hideInfoTimer();

        handler.removeCallbacks(mUpdateTimeTask);
        updateProgressBar();

    }

    /**
     * Returns the items ready to play, or an empty list to abort. For cleartext traffic not
     * allowed by the network policy, or for DRM the device cannot handle, it shows a toast and
     * finishes the activity. For a storage permission request it returns empty without finishing.
     */
    private List<MediaItem> createMediaItems(List<MediaItem> mediaItems) {
        List<MediaItem> resolvedItems = createMediaItems(mediaItems, DemoUtil.getDownloadTracker(this));

        for (int i = 0; i < resolvedItems.size(); i++) {
            MediaItem mediaItem = resolvedItems.get(i);

            if (!Util.checkCleartextTrafficPermitted(mediaItem)) {
                showToast(R.string.error_cleartext_not_permitted);
                // This is fatal. Don't expect to be able to play anything from this intent.
                finish();
                return Collections.emptyList();
            }

            if (Util.maybeRequestReadExternalStoragePermission( /* activity= */ this, mediaItem)) {
                return Collections.emptyList();
            }

            // checkNotNull throws if an item has no playback properties; items built with setUri
            // in playEvents always have them.
            MediaItem.DrmConfiguration drmConfiguration = Assertions.checkNotNull(mediaItem.playbackProperties).drmConfiguration;

            if (drmConfiguration != null) {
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

        return resolvedItems;

    }

    /**
     * Keeps the list order and size and swaps each item that has a download record for a copy that
     * points at the downloaded data. That copy takes the record's id, URI, cache key, MIME type,
     * stream keys and DRM key set, while keeping the item's DRM request headers.
     */
    private static List<MediaItem> createMediaItems(List<MediaItem> mediaItems, DownloadTracker downloadTracker) {
        List<MediaItem> result = new ArrayList<>();

        for (MediaItem item : mediaItems) {
            DownloadRequest downloadRequest = downloadTracker.getDownloadRequest(Assertions.checkNotNull(item.playbackProperties).uri);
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

                result.add(builder.build());
            } else {
                result.add(item);
            }
        }

        return result;
    }

    @Nullable
    private static Map<String, String> getDrmRequestHeaders(MediaItem item) {
        // No null check here; the only caller has already checked playbackProperties with
        // checkNotNull for the same item.
        MediaItem.DrmConfiguration drmConfiguration = item.playbackProperties.drmConfiguration;
        return drmConfiguration != null ? drmConfiguration.requestHeaders : null;
    }

    private class PlayerEventListener implements Player.EventListener {
        @Override
        public void onPlaybackStateChanged(@Player.State int playbackState) {
            // When a programme ends the player is released and set to null, so playback does not
            // move on to the next entry and the controls that check for null do nothing.
            if (playbackState == Player.STATE_ENDED) {
                releaseMediaPlayer();
                playerView.onResume();
            } else if (playbackState == Player.STATE_READY) {
                progress_bar.setVisibility(View.GONE);
            } else if (playbackState == Player.STATE_BUFFERING) {
                progress_bar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            releaseMediaPlayer();
            progress_bar.setVisibility(View.GONE);
            def_lay.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // A new track group array object means a new track set, so each kind of unsupported
            // track is reported only once per set.
            if (trackGroups != lastSeenTrackGroupArray) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

                if (mappedTrackInfo != null) {
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_video);
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_audio);
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_TEXT) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_text);
                    }
                }

                lastSeenTrackGroupArray = trackGroups;
            }
        }
    }

    /**
     * Maps decoder setup failures to specific messages and every other error to the generic one;
     * the first element of the returned pair is always 0.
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
                    // A null codecInfo means no decoder was chosen: querying failed, no secure
                    // decoder exists for the MIME type, or no decoder exists at all. A non-null
                    // value means the named decoder failed to start.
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

    /**
     * The first poll runs 100 ms after the call, and later ones follow every second.
     */
    public void updateProgressBar() {
        handler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Updates both time labels and the seek bar from the player's duration and position. Any
     * exception sets the bar to 0 and polling goes on.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            long totalDuration;
            long currentDuration;
            try {
                if (player != null) {
                    totalDuration = player.getDuration();
                    currentDuration = player.getCurrentPosition();
                    txt_end_time.setText("  / " + Utils.milliSecondsToTimer(totalDuration));
                    txt_start_time.setText("" + Utils.milliSecondsToTimer(currentDuration));
                    int progress = Utils.getProgressPercentage(currentDuration, totalDuration);
                    seekBar.setProgress(progress);
                    // Polling stops once the percentage is exactly 99. playVideo and a seek
                    // start it again.
                    if (progress == 99) {
                        handler.removeCallbacks(mUpdateTimeTask);
                        return;
                    }
                }
            } catch (Exception e) {
                seekBar.setProgress(0);
            }
            // Also reposts while player is null, so the task keeps running after a release until
            // the handler's callbacks are removed.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * fromTouch is true only for user changes, so the poll task's setProgress calls never cause a
     * seek. Position is duration × progress / 100: a 3,600,000 ms programme at 25 seeks to 900,000
     * ms. Polling is restarted so the labels follow the new position.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

        if (player == null) {
            return;
        }
        if (fromTouch) {
            handler.removeCallbacks(mUpdateTimeTask);
            seekBar.setProgress(progress);
            int position = (int) (player.getDuration() * progress / 100L);
            player.seekTo(position);
            txt_start_time.setText("" + Utils.milliSecondsToTimer(position));
            updateProgressBar();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Seeks once more when a drag ends, this time converting the bar value through
     * Utils.progressToTimer, and restarts polling.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (player == null) {
            return;
        }
        handler.removeCallbacks(mUpdateTimeTask);
        long totalDuration = player.getDuration();
        int currentPosition = Utils.progressToTimer(seekBar.getProgress(), totalDuration);
        player.seekTo(currentPosition);
        txt_start_time.setText("" + Utils.milliSecondsToTimer(currentPosition));
        updateProgressBar();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forward:
                seekForward();
                break;
            case R.id.btn_next:
                playNext();
                break;
            case R.id.btn_play:
                PlayOrPause();
                break;
            case R.id.btn_previous:
                playPrevious();
                break;
            case R.id.btn_rewind:
                seekRewind();
                break;
        }
    }

    /**
     * Jumps 10 s ahead: at 30,000 ms in a 600,000 ms programme it seeks to 40,000 ms. The test
     * only compares the total length with the 10,000 ms step, so only media shorter than 10 s go
     * to 10 ms before the end.
     */
    public void seekForward() {
        if (player == null) {
            return;
        }


        long currentDuration = player.getCurrentPosition();
        long totalDuration = player.getDuration();
        duration = duration + 10;

        if ((totalDuration) < (duration * 1000)) {
            player.seekTo(totalDuration - 10);
        } else {
            player.seekTo(currentDuration + (duration * 1000L));
        }
        duration = 0;
    }

    /**
     * Jumps 10 s back: 25,000 ms goes to 15,000 ms, and any position under 10,000 ms goes to 1 ms.
     */
    public void seekRewind() {
        if (player == null) {
            return;
        }

        long currentDuration = player.getCurrentPosition();
        duration = duration + 10;

        if (currentDuration < (duration * 1000)) {
            player.seekTo((1));
        } else {
            player.seekTo(currentDuration - (duration * 1000L));
        }

        duration = 0;
    }

    /**
     * Toggles playWhenReady, and the icon shows the action the next press will take; it does
     * nothing while no player exists.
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
     * On API 24 and above a paused activity can still be visible in multi-window mode, so only API
     * 23 and below release here. removeCallbacksAndMessages(null) stops the hide ticker and the
     * poll task together.
     */
    @Override
    public void onPause() {
        super.onPause();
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

    /**
     * Can be called repeatedly; clearing player is what makes playVideo and onResume rebuild it
     * and makes the other controls skip their work.
     */
    private void releaseMediaPlayer() {
        if (player == null) {
            return;
        }
        player.release();
        player = null;
        trackSelector = null;
    }

    /**
     * Runs when the user leaves, for example with the Home key, so playback stops at once, before
     * onPause or onStop.
     */
    @Override
    protected void onUserLeaveHint() {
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
     * Sets or clears only the fullscreen flag and keeps the window's other attributes; playVideo
     * calls it with true.
     */
    private void toggleFullscreen(boolean enable) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (enable) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(attrs);
    }

    private void showToast(int messageId) {
        showToast(getString(messageId));
    }

    private void showToast(String message) {
        // The application context is used so the toast does not hold this activity, which may be
        // finishing when it is shown.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Moving focus onto any control button restarts the seven-second countdown, so the bar stays
     * while the user navigates; losing focus is ignored.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.btn_play:
            case R.id.btn_forward:
            case R.id.btn_rewind:
            case R.id.btn_next:
            case R.id.btn_previous:
            case R.id.btn_audio:
            case R.id.btn_subtitle:
                if (hasFocus) {
                    handler.removeCallbacks(hideInfoTicker);
                    hideInfoTimer();
                }
                break;
        }

    }
}
