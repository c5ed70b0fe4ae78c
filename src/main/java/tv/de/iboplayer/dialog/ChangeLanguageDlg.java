/*
 * Lists the languages held in the stored app info and reports the tapped row to a listener that
 * the caller sets. The saved language position is used twice: it picks the word set that labels
 * the header, and it is the row the list scrolls to. The dialog neither saves the choice nor
 * closes itself; both are left to the listener.
 */
package tv.de.iboplayer.dialog;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import tv.de.iboplayer.adapter.ChangeLanguageAdapter;
import tv.de.iboplayer.helper.SharedPreferenceHelper;
import tv.de.iboplayer.models.AppInfoModel;
import tv.de.iboplayer.models.LanguageModel;
import tv.de.iboplayer.models.WordModel;
import tv.de.ibrahim.R;

public class ChangeLanguageDlg extends MyDialog {

    Context context;

    ListView listView;
    TextView txt_header;

    ChangeLanguageAdapter adapter;

    onChangeLanguageListener listener;

    List<LanguageModel> languageModels;

    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModel wordModel;

    public ChangeLanguageDlg(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dlg_theme);

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();

        languageModels = appInfoModel.getLanguageModels();

        // The saved position must be a valid index into languageModels, otherwise List.get throws
        // and the dialog is never built.
        wordModel = languageModels.get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();

        txt_header = findViewById(R.id.txt_header);
        listView = findViewById(R.id.listView);

        adapter = new ChangeLanguageAdapter(context, languageModels);
        listView.setAdapter(adapter);

        txt_header.setText(wordModel.getChange_language());

        listView.smoothScrollToPosition(sharedPreferenceHelper.getSharedPreferenceLanguagePosition());

        // The listener is read at click time, so setOnChangeLanguageListener must be called before
        // the user can tap a row.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            listener.onChangeLanguage(position);
        });

    }

    public void setOnChangeLanguageListener(onChangeLanguageListener listener) {
        this.listener = listener;
    }

    public interface onChangeLanguageListener {
        void onChangeLanguage(int position);
    }

}
