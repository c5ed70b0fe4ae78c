/*
 * Asks for confirmation before leaving the app, using the prompt text from the word set of the
 * stored language. OK only notifies the listener and leaves the dialog open. Cancel closes the
 * dialog first and then notifies the listener.
 */
package tv.de.ibrahim.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.TextView;

import tv.de.ibrahim.R;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.AppInfoModel;
import tv.de.ibrahim.models.WordModel;

public class ExitDlg extends MyDialog {

    TextView txt_exit;
    Button btn_ok;
    Button btn_cancel;
    onButtonClickListener listener;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModel wordModel;

    public ExitDlg(Context context) {
        super(context);

        setContentView(R.layout.dlg_exit);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();

        txt_exit = findViewById(R.id.txt_exit);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);

        txt_exit.setText(wordModel.getExit_app());
        btn_ok.setOnClickListener(view -> listener.onOkClick());

        btn_cancel.setOnClickListener(view -> {
            // Cancel dismisses before calling back, so the listener sees a closed dialog; OK does
            // not dismiss, leaving that to onOkClick.
            dismiss();

            listener.onCancelClick();
        });
    }

    public void setOnButtonClickListener(onButtonClickListener listener) {
        this.listener = listener;
    }

    public interface onButtonClickListener {
        void onOkClick();

        void onCancelClick();
    }
}
