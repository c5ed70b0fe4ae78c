/*
 * Shows a full-screen dialog with the device's MAC address and the device key from stored app
 * info, in one of two modes chosen by the flag passed to newInstance. With the flag set, it shows
 * the unregistered message and an OK button that calls the listener set through
 * setOnOkClickListener, and the back key is consumed. With the flag clear, it hides the button and
 * shows the trial-expired message.
 */
package tv.de.ibrahim.dialogFragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import tv.de.ibrahim.R;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.AppInfoModel;

public class NoRegisterDlgFragment extends DialogFragment {
    Button btn_ok;
    TextView txt_description, txt_device_key, txt_mac_address;
    onOkClickListener listener;
    AppInfoModel appInfoModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Set only by newInstance: true picks the unregistered text, shows OK and blocks back; false
     * picks the trial-expired text and hides OK.
     */
    boolean is_no_register;

    public NoRegisterDlgFragment() {
    }

    public static NoRegisterDlgFragment newInstance(boolean is_no_register) {
        NoRegisterDlgFragment fragment = new NoRegisterDlgFragment();
        // The flag is written straight into the field, not into fragment arguments.
        fragment.is_no_register = is_no_register;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_no_register, container);
        btn_ok = rootView.findViewById(R.id.btn_ok);
        txt_description = rootView.findViewById(R.id.txt_description);
        txt_device_key = rootView.findViewById(R.id.txt_device_key);
        txt_mac_address = rootView.findViewById(R.id.txt_mac_address);

        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());

        // The device key comes from the stored app info model, while the MAC address is read from
        // its own preference.
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        txt_mac_address.setText(sharedPreferenceHelper.getSharedPreferenceMacAddress());
        txt_device_key.setText(appInfoModel.getDevice_key());

        // Only this branch makes OK visible, so OK can be clicked only in the unregistered mode.
        if (is_no_register) {
            btn_ok.setVisibility(View.VISIBLE);
            txt_description.setText(getString(R.string.no_registerd_description));
        } else {
            btn_ok.setVisibility(View.GONE);
            txt_description.setText(getString(R.string.trial_expired_description));
        }

        // The click calls the listener with no null check, so setOnOkClickListener must run before
        // OK can be pressed.
        btn_ok.setOnClickListener(v -> listener.onOkClick());

        // Swallow the back key while the device is unregistered
        getDialog().setOnKeyListener((dialog, keyCode, event) -> is_no_register && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Stores the callback used by the OK button; a later call replaces the earlier one.
     */
    public void setOnOkClickListener(onOkClickListener listener) {
        this.listener = listener;
    }

    public interface onOkClickListener {
        void onOkClick();
    }
}
