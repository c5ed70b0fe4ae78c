/*
 * Plays the episodes of one season full screen with ExoPlayer, with its own control bar driven by
 * remote keys, touches and buttons. onCreate loads the episode list, either from a season lookup
 * in M3U mode or from the list saved in preferences, and calls playEpisode. playEpisode turns the
 * chosen episode into a single MediaItem and hands it to playVideo, which builds a fresh player;
 * seekToPosition then prepares it, first asking through PositionDlg whether to resume when a saved
 * position exists. releaseMediaPlayer runs before every rebuild and on lifecycle exits, saving a
 * resume point into the shared position list. One Handler drives both the progress loop
 * (mUpdateTimeTask) and the auto-hide countdown (hideInfoTicker), and episode_pos and
 * position_title tie playback, navigation and saved positions together.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import java.util.List;
import java.util.Map;

import tv.de.ibrahim.R;
import tv.de.ibrahim.adapter.EpisodeRecyclerAdapter;
import tv.de.ibrahim.apps.GetRealmModels;
import tv.de.ibrahim.apps.HomeHorizontalGridView;
import tv.de.ibrahim.dialog.PositionDlg;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.AppInfoModel;
import tv.de.ibrahim.models.EpisodeModel;
import tv.de.ibrahim.models.PositionModel;
import tv.de.ibrahim.models.WordModel;
import tv.de.ibrahim.player.DemoUtil;
import tv.de.ibrahim.player.DownloadTracker;
import tv.de.ibrahim.utils.Utils;

public class SeriesPlayActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener {
    private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";
    /**
     * Shared by every instance and installed as the process-wide default CookieHandler in
     * onCreate; ACCEPT_ORIGINAL_SERVER accepts a cookie only from the server it came from.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;
    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }
    AppInfoModel appInfoModel;
    ConstraintLayout bottom_lay;
    ImageButton btn_audio;
    ImageButton btn_forward;
    ImageButton btn_next;
    ImageButton btn_play;
    ImageButton btn_previous;
    ImageButton btn_rewind;
    ImageButton btn_subtitle;
    String content_url;
    private DataSource.Factory dataSourceFactory;
    ImageView def_lay;
    List<EpisodeModel> episodeModels;
    EpisodeRecyclerAdapter episodeRecyclerAdapter;
    HomeHorizontalGridView episode_list;
    /**
     * Index into episodeModels of the current episode; PlayNext and PlayPrevious wrap around,
     * while the end-of-playback path stops at the last episode.
     */
    int episode_pos;
    /**
     * Rebuilt by each hideInfoTimer call, so callers remove the pending one first to keep a single
     * countdown queued on the handler.
     */
    Runnable hideInfoTicker;
    /**
     * One-second ticks left before the control bar hides, counting down from 7 to 0.
     */
    int hide_time;
    /**
     * Reset to null for each new player so the first onTracksChanged of that player always runs
     * the support check.
     */
    private TrackGroupArray lastSeenTrackGroupArray;
    RelativeLayout ly_player_view;
    private List<MediaItem> mediaItems;
    ImageView movie_logo;
    public SimpleExoPlayer player;
    StyledPlayerView playerView;
    /**
     * Key under which resume positions are saved and looked up; in M3U mode it prefixes series and
     * season names, so equal episode titles in different seasons get separate entries.
     */
    String position_title;
    String season_name;
    SeekBar seekBar;
    String series_name;
    SharedPreferenceHelper sharedPreferenceHelper;
    String title;
    private DefaultTrackSelector trackSelector;
    /**
     * Applied to each new DefaultTrackSelector in playVideo and written out in
     * onSaveInstanceState.
     */
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    TextView txt_end_time;
    TextView txt_name;
    TextView txt_start_time;
    WordModel wordModel;
    /**
     * Seconds per seek step: seekForward and seekRewind raise it from 0 to 10, use it, and reset
     * it to 0, so each press jumps 10 seconds.
     */
    long duration = 0;
    /**
     * The one-item list playEpisode built for the current episode; onResume plays it again when
     * the player has to be rebuilt.
     */
    List<MediaItem> InitMediaItems = new ArrayList<>();
    /**
     * Created on the main thread, so every posted task touches views safely from there;
     * removeCallbacksAndMessages(null) clears the progress loop and the hide countdown together.
     */
    Handler handler = new Handler();
    /**
     * Refreshes both time labels and the seek bar, then reposts itself each second;
     * updateProgressBar starts it and callers remove it first so two loops never run.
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
                    int progress = Utils.getProgressPercentage(currentDuration, totalDuration);
                    seekBar.setProgress(progress);
                    // Only a percentage of exactly 99 ends the loop; it is restarted by the next
                    // updateProgressBar call.
                    if (progress == 99) {
                        handler.removeCallbacks(mUpdateTimeTask);
                        return;
                    }
                }
            } catch (Exception e) {
                // A failure while reading the player leaves the bar at 0 but still falls through
                // to the repost below.
                seekBar.setProgress(0);
            }
            handler.postDelayed(this, 1000);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_player);
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // All dialog titles and error texts come from this word model, chosen by the saved
        // language index; List.get throws if that index is out of range.
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();
        ly_player_view =  findViewById(R.id.touch_view);
        txt_start_time =  findViewById(R.id.txt_start_time);
        txt_end_time =  findViewById(R.id.txt_end_time);
        txt_name =  findViewById(R.id.txt_name);
        episode_list =  findViewById(R.id.episode_list);
        seekBar =  findViewById(R.id.seekBar);
        // The bar works in percent (0 to 100), the scale onProgressChanged and mUpdateTimeTask
        // both convert with.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);

        btn_previous =  findViewById(R.id.btn_previous);
        btn_rewind =  findViewById(R.id.btn_rewind);
        btn_play =  findViewById(R.id.btn_play);
        btn_forward =  findViewById(R.id.btn_forward);
        btn_subtitle =  findViewById(R.id.btn_subtitle);
        btn_audio =  findViewById(R.id.btn_audio);
        btn_next =  findViewById(R.id.btn_next);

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
        playerView =  findViewById(R.id.player_view);
        movie_logo = findViewById(R.id.movie_logo);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The built-in controller is off; bottom_lay and its buttons act as the controls instead.
        playerView.setUseController(false);
        // Subtitles ignore styling embedded in the stream and use the view's own style.
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
        playerView.requestFocus();
        dataSourceFactory = DemoUtil.getDataSourceFactory(this);
        // Installs the shared cookie manager only when it is not already the default, so
        // recreating the activity keeps the same instance.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }
        // A recreated activity reuses the saved track parameters; a fresh start disables the text
        // renderer, so subtitles begin off.
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable(KEY_TRACK_SELECTOR_PARAMETERS);
        } else {
            trackSelectorParameters =
                    new DefaultTrackSelector.ParametersBuilder(/* context= */ this)
                            .setRendererDisabled(C.TRACK_TYPE_TEXT, /* disabled= */ true)
                            .build();
        }

        def_lay =  findViewById(R.id.def_lay);
        // Defaults to the first episode when the intent carries no index.
        episode_pos = getIntent().getIntExtra("episode_pos", 0);

        // In M3U mode the episodes come from a lookup by series and season names; otherwise from
        // the list kept in preferences, and series_name and season_name stay null.
        if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {
            series_name = getIntent().getStringExtra("series_name");
            season_name = getIntent().getStringExtra("season_name");
            episodeModels = GetRealmModels.getEpisodesBySeason(this, series_name, season_name);
            // playEpisode recomputes position_title with the same rule when it starts the episode
            // below.
            position_title = series_name + season_name + episodeModels.get(episode_pos).getTitle();
        } else {
            episodeModels = sharedPreferenceHelper.getSharedPreferenceCurrentEpisodes();
            position_title = episodeModels.get(episode_pos).getTitle();
        }


        // A callback with isPlay true switches to that episode; with false it only restarts the
        // hide countdown so the bar stays up.
        episodeRecyclerAdapter = new EpisodeRecyclerAdapter(this, episodeModels, series_name, season_name, false,
                (episodeModel, pos, isPlay) -> {
                    if (isPlay) {
                        episode_pos = pos;
                        playEpisode(pos);
                    } else {
                        handler.removeCallbacks(hideInfoTicker);
                        hideInfoTimer();
                    }
                    return null;
                });

        // Off TV the strip gets a horizontal LinearLayoutManager; on TV the HomeHorizontalGridView
        // keeps its own layout.
        if (!Utils.checkIsTelevision(this)) {
            episode_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            episode_list.setHasFixedSize(true);
        }
        episode_list.setAdapter(episodeRecyclerAdapter);
        // A tap toggles the control bar; showing it moves focus to play and restarts the
        // seven-second countdown.
        ly_player_view.setOnClickListener(view -> {
            if (bottom_lay.getVisibility() == View.GONE) {
                bottom_lay.setVisibility(View.VISIBLE);
                txt_name.setVisibility(View.VISIBLE);
                btn_play.requestFocus();
                handler.removeCallbacks(hideInfoTicker);
                hideInfoTimer();
            } else {
                bottom_lay.setVisibility(View.GONE);
                txt_name.setVisibility(View.GONE);
            }
        });

        // On API 24 and above onResume then sees a player and does nothing; on API 23 and below it
        // calls playVideo again, which releases and rebuilds this player.
        playEpisode(episode_pos);
    }

    /**
     * Reacts to the end of an episode, playback errors and new track lists of the current player.
     */
    private class PlayerEventListener implements Player.EventListener {
        @Override
        public void onPlaybackStateChanged(@Player.State int playbackState) {
            // At the end the content position normally sits within a minute of the duration, so
            // releaseMediaPlayer stores no resume point; the index then advances, but on the last
            // episode it stays and that episode plays again.
            if (playbackState == Player.STATE_ENDED) {
                releaseMediaPlayer();
                if (episode_pos < episodeModels.size() - 1) {
                    episode_pos += 1;
                }
                playEpisode(episode_pos);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException playerException) {
            releaseMediaPlayer();
            def_lay.setVisibility(View.VISIBLE);
        }

        @Override
        @SuppressWarnings("ReferenceEquality")
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            updateButtonVisibility();
            if (trackGroups != lastSeenTrackGroupArray) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                        trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_video);
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_audio);
                    }
                }
                lastSeenTrackGroupArray = trackGroups;
            }
        }
    }
    /**
     * Supplies playerView with the text for a playback error, narrowing decoder initialization
     * failures to a specific message and falling back to the generic one.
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
                    // A null codecInfo means no decoder was chosen at all (query failed, secure
                    // decoder needed, or none for the mime type); otherwise a named decoder failed
                    // to start.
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
            // The first element of the pair is always 0 here.
            return Pair.create(0, errorString);
        }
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
     * Only ACTION_DOWN is handled; anything not consumed below goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // The first back press hides the bar; with the bar already hidden it saves the
                    // position, frees the player and finishes.
                    if (bottom_lay.getVisibility() == View.VISIBLE) {
                        bottom_lay.setVisibility(View.GONE);
                        txt_name.setVisibility(View.GONE);

                        return true;
                    } else {
                        releaseMediaPlayer();
                        finish();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // With the bar hidden, left or right only reveals it and focuses the seek bar;
                    // with it visible the key passes through to the focused view.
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
                    if (bottom_lay.getVisibility() == View.GONE) {
                        bottom_lay.setVisibility(View.VISIBLE);
                        // This path shows the bar but keeps the title hidden, unlike the tap and
                        // left/right paths.
                        txt_name.setVisibility(View.GONE);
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

    /**
     * Rewind and forward restart the countdown here; the other buttons get it from onFocusChange
     * when they gain focus.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_previous:
                PlayPrevious();
                break;
            case R.id.btn_play:
                PlayOrPause();
                break;
            case R.id.btn_next:
                PlayNext();
                break;
            case R.id.btn_rewind:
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

    /**
     * Any control gaining focus restarts the seven-second countdown, so moving through the bar
     * with the D-pad keeps it visible.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()){
            case R.id.btn_previous:
            case R.id.btn_next:
            case R.id.btn_rewind:
            case R.id.btn_forward:
            case R.id.btn_subtitle:
            case R.id.btn_audio:
            case R.id.btn_play:
                if (hasFocus) {
                    handler.removeCallbacks(hideInfoTicker);
                    hideInfoTimer();
                }
                break;
        }
    }

    /**
     * The percentage is turned back into milliseconds with Utils.progressToTimer; the loop was
     * removed first so updateProgressBar starts exactly one.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the position of the released bar, then starts the update loop again.
        if (player != null) {
            handler.removeCallbacks(mUpdateTimeTask);
            long totalDuration = player.getDuration();
            int currentProgress = Utils.progressToTimer(seekBar.getProgress(), totalDuration);
            player.seekTo(currentProgress);
            txt_start_time.setText("" + Utils.milliSecondsToTimer(currentProgress));
            updateProgressBar();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Example: a 45-minute episode (2,700,000 ms) dragged to 40 gives 2,700,000 * 40 / 100 =
     * 1,080,000 ms, shown as the start time.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (player != null && fromUser) {
            // The periodic update is held off while the user moves the bar, so it does not
            // overwrite it; it starts again 100 ms after the last move.
            handler.removeCallbacks(mUpdateTimeTask);
            seekBar.setProgress(progress);
            long totalDuration = player.getDuration();
            int currentPosition = (int) (totalDuration * progress / 100);
            player.seekTo(currentPosition);
            txt_start_time.setText("" + Utils.milliSecondsToTimer(currentPosition));
            updateProgressBar();
        }
    }
    /**
     * Returns one item per input in the same order, swapping in the downloaded copy's URI, cache
     * key, mime type, stream keys and DRM key set when the tracker knows the URI, and keeping the
     * original DRM request headers.
     */
    private static List<MediaItem> createMediaItems(List<MediaItem> InitMediaItems,  DownloadTracker downloadTracker) {
        List<MediaItem> mediaItems = new ArrayList<>();
        for (MediaItem item : InitMediaItems) {
            // Use the downloaded copy when one exists.
            DownloadRequest downloadRequest = downloadTracker.getDownloadRequest(
                    Assertions.checkNotNull(item.playbackProperties).uri);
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
     * Leaving with Home saves the position and stops both handler tasks; player is then null, so
     * onResume rebuilds it.
     */
    @Override
    protected void onUserLeaveHint() {
        releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
        super.onUserLeaveHint();
    }
    @Override
    public void onResume() {
        super.onResume();
        // On API 23 and below the player is always rebuilt here because onPause released it; above
        // that only when onStop or an earlier exit left it null.
        if (Util.SDK_INT <= 23 || player == null) {
            playVideo(InitMediaItems);
            if (playerView != null) playerView.onResume();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // API 23 and below release in onPause; later versions wait for onStop, so playback
        // continues while visible in multi-window.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) playerView.onPause();
            releaseMediaPlayer();
            handler.removeCallbacksAndMessages(null);
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (playerView != null) playerView.onPause();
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
    private void showToast(int messageId) {
        showToast(getString(messageId));
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    private void updateButtonVisibility() {

    }

    /**
     * Returns null when the item has no DRM configuration; the builder receives that value as is.
     */
    private static Map<String, String> getDrmRequestHeaders(MediaItem item) {
        MediaItem.DrmConfiguration drmConfiguration = item.playbackProperties.drmConfiguration;
        return drmConfiguration != null ? drmConfiguration.requestHeaders : null;
    }

    /**
     * Any empty result makes playVideo return before building a player.
     */
    private List<MediaItem> createMediaItems(List<MediaItem> InitMediaItems) {
        List<MediaItem> mediaItems = createMediaItems(InitMediaItems, DemoUtil.getDownloadTracker(this));
        for (int i = 0; i < mediaItems.size(); i++) {
            MediaItem mediaItem = mediaItems.get(i);
            // Cleartext URLs the app's network policy forbids end the activity.
            if (!Util.checkCleartextTrafficPermitted(mediaItem)) {
                showToast(R.string.error_cleartext_not_permitted);
                finish();
                return Collections.emptyList();
            }
            // When a storage permission request was started, it returns empty without finishing,
            // so nothing plays yet.
            if (Util.maybeRequestReadExternalStoragePermission(this, mediaItem)) {
                return Collections.emptyList();
            }
            MediaItem.DrmConfiguration drmConfiguration =
                    Assertions.checkNotNull(mediaItem.playbackProperties).drmConfiguration;
            if (drmConfiguration != null) {
                // DRM needs API 18 or later and a crypto scheme the device supports; either
                // failure ends the activity.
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
     * Returns the saved time in ms for the first entry matching name, ignoring case, or -1
     * if there is none.
     */
    private long getCurrentPosition(String name) {
        PositionModel match = null;
        List<PositionModel> positionModels = sharedPreferenceHelper.getSharedPreferencePositionModel();
        for (PositionModel positionModel : positionModels) {
            if (positionModel.getName().equalsIgnoreCase(name)) {
                match = positionModel;
                break;
            }
        }
        // -1 is the sentinel seekToPosition checks to decide whether to offer resuming.
        if (match != null) {
            return match.getTime();
        }
        return -1L;
    }
    /**
     * Always builds a new player: releaseMediaPlayer first saves and clears the old one, so the
     * null check below always passes.
     */
    private void playVideo(@NonNull List<MediaItem> InitMediaItems) {

        if (def_lay.getVisibility() == View.VISIBLE) {
            def_lay.setVisibility(View.GONE);
        }
        releaseMediaPlayer();
        if (player == null) {

            mediaItems = createMediaItems(InitMediaItems);
            if (mediaItems.isEmpty()) {
                return;
            }
            boolean preferExtensionDecoders = true;
            RenderersFactory renderersFactory = DemoUtil.buildRenderersFactory(this, preferExtensionDecoders);
            DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);
            // A new selector per player, loaded with the stored parameters, so audio and subtitle
            // dialogs act on the current player.
            trackSelector = new DefaultTrackSelector(/* context= */ this);
            trackSelector.setParameters(trackSelectorParameters);
            lastSeenTrackGroupArray = null;
            SimpleExoPlayer.Builder playerBuilder =
                    new SimpleExoPlayer.Builder(/* context= */ this, renderersFactory)
                            .setMediaSourceFactory(mediaSourceFactory)
                            .setTrackSelector(trackSelector);

            player = playerBuilder.build();
            player.addListener(new PlayerEventListener());
            // EventLogger writes playback and track events to the log.
            player.addAnalyticsListener(new EventLogger(trackSelector));
            player.addVideoListener(new VideoListener() {
                @Override
                public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                }
            });
            // With handleAudioFocus true the player requests audio focus and follows focus changes
            // itself.
            player.setAudioAttributes(AudioAttributes.DEFAULT, /* handleAudioFocus= */ true);
            // Playback starts by itself once seekToPosition has called prepare.
            player.setPlayWhenReady(true);
            playerView.setPlayer(player);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        }
        // resetPosition true starts from 0; any resume seek happens in seekToPosition.
        player.setMediaItems(mediaItems, /* resetPosition= */ true);
        seekToPosition();
    }

    public void updateProgressBar() {
        // The first tick comes after 100 ms, then mUpdateTimeTask repeats every second.
        handler.postDelayed(mUpdateTimeTask, 100);
    }
    /**
     * Wraps around: with 10 episodes, index 9 goes back to 0.
     */
    private void PlayNext() {
        if (episode_pos < episodeModels.size() - 1) {
            episode_pos = episode_pos + 1;
        } else {
            episode_pos = 0;
        }
        seekBar.setProgress(0);
        playEpisode(episode_pos);
    }
    /**
     * Wraps around: index 0 goes to the last episode, for example 9 of 10.
     */
    private void PlayPrevious() {
        if (episode_pos > 0) {
            episode_pos = episode_pos - 1;
        } else {
            episode_pos = episodeModels.size() - 1;
        }
        seekBar.setProgress(0);
        playEpisode(episode_pos);
    }
    /**
     * Toggles playWhenReady and shows the play icon while paused and the pause icon while playing.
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
    private void playEpisode(int pos) {
        // Releasing first saves the outgoing episode under its own position_title before the lines
        // below overwrite it.
        releaseMediaPlayer();
        title = episodeModels.get(pos).getTitle();
        position_title = sharedPreferenceHelper.getSharedPreferenceISM3U() ? series_name + season_name + title : title;
        txt_name.setText(title);
        // The stream URL comes from Utils.getSeriesUrl with the episode and the stored credentials
        // and M3U flag.
        content_url = Utils.getSeriesUrl(episodeModels.get(pos), sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
        InitMediaItems = new ArrayList<>();
        // An empty override extension makes the type come from the URI path; for a progressive
        // stream the adaptive mime type is null, leaving format detection to the player.
        int type = Util.inferContentType(Uri.parse(content_url), "");
        String mimeType = Util.getAdaptiveMimeTypeForContentType(type);
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(Uri.parse(content_url))
                .setMediaMetadata(new MediaMetadata.Builder()
                        .setTitle("title")
                        .build())
                .setMimeType(mimeType);
        InitMediaItems.add(builder.build());
        playVideo(InitMediaItems);
    }
    /**
     * Frees the player and, when the position is worth keeping, saves it under the current
     * position_title, the key seekToPosition looks up.
     * It may run several times in a row, for example from playEpisode and again from playVideo;
     * the null check makes every call after the first do nothing.
     */
    private void releaseMediaPlayer() {
        // After the first call player is null, so repeated calls return here.
        if (player == null) {
            return;
        }
        // Remember the position once past five minutes, unless less than a minute is left.
        if (player.getContentPosition() > 5 * 60 * 1000 && ((player.getContentPosition()) + 1 * 60 * 1000) < player.getDuration()) {
            PositionModel positionModel = new PositionModel();
            positionModel.setName(position_title);
            // Example: 1,200,000 ms into a 2,700,000 ms episode gives 1,200,000 * 100 / 2,700,000
            // = 44 percent.
            positionModel.setPro((int) ((player.getContentPosition() * 100) / (player.getDuration())));
            positionModel.setTime(player.getContentPosition());
            // Drops entries with the same name from the list it fetches; the new entry is then put
            // at index 0 below.
            checkAddedRecent(positionModel);
            List<PositionModel> positionModels = sharedPreferenceHelper.getSharedPreferencePositionModel();
            positionModels.add(0, positionModel);
            sharedPreferenceHelper.setSharedPreferencePositionModel(positionModels);
        }
        player.release();
        // Nulling player and trackSelector makes later release calls, the track dialogs and the
        // progress task skip work.
        player = null;
        trackSelector = null;
    }
    /**
     * The player is prepared only after the dialog is answered, so nothing buffers or plays while
     * PositionDlg is open.
     */
    private void seekToPosition() {
        if (getCurrentPosition(position_title) != -1) {
            new PositionDlg(this, getCurrentPosition(position_title), new PositionDlg.PositionDlgListener() {
                @Override
                public void OnYesClick(Dialog dialog) {
                    dialog.dismiss();
                    // Yes seeks to the saved time before preparing; No prepares from the start set
                    // by playVideo.
                    player.seekTo(getCurrentPosition(position_title));
                    player.prepare();
                    bottom_lay.setVisibility(View.VISIBLE);
                    txt_name.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(hideInfoTicker);
                    hideInfoTimer();
                    handler.removeCallbacks(mUpdateTimeTask);
                    updateProgressBar();
                }

                @Override
                public void OnNoClick(Dialog dialog) {
                    dialog.dismiss();
                    player.prepare();
                    bottom_lay.setVisibility(View.VISIBLE);
                    txt_name.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(hideInfoTicker);
                    hideInfoTimer();
                    handler.removeCallbacks(mUpdateTimeTask);
                    updateProgressBar();
                }
            }).show();
        } else {
            // With no saved position the player starts at once, with the bar shown and both
            // handler tasks restarted.
            player.prepare();
            bottom_lay.setVisibility(View.VISIBLE);
            txt_name.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideInfoTicker);
            hideInfoTimer();
            handler.removeCallbacks(mUpdateTimeTask);
            updateProgressBar();
        }
    }
    /**
     * Collects matches first and removes them afterwards, since removing inside the for-each loop
     * would throw ConcurrentModificationException; names are compared exactly, with case.
     */
    private void checkAddedRecent(PositionModel positionModel) {
        List<PositionModel> positionModels = sharedPreferenceHelper.getSharedPreferencePositionModel();
        List<PositionModel> sameNameModels = new ArrayList<>();
        for (PositionModel savedModel : positionModels) {
            if (savedModel.getName().equals(positionModel.getName())) {
                sameNameModels.add(savedModel);
            }
        }
        positionModels.removeAll(sameNameModels);
    }
    private void showAudioTracksList() {
        // trackSelector is null when no player exists, so the dialog is skipped.
        if (trackSelector == null) {
            return;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            String title = wordModel.getAudio_track();
            // Adaptive selection is offered when the renderer handles video, or handles audio
            // while no video tracks exist.
            boolean allowAdaptiveSelections =
                    mappedTrackInfo.getRendererType(C.TRACK_TYPE_AUDIO) == C.TRACK_TYPE_VIDEO
                            || (mappedTrackInfo.getRendererType(C.TRACK_TYPE_AUDIO) == C.TRACK_TYPE_AUDIO
                            && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
            // C.TRACK_TYPE_AUDIO is passed as the renderer index.
            TrackSelectionDialogBuilder builder = new TrackSelectionDialogBuilder(this, title, trackSelector, C.TRACK_TYPE_AUDIO);
            builder.setAllowAdaptiveSelections(allowAdaptiveSelections);
            Dialog dialog = builder.build();
            // After the dialog closes the same flags are set again so the bars remain hidden.
            dialog.setOnDismissListener(dialogInterface -> {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            });
            // The window is non-focusable while shown so the immersive flags hold and the system
            // bars stay hidden; clearing the flag after show lets the dialog take D-pad focus.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            dialog.show();
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            Toasty.error(getApplicationContext(), wordModel.getNo_audio(), Toast.LENGTH_LONG).show();
        }
    }

    private void showSubTracksList() {
        if (trackSelector == null) {
            return;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            String title = wordModel.getSubtitle();
            // The text renderer's index depends on the renderers the factory builds, so it is
            // looked up by type.
            int rendererIndex = 0;
            // Keeps the last text renderer found; with none, the index stays 0.
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++)
                if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) rendererIndex = i;
            // Adaptive selection is offered when the renderer handles video, or handles text while
            // no video tracks exist.
            boolean allowAdaptiveSelections =
                    mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_VIDEO
                            || (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_TEXT
                            && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
            TrackSelectionDialogBuilder builder = new TrackSelectionDialogBuilder(this, title, trackSelector, rendererIndex);
            builder.setAllowAdaptiveSelections(allowAdaptiveSelections);
            Dialog dialog = builder.build();
            dialog.setOnDismissListener(dialogInterface -> {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            });
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            dialog.show();
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            Toasty.error(getApplicationContext(), wordModel.getNo_subtitle(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Example: at 600,000 ms of 2,700,000 ms it seeks to 610,000; when the whole duration is under
     * 10,000 ms it seeks 5 ms before the end.
     */
    public void seekForward() {
        if (player != null) {
            long currentPosition = player.getCurrentPosition();
            long totalDuration = player.getDuration();
            this.duration = this.duration + 10;
            if (totalDuration < (this.duration * 1000)) {
                player.seekTo(totalDuration - 5);
            } else {
                player.seekTo(currentPosition + (this.duration * 1000));
            }
            this.duration = 0;
        }
    }
    /**
     * Example: at 30,000 ms it seeks to 20,000; under 10,000 ms it seeks to 1 ms.
     */
    public void seekRewind() {
        if (player != null) {
            long currentPosition = player.getCurrentPosition();
            duration = duration + 10;
            if (currentPosition < (duration * 1000)) {
                player.seekTo(1);
            } else {
                player.seekTo(currentPosition - (duration * 1000));
            }
            duration = 0;
        }
    }
    // Hides the info bar after seven one-second ticks.
    private void hideInfoTimer() {
        hide_time = 7;
        // Each run either hides the bar at 0 or schedules the next tick.
        hideInfoTicker = () -> {
            if (hide_time == 0) {
                bottom_lay.setVisibility(View.GONE);
                txt_name.setVisibility(View.GONE);
            } else {
                runNextHideTicker();
            }
        };
        // The first run is immediate and drops the count to 6; six more ticks reach 0, so the bar
        // hides about 7 seconds later.
        hideInfoTicker.run();
    }
    private void runNextHideTicker() {
        hide_time = hide_time - 1;
        // postAtTime uses uptime, so wall-clock changes do not move the tick.
        long nextTickTime = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(hideInfoTicker, nextTickTime);
    }
}
