/*
 * Settings screen with a grid of eight actions, each opening a dialog: parental control, hiding
 * live, movie or series categories, account, theme, language and external player. getSettingLists
 * builds the entries from the word model of the saved language, and the click handler in onCreate
 * dispatches on each entry's id. The hide dialogs save the invisible category ids and rerun the
 * matching filter on every toggle, and theme and language choices are saved at once. On Back the
 * activity returns RESULT_OK with is_changed, which only a language change sets.
 */
package tv.de.ibrahim.activities;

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

import tv.de.ibrahim.R;
import tv.de.ibrahim.adapter.SettingListAdapter;
import tv.de.ibrahim.apps.CategoryType;
import tv.de.ibrahim.apps.Constants;
import tv.de.ibrahim.apps.SideMenu;
import tv.de.ibrahim.dialog.AccountDlg;
import tv.de.ibrahim.dialog.ChangeLanguageDlg;
import tv.de.ibrahim.dialog.ChangeThemeDlg;
import tv.de.ibrahim.dialog.HideCategoryDlg;
import tv.de.ibrahim.dialog.ParentControlDlg;
import tv.de.ibrahim.dialogFragment.SelectExternalDlgFragment;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.AppInfoModel;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.models.WordModel;
import tv.de.ibrahim.utils.Utils;

public class SettingActivity extends AppCompatActivity {

    SharedPreferenceHelper sharedPreferenceHelper;
    GridView setting_grid;
    List<SideMenu> settingList;
    SettingListAdapter adapter;
    WordModel wordModel;
    AppInfoModel appInfoModel;
    // category selection
    String[] category_names;
    /**
     * category_ids[i] is the id of row category_names[i]; the hide dialog reports row positions,
     * which are mapped back through this array.
     */
    String[] category_ids;
    /**
     * true means the category is shown, i.e. its id is not in the invisible list.
     */
    boolean[] checkedItems;
    /**
     * Invisible category ids for the type currently open in the hide dialog.
     */
    List<String> selectedIds = new ArrayList<>();
    List<String> playerOptions = new ArrayList<>();
    /**
     * Set only by a language change and returned to the caller on Back.
     */
    boolean is_changed = false;

    /**
     * Builds the eight menu entries with labels in the saved language, each tagged with a
     * Constants id that the click handler switches on. It also refreshes wordModel, which the
     * external player dialog reads for its labels.
     */
    private List<SideMenu> getSettingLists(){
        List<SideMenu> settingList = new ArrayList<>();
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();
        settingList.add(new SideMenu(wordModel.getParent_control(), R.drawable.ic_lock, Constants.PARENTAL_CONTROL));
        settingList.add(new SideMenu(wordModel.getHide_live_category(), R.drawable.icon_hiding, Constants.HIDE_LIVE));
        settingList.add(new SideMenu(wordModel.getHide_vod_category(), R.drawable.icon_hiding, Constants.HIDE_MOVIE));
        settingList.add(new SideMenu(wordModel.getHide_series_category(), R.drawable.icon_hiding, Constants.HIDE_SERIES));
        settingList.add(new SideMenu(wordModel.getUser_account(), R.drawable.ic_account, Constants.ACCOUNT));
        settingList.add(new SideMenu(wordModel.getChange_theme(), R.drawable.change_theme, Constants.CHANGE_THEME));
        settingList.add(new SideMenu(wordModel.getChange_language(), R.drawable.change_languange, Constants.CHANGE_LANGUAGE));
        settingList.add(new SideMenu(wordModel.getExternal_player(), R.drawable.ic_external_play, Constants.EXTERNAL_PLAYER));
        return settingList;
    };

    private void showAccountDlg(){
        new AccountDlg(SettingActivity.this).show();
    }

    /**
     * Picking a language dismisses the dialog, saves the position and rebuilds the menu, so labels
     * switch without restarting the activity.
     */
    private void showChangeLanguageDlg(){
        ChangeLanguageDlg dlg = new ChangeLanguageDlg(SettingActivity.this);
        dlg.setOnChangeLanguageListener(position -> {
            dlg.dismiss();
            is_changed = true;
            sharedPreferenceHelper.setSharedPreferenceLanguagePosition(position);
            settingList = getSettingLists();
            adapter.setSettingData(settingList);
        });
        dlg.show();
    }

    /**
     * The theme is saved and the background reapplied right away; is_changed is left unchanged.
     */
    private void showChangeThemeDlg(){
        ChangeThemeDlg dlg = new ChangeThemeDlg(SettingActivity.this);
        dlg.setOnChangeThemeListener(position -> {
            dlg.dismiss();
            sharedPreferenceHelper.setSharedPreferenceThemePosition(position);
            appInfoModel.setupBackgroundActivity(SettingActivity.this, position);
        });
        dlg.show();
    }

    /**
     * Offers three labels from the current wordModel in the order default, VLC, MX, and shows the
     * chooser under the tag "fragment_player" only when no fragment with that tag is found.
     */
    private void showExternalPlayerDlg(){
        playerOptions = new ArrayList<>();
        playerOptions.add(wordModel.getString_default());
        playerOptions.add(wordModel.getVlc_player());
        playerOptions.add(wordModel.getMx_player());
        Log.e("playerOptions", playerOptions.toString());
        FragmentManager manager = SettingActivity.this.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag("fragment_player");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
        }
        else {
            SelectExternalDlgFragment selectDialog = SelectExternalDlgFragment.newInstance(playerOptions);
            selectDialog.setSelectItemClickListener(() -> {

            });
            selectDialog.show(manager, "fragment_player");
        }
    }

    /**
     * Fills the three parallel arrays for one category type from the stored category models,
     * skipping leading entries: three for VOD and series, two for live. For example, 10 VOD models
     * give 7 rows, and row 0 is model 3.
     */
    private void showMultiSelection(final CategoryType categoryType){
        switch (categoryType){
            case vod:
                selectedIds = sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory();
                category_names = new String[sharedPreferenceHelper.getSharedVodCategoryModels().size()-3];
                category_ids = new String[sharedPreferenceHelper.getSharedVodCategoryModels().size()-3];
                checkedItems = new boolean[category_names.length];
                for (int i=0; i<sharedPreferenceHelper.getSharedVodCategoryModels().size()-3; i++){
                    CategoryModel categoryModel = sharedPreferenceHelper.getSharedVodCategoryModels().get(i+3);
                    category_names[i] = categoryModel.getName();
                    category_ids[i] = categoryModel.getId();
                    checkedItems[i] = !selectedIds.contains(categoryModel.getId());
                }
                break;
            case live:
                selectedIds = sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory();
                category_names = new String[sharedPreferenceHelper.getSharedLiveCategoryModels().size()-2];
                category_ids = new String[sharedPreferenceHelper.getSharedLiveCategoryModels().size()-2];
                checkedItems = new boolean[category_names.length];
                for (int i=0; i< sharedPreferenceHelper.getSharedLiveCategoryModels().size()-2; i++){
                    CategoryModel categoryModel = sharedPreferenceHelper.getSharedLiveCategoryModels().get(i+2);
                    category_names[i] = categoryModel.getName();
                    category_ids[i] = categoryModel.getId();
                    checkedItems[i] = !selectedIds.contains(categoryModel.getId());
                }
                break;
            case series:
                selectedIds = sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory();
                category_names = new String[sharedPreferenceHelper.getSharedSeriesCategoryModels().size()-3];
                category_ids = new String[sharedPreferenceHelper.getSharedSeriesCategoryModels().size()-3];
                checkedItems = new boolean[category_names.length];
                for (int i=0; i< sharedPreferenceHelper.getSharedSeriesCategoryModels().size()-3; i++){
                    CategoryModel categoryModel = sharedPreferenceHelper.getSharedSeriesCategoryModels().get(i+3);
                    category_names[i] = categoryModel.getName();
                    category_ids[i] = categoryModel.getId();
                    checkedItems[i] = !selectedIds.contains(categoryModel.getId());
                }
                break;
        }

        // Unchecking a row adds its id once; checking removes every copy of it. After each toggle
        // the whole list is saved and the type's filter rebuilt, so the change applies before the
        // dialog closes.
        HideCategoryDlg dlg = new HideCategoryDlg(SettingActivity.this, category_names, checkedItems, (dialog, position, selected) -> {
            if (!selected){
                if (!selectedIds.contains(category_ids[position]))
                    selectedIds.add(category_ids[position]);
            }
            else {
                if (selectedIds.contains(category_ids[position]))
                    selectedIds.removeAll(Collections.singletonList(category_ids[position]));
            }
            switch (categoryType){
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
        dlg.show();
    }

    /**
     * Both parental-control buttons only dismiss the dialog.
     */
    private void showParentalControlDlg(){
        ParentControlDlg dlg = new ParentControlDlg(SettingActivity.this, new ParentControlDlg.DialogUpdateListener() {
            @Override
            public void OnUpdateNowClick(Dialog dialog, int flag) {
                dialog.dismiss();
            }

            @Override
            public void OnUpdateSkipClick(Dialog dialog, int flag) {
                dialog.dismiss();
            }
        });
        dlg.show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // Back always reports RESULT_OK with is_changed and finishes; the event still goes
                // on to super afterwards.
                case KeyEvent.KEYCODE_BACK:
                    Intent intent = new Intent();
                    intent.putExtra("is_changed", is_changed);
                    SettingActivity.this.setResult(RESULT_OK, intent);
                    SettingActivity.this.finish();
                    break;

            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Utils.FullScreenCall(SettingActivity.this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // The saved theme's background is applied before the views are bound.
        appInfoModel.setupBackgroundActivity(SettingActivity.this, sharedPreferenceHelper.getSharedPreferenceThemePosition());
        setting_grid = findViewById(R.id.setting_grid);
        settingList = getSettingLists();
        adapter = new SettingListAdapter(SettingActivity.this, settingList);
        setting_grid.setAdapter(adapter);
        // Dispatch uses the entry id rather than the row position, so reordering getSettingLists
        // keeps each row paired with its action.
        setting_grid.setOnItemClickListener((adapterView, view, position, id) -> {
            String action = settingList.get(position).getId();
            switch (action){
                case Constants.PARENTAL_CONTROL:
                    showParentalControlDlg();
                    break;
                case Constants.HIDE_LIVE:
                    showMultiSelection(CategoryType.live);
                    break;
                case Constants.HIDE_MOVIE:
                    showMultiSelection(CategoryType.vod);
                    break;
                case Constants.HIDE_SERIES:
                    showMultiSelection(CategoryType.series);
                    break;
                case Constants.ACCOUNT:
                    showAccountDlg();
                    break;
                case Constants.CHANGE_THEME:
                    showChangeThemeDlg();
                    break;
                case Constants.CHANGE_LANGUAGE:
                    showChangeLanguageDlg();
                    break;
                case Constants.EXTERNAL_PLAYER:
                    showExternalPlayerDlg();
                    break;
            }
        });
    }
}
