/*
 * Tells the user a new software version is available and offers to skip or update now. The texts
 * come from the word set of the stored language. Both buttons close the dialog before reporting
 * the choice to the listener, which handles any update work.
 */
package tv.de.ibrahim.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.TextView;

import tv.de.ibrahim.R;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.AppInfoModel;
import tv.de.ibrahim.models.WordModel;

public class UpdateDlg extends MyDialog {

    TextView txt_new;

    Button btn_skip;
    Button btn_update;

    WordModel wordModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;

    public UpdateDlg(Context context, final DialogUpdateListener listener) {
        super(context);

        setContentView(R.layout.dlg_update);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();


        txt_new = findViewById(R.id.txt_new);
        // These buttons use update-specific ids rather than the btn_ok and btn_cancel ids the
        // other dialogs use.
        btn_skip = findViewById(R.id.dlg_update_skip_btn);
        btn_update = findViewById(R.id.dlg_update_now_btn);

        txt_new.setText(wordModel.getNew_software_update_available());
        btn_skip.setText(wordModel.getSkip());
        btn_update.setText(wordModel.getUpdate_now());

        // The same views are looked up again here instead of reusing btn_skip and btn_update,
        // which gives the same result.
        findViewById(R.id.dlg_update_skip_btn).setOnClickListener(view -> {
            // Dismissing first means the listener runs with the dialog already closed.
            dismiss();
            listener.OnUpdateSkipClick(this);
        });

        findViewById(R.id.dlg_update_now_btn).setOnClickListener(view -> {
            dismiss();
            listener.OnUpdateNowClick(this);
        });
    }

    public interface DialogUpdateListener {
        void OnUpdateNowClick(Dialog dialog);

        void OnUpdateSkipClick(Dialog dialog);
    }
}
