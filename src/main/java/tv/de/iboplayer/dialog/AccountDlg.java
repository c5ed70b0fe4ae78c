/*
 * Builds a read-only account panel. The constructor loads the stored app info and MAC address once
 * through SharedPreferenceHelper and writes them into the dlg_account text views. Nothing
 * refreshes afterwards, so a dialog created before the stored info changes keeps showing the old
 * values.
 */
package tv.de.iboplayer.dialog;

import android.content.Context;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import tv.de.iboplayer.helper.SharedPreferenceHelper;
import tv.de.iboplayer.models.AppInfoModel;
import tv.de.ibrahim.R;

public class AccountDlg extends MyDialog {

    Context context;

    TextView txt_mac_address, txt_device_key, txt_expiration, txt_status;
    TextView str_mac_address, str_device_key, str_expiration, str_status;

    SimpleDateFormat year_format = new SimpleDateFormat("yyyy-MM-dd");

    AppInfoModel appInfoModel;
    SharedPreferenceHelper sharedPreferenceHelper;

    public AccountDlg(Context context) {
        super(context);
        this.context = context;

        setContentView(R.layout.dlg_account);

        str_mac_address = findViewById(R.id.str_mac_address);
        str_device_key = findViewById(R.id.str_device_key);
        str_expiration = findViewById(R.id.str_expiration);
        str_status = findViewById(R.id.str_status);
        txt_mac_address = findViewById(R.id.txt_mac_address);
        txt_device_key = findViewById(R.id.txt_device_key);
        txt_expiration = findViewById(R.id.txt_expiration);
        txt_status = findViewById(R.id.txt_status);

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();

        txt_mac_address.setText(sharedPreferenceHelper.getSharedPreferenceMacAddress());
        txt_device_key.setText(appInfoModel.getDevice_key());
        // Only the value 2 reads as Active; any other is_trial value, such as 0 or 1, falls
        // through to Trial.
        if (appInfoModel.getIs_trial() == 2) {
            txt_status.setText("Active");
        } else {
            txt_status.setText("Trial");
        }
        // The expiry text is shown exactly as stored, without going through a date formatter.
        txt_expiration.setText(appInfoModel.getExpiredDate());
    }
}
