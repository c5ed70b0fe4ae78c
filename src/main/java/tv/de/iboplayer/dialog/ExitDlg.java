/*
 * Asks the user to confirm leaving the app, labels the prompt from the word set of the saved
 * language, and hands both answers to a listener that the caller sets.
 */
package tv.de.iboplayer.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.TextView;

import tv.de.iboplayer.helper.SharedPreferenceHelper;
import tv.de.iboplayer.models.AppInfoModel;
import tv.de.iboplayer.models.WordModel;
import tv.de.ibrahim.R;

public class ExitDlg extends MyDialog {

    Button btn_ok, btn_cancel;
    TextView txt_exit;

    onButtonClickListener listener;

    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModel wordModel;

    public ExitDlg(Context context) {
        super(context);
        setContentView(R.layout.dlg_exit);
        // Replaces the default dialog background with a transparent one, so only the layout's own
        // views are drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();

        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();

        txt_exit = findViewById(R.id.txt_exit);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);

        txt_exit.setText(wordModel.getExit_app());

        // OK leaves the dialog open and only notifies the listener, which decides what to do next;
        // Cancel dismisses first and then notifies.
        btn_ok.setOnClickListener(v -> listener.onOkClick());
        btn_cancel.setOnClickListener(v -> {
            dismiss();
            listener.onCancelClick();
        });
    }

    public void setOnButtonClickListener(onButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * The callbacks carry no arguments, so a caller that needs the dialog keeps its own reference
     * to it.
     */
    public interface onButtonClickListener {
        void onOkClick();
        void onCancelClick();
    }

}
