/*
 * Main menu that sends the user to live TV, movies, series or settings, or ends with an is_reload
 * result (0 after the exit dialog, 1 to change playlist, 2 to refresh). Menu labels come from the
 * word set for the saved language and are rebuilt after settings report a change. getDataLoading
 * chooses between the login flow and the M3U reload that LoadingActivity provides, and doNextTask
 * reports the outcome with a toast.
 */
package tv.de.ibrahim.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tv.de.ibrahim.R;
import tv.de.ibrahim.adapter.HomeMenuRecyclerAdapter;
import tv.de.ibrahim.apps.Constants;
import tv.de.ibrahim.apps.LoadingActivity;
import tv.de.ibrahim.apps.SideMenu;
import tv.de.ibrahim.dialog.ExitDlg;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.AppInfoModel;
import tv.de.ibrahim.models.WordModel;
import tv.de.ibrahim.utils.Utils;

public class HomeActivity extends LoadingActivity {

    TextView txt_expiration;
    TextView str_expiration;
    RecyclerView home_list;
    HomeMenuRecyclerAdapter adapter;
    SharedPreferenceHelper sharedPreferenceHelper;

    AppInfoModel appInfoModel;
    WordModel wordModel;
    List<SideMenu> homeLists;

    ProgressBar progressBar;
    int playlist_position;
    SimpleDateFormat year_format = new SimpleDateFormat("yyyy-MM-dd");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.checkIsTelevision(HomeActivity.this)){
            setContentView(R.layout.activity_home);
        }else{
            setContentView(R.layout.activity_home_phone);
        }

        Utils.FullScreenCall(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // The app info must be loaded before initView, because getHomeLists reads its language
        // models.
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        appInfoModel.setupBackgroundActivity(this, sharedPreferenceHelper.getSharedPreferenceThemePosition());
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();
        initView();

        playlist_position = sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition();


        // Each menu key either starts a screen or sets a reload code on the result intent and
        // finishes, leaving the next step to the activity that started this one.
        adapter = new HomeMenuRecyclerAdapter(this, homeLists, ((key, position) -> {
            switch (key){
                case Constants.LIVE:
                    startActivity(new Intent(HomeActivity.this, LiveStreamActivity.class));
                    break;
                case Constants.MOVIES:
                    startActivity(new Intent(HomeActivity.this, MovieActivity.class));
                    break;
                case Constants.SERIES:
                    startActivity(new Intent(HomeActivity.this, SeriesActivity.class));
                    break;
                case Constants.CHANGE_SERVER:
                    Intent intent = new Intent();
                    intent.putExtra("is_reload", 1);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                case Constants.REFRESH:
                    Intent refreshIntent = new Intent();
                    refreshIntent.putExtra("is_reload", 2);
                    setResult(Activity.RESULT_OK, refreshIntent);
                    finish();
                    break;
                case Constants.SETTINGS:
                    // Request code 1000 is the one onActivityResult checks for a settings change.
                    startActivityForResult(new Intent(HomeActivity.this, SettingActivity.class), 1000);
                    break;
                default:
                    break;
            }
            return null;
        }));

        home_list.setAdapter(adapter);
        home_list.setLayoutManager(new LinearLayoutManager(HomeActivity.this, RecyclerView.HORIZONTAL, false));

    }

    private void initView() {
        txt_expiration = findViewById(R.id.txt_expiration);
        str_expiration = findViewById(R.id.str_expiration);
        home_list = findViewById(R.id.home_list);
        progressBar = findViewById(R.id.progress_bar);

        homeLists = getHomeLists();

        // The stored expiry is in epoch seconds and 0 means no expiry. For example, 86400 becomes
        // 86,400,000 ms before it is formatted as yyyy-MM-dd; the long type keeps that
        // multiplication from overflowing.
        long expired = sharedPreferenceHelper.getSharedPreferenceExpireDate();
        if (expired == 0){
            txt_expiration.setText("Unlimited");
        }else {
            txt_expiration.setText(year_format.format(new Date(expired * 1000)));
        }
    }

    private List<SideMenu> getHomeLists(){
        // Reads the word set again so that a rebuild after settings picks up a changed language
        // position.
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();

        List<SideMenu> homeInfos = new ArrayList<>();

        SideMenu liveModel = new SideMenu(wordModel.getLive_tv(), R.drawable.live, Constants.LIVE);
        SideMenu movieModel = new SideMenu(wordModel.getMovies(), R.drawable.movies, Constants.MOVIES);
        SideMenu seriesModel = new SideMenu(wordModel.getSeries(), R.drawable.series, Constants.SERIES);
        SideMenu playListUrl = new SideMenu(wordModel.getChange_playlist(), R.drawable.change_server, Constants.CHANGE_SERVER);
        SideMenu refresh = new SideMenu(wordModel.getRefresh(), R.drawable.refresh, Constants.REFRESH);
        SideMenu settingsModel = new SideMenu(wordModel.getSettings(), R.drawable.settings, Constants.SETTINGS);

        // The order of insertion is the left-to-right order of the horizontal menu.
        homeInfos.add(liveModel);
        homeInfos.add(movieModel);
        homeInfos.add(seriesModel);
        homeInfos.add(playListUrl);
        homeInfos.add(refresh);
        homeInfos.add(settingsModel);


        return homeInfos;
    }

    private void getDataLoading(int position){
        progressBar.setVisibility(View.VISIBLE);
        // The requested position is saved before the range check below, so preferences keep the
        // unclamped value.
        sharedPreferenceHelper.setSharedPreferenceLastPlaylistPosition(position);

        // A position past the last playlist falls back to the first one. For example, with 2
        // playlists position 5 gives 1 < 5, so index 0 is used.
        if ((appInfoModel.getResult().size() - 1) < position){
            position = 0;
        }

        String url = appInfoModel.getResult().get(position).getUrl();

        // A URL containing "username" or a playlist typed "xc" goes through login with the M3U
        // flag cleared; every other playlist is reloaded as M3U with the flag set.
        if (url.contains("username") || appInfoModel.getResult().get(position).getPlaylist_type().equals("xc")){
            sharedPreferenceHelper.setSharedPreferenceISM3U(false);
            goToLogin(url, appInfoModel.getResult().get(position));
        }else {
            sharedPreferenceHelper.setSharedPreferenceISM3U(true);
            reloadM3UData(appInfoModel.getResult().get(position).getUrl());
        }

    }

    @Override
    protected void doNextTask(boolean status) {
        progressBar.setVisibility(View.GONE);
        if (status){
            Toasty.success(HomeActivity.this, R.string.reloaded, Toast.LENGTH_SHORT).show();
        }else {
            Toasty.error(HomeActivity.this, wordModel.getAdd_correct_alert(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // BACK opens a confirmation dialog and consumes the key. Only OK finishes with
                    // is_reload 0; cancel does nothing here.
                    ExitDlg dlg = new ExitDlg(HomeActivity.this);
                    dlg.setOnButtonClickListener(new ExitDlg.onButtonClickListener() {
                        @Override
                        public void onOkClick() {
                            dlg.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra("is_reload", 0);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
                    dlg.show();
                    return true;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1000){
            if (resultCode == RESULT_OK){
                boolean is_changed = data.getBooleanExtra("is_changed", false);
                // The menu is rebuilt only when settings report a change, so new labels appear
                // without restarting the activity.
                if (is_changed){
                    homeLists = getHomeLists();
                    adapter.setHomeLists(homeLists);
                }
            }
        }
    }
}
