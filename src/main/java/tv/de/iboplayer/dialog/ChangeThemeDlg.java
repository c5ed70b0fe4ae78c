/*
 * Shows the stored theme list in the same dlg_theme layout used for choosing a language, and
 * passes the tapped row's index to a listener that the caller sets. The header text comes from the
 * word set for the saved language position, while the first scroll uses the separate saved theme
 * position. Saving the theme and dismissing are left to the listener.
 */
package tv.de.iboplayer.dialog;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import tv.de.iboplayer.adapter.ChangeThemeAdapter;
import tv.de.iboplayer.helper.SharedPreferenceHelper;
import tv.de.iboplayer.models.AppInfoModel;
import tv.de.iboplayer.models.WordModel;
import tv.de.ibrahim.R;

public class ChangeThemeDlg extends MyDialog {

    Context context;

    ListView listView;
    TextView txt_header;

    ChangeThemeAdapter adapter;

    onChangeThemeListener listener;

    List<AppInfoModel.ThemeList> themeListList;

    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModel wordModel;

    public ChangeThemeDlg(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dlg_theme);

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();

        themeListList = appInfoModel.getThemeLists();

        // The language and theme positions are independent indices; this one must fit the language
        // list, not the theme list.
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();

        txt_header = findViewById(R.id.txt_header);
        listView = findViewById(R.id.listView);

        adapter = new ChangeThemeAdapter(context, themeListList);
        listView.setAdapter(adapter);

        txt_header.setText(wordModel.getChange_theme());

        listView.smoothScrollToPosition(sharedPreferenceHelper.getSharedPreferenceThemePosition());

        // setOnChangeThemeListener has to be called before a row is tapped, since the listener
        // field is read only at that moment.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            listener.onChangeTheme(position);
        });

    }

    public void setOnChangeThemeListener(onChangeThemeListener listener) {
        this.listener = listener;
    }

    public interface onChangeThemeListener {
        void onChangeTheme(int position);
    }

}
