/*
 * Runs the live TV screen: a category column, a channel column for the loaded category, a player
 * fragment and an EPG panel, with one layout for television and one for phone. Clicks, D-pad keys,
 * typed digits and search results all end in a row index of epgChannelList. That index is passed
 * to playSelectedChannel, which saves it, builds a one-item media list and swaps in a new
 * ExtendExoplayerFragment. One Handler runs three self-rescheduling tickers: one delays EPG
 * requests until selection settles, one hides the info bar in full screen, and one turns typed
 * digits into a channel jump. Pausing, stopping or destroying releases the player and clears that
 * Handler, and a later resume rebuilds the player from the kept media items.
 */
package tv.de.ibrahim.activities;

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

import tv.de.ibrahim.R;
import tv.de.ibrahim.adapter.LiveCategoryRecyclerAdapter;
import tv.de.ibrahim.adapter.LiveChannelRecyclerAdapter;
import tv.de.ibrahim.apps.Constants;
import tv.de.ibrahim.apps.GetRealmModels;
import tv.de.ibrahim.apps.LiveVerticalGridView;
import tv.de.ibrahim.apps.XtreamPlayerAPP;
import tv.de.ibrahim.dialog.PinDlg;
import tv.de.ibrahim.dialogFragment.SearchDlgFragment;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.AppInfoModel;
import tv.de.ibrahim.models.CatchUpEpg;
import tv.de.ibrahim.models.CatchUpEpgResponse;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.models.EPGChannel;
import tv.de.ibrahim.models.SelectedChannel;
import tv.de.ibrahim.models.WordModel;
import tv.de.ibrahim.player.ExtendExoplayerFragment;
import tv.de.ibrahim.remote.RetroClass;
import tv.de.ibrahim.utils.Utils;

/**
 * Acts as the click listener for the three buttons and the video surface, all registered in
 * initView.
 */
public class LiveStreamActivity extends AppCompatActivity implements View.OnClickListener {
    //view
    ConstraintLayout main_lay, bottom_lay, ly_surface;
    /**
     * These buttons become focusable only when D-pad right leaves the channel list, and they are
     * made unfocusable again on the way back, so normal list navigation cannot land on them.
     */
    Button btn_favorite, btn_search, btn_catch;
    LiveCategoryRecyclerAdapter categoryAdapter;
    LiveChannelRecyclerAdapter channelAdapter;
    /**
     * Both columns are LiveVerticalGridView; on phones each also gets a one-column
     * GridLayoutManager in onCreate.
     */
    LiveVerticalGridView category_list, channel_list;
    /**
     * Visible categories after the invisible-category filter; every category index in this class,
     * including category_pos and previous_category, points into this list.
     */
    List<CategoryModel> categoryModels;
    SharedPreferenceHelper sharedPreferenceHelper;
    TextView txt_name, channel_name, txt_current_pro, txt_next_pro, txt_number, txt_first_pro, txt_second_pro, txt_third_pro, txt_fourth_pro;
    ImageView channel_logo;


    AppInfoModel appInfoModel;
    /**
     * Localized words for the language saved in preferences, used for the button labels and the
     * wrong-PIN message.
     */
    WordModel wordModel;
    /**
     * category_pos follows the focused category row, while previous_category is the category whose
     * channels are loaded in epgChannelList. channel_pos is the highlighted channel, and
     * previous_pos is the channel that is playing, as a row of the list it was played from;
     * play_model and mediaItems keep that channel when another category is loaded.
     */
    int category_pos = 0, previous_category = 0, channel_pos = 0, previous_pos = 0;
    /**
     * One Handler serves all three tickers, and onPause, onStop and onDestroy clear every callback
     * on it. It is created in the constructor, so it uses the looper of the thread that builds the
     * activity.
     */
    Handler handler;
    /**
     * Each ticker is rebuilt by its timer method; callers remove the pending one first, so at most
     * one chain of each kind is waiting.
     */
    Runnable epgTicker, hideInfoTicker, moveTicker;
    /**
     * Countdown counters for the three tickers, plus move_pos, the channel number parsed from the
     * digits typed so far.
     */
    int epg_time, hide_time, move_pos, moveTime;


    /**
     * A new instance replaces this one on every play and on a later resume. The instance made in
     * the constructor gives the lifecycle methods a fragment to release even before anything has
     * played.
     */
    ExtendExoplayerFragment exoPlayerFragment;

    //data
    List<EPGChannel> epgChannelList;
    /**
     * sel_model is the channel found by a number jump; play_model is the channel last passed to
     * playSelectedChannel, and it is the one catch-up opens.
     */
    EPGChannel sel_model, play_model;
    /**
     * mStream_id is the playing stream, compared ignoring case so that a click on the same stream
     * goes full screen; key holds the digits typed so far.
     */
    String mStream_id = "", key = "";
    String contentUri;
    /**
     * The one-item list last given to the player, reused by onResume to rebuild playback.
     */
    List<MediaItem> mediaItems;
    /**
     * is_full changes how D-pad and Back keys are handled; is_create lets onResume skip its first
     * call.
     */
    boolean is_full = false, is_create = true;
    SearchDlgFragment dlgFragment;

    public TextView txt_resolution;

    /**
     * Runs before onCreate, so the Handler and a first player fragment exist before any view work.
     */
    public LiveStreamActivity() {
        exoPlayerFragment = new ExtendExoplayerFragment();
        handler = new Handler();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same television check chooses the layout here and gates the phone-only scrolling and
        // highlighting throughout the class.
        if (Utils.checkIsTelevision(this)) {
            setContentView(R.layout.activity_live_stream);
        } else {
            setContentView(R.layout.activity_live_stream_phone);
        }
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // The language position saved in preferences selects which language model supplies the
        // screen's words.
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();
        // initView reads wordModel for the button labels, so it has to run after the line above.
        initView();

        // The saved invisible-category setting is passed to the live filter before the shared
        // filtered list is taken as categoryModels.
        Utils.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory());
        categoryModels = XtreamPlayerAPP.live_categories_filter;

        // isClicked true means the category was clicked, and false means it only gained selection.
        // A selection change just records category_pos, and only a click reloads the channels.
        categoryAdapter = new LiveCategoryRecyclerAdapter(this, categoryModels, (model, position, isClicked) -> {
            if (isClicked) {
                // Clicking the category that is already loaded does nothing, so its highlighted
                // channel row is kept.
                if (previous_category != position) {
                    // Categories in Constants.xxx_categories load only after the PIN dialog
                    // succeeds.
                    if (Constants.xxx_categories.contains(model.getId())) {
                        showPinDlg(position);
                    } else {
                        previous_category = position;
                        sharedPreferenceHelper.setSharedPreferenceLiveCategoryPos(previous_category);
                        // Only the list is swapped; the playing stream, play_model and
                        // previous_pos stay as they are until another channel is played.
                        epgChannelList = GetRealmModels.getLiveChannels(this, categoryModels.get(previous_category), "");
                        channelAdapter.setChannelList(epgChannelList);
                        // Selection and channel_pos both restart at the first row of the new list,
                        // so later index-based calls never read a row of the old list.
                        channel_list.setSelectedPosition(0);
                        channel_pos = 0;
                        if (!Utils.checkIsTelevision(this)) {
                            channel_list.scrollToPosition(0);
                        }
                    }
                }
            } else {
                category_pos = position;
            }
            return null;
        });
        category_list.setAdapter(categoryAdapter);
        category_list.setLoop(false);
        // The list is selected with category_pos before it is read from preferences. On first
        // creation that is 0, so the saved position only affects the phone highlight, the
        // initial channel load and previous_category.
        category_list.setSelectedPosition(category_pos);
        previous_category = category_pos = sharedPreferenceHelper.getSharedPreferenceLiveCategoryPos();
        if (!Utils.checkIsTelevision(this)) {
            categoryAdapter.setSelectItem(category_pos, true);
        }
        category_list.setPreserveFocusAfterLayout(true);
        // A one-element array lets the anonymous listener keep and replace the last selected item
        // view, so only one category view at a time carries the selected state.
        final View[] previousSelectedCategoryView = {null};

        category_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedCategoryView[0] != null) {
                    previousSelectedCategoryView[0].setSelected(false);
                }
                if (child != null) {
                    previousSelectedCategoryView[0] = child.itemView;
                    previousSelectedCategoryView[0].setSelected(true);
                }
            }

        });
        // Channels of the saved category. channel_pos, previous_pos and the saved channel position
        // are all indices into this list.
        epgChannelList = GetRealmModels.getLiveChannels(this, categoryModels.get(category_pos), "");
        // isLongClicked marks a favourite toggle and isClicked a click; anything else is a plain
        // selection change. Clicking the channel that is already playing (same stream id) goes
        // full screen instead of restarting it.
        channelAdapter = new LiveChannelRecyclerAdapter(this, epgChannelList, (channel, position, isClicked, isLongClicked) -> {
            if (isLongClicked) {
                controlFav(position);
            } else if (isClicked) {
                channel_pos = position;
                if (!mStream_id.equalsIgnoreCase(epgChannelList.get(position).getStream_id())) {
                    playSelectedChannel(position);
                    // On phones a click also refreshes the EPG; on TV the selection branch below
                    // does it.
                    if (!Utils.checkIsTelevision(LiveStreamActivity.this)) {
                        handler.removeCallbacks(epgTicker);
                        getEpgTimer();
                    }
                } else {
                    setFull(true);
                }
            } else {
                // In full screen, selection changes leave channel_pos alone, so zapping up and
                // down continues from the channel on screen.
                if (!is_full) {
                    channel_pos = position;
                    handler.removeCallbacks(epgTicker);
                    getEpgTimer();
                }
            }
            return null;
        });
        channel_list.setAdapter(channelAdapter);
        // TV uses the grid's own column count; phones switch to a one-column GridLayoutManager
        // with fixed size.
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
        final View[] previousSelectedView = {null};
        channel_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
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
        // The saved channel position is restored as both the highlighted row and the playing row,
        // and it indexes the saved category's list.
        previous_pos = channel_pos = sharedPreferenceHelper.getSharedPreferenceLiveChannelPos();
        // Playback starts only when the saved row exists in the loaded list. With 12 channels a
        // saved position of 12 fails the check and falls to the else branch.
        if (epgChannelList.size() > 0 && epgChannelList.size() > previous_pos) {
            playSelectedChannel(previous_pos);

            channel_list.setSelectedPosition(previous_pos);
            channel_list.requestFocus();
            // setFull(false) builds the windowed layout and puts focus back on the playing row.
            setFull(false);
        } else {
            btn_favorite.setFocusable(false);
            btn_search.setFocusable(false);
            btn_catch.setFocusable(false);
        }
    }


    /**
     * Looks up the views and wires click handling; the three buttons start unfocusable, and a
     * click on ly_surface toggles full screen.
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
     * Replaces whatever fragment is in the exo_fragment container, so each new player takes the
     * place of the previous one. commit() schedules the transaction rather than running it at
     * once.
     */
    private void loadFragment(Fragment fragment) {
        // load fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.exo_fragment, fragment);
        transaction.commit();
    }

    /**
     * Acts only on key-down events. Cases that return true consume the key; all others, including
     * up, down and Back after their own work, go on to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // D-pad left walks focus from the buttons to the channel list, and from the
                // channel list to the category list.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Leaving the buttons makes all three unfocusable again and reselects
                    // channel_pos in the channel list.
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
                        // The category list is made focusable before it takes focus, because D-pad
                        // right turned that off.
                        category_list.setFocusable(true);
                        category_list.requestFocus();
                        // The category column reopens on the loaded category, not on the last one
                        // highlighted.
                        category_list.setSelectedPosition(previous_category);
                        if (!Utils.checkIsTelevision(LiveStreamActivity.this)) {
                            category_list.scrollToPosition(previous_category);
                        }
                        return true;
                    } else if (category_list.hasFocus()) {

                        // Left inside the category column is consumed, so focus stays in that
                        // column.
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (category_list.hasFocus()) {
                        // Making the category list unfocusable means default navigation cannot
                        // return to it; only D-pad left brings focus back.
                        category_list.setFocusable(false);
                        channel_list.requestFocus();
                        channel_list.setSelectedPosition(channel_pos);
                        if (!Utils.checkIsTelevision(LiveStreamActivity.this)) {
                            channel_list.scrollToPosition(channel_pos);
                        }
                        return true;
                    } else if (channel_list.hasFocus()) {
                        // The buttons become focusable just before search takes focus.
                        btn_search.setFocusable(true);
                        btn_catch.setFocusable(true);
                        btn_favorite.setFocusable(true);
                        btn_search.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // In full screen, up plays the next row and down the previous one; the event
                    // is not consumed and still reaches the default dispatch.
                    if (is_full) {
                        playNextChannel();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (is_full) {
                        playPreviousChannel();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Center in full screen returns to the windowed layout and is consumed.
                    if (is_full) {
                        setFull(false);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // In full screen, the first Back hides a visible info bar and the next Back
                    // leaves full screen. In the windowed layout Back releases the player and then
                    // goes on to default handling.
                    if (is_full) {

                        if (bottom_lay.getVisibility() == View.VISIBLE) {
                            bottom_lay.setVisibility(View.GONE);
                            return true;
                        } else {
                            setFull(false);
                            return true;
                        }

                    } else {
                        exoPlayerFragment.releaseMediaPlayer();
                    }
                    break;

                case KeyEvent.KEYCODE_0:
                    if (txt_number.getVisibility() == View.GONE) {
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    // A zero is appended only after another digit, so a typed number never starts
                    // with 0.
                    if (!key.isEmpty()) {
                        key = key + "0";
                        // The typed number is limited to the count of all channels, as channel
                        // numbers run from 1 to it. With 120 channels, "120" is kept and "125"
                        // clears the entry. The matching itself only searches the current
                        // category's list.
                        move_pos = Integer.parseInt(key);
                        if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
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
                // Each digit appends to key, parses it again and restarts the jump countdown.
                // Typing 1 then 5 leaves key at "15", and the jump fires about two seconds after
                // the 5.
                case KeyEvent.KEYCODE_1:
                    if (txt_number.getVisibility() == View.GONE) {
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    key = key + "1";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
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
                    if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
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
                    if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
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
                    if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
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
                    if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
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
                    if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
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
                    if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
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
                    if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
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
                    if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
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
                default:
                    break;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Switches layouts by moving guidelines on a ConstraintSet cloned from main_lay. Full screen
     * puts guide_line at 0 and guide_line1 at 1; windowed puts both at 0.5; guide_line2 stays at 1
     * in both modes.
     */
    private void setFull(boolean full) {
        this.is_full = full;
        ConstraintSet set = new ConstraintSet();
        set.clone(main_lay);
        if (is_full) {
            set.setGuidelinePercent(R.id.guide_line, 0f);
            set.setGuidelinePercent(R.id.guide_line1, 1f);
            set.setGuidelinePercent(R.id.guide_line2, 1f);
        } else {
            set.setGuidelinePercent(R.id.guide_line, 0.5f);
            set.setGuidelinePercent(R.id.guide_line1, 0.5f);
            set.setGuidelinePercent(R.id.guide_line2, 1f);
        }
        set.applyTo(main_lay);
        // Full screen hides the buttons, shows the info bar and restarts its ten-second hide
        // countdown.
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
            category_list.setFocusable(false);
            channel_list.setFocusable(true);
            channel_list.requestFocus();
            channel_list.setSelectedPosition(previous_pos);
            if (!Utils.checkIsTelevision(LiveStreamActivity.this)) {
                channel_list.scrollToPosition(previous_pos);
                channelAdapter.setSelectItem(previous_pos, true);
            }
        }
    }

    /**
     * At the last row the index stays put and that channel is played again. With 5 channels and
     * channel_pos at 4, row 4 restarts. Selection, EPG and info bar are then refreshed.
     */
    private void playNextChannel() {
        if (channel_pos < epgChannelList.size() - 1) {
            channel_pos = channel_pos + 1;
        }
        playSelectedChannel(channel_pos);
        channel_list.setSelectedPosition(channel_pos);
        if (!Utils.checkIsTelevision(this)) {
            channel_list.scrollToPosition(channel_pos);
        }
        handler.removeCallbacks(epgTicker);
        getEpgTimer();
        // Each zap shows the info bar and restarts its hide countdown.
        if (bottom_lay.getVisibility() == View.GONE) {
            bottom_lay.setVisibility(View.VISIBLE);
        }
        handler.removeCallbacks(hideInfoTicker);
        hideInfoTimer();

    }

    /**
     * Mirrors playNextChannel; at row 0 the first channel is played again.
     */
    private void playPreviousChannel() {
        if (channel_pos > 0) {
            channel_pos = channel_pos - 1;
        }

        playSelectedChannel(channel_pos);
        channel_list.setSelectedPosition(channel_pos);
        if (!Utils.checkIsTelevision(this)) {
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
     * Favourites are left unchanged while a PIN-protected category is loaded. Otherwise the stream
     * id goes to GetRealmModels.setFavChannel and the row is redrawn.
     */
    private void controlFav(int position) {
        if (!Constants.xxx_categories.contains(categoryModels.get(previous_category).getId())) {
            GetRealmModels.setFavChannel(this, epgChannelList.get(position).getStream_id());
            channelAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Opens the search dialog for the category at pos. If a fragment tagged fragment_search is
     * already attached, the method returns without showing another.
     */
    private void showSearchDlgFragment(int pos, boolean is_all) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_search");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }
        dlgFragment = SearchDlgFragment.newInstance(categoryModels.get(pos), 0);
        // The dialog reports an index into its own filtered result set for the query. getChannelPos
        // maps it back to a row of epgChannelList by name.
        dlgFragment.setSearchItemClickListener((index, query) -> {
            // The dialog is dismissed first. The mapped row then becomes channel_pos before
            // playing, so later zaps and EPG loads continue from it.
            dlgFragment.dismiss();
            int position = getChannelPos(query, index);
            channel_pos = position;
            playSelectedChannel(position);
            if (!Utils.checkIsTelevision(LiveStreamActivity.this)) {
                handler.removeCallbacks(epgTicker);
                getEpgTimer();
            }
            btn_search.setFocusable(false);
            btn_favorite.setFocusable(false);
            btn_catch.setFocusable(false);
            channel_list.setSelectedPosition(position);
            if (!Utils.checkIsTelevision(LiveStreamActivity.this)) {
                channel_list.scrollToPosition(position);
            }
            channel_list.requestFocus();
        });
        dlgFragment.show(fm, "fragment_search");

    }

    /**
     * Persists the row, marks it as playing in previous_pos, play_model and mStream_id, and shows
     * its number and name. It then builds a single MediaItem for a fresh player fragment. The
     * parameter hides the field of the same name, so the field channel_pos is not changed here.
     */
    private void playSelectedChannel(int channel_pos) {
        sharedPreferenceHelper.setSharedPreferenceLiveChannelPos(channel_pos);
        previous_pos = channel_pos;
        play_model = epgChannelList.get(channel_pos);
        mStream_id = epgChannelList.get(channel_pos).getStream_id();
        txt_name.setText(epgChannelList.get(channel_pos).getNum() + ".  " + epgChannelList.get(channel_pos).getName());

        // Channels from PIN-protected categories are never recorded as recent.
        if (!Constants.xxx_categories.contains(categoryModels.get(previous_category).getId())) {
            GetRealmModels.setRecentChannel(this, mStream_id);
        }
        // previous_pos equals the parameter at this point, so the URL is built for the same row.
        contentUri = Utils.getLiveChannelUrl(this, epgChannelList.get(previous_pos));

        mediaItems = new ArrayList<>();
        // ExoPlayer infers the content type from the URI. For HLS, DASH or SmoothStreaming this
        // gives the matching adaptive MIME type; otherwise it gives null, leaving format detection
        // to the player.
        String mimeType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(contentUri), ""));
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(Uri.parse(contentUri)).setMediaMetadata(new MediaMetadata.Builder().setTitle("title").build()).setMimeType(mimeType);
        mediaItems.add(builder.build());
        // A new fragment is built each time, and loadFragment replaces the previous one in the
        // container.
        exoPlayerFragment = ExtendExoplayerFragment.newInstance(mediaItems);
        loadFragment(exoPlayerFragment);


    }


    /**
     * Requests the short EPG for the row at channel_pos using the saved server, username and
     * password. Missing or empty listings, a failed call and any exception while building the
     * request all end in the no-information text.
     */
    private void getEpg() {
        try {
            String stream_id = epgChannelList.get(channel_pos).getStream_id();
            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).get_short_epg(sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), stream_id).enqueue(new Callback<CatchUpEpgResponse>() {
                // Retrofit on Android delivers callbacks on the main thread, so showEpgInfo can
                // touch views directly.
                @Override
                public void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
                    if (response.body() != null && response.body().getEpg_listings() != null && response.body().getEpg_listings().size() > 0) {
                        showEpgInfo(response.body().getEpg_listings());
                    } else {
                        showEpgInfo(null);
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

    /**
     * The response can arrive after the activity has begun finishing, and then no views are
     * touched. channel_pos is read when the response arrives, not when the request was sent, so
     * the name and logo follow the current highlight.
     */
    private void showEpgInfo(List<CatchUpEpg> epgList) {
        if (isFinishing()) {
            return;
        }

        channel_name.setText(epgChannelList.get(channel_pos).getNum() + ".  " + epgChannelList.get(channel_pos).getName());
        if (epgChannelList.get(channel_pos).getStream_icon() != null && !epgChannelList.get(channel_pos).getStream_icon().isEmpty()) {
            // A failed logo load falls back to the launcher icon, as does a missing or empty icon
            // URL.
            Glide.with(this).load(epgChannelList.get(channel_pos).getStream_icon()).error(R.mipmap.ic_launcher).into(channel_logo);
        } else {
            Glide.with(this).load(R.mipmap.ic_launcher).into(channel_logo);
        }
        txt_name.setText(epgChannelList.get(channel_pos).getNum() + ".  " + epgChannelList.get(channel_pos).getName());
        if (epgList != null && epgList.size() > 0) {
            CatchUpEpg epg = epgList.get(0);
            // Each start time is parsed as yyyy-MM-dd HH:mm:ss, shifted by
            // XtreamPlayerAPP.SEVER_OFFSET milliseconds and shown as HH:mm before the decoded
            // title. An offset of 3,600,000 turns a 20:00:00 start into 21:00. The first entry
            // fills both the current line and the first line.
            txt_current_pro.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epg.getStart()).getTime() + XtreamPlayerAPP.SEVER_OFFSET) + "  " + Utils.decode64String(epg.getTitle()));
            txt_first_pro.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epg.getStart()).getTime() + XtreamPlayerAPP.SEVER_OFFSET) + "  " + Utils.decode64String(epg.getTitle()));
            // The second entry fills both the next line and the second line; entries three and
            // four fill the lower lines, each set to the no-information text when absent.
            if (epgList.size() > 1) {
                txt_next_pro.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgList.get(1).getStart()).getTime() + XtreamPlayerAPP.SEVER_OFFSET) + "  " + Utils.decode64String(epgList.get(1).getTitle()));
                txt_second_pro.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgList.get(1).getStart()).getTime() + XtreamPlayerAPP.SEVER_OFFSET) + "  " + Utils.decode64String(epgList.get(1).getTitle()));
            } else {
                txt_second_pro.setText(R.string.no_infomation);
            }
            if (epgList.size() > 2) {
                txt_third_pro.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgList.get(2).getStart()).getTime() + XtreamPlayerAPP.SEVER_OFFSET) + "  " + Utils.decode64String(epgList.get(2).getTitle()));
            } else {
                txt_third_pro.setText(R.string.no_infomation);
            }
            if (epgList.size() > 3) {
                txt_fourth_pro.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgList.get(3).getStart()).getTime() + XtreamPlayerAPP.SEVER_OFFSET) + "  " + Utils.decode64String(epgList.get(3).getTitle()));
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
     * Maps a search result to a row: the query is run again on the loaded category, the name at
     * pos is taken, and the first row whose name matches ignoring case is returned. Duplicate
     * names resolve to the first such row, and with no match pos itself is returned.
     */
    private int getChannelPos(String query, int pos) {
        String name = GetRealmModels.getLiveChannels(this, categoryModels.get(previous_category), query).get(pos).getName();
        for (int i = 0; i < epgChannelList.size(); i++) {
            if (name.equalsIgnoreCase(epgChannelList.get(i).getName())) {
                return i;
            }
        }
        return pos;
    }

    /**
     * Hides the info bar about ten seconds after the call. The ticker runs at once with 10, counts
     * down once a second through runNextHideTicker and hides the bar when it reads 0. Callers
     * remove the pending ticker first, so each restart gives a full ten seconds.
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
     * Jumps about two seconds after the last digit. The ticker runs at once with 3, steps to 2 and
     * then 1 one second apart, and acts when it reads 1. The match compares each channel number of
     * the loaded category only, parsed as an integer, with move_pos.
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
                if (sel_model != null) {
                    key = "";
                    txt_number.setText("");
                    txt_number.setVisibility(View.GONE);
                    previous_pos = channel_pos;
                    // getEpg reads channel_pos, which the loop has already moved to the matching
                    // row.
                    getEpg();
                    Log.e("channel_pos", channel_pos + "");
                    playSelectedChannel(channel_pos);
                    channel_list.requestFocus();
                    channel_list.setSelectedPosition(channel_pos);
                    channel_list.scrollToPosition(channel_pos);
                    if (is_full) {
                        bottom_lay.setVisibility(View.VISIBLE);
                        handler.removeCallbacks(hideInfoTicker);
                        hideInfoTimer();
                    }
                } else {
                    // No channel with that number exists in the loaded category, so the entry is
                    // cleared and an error toast is shown.
                    key = "";
                    txt_number.setText("");
                    txt_number.setVisibility(View.GONE);
                    Toasty.error(LiveStreamActivity.this, "No Channel", Toast.LENGTH_SHORT).show();
                }
            } else {
                moveNextTicker();
            }
        };
        moveTicker.run();
    }

    /**
     * postAtTime uses the uptime clock, so time spent in deep sleep does not count toward the
     * one-second step.
     */
    private void moveNextTicker() {
        moveTime--;
        long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(moveTicker, next);
    }

    private void runNextHideTicker() {
        hide_time--;
        long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(hideInfoTicker, next);
    }

    /**
     * Delays EPG loading until selection settles. Starting at 1, the first run only decrements and
     * reposts itself 250 ms later, and that run calls getEpg. Callers remove the pending ticker
     * first, so moving quickly through rows sends a single request about 250 ms after the last
     * move.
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


    private void runNextEpgTicker() {
        epg_time--;
        long next = SystemClock.uptimeMillis() + 250;
        handler.postAtTime(epgTicker, next);
    }


    /**
     * Favourite acts on the highlighted row, search on the loaded category, catch-up on the
     * playing channel, and the surface toggles full screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_favorite:
                controlFav(channel_pos);
                break;
            case R.id.btn_search:
                showSearchDlgFragment(previous_category, false);
                break;
            case R.id.btn_catch:
                goToCatchUp();
                break;
            case R.id.ly_surface:
                setFull(!is_full);
                break;
        }
    }


    /**
     * Releases the player and drops every pending ticker; onStop and onDestroy repeat the same two
     * steps.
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


    private void goToCatchUp() {
        // Catch-up opens for the playing channel, not for the highlighted row, even after another
        // category was loaded.
        EPGChannel model = play_model;
        SelectedChannel selectedChannel = new SelectedChannel(model.getStream_id(), model.getStream_icon(), model.getName(), model.getNum());
        // The chosen channel is stored in shared preferences before the catch-up screen is
        // started.
        sharedPreferenceHelper.setSharedPreferenceSelectedChannel(selectedChannel);
        startActivity(new Intent(this, CatchUpActivity.class));
    }

    /**
     * Compares the entry with the saved PIN, ignoring case. A match loads the category as a click
     * does but does not store it as the saved category position; a wrong PIN shows a toast and
     * leaves the dialog open.
     */
    private void showPinDlg(int category_pos) {
        String pin_code = sharedPreferenceHelper.getSharedPreferencePinCode();
        PinDlg dlg = new PinDlg(this, (dialog, pin) -> {
            if (pin_code.equalsIgnoreCase(pin)) {
                dialog.dismiss();
                previous_category = category_pos;
                epgChannelList = GetRealmModels.getLiveChannels(this, categoryModels.get(previous_category), "");
                channelAdapter.setChannelList(epgChannelList);
                channel_list.setSelectedPosition(0);
                channel_pos = 0;
                if (!Utils.checkIsTelevision(LiveStreamActivity.this)) {
                    channel_list.smoothScrollToPosition(0);
                }
            } else {
                Toast.makeText(this, wordModel.getPin_incorrect(), Toast.LENGTH_SHORT).show();

            }

        });
        dlg.show();
    }

    @Override
    protected void onResume() {
        // The first resume follows onCreate, which has already started playback. Later resumes
        // rebuild the player for the items last played, because onPause released the player;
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
}
