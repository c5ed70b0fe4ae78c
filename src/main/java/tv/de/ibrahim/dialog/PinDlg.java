/*
 * Asks the user for a PIN and passes the trimmed text to the listener when OK is pressed. The
 * dialog does no checking and does not close itself; the listener compares the code and dismisses.
 * Only the OK button text comes from the stored language's word set.
 */
package tv.de.ibrahim.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import tv.de.ibrahim.R;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.AppInfoModel;
import tv.de.ibrahim.models.WordModel;

public class PinDlg extends MyDialog implements View.OnClickListener {

    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    DlgPinListener listener;
    TextView txt_header;

    Button btn_ok;
    EditText txt_pin;
    WordModel wordModel;
    String pin_code;


    public PinDlg(Context context, final DlgPinListener listener) {
        super(context);

        this.listener = listener;

        setContentView(R.layout.pin);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();


        txt_header = findViewById(R.id.txt_header);
        btn_ok = findViewById(R.id.btn_ok);
        txt_pin = findViewById(R.id.txt_pin);

        // Focus starts in the PIN field so the user can type without moving to it first.
        txt_pin.requestFocus();

        btn_ok.setOnClickListener(this);

        btn_ok.setText(wordModel.getOk());
    }

    @Override
    public void onClick(View view) {

        // The dialog is registered as click handler only on OK, and the id check limits the
        // callback to that button.
        if (view.getId() == R.id.btn_ok) {
            // Whitespace at both ends is trimmed, and an empty field reaches the listener as an
            // empty string.
            pin_code = txt_pin.getText().toString().trim();

            listener.OnYesClick(this, pin_code);
        }
    }

    public interface DlgPinListener {
        void OnYesClick(Dialog dialog, String pin_code);
    }
}
