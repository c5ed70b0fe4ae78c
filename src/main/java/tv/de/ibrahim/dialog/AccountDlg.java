/*
 * Shows the device's account details in a dialog. The constructor inflates the account layout,
 * reads the stored app info and MAC address through SharedPreferenceHelper once, and fills the
 * value fields. Nothing is refreshed after construction, so a dialog built before the stored info
 * changes keeps showing the old values.
 */
package tv.de.ibrahim.dialog;

import android.content.Context;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import tv.de.ibrahim.R;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.AppInfoModel;

public class AccountDlg extends MyDialog {

    Context context;
    SimpleDateFormat year_format = new SimpleDateFormat("yyyy-MM-dd");
    SharedPreferenceHelper sharedPreferenceHelper;

    AppInfoModel appInfoModel;

    TextView str_mac_address;
    TextView str_device_key;
    TextView str_expiration;
    TextView str_status;

    TextView txt_mac_address;
    TextView txt_device_key;
    TextView txt_expiration;
    TextView txt_status;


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


        // The MAC address comes from its own preference entry, not from the app info model.
        txt_mac_address.setText(sharedPreferenceHelper.getSharedPreferenceMacAddress());
        txt_device_key.setText(appInfoModel.getDevice_key());
        txt_expiration.setText(appInfoModel.getExpiredDate());

        // Only a stored trial value of exactly 2 shows Active; any other value, such as 0 or 1,
        // shows Trial.
        if(appInfoModel.getIs_trial() == 2){
            txt_status.setText("Active");
        } else {
            txt_status.setText("Trial");
        }
    }
}
