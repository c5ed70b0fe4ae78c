/*
 * Collects a PIN from a text field and, when OK is pressed, hands it together with the dialog to
 * the listener passed in the constructor. The dialog does not check the PIN or dismiss itself; the
 * listener decides both, using the dialog reference it receives.
 */
package tv.de.iboplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import tv.de.iboplayer.helper.SharedPreferenceHelper;
import tv.de.iboplayer.models.AppInfoModel;
import tv.de.iboplayer.models.WordModel;
import tv.de.ibrahim.R;

public class PinDlg extends MyDialog implements View.OnClickListener{

    DlgPinListener listener;
    /**
     * Holds the most recently submitted PIN and is overwritten on each OK press.
     */
    String pin_code;
    EditText txt_pin;
    TextView txt_header;
    Button btn_ok;

    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModel wordModel;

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
        // Focus starts on the PIN field, so typed or remote input goes there first.
        txt_pin.requestFocus();

        btn_ok.setOnClickListener(this);

        btn_ok.setText(wordModel.getOk());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            // Surrounding whitespace is trimmed, so " 1234 " is passed on as "1234"; an empty
            // field yields an empty string.
            pin_code = txt_pin.getText().toString().trim();
            listener.OnYesClick(PinDlg.this, pin_code);

        }
    }

    public interface DlgPinListener {
        void OnYesClick(final Dialog dialog, String pin_code);
    }

}
