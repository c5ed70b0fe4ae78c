/*
 * Home screen that shows the subscription expiry date and a horizontal row of six menu entries
 * labelled in the user's chosen language. onCreate picks a TV or phone layout, loads the stored
 * app info, builds the menu through initView and getHomeLists, and handles taps by key. Live,
 * movies and series open their own screens. Change-playlist, refresh and a confirmed back press
 * close this screen with an "is_reload" result of 1, 2 or 0 for the caller to act on. Settings
 * opens for result code 1000, and the menu is rebuilt when that screen reports "is_changed".
 */
package tv.de.iboplayer.activities;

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

import tv.de.iboplayer.adapter.HomeMenuRecyclerAdapter;
import tv.de.ibrahim.apps.LoadingActivity;
import tv.de.ibrahim.apps.SideMenu;
import tv.de.iboplayer.dialog.ExitDlg;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.AppInfoModel;
import tv.de.ibrahim.models.WordModel;
import tv.de.ibrahim.utils.Utils;
import tv.de.ibrahim.R;

public class HomeActivity extends LoadingActivity {

    TextView txt_expiration, str_expiration;
    AppInfoModel appInfoModel;
    WordModel wordModel;
    List<SideMenu> homeLists;
    RecyclerView home_list;
    ProgressBar progressBar;
    /**
     * Formats the stored expiry timestamp as a calendar date only, without any time of day.
     */
    SimpleDateFormat year_format = new SimpleDateFormat("yyyy-MM-dd");
    SharedPreferenceHelper sharedPreferenceHelper;
    HomeMenuRecyclerAdapter adapter;

    /**
     * Last playlist index read from preferences in onCreate.
     */
    int playlist_position;

    private void initView() {
        txt_expiration = findViewById(R.id.txt_expiration);
        str_expiration = findViewById(R.id.str_expiration);
        home_list = findViewById(R.id.home_list);
        progressBar = findViewById(R.id.progress_bar);

        // Reads sharedPreferenceHelper and appInfoModel, so onCreate must assign both before
        // calling initView.
        homeLists = getHomeLists();

        // The expiry is stored in seconds, and 0 means no expiry. Any other value is multiplied by
        // 1000 because Date expects milliseconds; for example, 1500 becomes 1500000 ms.
        long expire_date = sharedPreferenceHelper.getSharedPreferenceExpireDate();
        if (expire_date == 0) {
            txt_expiration.setText("Unlimited");
        } else {
            txt_expiration.setText(year_format.format(new Date(expire_date * 1000L)));
        }
    }

    /**
     * The list order is the order of the row on screen. Each key string must match a case in the
     * adapter callback in onCreate, or tapping that entry does nothing.
     */
    private List<SideMenu> getHomeLists() {
        int language_pos = sharedPreferenceHelper.getSharedPreferenceLanguagePosition();
        // Also refreshes the wordModel field, so the toasts in doNextTask use the current language
        // after settings change it.
        wordModel = appInfoModel.getLanguageModels().get(language_pos).getWordModel();

        List<SideMenu> menus = new ArrayList<>();
        menus.add(new SideMenu(wordModel.getLive_tv(), R.drawable.live, "live"));
        menus.add(new SideMenu(wordModel.getMovies(), R.drawable.movies, "movies"));
        menus.add(new SideMenu(wordModel.getSeries(), R.drawable.series, "series"));
        menus.add(new SideMenu(wordModel.getChange_playlist(), R.drawable.change_server, "change_server"));
        menus.add(new SideMenu(wordModel.getRefresh(), R.drawable.refresh, "refresh"));
        menus.add(new SideMenu(wordModel.getSettings(), R.drawable.settings, "settings"));

        return menus;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1000 is the one used to launch the settings screen. Other requests and
        // cancelled results leave the menu as it is.
        if (requestCode == 1000 && resultCode == RESULT_OK)  {
            boolean is_changed = data.getBooleanExtra("is_changed", false);
            if (is_changed) {
                homeLists = getHomeLists();
                adapter.setHomeLists(homeLists);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Utils.checkIsTelevision(this)) {
            setContentView(R.layout.activity_home);
        } else {
            setContentView(R.layout.activity_home_phone);
        }

        Utils.FullScreenCall(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // Applies the background for the stored theme index before the views are looked up.
        appInfoModel.setupBackgroundActivity(this, sharedPreferenceHelper.getSharedPreferenceThemePosition());

        int language_pos = sharedPreferenceHelper.getSharedPreferenceLanguagePosition();
        wordModel = appInfoModel.getLanguageModels().get(language_pos).getWordModel();

        initView();
        playlist_position = sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition();

        // Each tap passes the entry's key to this callback, which returns null for every key.
        adapter = new HomeMenuRecyclerAdapter(HomeActivity.this, homeLists, (key, pos) -> {
            switch (key) {
                case "live":
                    startActivity(new Intent(HomeActivity.this, LiveStreamActivity.class));
                    break;
                case "movies":
                    startActivity(new Intent(HomeActivity.this, MovieActivity.class));
                    break;
                case "series":
                    startActivity(new Intent(HomeActivity.this, SeriesActivity.class));
                    break;
                case "change_server":
                    Intent data = new Intent();
                    // A value of 1 asks the caller to switch playlist, 2 asks it to refresh, and 0
                    // (on exit) asks for no reload.
                    data.putExtra("is_reload", 1);
                    setResult(RESULT_OK, data);
                    finish();

                    break;
                case "refresh":
                    Intent refreshData = new Intent();
                    refreshData.putExtra("is_reload", 2);
                    setResult(RESULT_OK, refreshData);
                    finish();
                    break;
                case "settings":
                    startActivityForResult(new Intent(HomeActivity.this, SettingActivity.class), 1000);
                    break;
            }
            return null;
        });
        home_list.setAdapter(adapter);
        // Horizontal and not reversed, so the first menu entry appears at the left.
        LinearLayoutManager layoutManager = new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.HORIZONTAL, false);
        home_list.setLayoutManager(layoutManager);
    }

    /**
     * Saves the given index as-is, then falls back to entry 0 when the index is past the end of
     * the result list. For example, with 3 playlists and index 5, 3 - 1 < 5 holds, so entry 0 is
     * loaded while 5 stays stored.
     */
    private void getDataLoading(int index) {
        progressBar.setVisibility(View.VISIBLE);

        sharedPreferenceHelper.setSharedPreferenceLastPlaylistPosition(index);

        int new_position = index;
        if (appInfoModel.getResult().size() - 1 < index) {
            new_position = 0;
        }
        String url = appInfoModel.getResult().get(new_position).getUrl();
        AppInfoModel.UrlModels urlModels = appInfoModel.getResult().get(new_position);
        // A URL containing "username" or a playlist of type "xc" goes through the login path.
        // Everything else is loaded as an M3U playlist, and the matching flag is stored first.
        if (url.contains("username") || urlModels.getPlaylist_type().equals("xc")) {
            sharedPreferenceHelper.setSharedPreferenceISM3U(false);
            goToLogin(url, urlModels);
        } else {
            sharedPreferenceHelper.setSharedPreferenceISM3U(true);
            reloadM3UData(appInfoModel.getResult().get(new_position).getUrl());
        }
    }

    // for reload to user information
    @Override
    protected void doNextTask(boolean is_success) {
        progressBar.setVisibility(View.GONE);
        if (is_success) {
            Toasty.success(HomeActivity.this, R.string.reloaded, Toast.LENGTH_SHORT).show();
        } else {
            Toasty.error(HomeActivity.this, wordModel.getAdd_correct_alert(), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // Reacts only to the key-down half of the back press, so the matching key-up cannot open a
        // second dialog.
        if (ev.getAction() == KeyEvent.ACTION_DOWN && ev.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ExitDlg dlg = new ExitDlg(HomeActivity.this);
            dlg.setOnButtonClickListener(new ExitDlg.onButtonClickListener() {
                @Override
                public void onOkClick() {
                    dlg.dismiss();
                    Intent data = new Intent();
                    data.putExtra("is_reload", 0);
                    setResult(RESULT_OK, data);
                    finish();
                }

                @Override
                public void onCancelClick() {
                    return;
                }
            });
            dlg.show();
            // Returning true consumes the press, so the activity closes only through onOkClick.
            return true;
        }
        return super.dispatchKeyEvent(ev);
    }
}
