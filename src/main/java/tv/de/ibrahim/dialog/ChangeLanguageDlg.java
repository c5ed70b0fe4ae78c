/*
 * Lets the user pick an interface language from the list held in the stored app info. The
 * constructor loads that list and the current language position from preferences. It uses the
 * position to choose the header text and to scroll the list, then forwards each tapped row index
 * to the registered listener. The dialog neither saves the choice nor closes itself, so the
 * listener decides both. It reuses the theme layout, which provides the header and list views.
 */
package tv.de.ibrahim.dialog;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import tv.de.ibrahim.R;
import tv.de.ibrahim.adapter.ChangeLanguageAdapter;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.AppInfoModel;
import tv.de.ibrahim.models.LanguageModel;
import tv.de.ibrahim.models.WordModel;

public class ChangeLanguageDlg extends MyDialog {

    Context context;
    onChangeLanguageListener listener;
    SharedPreferenceHelper sharedPreferenceHelper;
    ChangeLanguageAdapter adapter;
    TextView txt_header;

    ListView listView;
    WordModel wordModel;
    List<LanguageModel> languageModels;
    AppInfoModel appInfoModel;

    public ChangeLanguageDlg(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dlg_theme);

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        languageModels = appInfoModel.getLanguageModels();
        // The stored language position indexes languageModels directly, so it must lie within the
        // list's size or get throws IndexOutOfBoundsException.
        wordModel = languageModels.get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();

        txt_header = findViewById(R.id.txt_header);
        listView = findViewById(R.id.listView);


        adapter = new ChangeLanguageAdapter(context, languageModels);
        listView.setAdapter(adapter);

        txt_header.setText(wordModel.getChange_language());
        listView.smoothScrollToPosition(sharedPreferenceHelper.getSharedPreferenceLanguagePosition());

        // The listener is read only at click time, so setOnChangeLanguageListener must be called
        // before the user taps a row.
        listView.setOnItemClickListener((parent, view, position, id) -> listener.onChangeLanguage(position));
    }

    public void setOnChangeLanguageListener(onChangeLanguageListener listener) {
        this.listener = listener;
    }

    public interface onChangeLanguageListener {
        void onChangeLanguage(int position);
    }
}
