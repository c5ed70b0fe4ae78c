/*
 * Lets the user pick a theme from the theme list held in the stored app info. The constructor
 * reads that list and takes the header text from the word set of the stored language. It scrolls
 * to the stored theme position and sends each tapped row index to the listener, which handles
 * saving and closing. It shares its layout with the language picker.
 */
package tv.de.ibrahim.dialog;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import tv.de.ibrahim.R;
import tv.de.ibrahim.adapter.ChangeThemeAdapter;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.AppInfoModel;
import tv.de.ibrahim.models.WordModel;

public class ChangeThemeDlg extends MyDialog {

    Context context;
    onChangeThemeListener listener;
    SharedPreferenceHelper sharedPreferenceHelper;
    ChangeThemeAdapter adapter;
    TextView txt_header;


    ListView listView;
    WordModel wordModel;
    List<AppInfoModel.ThemeList> themeListList;
    AppInfoModel appInfoModel;

    public ChangeThemeDlg(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dlg_theme);

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        themeListList = appInfoModel.getThemeLists();
        // The language position picks the word set and must be a valid index into the language
        // list.
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();

        txt_header = findViewById(R.id.txt_header);
        listView = findViewById(R.id.listView);


        adapter = new ChangeThemeAdapter(context, themeListList);
        listView.setAdapter(adapter);

        txt_header.setText(wordModel.getChange_theme());
        listView.smoothScrollToPosition(sharedPreferenceHelper.getSharedPreferenceThemePosition());

        // The listener is read at click time, so it has to be set before the dialog is shown; a
        // tap with none set throws NullPointerException.
        listView.setOnItemClickListener((parent, view, position, id) -> listener.onChangeTheme(position));
    }

    public void setOnChangeThemeListener(onChangeThemeListener listener) {
        this.listener = listener;
    }

    public interface onChangeThemeListener {
        void onChangeTheme(int position);
    }
}
