/*
 * Changes the parental-control PIN. The old PIN is read from preferences once in the constructor.
 * The confirmation field checks itself against the new-PIN field as the user types. OK checks the
 * old PIN, then the match, and only then stores a new PIN of exactly four characters. Cancel
 * reports flag 0 and a completed OK reports flag 1 to the listener; neither closes the dialog, so
 * the listener must dismiss it. Labels come from the stored language's word set, and a television
 * layout is used on TV devices.
 */
package tv.de.ibrahim.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import tv.de.ibrahim.R;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.AppInfoModel;
import tv.de.ibrahim.models.WordModel;
import tv.de.ibrahim.utils.Utils;

public class ParentControlDlg extends MyDialog {

    TextView txt_header;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModel wordModel;
    TextView str_password;
    TextView str_new_pass;
    TextView str_confirm_pass;

    Button btn_ok;
    Button btn_cancel;

    /**
     * new_pass is shared by the text watcher and the OK handler, and each refreshes it from the
     * field before use.
     */
    String old_pass, new_pass;


    public ParentControlDlg(Context context, final DialogUpdateListener listener) {
        super(context);

        if (Utils.checkIsTelevision(context)) {
            setContentView(R.layout.dlg_parent_tv);
        } else {
            setContentView(R.layout.dlg_parent);
        }

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText txt_old_pass = findViewById(R.id.txt_old_pass);
        final EditText txt_new_pass = findViewById(R.id.txt_new_pass);
        final EditText txt_confirm_pass = findViewById(R.id.txt_confirm_pass);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);
        txt_header = findViewById(R.id.txt_header);
        str_password = findViewById(R.id.str_password);
        str_new_pass = findViewById(R.id.str_new_pass);
        str_confirm_pass = findViewById(R.id.str_confirm_pass);

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();

        txt_header.setText(wordModel.getParent_control());

        str_password.setText(wordModel.getPassword());
        str_new_pass.setText(wordModel.getNet_pass());
        str_confirm_pass.setText(wordModel.getConfirm_password());

        btn_ok.setText(wordModel.getOk());
        btn_cancel.setText(wordModel.getCancel());

        // Read once here, so a PIN saved by this dialog is not seen by later OK presses while it
        // stays open.
        old_pass = sharedPreferenceHelper.getSharedPreferencePinCode();


        txt_confirm_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // new_pass is refreshed here for this check while typing; OK reads it again, so a
                // later edit of the new-PIN field is seen there.
                new_pass = txt_new_pass.getText().toString();
                // The comparison ignores case, and a mismatch is acted on only when the
                // confirmation reaches four characters. With a new PIN of 1234, typing 12 stays
                // quiet, while typing 1235 shows a toast and clears the field.
                if (!txt_confirm_pass.getText().toString().equalsIgnoreCase(new_pass)) {
                    if (txt_confirm_pass.getText().toString().length() == 4) {
                        Toast.makeText(getContext(), "Please confirm again", Toast.LENGTH_SHORT).show();
                        // Clearing re-enters afterTextChanged with empty text, which has fewer
                        // than four characters, so it ends without another reset.
                        txt_confirm_pass.setText("");
                    }
                }
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener(view -> listener.OnUpdateSkipClick(ParentControlDlg.this, 0));

        findViewById(R.id.btn_ok).setOnClickListener(view -> {
            // A wrong old PIN clears only that field and returns, so nothing is saved and the
            // listener is not called.
            if (!txt_old_pass.getText().toString().equalsIgnoreCase(old_pass)) {
                Toast.makeText(getContext(), "Please confirm old password again", Toast.LENGTH_SHORT).show();
                txt_old_pass.setText("");
                return;
            }
            // The new PIN as it stands now must match the confirmation; a mismatch clears the
            // confirmation and keeps the dialog open.
            new_pass = txt_new_pass.getText().toString();
            if (!txt_confirm_pass.getText().toString().equalsIgnoreCase(new_pass)) {
                Toast.makeText(getContext(), "Please confirm again", Toast.LENGTH_SHORT).show();
                txt_confirm_pass.setText("");
                return;
            }
            // A matching new PIN of any other length, including empty, is not saved, yet the
            // listener still gets flag 1. For example, a correct old PIN with both new fields
            // blank reaches here and reports flag 1 with no change.
            if (new_pass != null && new_pass.length() == 4) {
                sharedPreferenceHelper.setSharedPreferencePinCode(new_pass);
            }
            listener.OnUpdateNowClick(ParentControlDlg.this, 1);
        });
    }

    public interface DialogUpdateListener {
        void OnUpdateNowClick(Dialog dialog, int flag);

        void OnUpdateSkipClick(Dialog dialog, int flag);
    }
}
