/*
 * Runs the live TV screen: a category list and a channel list beside an ExoPlayer fragment, plus
 * an EPG info panel, remote-key navigation and number-key channel jumps. onCreate restores the
 * stored category and channel positions from shared preferences, loads that category's channels
 * and starts playback. Selecting a category swaps epgChannelList in place, while
 * playSelectedChannel builds a single MediaItem and replaces the player fragment. Three countdown
 * Runnables share the main-thread handler: one delays the EPG fetch after focus moves, one hides
 * the info panel, and one commits a typed channel number. The pause, stop and destroy callbacks
 * release the player and clear every pending handler callback, and later resumes rebuild the
 * player from the last media items.
 */
package tv.de.iboplayer.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.util.Util;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.de.iboplayer.adapter.LiveCategoryRecyclerAdapter;
import tv.de.iboplayer.adapter.LiveChannelRecyclerAdapter;
import tv.de.iboplayer.apps.Constants;
import tv.de.iboplayer.apps.GetRealmModels;
import tv.de.ibrahim.apps.LiveVerticalGridView;
import tv.de.iboplayer.apps.XtreamPlayerAPP;
import tv.de.iboplayer.dialog.PinDlg;
import tv.de.ibrahim.dialogFragment.SearchDlgFragment;
import tv.de.iboplayer.helper.SharedPreferenceHelper;
import tv.de.iboplayer.models.AppInfoModel;
import tv.de.ibrahim.models.CatchUpEpg;
import tv.de.ibrahim.models.CatchUpEpgResponse;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.models.EPGChannel;
import tv.de.iboplayer.models.SelectedChannel;
import tv.de.iboplayer.models.WordModel;
import tv.de.ibrahim.player.ExtendExoplayerFragment;
import tv.de.ibrahim.remote.RetroClass;
import tv.de.ibrahim.utils.Utils;
import tv.de.ibrahim.R;
import tv.de.ibrahim.activities.CatchUpActivity;

public class LiveStreamActivity extends AppCompatActivity implements View.OnClickListener{

    ConstraintLayout ly_surface, bottom_lay;
    TextView channel_name, txt_current_pro, txt_next_pro, txt_name,
            txt_first_pro, txt_second_pro, txt_third_pro, txt_fourth_pro,
            txt_number;
    ImageView channel_logo;
    public TextView txt_resolution;

    /**
     * The category list comes from the app-wide filtered list in XtreamPlayerAPP, read after
     * Utils.getLiveFilter is called with the stored hidden-category setting.
     */
    List<CategoryModel> categoryModels;
    LiveCategoryRecyclerAdapter categoryAdapter;
    LiveChannelRecyclerAdapter channelAdapter;
    LiveVerticalGridView category_list, channel_list;
    /**
     * category_pos follows the focused category row. previous_category is the category whose
     * channels are loaded in epgChannelList, and favourites, recents, search and the PIN check all
     * read it.
     */
    int category_pos = 0;
    int previous_category = 0;
    /**
     * channel_pos is the focused or played index in epgChannelList and is what getEpg and
     * showEpgInfo read. previous_pos is the index last passed to playSelectedChannel, which
     * setFull(false) selects again.
     */
    int channel_pos = 0;
    int previous_pos = 0;
    /**
     * Stream id of the playing channel; pressing OK on a channel with the same id goes full screen
     * instead of restarting playback.
     */
    String mStream_id = "";

    Runnable epgTicker;
    Runnable hideInfoTicker;
    Runnable moveTicker;
    /**
     * Countdown counters for epgTicker, hideInfoTicker and moveTicker; each ticker decrements its
     * counter and reposts itself until the end value is reached.
     */
    int epg_time;
    int hide_time;
    int moveTime;
    /**
     * Channel number built from the typed digits; moveTimer looks it up in the loaded category
     * when its countdown ends.
     */
    int move_pos;
    EPGChannel sel_model;
    /**
     * The channel now playing and its media items, kept when another category is loaded.
     */
    EPGChannel play_model;
    /**
     * Items of the last playback; onResume rebuilds the player from them after onPause has
     * released it.
     */
    List<MediaItem> mediaItems;
    /**
     * Channels of the loaded category; the same list reference is handed to channelAdapter
     * whenever a category is loaded.
     */
    List<EPGChannel> epgChannelList;

    Button btn_favorite, btn_search, btn_catch;
    ConstraintLayout main_lay;
    /**
     * Digits typed so far for a number-key jump; it is cleared when a jump completes, fails or
     * exceeds the channel count.
     */
    String key = "";
    WordModel wordModel;

    boolean is_full = false;
    /**
     * True until the first onResume, which must not reload the player that onCreate already
     * started.
     */
    boolean is_create = true;
    /**
     * Starts as an unattached instance, so the lifecycle calls to releaseMediaPlayer have a target
     * even before any channel plays.
     */
    ExtendExoplayerFragment exoPlayerFragment = new ExtendExoplayerFragment();

    AppInfoModel appInfoModel;
    SearchDlgFragment dlgFragment;

    /**
     * Created with the no-argument constructor while the activity is constructed, so it posts to
     * the main thread and every ticker runs there.
     */
    Handler handler = new Handler();

    SharedPreferenceHelper sharedPreferenceHelper;
    String contentUri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TV devices get the TV layout and every other device gets the phone layout; throughout
        // the class, phones also need explicit scrollToPosition and setSelectItem calls that TV
        // grids do not.
        if (Utils.checkIsTelevision(this)) {
            setContentView(R.layout.activity_live_stream);
        } else {
            setContentView(R.layout.activity_live_stream_phone);
        }
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // Picks the localized string set by the stored language index; initView reads it for
        // button labels, so this must run before initView.
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();
        initView();

        Utils.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory());
        categoryModels = XtreamPlayerAPP.live_categories_filter;

        // isClicked true means the category was confirmed, so its channels are loaded. False
        // means focus only moved, so only category_pos is tracked.
        LiveCategoryRecyclerAdapter.OnItemListener categoryItemListener = (categoryModel, pos, isClicked) -> {
            if (isClicked) {
                // Confirming the category that is already loaded does nothing, which keeps the
                // current channel list and focus.
                if (previous_category != pos) {
                    // Categories listed in Constants.xxx_categories need the PIN;
                    // previous_category changes only in showPinDlg after a correct PIN.
                    if (Constants.xxx_categories.contains(categoryModel.getId())) {
                        showPinDlg(pos);
                    } else {
                        previous_category = pos;
                        // Persisted so the next launch reopens this category; the empty third
                        // argument loads the category without a search filter.
                        sharedPreferenceHelper.setSharedPreferenceLiveCategoryPos(previous_category);
                        epgChannelList = GetRealmModels.getLiveChannels(LiveStreamActivity.this, categoryModels.get(previous_category), "");
                        // The list returns to the top, but playback continues with play_model
                        // until a new channel is chosen.
                        channelAdapter.setChannelList(epgChannelList);
                        channel_list.setSelectedPosition(0);
                        channel_pos = 0;
                        if (!Utils.checkIsTelevision(LiveStreamActivity.this)) {
                            channel_list.scrollToPosition(0);
                        }
                    }
                }
            } else {
                category_pos = pos;
            }
            return null;
        };

        categoryAdapter = new LiveCategoryRecyclerAdapter(this, categoryModels, categoryItemListener);
        category_list.setAdapter(categoryAdapter);
        category_list.setLoop(false);
        // Selects category_pos while it is still 0. The stored position is read on the next line
        // and is used for the phone highlight, the first channel load and previous_category.
        category_list.setSelectedPosition(category_pos);
        previous_category = category_pos = sharedPreferenceHelper.getSharedPreferenceLiveCategoryPos();

        // Phones have no D-pad focus to show the current category, so the restored row is
        // highlighted explicitly.
        if (!Utils.checkIsTelevision(this)) {
            categoryAdapter.setSelectItem(category_pos, true);
        }

        category_list.setPreserveFocusAfterLayout(true);
        // A one-element array lets the anonymous listener keep the last selected row, so exactly
        // one category row at a time is in the selected state.
        final View[] previousSelectedCategoryView = new View[]{null};
        category_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if(previousSelectedCategoryView[0] != null) {
                    previousSelectedCategoryView[0].setSelected(false);
                }
                if (child != null) {
                    previousSelectedCategoryView[0] = child.itemView;
                    previousSelectedCategoryView[0].setSelected(true);
                }
            }
        });

        // The first channel load uses the restored category position read above.
        epgChannelList = GetRealmModels.getLiveChannels(this, categoryModels.get(category_pos), "");

        // is_long toggles the favourite, and is_ok plays the channel or goes full screen if it is
        // already playing. A plain focus change in split view restarts the EPG countdown so the
        // panel follows the focused row. On phones the OK branch restarts the countdown itself; on
        // TV only the focus branch does.
        LiveChannelRecyclerAdapter.OnItemClickListener channelItemListener = (epgChannelModel, pos, is_ok, is_long) -> {
            if (is_long) {
                controlFav(pos);
            } else if(is_ok) {
                channel_pos = pos;
                if (!mStream_id.equalsIgnoreCase(epgChannelList.get(pos).getStream_id())) {
                    playSelectedChannel(pos);
                    if (!Utils.checkIsTelevision(LiveStreamActivity.this)) {
                        handler.removeCallbacks(epgTicker);
                        getEpgTimer();
                    }
                } else {
                    setFull(true);
                }
            } else if (!is_full) {
                channel_pos = pos;
                handler.removeCallbacks(epgTicker);
                getEpgTimer();
            }
            return null;
        };

        channelAdapter = new LiveChannelRecyclerAdapter(this, epgChannelList, channelItemListener);
        channel_list.setAdapter(channelAdapter);
        // TV grids take their column count directly, while phones get a one-column
        // GridLayoutManager.
        if (Utils.checkIsTelevision(this)) {
            category_list.setNumColumns(1);
            channel_list.setNumColumns(1);
        } else {
            category_list.setLayoutManager(new GridLayoutManager(this, 1));
            category_list.setHasFixedSize(true);
            channel_list.setLayoutManager(new GridLayoutManager(this, 1));
            channel_list.setHasFixedSize(true);
        }
        channel_list.setLoop(false);
        channel_list.setPreserveFocusAfterLayout(true);

        // Same single-selection bookkeeping as the category list, applied to channel rows.
        final View[] previousSelectedView = new View[]{null};
        channel_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if(previousSelectedView[0] != null) {
                    previousSelectedView[0].setSelected(false);
                }
                if (child != null) {
                    previousSelectedView[0] = child.itemView;
                    previousSelectedView[0].setSelected(true);
                }
            }
        });
        // Both indices start from the stored channel position so the saved channel resumes.
        previous_pos = channel_pos = sharedPreferenceHelper.getSharedPreferenceLiveChannelPos();

        // Playback resumes only if the stored index fits the loaded list. For example, a stored 12
        // with 10 channels skips playback and leaves the buttons unfocusable.
        if (epgChannelList.size() > 0 && epgChannelList.size()>previous_pos) {
            playSelectedChannel(previous_pos);
            channel_list.setSelectedPosition(previous_pos);
            channel_list.requestFocus();
            // Split view also moves focus to the channel list at previous_pos.
            setFull(false);
        } else {
            btn_favorite.setFocusable(false);
            btn_search.setFocusable(false);
            btn_catch.setFocusable(false);
        }
    }

    /**
     * Looks up the views and labels the buttons. The buttons start unfocusable so the D-pad stays
     * on the lists; DPAD_RIGHT from the channel list makes them focusable.
     */
    private void initView() {
        main_lay = findViewById(R.id.fullContainer);
        btn_favorite = findViewById(R.id.btn_favorite);
        btn_favorite.setFocusable(false);
        btn_favorite.setOnClickListener(this);
        btn_search = findViewById(R.id.btn_search);
        btn_search.setFocusable(false);
        btn_search.setOnClickListener(this);
        btn_catch = findViewById(R.id.btn_catch);
        btn_catch.setOnClickListener(this);
        btn_catch.setFocusable(false);

        txt_name = findViewById(R.id.txt_name);
        channel_list = findViewById(R.id.channel_list);
        category_list = findViewById(R.id.category_list);
        ly_surface = findViewById(R.id.ly_surface);
        ly_surface.setOnClickListener(this);
        bottom_lay = findViewById(R.id.bottom_lay);
        txt_resolution = findViewById(R.id.txt_resolution);
        channel_name = findViewById(R.id.channel_name);
        channel_logo = findViewById(R.id.channel_logo);
        txt_current_pro = findViewById(R.id.txt_current_pro);
        txt_next_pro = findViewById(R.id.txt_next_pro);
        txt_first_pro = findViewById(R.id.txt_first_pro);
        txt_second_pro = findViewById(R.id.txt_second_pro);
        txt_third_pro = findViewById(R.id.txt_third_pro);
        txt_fourth_pro = findViewById(R.id.txt_fourth_pro);
        txt_number = findViewById(R.id.txt_num);
        btn_favorite.setText(wordModel.getFavorite());
        btn_search.setText(wordModel.getSearch());
        btn_catch.setText(wordModel.getCatch_up());
    }

    /**
     * Clamped at index 0, so on the first channel it replays channel 0 and reloads the fragment.
     * It then refreshes the EPG and shows the info panel for another ten seconds; DPAD_DOWN calls
     * it in full screen.
     */
    private void playPreviousChannel() {
        if (channel_pos > 0) {
            channel_pos--;
        }
        playSelectedChannel(channel_pos);
        channel_list.setSelectedPosition(channel_pos);
        if (!Utils.checkIsTelevision(LiveStreamActivity.this)) {
            channel_list.scrollToPosition(channel_pos);
        }
        handler.removeCallbacks(epgTicker);
        getEpgTimer();
        if (bottom_lay.getVisibility() == View.GONE) {
            bottom_lay.setVisibility(View.VISIBLE);
        }
        handler.removeCallbacks(hideInfoTicker);
        hideInfoTimer();
    }

    /**
     * Mirror of playPreviousChannel clamped at the last index, so on the last channel it replays
     * that channel; DPAD_UP calls it in full screen.
     */
    private void playNextChannel() {
        if (channel_pos < epgChannelList.size() - 1) {
            channel_pos++;
        }
        playSelectedChannel(channel_pos);
        channel_list.setSelectedPosition(channel_pos);
        if (!Utils.checkIsTelevision(LiveStreamActivity.this)) {
            channel_list.scrollToPosition(channel_pos);
        }
        handler.removeCallbacks(epgTicker);
        getEpgTimer();
        if (bottom_lay.getVisibility() == View.GONE) {
            bottom_lay.setVisibility(View.VISIBLE);
        }
        handler.removeCallbacks(hideInfoTicker);
        hideInfoTimer();
    }
    /**
     * Counts 10 down in one-second posts starting with an immediate run, so the panel hides about
     * ten seconds after the call. Callers remove the old ticker first because the field is
     * replaced here and the old pending post could not be cancelled afterwards.
     */
    private void hideInfoTimer() {
        hide_time = 10;
        hideInfoTicker = () -> {
            if (hide_time == 0) {
                bottom_lay.setVisibility(View.GONE);
            } else {
                runNextHideTicker();
            }
        };
        hideInfoTicker.run();
    }
    /**
     * Uses the loaded category, not the focused one, to skip PIN-protected channels;
     * notifyItemChanged redraws the row with its new favourite state.
     */
    private void controlFav(int position) {
        if (!Constants.xxx_categories.contains(categoryModels.get(previous_category).getId())) {
            GetRealmModels.setFavChannel(LiveStreamActivity.this,epgChannelList.get(position).getStream_id());
            channelAdapter.notifyItemChanged(position);
        }
    }
    /**
     * epg_time 1 means the first run decrements to 0 and posts once 250 ms ahead, and the next run
     * fetches. Because every focus change removes and restarts the ticker, fast scrolling fetches
     * only for the row where focus rests.
     */
    private void getEpgTimer() {
        epg_time = 1;
        epgTicker = () -> {
            if (epg_time == 0) {
                handler.removeCallbacks(epgTicker);
                getEpg();
            } else {
                runNextEpgTicker();
            }
        };
        epgTicker.run();
    }

    /**
     * Requests the short EPG with the stored server URL and credentials. An empty or missing body,
     * a failure and a thrown exception all end in showEpgInfo(null), which still fills in the
     * channel name and logo.
     */
    private void getEpg() {
        try {
            String stream_id = epgChannelList.get(channel_pos).getStream_id();

            Call<CatchUpEpgResponse> call =
                    RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).get_short_epg(sharedPreferenceHelper.getSharedPreferenceUsername(),sharedPreferenceHelper.getSharedPreferencePassword(), stream_id);
            // Retrofit delivers the callbacks on the Android main thread, so showEpgInfo can touch
            // views; it reads channel_pos again when the response arrives.
            call.enqueue(new Callback<CatchUpEpgResponse>() {
                @Override
                public void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
                    if (response.body() == null || response.body().getEpg_listings() == null || response.body().getEpg_listings().size() <= 0) {
                        showEpgInfo(null);
                    } else {
                        showEpgInfo(response.body().getEpg_listings());
                    }
                }

                @Override
                public void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
                    showEpgInfo(null);
                }
            });
        } catch (Exception e) {
            showEpgInfo(null);
        }
    }
    private void showEpgInfo(List<CatchUpEpg> response) {
        // The async response can arrive after the activity is finishing, when Glide and view
        // updates are no longer wanted.
        if (isFinishing()) {
            return;
        }
        channel_name.setText(epgChannelList.get(channel_pos).getNum() + ".  " + epgChannelList.get(channel_pos).getName());
        // A missing or empty icon shows the launcher icon, and a failed download falls back to it
        // through error().
        if (epgChannelList.get(channel_pos).getStream_icon() == null || epgChannelList.get(channel_pos).getStream_icon().isEmpty()) {
            Glide.with(this).load(R.mipmap.ic_launcher).into(channel_logo);
        } else {
            Glide.with(this).load(epgChannelList.get(channel_pos).getStream_icon()).error(R.mipmap.ic_launcher)
                    .into(channel_logo);
        }
        txt_name.setText(epgChannelList.get(channel_pos).getNum() + ".  " + epgChannelList.get(channel_pos).getName());

        // Each listing start is parsed as "yyyy-MM-dd HH:mm:ss", shifted by
        // XtreamPlayerAPP.SEVER_OFFSET in milliseconds and shown as HH:mm with its decoded title.
        // For example, 20:00:00 with an offset of 3600000 shows as 21:00.
        if (response != null && response.size() > 0) {
            CatchUpEpg model = response.get(0);
            txt_current_pro.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", model.getStart()).getTime() + XtreamPlayerAPP.SEVER_OFFSET) + "  " + Utils.decode64String(model.getTitle()));
            txt_first_pro.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", model.getStart()).getTime() + XtreamPlayerAPP.SEVER_OFFSET) + "  " + Utils.decode64String(model.getTitle()));
            // The second to fourth slots fall back to the no-information string when the list has
            // fewer entries; the current and next texts repeat the first and second slots.
            if (response.size() > 1) {
                model = response.get(1);
                txt_next_pro.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", model.getStart()).getTime() + XtreamPlayerAPP.SEVER_OFFSET) + "  " + Utils.decode64String(model.getTitle()));
                txt_second_pro.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", model.getStart()).getTime() + XtreamPlayerAPP.SEVER_OFFSET) + "  " + Utils.decode64String(model.getTitle()));
            } else {
                txt_second_pro.setText(R.string.no_infomation);
            }
            if (response.size() > 2) {
                model = response.get(2);
                txt_third_pro.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", model.getStart()).getTime() + XtreamPlayerAPP.SEVER_OFFSET) + "  " + Utils.decode64String(model.getTitle()));
            } else {
                txt_third_pro.setText(R.string.no_infomation);
            }
            if (response.size() > 3) {
                model = response.get(3);
                txt_fourth_pro.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", model.getStart()).getTime() + XtreamPlayerAPP.SEVER_OFFSET) + "  " + Utils.decode64String(model.getTitle()));
            } else {
                txt_fourth_pro.setText(R.string.no_infomation);
            }
        } else {
            txt_current_pro.setText(R.string.no_infomation);
            txt_next_pro.setText(R.string.no_infomation);
            txt_first_pro.setText(R.string.no_infomation);
            txt_second_pro.setText(R.string.no_infomation);
            txt_third_pro.setText(R.string.no_infomation);
            txt_fourth_pro.setText(R.string.no_infomation);
        }
    }
    /**
     * postAtTime uses uptimeMillis, the clock Handler schedules on, so the next run comes 250 ms
     * after now.
     */
    private void runNextEpgTicker() {
        epg_time--;
        final long start = SystemClock.uptimeMillis();
        long next = start + (250);
        handler.postAtTime(epgTicker, next);
    }
    /**
     * Posts the hide ticker one second ahead after decrementing, giving the ten one-second steps
     * of hideInfoTimer.
     */
    private void runNextHideTicker() {
        hide_time--;
        final long start = SystemClock.uptimeMillis();
        long next = start + (1000);
        handler.postAtTime(hideInfoTicker, next);
    }
    /**
     * moveTime 3 gives two one-second posts before it reaches 1, so a jump commits about two
     * seconds after the last digit; each digit restarts this. The lookup parses each channel
     * number and compares it with move_pos in the loaded category only; for example, typing 1 then
     * 2 plays the channel numbered 12 if that category has it.
     */
    private void moveTimer() {
        moveTime = 3;
        moveTicker = () -> {
            if (moveTime == 1) {
                sel_model = null;
                for (int i = 0; i < epgChannelList.size(); i++) {
                    if (Integer.parseInt(epgChannelList.get(i).getNum()) == move_pos) {
                        sel_model = epgChannelList.get(i);
                        channel_pos = i;
                        break;
                    }
                }

                // No match clears the typed digits and shows an error toast, and the current
                // channel keeps playing.
                if (sel_model == null) {
                    key = "";
                    txt_number.setText("");
                    txt_number.setVisibility(View.GONE);
                    Toasty.error(this, "No Channel", Toast.LENGTH_SHORT).show();
                } else {
                    key = "";
                    txt_number.setText("");
                    txt_number.setVisibility(View.GONE);
                    previous_pos = channel_pos;
                    // The EPG is fetched at once here rather than through the 250 ms countdown.
                    getEpg();
                    Log.e("channel_pos", channel_pos + "");
                    playSelectedChannel(channel_pos);
                    channel_list.requestFocus();
                    channel_list.setSelectedPosition(channel_pos);
                    channel_list.scrollToPosition(channel_pos);
                    // In full screen the info panel reappears for ten seconds so the new channel
                    // is visible.
                    if (is_full) {
                        bottom_lay.setVisibility(View.VISIBLE);
                        handler.removeCallbacks(hideInfoTicker);
                        hideInfoTimer();
                    }
                }
            } else {
                moveNextTicker();
            }
        };
        moveTicker.run();
    }
    /**
     * Decrements and reposts moveTicker one second ahead on the uptime clock.
     */
    private void moveNextTicker() {
        moveTime--;
        final long start = SystemClock.uptimeMillis();
        long next = start + (1000);
        handler.postAtTime(moveTicker, next);
    }
    /**
     * Persists the index, records play_model and mStream_id for catch-up and OK handling, and adds
     * non-PIN channels to recents. It then builds one MediaItem from the channel URL and replaces
     * the player fragment. Every call creates a new fragment, even for the channel already
     * playing.
     */
    private void playSelectedChannel(int position) {
        sharedPreferenceHelper.setSharedPreferenceLiveChannelPos(position);
        previous_pos = position;
        play_model = this.epgChannelList.get(position);
        mStream_id = this.epgChannelList.get(position).getStream_id();
        txt_name.setText(this.epgChannelList.get(position).getNum() + ".  " + this.epgChannelList.get(position).getName());

        // The recent-channel list skips PIN-protected categories.
        if (!Constants.xxx_categories.contains(categoryModels.get(previous_category).getId())) {
            GetRealmModels.setRecentChannel(LiveStreamActivity.this,mStream_id) ;
        }

        contentUri = Utils.getLiveChannelUrl(this, epgChannelList.get(previous_pos));

        mediaItems = new ArrayList<>();
        String mimeType;
        // The content type is inferred from the URI. For example, a path ending in .m3u8 gives the
        // HLS MIME type, and an unclassified URI gives a null MIME type, which leaves format
        // detection to the player.
        int contentType = Util.inferContentType(Uri.parse(contentUri), "");
        mimeType = Util.getAdaptiveMimeTypeForContentType(contentType);
        MediaItem.Builder builder = new MediaItem.Builder();
        MediaMetadata mediaMetadata = new MediaMetadata.Builder()
                .setTitle("title")
                .build();
        builder.setUri(Uri.parse(contentUri)).setMediaMetadata(mediaMetadata).setMimeType(mimeType);
        mediaItems.add(builder.build());
        ExtendExoplayerFragment fragment = ExtendExoplayerFragment.newInstance(mediaItems);
        // Kept in the field so the lifecycle callbacks release this fragment's player.
        exoPlayerFragment = fragment;
        loadFragment(fragment);
    }
    /**
     * Switches between full screen and split view by moving the three guidelines: 0, 1 and 1 for
     * full screen, and 0.5, 0.5 and 1 for split view. Full screen hides the buttons and shows the
     * info panel for ten seconds. Split view hides the panel, makes the buttons unfocusable and
     * returns focus to the channel list at previous_pos.
     */
    private void setFull(boolean isFull) {
        is_full = isFull;
        ConstraintSet set = new ConstraintSet();
        set.clone(main_lay);
        if (is_full) {
            set.setGuidelinePercent(R.id.guide_line, (float) 0.0);
            set.setGuidelinePercent(R.id.guide_line1, (float) 1.0);
            set.setGuidelinePercent(R.id.guide_line2, (float) 1.0);
        } else {
            set.setGuidelinePercent(R.id.guide_line, (float) 0.5);
            set.setGuidelinePercent(R.id.guide_line1, (float) 0.5);
            set.setGuidelinePercent(R.id.guide_line2, (float) 1.0);
        }
        set.applyTo(main_lay);
        if (is_full) {
            btn_favorite.setVisibility(View.GONE);
            btn_search.setVisibility(View.GONE);
            btn_catch.setVisibility(View.GONE);
            bottom_lay.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideInfoTicker);
            hideInfoTimer();
        } else {
            btn_search.setVisibility(View.VISIBLE);
            btn_favorite.setVisibility(View.VISIBLE);
            btn_catch.setVisibility(View.VISIBLE);
            bottom_lay.setVisibility(View.GONE);
            btn_favorite.setFocusable(false);
            btn_search.setFocusable(false);
            btn_catch.setFocusable(false);
            // The category list is made unfocusable so D-pad focus lands on the channel list;
            // DPAD_LEFT makes it focusable again.
            category_list.setFocusable(false);
            channel_list.setFocusable(true);
            channel_list.requestFocus();
            channel_list.setSelectedPosition(previous_pos);
            if (!Utils.checkIsTelevision(this)) {
                channel_list.scrollToPosition(previous_pos);
                channelAdapter.setSelectItem(previous_pos, true);
            }
        }
    }
    /**
     * replace removes the previous player fragment from the container. commit is asynchronous, so
     * the swap happens on a later main-thread pass.
     */
    private void loadFragment(androidx.fragment.app.Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.exo_fragment, fragment);
        fragmentTransaction.commit();
    }
    /**
     * Releasing the player and removing every handler message stops playback and all three tickers
     * while the activity is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        exoPlayerFragment.releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
    }
    @Override
    protected void onStop() {
        super.onStop();
        exoPlayerFragment.releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        exoPlayerFragment.releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
    }
    @Override
    protected void onResume() {
        // The first resume follows onCreate, which has already started playback. Later resumes
        // rebuild the player for the items last played because onPause released the player;
        // another category may be loaded since.
        if (is_create) {
            is_create = false;
        } else {
            btn_favorite.setFocusable(false);
            btn_search.setFocusable(false);
            btn_catch.setFocusable(false);
            channel_list.requestFocus();
            exoPlayerFragment = ExtendExoplayerFragment.newInstance(mediaItems);
            loadFragment(exoPlayerFragment);
        }
        super.onResume();
    }

    /**
     * Only ACTION_DOWN is handled. Cases that break instead of returning true still reach super,
     * so the grids also get the key.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // In full screen, the first BACK hides the info panel and the second returns
                    // to split view. In split view the player is released and super handles BACK.
                    if (is_full) {
                        if (bottom_lay.getVisibility() == View.VISIBLE) {
                            bottom_lay.setVisibility(View.GONE);
                        } else {
                            setFull(false);
                        }
                    } else {
                        exoPlayerFragment.releaseMediaPlayer();
                        return super.dispatchKeyEvent(event);
                    }
                    return true;
                // Up plays the next index and down plays the previous one, and only in full
                // screen.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (is_full) {
                        playNextChannel();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (is_full) {
                        playPreviousChannel();
                    }
                    break;
                case KeyEvent.KEYCODE_0:
                    if (txt_number.getVisibility() == View.GONE) {
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    // a leading zero is ignored; channel numbers run from 1 to the count of all
                    // channels, so the count itself can be typed
                    if (!key.isEmpty()) {
                        key = key + "0";
                        move_pos = Integer.parseInt(key);
                        if (move_pos > GetRealmModels.getAllChannels(LiveStreamActivity.this, "").size()) {
                            key = "";
                            txt_number.setText("");
                            move_pos = 0;
                            handler.removeCallbacks(moveTicker);
                        } else {
                            handler.removeCallbacks(moveTicker);
                            txt_number.setText(key);
                            moveTimer();
                        }
                    }
                    break;
                // Digits 1 to 9 share this pattern: append the digit, parse it, and clear the
                // entry if it exceeds the count of all channels; otherwise restart the two-second
                // commit countdown. For example, with 500 channels, typing 5, 0, 1 builds 501 and
                // clears it.
                case KeyEvent.KEYCODE_1:
                    if (txt_number.getVisibility() == View.GONE) {
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    key = key + "1";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(LiveStreamActivity.this, "").size()) {
                        key = "";
                        txt_number.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_2:
                    if (txt_number.getVisibility() == View.GONE) {
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    key = key + "2";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(LiveStreamActivity.this, "").size()) {
                        key = "";
                        txt_number.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_3:
                    if (txt_number.getVisibility() == View.GONE) {
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    key = key + "3";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(LiveStreamActivity.this, "").size()) {
                        key = "";
                        txt_number.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_4:
                    if (txt_number.getVisibility() == View.GONE) {
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    key = key + "4";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(LiveStreamActivity.this, "").size()) {
                        key = "";
                        txt_number.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_5:
                    if (txt_number.getVisibility() == View.GONE) {
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    key = key + "5";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(LiveStreamActivity.this, "").size()) {
                        key = "";
                        txt_number.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_6:
                    if (txt_number.getVisibility() == View.GONE) {
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    key = key + "6";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(LiveStreamActivity.this, "").size()) {
                        key = "";
                        txt_number.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_7:
                    if (txt_number.getVisibility() == View.GONE) {
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    key = key + "7";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(LiveStreamActivity.this, "").size()) {
                        key = "";
                        txt_number.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_8:
                    if (txt_number.getVisibility() == View.GONE) {
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    key = key + "8";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(LiveStreamActivity.this, "").size()) {
                        key = "";
                        txt_number.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_9:
                    if (txt_number.getVisibility() == View.GONE) {
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    key = key + "9";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(LiveStreamActivity.this, "").size()) {
                        key = "";
                        txt_number.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                // Center in full screen returns to split view and is consumed, so it does not also
                // trigger OK on the channel list.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (is_full) {
                        setFull(false);
                        return true;
                    }
                    break;
                // RIGHT moves focus from the categories to the channel row at channel_pos, or from
                // the channels to the buttons, which become focusable first.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (category_list.hasFocus()) {
                        category_list.setFocusable(false);
                        channel_list.requestFocus();
                        channel_list.setSelectedPosition(channel_pos);
                        if (!Utils.checkIsTelevision(LiveStreamActivity.this)) {
                            channel_list.scrollToPosition(channel_pos);
                        }
                        return true;
                    } else if (channel_list.hasFocus()) {
                        btn_search.setFocusable(true);
                        btn_catch.setFocusable(true);
                        btn_favorite.setFocusable(true);
                        btn_search.requestFocus();
                        return true;
                    }
                    break;
                // LEFT reverses that path and selects the loaded category row. It is consumed on
                // the category list so focus cannot leave the screen's left edge.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (btn_search.hasFocus()) {
                        btn_favorite.setFocusable(false);
                        btn_search.setFocusable(false);
                        btn_catch.setFocusable(false);
                        channel_list.requestFocus();
                        channel_list.setSelectedPosition(channel_pos);
                        if (!Utils.checkIsTelevision(LiveStreamActivity.this)) {
                            channel_list.scrollToPosition(channel_pos);
                        }
                        return true;
                    } else if (channel_list.hasFocus()) {
                        category_list.setFocusable(true);
                        category_list.requestFocus();
                        category_list.setSelectedPosition(previous_category);
                        if (!Utils.checkIsTelevision(LiveStreamActivity.this)) {
                            category_list.scrollToPosition(previous_category);
                        }
                        return true;
                    } else if (category_list.hasFocus()) {
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Tapping the video surface toggles full screen. Search opens for the loaded category, not the
     * focused one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_favorite:
                controlFav(channel_pos);
                break;
            case R.id.btn_search:
                showSearchDlgFragment(previous_category,false);
                break;
            case R.id.btn_catch:
                goToCatchUp();
                break;
            case R.id.ly_surface:
                setFull(!is_full);
                break;
        }
    }

    private void goToCatchUp(){
        // Catch-up opens for the last played channel, not the focused one, even after another
        // category was loaded, and hands it over through shared preferences.
        EPGChannel epgChannelModel = play_model;
        // The catch-up screen receives the stream id, icon, name and number of the played channel.
        SelectedChannel selectedChannelModel = new SelectedChannel(epgChannelModel.getStream_id(), epgChannelModel.getStream_icon(), epgChannelModel.getName(), epgChannelModel.getNum());
        sharedPreferenceHelper.setSharedPreferenceSelectedChannel(selectedChannelModel);
        startActivity(new Intent(this, CatchUpActivity.class));
    }
    /**
     * Maps a search result to an index in the loaded list. It repeats the category query with the
     * typed title to get the list the dialog showed, takes the name at the tapped position, and
     * returns the first case-insensitive name match. For example, "News 24" at index 0 of the
     * results but 37 in the full list returns 37. Without a match it falls back to the tapped
     * position.
     */
    private int getChannelPos(String title,int position){
        List<EPGChannel> epgChannelListForSearch = GetRealmModels.getLiveChannels(this,categoryModels.get(previous_category),title);
        String epgChannelModelTitle = epgChannelListForSearch.get(position).getName();
        for (int i =0 ; i< epgChannelList.size();i++){
            if (epgChannelModelTitle.equalsIgnoreCase(epgChannelList.get(i).getName())){
                return i;
            }
        }
        return position;
    }
    private void showSearchDlgFragment(int pos,boolean isAllFav) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_search");

        // A search dialog already shown under this tag stops a second one from opening.
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }

        dlgFragment = SearchDlgFragment.newInstance(categoryModels.get(pos), 0);

        // A picked result dismisses the dialog, plays the mapped channel and returns focus to the
        // channel list with the buttons unfocusable again.
        dlgFragment.setSearchItemClickListener((position,title) -> {
            dlgFragment.dismiss();
            int channelPos = getChannelPos(title,position);
            channel_pos = channelPos;
            playSelectedChannel(channelPos);
            if (!Utils.checkIsTelevision(LiveStreamActivity.this)) {
                handler.removeCallbacks(epgTicker);
                getEpgTimer();
            }
            btn_search.setFocusable(false);
            btn_favorite.setFocusable(false);
            btn_catch.setFocusable(false);
            channel_list.setSelectedPosition(channelPos);
            if (!Utils.checkIsTelevision(LiveStreamActivity.this)) {
                channel_list.scrollToPosition(channelPos);
            }
            channel_list.requestFocus();
        });

        dlgFragment.show(fm, "fragment_search");
    }

    /**
     * The entered PIN is compared with the stored one, ignoring case. A wrong PIN shows a toast
     * and leaves the dialog open. A correct PIN loads the category, but unlike the unprotected
     * path it does not write the category position to preferences.
     */
    private void showPinDlg(int position) {
        String pinCode = sharedPreferenceHelper.getSharedPreferencePinCode();
        PinDlg dlg = new PinDlg(this, (dialog, pin) -> {
            if (pinCode.equalsIgnoreCase (pin)) {
                dialog.dismiss();
                previous_category = position;
                epgChannelList = GetRealmModels.getLiveChannels(this, categoryModels.get(previous_category), "");
                channelAdapter.setChannelList(epgChannelList);
                channel_list.setSelectedPosition(0);
                channel_pos = 0;
                if (!Utils.checkIsTelevision(LiveStreamActivity.this)) {
                    channel_list.smoothScrollToPosition(0);
                }
            } else {
                Toast.makeText(LiveStreamActivity.this, wordModel.getPin_incorrect(), Toast.LENGTH_SHORT).show();
            }
        });
        dlg.show();
    }
}
