/*
 * Shows the catch-up programme guide for the channel saved in shared preferences, with a list of
 * days on one side and that day's programmes on the other. onCreate wires both adapters and their
 * selection highlights, then getEpg fetches the full EPG for the channel's stream id.
 * getCatchupModels splits the returned events into one CatchupModel per start day and opens on
 * today's group. Clicking a programme that has an archive stores the shown day's events and opens
 * CatchUpPlayActivity. D-pad left and right keys move focus between the two lists.
 */
package tv.de.ibrahim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.de.ibrahim.R;
import tv.de.ibrahim.adapter.DateRecyclerAdapter;
import tv.de.ibrahim.adapter.ProgramRecyclerAdapter;
import tv.de.ibrahim.apps.LiveVerticalGridView;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.CatchUpEpg;
import tv.de.ibrahim.models.CatchUpEpgResponse;
import tv.de.ibrahim.models.CatchupModel;
import tv.de.ibrahim.models.SelectedChannel;
import tv.de.ibrahim.remote.RetroClass;
import tv.de.ibrahim.utils.Utils;

public class CatchUpActivity extends AppCompatActivity {

    ImageView channel_image;
    TextView channel_name;
    LiveVerticalGridView date_list,epg_list;
    ProgramRecyclerAdapter programRecyclerAdapter;
    DateRecyclerAdapter dateRecyclerAdapter;

    List<CatchUpEpg> epgEventList;
    ImageButton image_back;

    SelectedChannel selectedChannel;
    ProgressBar progressBar;
    ConstraintLayout fullContainer;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Both formats use the default locale and time zone, so days are grouped and named by local
     * time. The "MMM d" text is also the key that getCurrentDatePosition matches against today.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d");
    SimpleDateFormat weekFormat = new SimpleDateFormat("EEEE");
    List<CatchUpEpg> currentEventList;

    List<CatchupModel> catchupModels;

    /**
     * Position reported by the date adapter's non-click callback; getCatchupModels overwrites it
     * with the position of today's group.
     */
    int date_pos = -1;
    /**
     * Position reported by the program adapter's non-click callback; it is only stored.
     */
    int program_pos = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same device check picks the layout here, the column setup below and the back
        // button's focusability in initView.
        if (Utils.checkIsTelevision(CatchUpActivity.this)){
            setContentView(R.layout.activity_catch_up);
        }else{
            setContentView(R.layout.activity_catch_up_phone);
        }

        Utils.FullScreenCall(this);
        initView();


        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        selectedChannel = sharedPreferenceHelper.getSharedPreferenceSelectedChannel();

        channel_name.setText(selectedChannel.getChannel_num() + " " + selectedChannel.getChannel_name());
        try {
            Glide.with(this).load(selectedChannel.getLogo()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(channel_image);
        }catch (Exception e){
            Glide.with(this).load(R.mipmap.ic_launcher).into(channel_image);
        }


        // A click on a day replaces the programme list with that day's events. currentEventList
        // must follow this, because the program click handler saves that list for playback.
        dateRecyclerAdapter = new DateRecyclerAdapter(CatchUpActivity.this, new ArrayList<>(), (catchupModel, pos, isClick) -> {

            if (isClick){
                currentEventList = catchupModel.getEpgEvents();
                programRecyclerAdapter.setProgramList(currentEventList);
            }else {
                date_pos = pos;
            }
            return null;
        });
        date_list.setAdapter(dateRecyclerAdapter);
        // Keeps focus on the current row when the adapter data is replaced, so D-pad focus
        // survives the list refresh in getCatchupModels.
        date_list.setPreserveFocusAfterLayout(true);

        // One-element array so the anonymous listener can replace the reference. Only the newly
        // selected row is marked selected; a null holder (empty list) just clears the old one.
        final View[] datePreviousSelectedView = {null};

        date_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder view, int position, int subposition) {
                super.onChildViewHolderSelected(parent, view, position, subposition);
                if (datePreviousSelectedView[0] != null) {
                    datePreviousSelectedView[0].setSelected(false);
                }
                if (view != null) {
                    datePreviousSelectedView[0] = view.itemView;
                    datePreviousSelectedView[0].setSelected(true);
                }
            }
        });


        // Only programmes with has_archive == 1 can be played; any other value shows a toast and
        // leaves the screen as it is.
        programRecyclerAdapter = new ProgramRecyclerAdapter(this, new ArrayList<>(),((catchUpEpg, pos, isClick)-> {


           if (isClick){
               if (catchUpEpg.getHas_archive() == 1){
                   // Saves the day list that is currently shown and sends the clicked index as
                   // item_pos, so both refer to the same list.
                   sharedPreferenceHelper.setSharedPreferenceCatchUpModels(currentEventList);
                   Intent intent = new Intent(this, CatchUpPlayActivity.class);
                   intent.putExtra("item_pos", pos);
                   startActivity(intent);

               }else {
                   Toast.makeText(this, "This program can not be play", Toast.LENGTH_SHORT).show();
               }
           }else {
               program_pos = pos;
           }
            return null;
        }));

        epg_list.setAdapter(programRecyclerAdapter);

        epg_list.setPreserveFocusAfterLayout(true);

        // Same single-highlight pattern as the date list.
        final View[] epgPreviousSelectedView = {null};

        epg_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder view, int position, int subposition) {
                super.onChildViewHolderSelected(parent, view, position, subposition);
                if (epgPreviousSelectedView[0] != null) {
                    epgPreviousSelectedView[0].setSelected(false);
                }
                if (view != null) {
                    epgPreviousSelectedView[0] = view.itemView;
                    epgPreviousSelectedView[0].setSelected(true);
                }
            }
        });

        // On TV the grid view sets one column itself; on phones a one-column GridLayoutManager
        // replaces its layout manager.
        if (Utils.checkIsTelevision(CatchUpActivity.this)){
            date_list.setNumColumns(1);
            epg_list.setNumColumns(1);
        }else{
            date_list.setLayoutManager(new GridLayoutManager(CatchUpActivity.this, 1));
            epg_list.setLayoutManager(new GridLayoutManager(CatchUpActivity.this, 1));
            date_list.setHasFixedSize(true);
            epg_list.setHasFixedSize(true);
        }

        getEpg();
    }

    private void initView() {
        channel_image = findViewById(R.id.channel_image);
        channel_name = findViewById(R.id.channel_name);
        date_list = findViewById(R.id.date_list);
        epg_list = findViewById(R.id.epg_list);

        fullContainer = findViewById(R.id.fullContainer);
        progressBar = findViewById(R.id.progress_bar);
        // The spinner starts hidden; getEpg shows it until the data is grouped or the request
        // fails. While it shows, dispatchKeyEvent blocks moving right into the programme list.
        progressBar.setVisibility(View.GONE);

        image_back = findViewById(R.id.image_back);
        image_back.setOnClickListener(view -> {
            finish();
        });
        if (Utils.checkIsTelevision(CatchUpActivity.this)){
            // On TV the back button cannot take focus, so D-pad navigation stays in the two lists
            // and the BACK key closes the screen.
            image_back.setFocusable(false);
        }
    }

    /**
     * Every outcome except a non-empty listing hides the spinner, shows "No EPG" and leaves
     * epgEventList empty, so the programme list stays empty.
     */
    private void getEpg(){

        progressBar.setVisibility(View.VISIBLE);
        // Exceptions thrown while building or enqueueing the request take the same "No EPG" path
        // as a failed call.
        try {
            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).get_full_epg(sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword() , selectedChannel.getStream_id()).enqueue(new Callback<CatchUpEpgResponse>() {
                @Override
                public void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
                    // Retrofit calls onResponse for HTTP error codes too and gives a null body for
                    // them, so this check covers server errors as well as an empty reply.
                    if (response.body() != null){
                        if (response.body().getEpg_listings().size() != 0) {
                            epgEventList = response.body().getEpg_listings();
                            getCatchupModels(epgEventList);
                        }else{
                            epgEventList = new ArrayList<>();
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(CatchUpActivity.this, "No EPG", Toast.LENGTH_SHORT).show();
                        }

                    }else{
                        epgEventList = new ArrayList<>();
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(CatchUpActivity.this, "No EPG", Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(CatchUpActivity.this, "No EPG", Toast.LENGTH_SHORT).show();
                    epgEventList = new ArrayList<>();

                }
            });
        }catch (Exception e){
            Toast.makeText(this, "No EPG", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            epgEventList = new ArrayList<>();
        }

    }

    /**
     * Groups runs of events that share a start day, in the order the server sent them. For
     * example, start days A, A, B give two models: A with two events and B with one. A day that
     * comes back after another day's run gets its own group.
     */
    private void getCatchupModels(List<CatchUpEpg> epgItems){
        catchupModels = new ArrayList<>();

        // group the events by the day they start on
        String current_date = null;
        Date current_day = null;
        List<CatchUpEpg> catchUpEpgs = new ArrayList<>();
        for (int i = 0; i < epgItems.size(); i++){
            CatchUpEpg item = epgItems.get(i);
            Calendar calendar = Calendar.getInstance();
            // Start timestamps are in seconds; the long literal makes the product millisecond
            // arithmetic in long, so large second values do not wrap.
            calendar.setTimeInMillis(item.getStart_timestamp() * 1000L);
            String date = simpleDateFormat.format(calendar.getTime());

            // The first event opens the first group.
            if (current_date == null){
                current_date = date;
                current_day = calendar.getTime();
                catchUpEpgs = new ArrayList<>();
            }

            // A new day closes the group built so far, using the day of that group's first event
            // for its weekday name, and then starts a new group.
            if (!date.equals(current_date)){

                CatchupModel catchupModel = new CatchupModel();
                catchupModel.setName(current_date);
                catchupModel.setDayofweek(weekFormat.format(current_day));
                catchupModel.setEpgEvents(catchUpEpgs);

                catchupModels.add(catchupModel);
                catchUpEpgs = new ArrayList<>();
                current_date = date;
                current_day = calendar.getTime();
            }

            catchUpEpgs.add(item);
        }

        // Closes the last group, which the loop never closes itself; current_date is null only
        // when the list was empty.
        if (current_date != null){
            CatchupModel catchupModel = new CatchupModel();
            catchupModel.setName(current_date);
            catchupModel.setDayofweek(weekFormat.format(current_day));
            catchupModel.setEpgEvents(catchUpEpgs);
            catchupModels.add(catchupModel);
        }

        progressBar.setVisibility(View.GONE);
        // Receives date_pos as it stood before the lookup below: -1 on first load, or the last
        // position the date adapter reported.
        dateRecyclerAdapter.setCatchUpModels(catchupModels, date_pos);

        date_pos = getCurrentDatePosition(catchupModels);
        // The first day's events are shown unless today is in the list. Focus and selection are
        // set after the adapters are filled, so that index exists.
        if (catchupModels.size() > 0){
            currentEventList = catchupModels.get(date_pos).getEpgEvents();
            programRecyclerAdapter.setProgramList(currentEventList);
            date_list.requestFocus();
            date_list.setSelectedPosition(date_pos);
            // On phones the list is also scrolled so the selected day is visible.
            if (!Utils.checkIsTelevision(CatchUpActivity.this)){
                date_list.scrollToPosition(date_pos);
            }
            dateRecyclerAdapter.setSelectItem(date_pos, true);
        }

    }

    private int getCurrentDatePosition(List<CatchupModel> catchupModels){
        for (int i = 0; i < catchupModels.size(); i++){
            // Compares today's "MMM d" text with each group name, ignoring case; if no group
            // matches, the method returns 0.
            if (simpleDateFormat.format(new Date()).equalsIgnoreCase(catchupModels.get(i).getName())){
                return i;
            }
        }
        return 0;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // LEFT on the day list is used up so that focus cannot leave it; LEFT in the
                    // programme list returns focus to the days.
                    if (date_list.hasFocus()){
                        return true;
                    }else if (epg_list.hasFocus()){
                        date_list.requestFocus();
                        return true;
                    }
                    break;
                }
                // RIGHT moves from the days into the programmes only once loading has ended; RIGHT
                // inside the programme list is used up. Any other focus falls through to the
                // default handling.
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    if (epg_list.hasFocus()){
                        return true;
                    }else if (date_list.hasFocus() && progressBar.getVisibility() == View.GONE){
                        epg_list.requestFocus();
                        return true;
                    }
                }
            }

        }
        return super.dispatchKeyEvent(event);
    }
}
