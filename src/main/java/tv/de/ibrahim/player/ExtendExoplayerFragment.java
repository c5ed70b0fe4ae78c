package tv.de.ibrahim.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.List;

import tv.de.ibrahim.R;
import tv.de.ibrahim.activities.LiveStreamActivity;

/**
 * Plays the given live stream items without player controls; keys and taps are left to the
 * hosting activity. A new fragment is made for every channel, and its player is released when the
 * fragment's view goes or when the activity asks.
 */
public class ExtendExoplayerFragment extends Fragment {
    StyledPlayerView playerView;
    SimpleExoPlayer player;
    List<MediaItem> mediaItems;

    public ExtendExoplayerFragment() {
    }

    public static ExtendExoplayerFragment newInstance(List<MediaItem> mediaItems) {
        ExtendExoplayerFragment fragment = new ExtendExoplayerFragment();
        // Kept only in a field, so a fragment the system recreates has no items and plays nothing.
        fragment.mediaItems = mediaItems;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exoplayer, container, false);
        playerView = rootView.findViewById(R.id.player_view);
        // Without items no player is built, and releaseMediaPlayer then has nothing to free.
        if (mediaItems != null) {
            player = new SimpleExoPlayer.Builder(requireContext()).build();
            // The stream's size is shown in the live screen's info bar.
            player.addVideoListener(new VideoListener() {
                @Override
                public void onVideoSizeChanged(VideoSize videoSize) {
                    // The instanceof check also covers getActivity() returning null once the
                    // fragment is detached.
                    if (getActivity() instanceof LiveStreamActivity) {
                        ((LiveStreamActivity) getActivity()).txt_resolution.setText(videoSize.width + "x" + videoSize.height);
                    }
                }
            });
            playerView.setPlayer(player);
            // The items form one playlist, and playback starts as soon as the first one is ready.
            player.setMediaItems(mediaItems);
            player.prepare();
            player.setPlayWhenReady(true);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The player goes with the view, so a view rebuilt from the back stack gets a new player
        // from the kept items.
        releaseMediaPlayer();
        super.onDestroyView();
    }

    /**
     * Safe to call more than once and before the fragment has a view.
     */
    public void releaseMediaPlayer() {
        if (player != null) {
            player.release();
            // Nulled so later calls do nothing.
            player = null;
            // playerView is set here, because a player exists only after onCreateView has found
            // the view.
            playerView.setPlayer(null);
        }
    }
}
