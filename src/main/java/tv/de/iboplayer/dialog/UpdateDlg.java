/*
 * Tells the user that a new software version is available and offers to skip or update now, with
 * all three labels taken from the word set of the saved language position. Each button dismisses
 * the dialog and then reports to the listener given in the constructor. What skipping or updating
 * does is left to that listener.
 */
package tv.de.iboplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.TextView;

import tv.de.iboplayer.helper.SharedPreferenceHelper;
import tv.de.iboplayer.models.AppInfoModel;
import tv.de.iboplayer.models.WordModel;
import tv.de.ibrahim.R;

public class UpdateDlg extends MyDialog {

    Button btn_skip, btn_update;
    TextView txt_new;

    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModel wordModel;

    public UpdateDlg(Context context, final DialogUpdateListener listener) {
        super(context);
        setContentView(R.layout.dlg_update);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();

        // The saved language position must be a valid index into the language list, or List.get
        // throws before any view is set up.
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();

        txt_new = findViewById(R.id.txt_new);
        btn_skip = findViewById(R.id.dlg_update_skip_btn);
        btn_update = findViewById(R.id.dlg_update_now_btn);

        txt_new.setText(wordModel.getNew_software_update_available());
        btn_skip.setText(wordModel.getSkip());
        btn_update.setText(wordModel.getUpdate_now());

        // These lookups return the same views already stored in btn_skip and btn_update.
        findViewById(R.id.dlg_update_skip_btn).setOnClickListener(view -> {
            dismiss();
            listener.OnUpdateSkipClick(UpdateDlg.this);
        });

        findViewById(R.id.dlg_update_now_btn).setOnClickListener(view -> {
            dismiss();
            listener.OnUpdateNowClick(UpdateDlg.this);
        });
    }

    public interface DialogUpdateListener {
        void OnUpdateSkipClick(final Dialog dialog);
        void OnUpdateNowClick(final Dialog dialog);
    }
}
