/*
 * Settings screen showing eight entries in a grid, where a click is routed by the entry's id
 * string to a dialog. Choosing a language stores it, rebuilds the entry labels and sets
 * is_changed, which goes back to the caller when Back is pressed. The hide-category dialogs build
 * name, id and checked arrays from the stored category models and skip a fixed number of leading
 * models. Each toggle stores the hidden id list and rebuilds the matching filtered list. The theme
 * dialog stores the theme and repaints this screen's background at once.
 */
package tv.de.iboplayer.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.de.iboplayer.adapter.SettingListAdapter;
import tv.de.ibrahim.apps.CategoryType;
import tv.de.ibrahim.apps.SideMenu;
import tv.de.iboplayer.dialog.AccountDlg;
import tv.de.iboplayer.dialog.ChangeLanguageDlg;
import tv.de.iboplayer.dialog.ChangeThemeDlg;
import tv.de.iboplayer.dialog.HideCategoryDlg;
import tv.de.ibrahim.dialog.ParentControlDlg;
import tv.de.iboplayer.dialogFragment.SelectExternalDlgFragment;
import tv.de.iboplayer.helper.SharedPreferenceHelper;
import tv.de.iboplayer.models.AppInfoModel;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.iboplayer.models.WordModel;
import tv.de.ibrahim.utils.Utils;
import tv.de.ibrahim.R;

public class SettingActivity extends AppCompatActivity {
    /**
     * Words for the current language, assigned in getSettingLists. showExternalPlayerDlg reads it,
     * so getSettingLists must have run first, as onCreate ensures.
     */
    WordModel wordModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    GridView setting_grid;
    List<SideMenu> settingList;
    SettingListAdapter adapter;
    /**
     * Ids of hidden categories for the dialog currently open; showMultiSelection replaces it with
     * the stored list.
     */
    List<String> selectedIds = new ArrayList<>();
    String category_names[];
    String category_ids[];
    /**
     * Parallel to category_names and category_ids; true means the category is visible.
     */
    boolean[] checkedItems;

    /**
     * Each id string must match a case in onCreate's click switch, including "change_langauge" as
     * written. Labels come from the stored language's word model.
     */
    private List<SideMenu> getSettingLists() {
        List<SideMenu> settingLists = new ArrayList<>();
        // The stored language position indexes getLanguageModels and must be within its size.
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();
        settingLists.add(new SideMenu(wordModel.getParent_control(), R.drawable.ic_lock, "parental_control"));
        settingLists.add(new SideMenu(wordModel.getHide_live_category(), R.drawable.icon_hiding, "hide_live"));
        settingLists.add(new SideMenu(wordModel.getHide_vod_category(), R.drawable.icon_hiding, "hide_movie"));
        settingLists.add(new SideMenu(wordModel.getHide_series_category(), R.drawable.icon_hiding, "hide_series"));
        settingLists.add(new SideMenu(wordModel.getUser_account(), R.drawable.ic_account, "account"));
        settingLists.add(new SideMenu(wordModel.getChange_theme(), R.drawable.change_theme, "change_theme"));
        settingLists.add(new SideMenu(wordModel.getChange_language(), R.drawable.change_languange, "change_langauge"));
        settingLists.add(new SideMenu(wordModel.getExternal_player(), R.drawable.ic_external_play, "external_player"));
        return settingLists;
    }

    private void showAccountDlg() {
        AccountDlg accountDlg = new AccountDlg(this);
        accountDlg.show();
    }

    /**
     * Set only when a language is chosen and returned to the caller on Back, so it can refresh its
     * own labels.
     */
    boolean is_changed = false;

    private void showChangeLanguageDlg() {
        ChangeLanguageDlg changeLanguageDlg = new ChangeLanguageDlg(this);
        changeLanguageDlg.setOnChangeLanguageListener(position -> {
            changeLanguageDlg.dismiss();
            is_changed = true;
            sharedPreferenceHelper.setSharedPreferenceLanguagePosition(position);
            // Rebuilding the list and pushing it to the adapter relabels the grid in the new
            // language without restarting the activity.
            settingList = getSettingLists();
            adapter.setSettingData(settingList);
        });
        changeLanguageDlg.show();
    }

    private void showChangeThemeDlg() {
        ChangeThemeDlg changeThemeDlg = new ChangeThemeDlg(this);
        changeThemeDlg.setOnChangeThemeListener(position -> {
            changeThemeDlg.dismiss();
            sharedPreferenceHelper.setSharedPreferenceThemePosition(position);
            appInfoModel.setupBackgroundActivity(this, position);
        });
        changeThemeDlg.show();
    }

    List<String> playerOptions = new ArrayList<>();

    /**
     * Builds three labels in a fixed order: default, VLC and MX.
     */
    private void showExternalPlayerDlg() {
        playerOptions = new ArrayList<>();
        playerOptions.add(wordModel.getString_default());
        playerOptions.add(wordModel.getVlc_player());
        playerOptions.add(wordModel.getMx_player());

        Log.e("playerOptions", playerOptions.toString());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("fragment_player");

        // If a dialog tagged "fragment_player" is already present, the method returns without
        // showing another.
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }

        SelectExternalDlgFragment selectExternalDlgFragment = SelectExternalDlgFragment.newInstance(playerOptions);
        selectExternalDlgFragment.setSelectItemClickListener(() -> {
        });
        selectExternalDlgFragment.show(fm, "fragment_player");

    }

    /**
     * Fills the three arrays for the chosen type, then opens a checkbox dialog in which every
     * toggle is stored at once.
     */
    private void showMultiSelection(final CategoryType categoryType) {

        switch (categoryType) {
            case vod:
                selectedIds = sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory();
                // The first three stored vod models are left out, so row i shows model i + 3. With
                // 10 models there are 7 rows, and the list must hold at least three models.
                category_names = new String[sharedPreferenceHelper.getSharedVodCategoryModels().size() - 3];
                category_ids = new String[sharedPreferenceHelper.getSharedVodCategoryModels().size() - 3];
                checkedItems = new boolean[category_names.length];
                for (int i = 0; i < sharedPreferenceHelper.getSharedVodCategoryModels().size() - 3; i++) {
                    CategoryModel categoryModel = sharedPreferenceHelper.getSharedVodCategoryModels().get(i + 3);
                    category_names[i] = categoryModel.getName();
                    category_ids[i] = categoryModel.getId();
                    // A box is checked when the category id is not in the hidden list.
                    checkedItems[i] = !selectedIds.contains(categoryModel.getId());
                }
                break;
            case live:
                selectedIds = sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory();
                // Live skips two leading models rather than three, so row i shows model i + 2.
                category_names = new String[sharedPreferenceHelper.getSharedLiveCategoryModels().size() - 2];
                category_ids = new String[sharedPreferenceHelper.getSharedLiveCategoryModels().size() - 2];
                checkedItems = new boolean[category_names.length];
                for (int i = 0; i < sharedPreferenceHelper.getSharedLiveCategoryModels().size() - 2; i++) {
                    CategoryModel categoryModel = sharedPreferenceHelper.getSharedLiveCategoryModels().get(i + 2);
                    category_names[i] = categoryModel.getName();
                    category_ids[i] = categoryModel.getId();
                    checkedItems[i] = !selectedIds.contains(categoryModel.getId());
                }
                break;
            case series:
                selectedIds = sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory();
                // Series skips three leading models, like vod.
                category_names = new String[sharedPreferenceHelper.getSharedSeriesCategoryModels().size() - 3];
                category_ids = new String[sharedPreferenceHelper.getSharedSeriesCategoryModels().size() - 3];
                checkedItems = new boolean[category_names.length];
                for (int i = 0; i < sharedPreferenceHelper.getSharedSeriesCategoryModels().size() - 3; i++) {
                    CategoryModel categoryModel = sharedPreferenceHelper.getSharedSeriesCategoryModels().get(i + 3);
                    category_names[i] = categoryModel.getName();
                    category_ids[i] = categoryModel.getId();
                    checkedItems[i] = !selectedIds.contains(categoryModel.getId());
                }
                break;
        }

        // Unchecking adds the id once, and checking removes every copy of it, so the list never
        // keeps a duplicate id.
        HideCategoryDlg alertDialog = new HideCategoryDlg(this, category_names, checkedItems, (dialog, which, isChecked) -> {

            if (!isChecked) {
                if (!selectedIds.contains(category_ids[which])) {
                    selectedIds.add(category_ids[which]);
                }
            } else {
                if (selectedIds.contains(category_ids[which])) {
                    selectedIds.removeAll(Collections.singletonList(category_ids[which]));
                }
            }

            // Each toggle stores the hidden ids and rebuilds the filtered list; SeriesActivity
            // rebuilds its series filter from the same stored ids in onCreate.
            switch (categoryType) {
                case vod:
                    sharedPreferenceHelper.setSharedPreferenceInvisibleVodCategory(selectedIds);
                    Utils.getVodFilter(selectedIds);
                    break;
                case live:
                    sharedPreferenceHelper.setSharedPreferenceInvisibleLiveCategory(selectedIds);
                    Utils.getLiveFilter(selectedIds);
                    break;
                case series:
                    sharedPreferenceHelper.setSharedPreferenceInvisibleSeriesCategory(selectedIds);
                    Utils.getSeriesFilter(selectedIds);
                    break;
            }
        });

        alertDialog.show();
    }

    /**
     * Both dialog buttons only dismiss it.
     */
    private void showParentalControlDlg() {
        ParentControlDlg parentControlDlg = new ParentControlDlg(this, new ParentControlDlg.DialogUpdateListener() {
            @Override
            public void OnUpdateNowClick(Dialog dialog, int action) {

                dialog.dismiss();
            }

            @Override
            public void OnUpdateSkipClick(Dialog dialog, int action) {
                dialog.dismiss();
            }
        });
        parentControlDlg.show();
    }

    /**
     * On a Back key-down, sets RESULT_OK with is_changed and finishes; the event still goes to
     * super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    Intent intent = new Intent();
                    intent.putExtra("is_changed", is_changed);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Utils.FullScreenCall(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        appInfoModel.setupBackgroundActivity(this, sharedPreferenceHelper.getSharedPreferenceThemePosition());

        setting_grid = findViewById(R.id.setting_grid);
        settingList = getSettingLists();
        adapter = new SettingListAdapter(this, settingList);
        setting_grid.setAdapter(adapter);
        // Routing uses the entry's id, not the grid position, so reordering getSettingLists does
        // not change what a click opens.
        setting_grid.setOnItemClickListener((parent, view, position, id) -> {
            switch (settingList.get(position).getId()) {
                case "account":
                    showAccountDlg();
                    break;
                case "change_langauge":
                    showChangeLanguageDlg();
                    break;
                case "change_theme":
                    showChangeThemeDlg();
                    break;
                case "external_player":
                    showExternalPlayerDlg();
                    break;
                case "hide_live":
                    showMultiSelection(CategoryType.live);
                    break;
                case "hide_movie":
                    showMultiSelection(CategoryType.vod);
                    break;
                case "hide_series":
                    showMultiSelection(CategoryType.series);
                    break;
                case "parental_control":
                    showParentalControlDlg();
                    break;
            }
        });


    }
}
