/*
 * Shows a full-screen dialog with the MAC address and device key read from SharedPreferenceHelper,
 * in one of two modes chosen by is_no_register. In the unregistered mode the OK button shows, its
 * click goes to the onOkClickListener, and the back key is swallowed so the dialog can't be closed
 * that way. In the other mode the button is hidden, the trial-expired text shows and back works as
 * usual. The caller builds it with newInstance and must call setOnOkClickListener before the
 * button can be clicked.
 */
package tv.de.iboplayer.dialogFragment;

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

import tv.de.iboplayer.helper.SharedPreferenceHelper;
import tv.de.iboplayer.models.AppInfoModel;
import tv.de.ibrahim.R;

public class NoRegisterDlgFragment extends DialogFragment {


    /**
     * Set only in newInstance and not kept in the arguments, so an instance made through the empty
     * constructor, as when the system recreates it, sees false.
     */
    boolean is_no_register;
    Button btn_ok;
    TextView txt_description, txt_device_key, txt_mac_address;
    AppInfoModel appInfoModel;
    SharedPreferenceHelper sharedPreferenceHelper;

    public NoRegisterDlgFragment() {
        // Required empty public constructor
    }

    public interface onOkClickListener {
        void onOkClick();
    }

    public static NoRegisterDlgFragment newInstance(boolean is_no_register) {
        NoRegisterDlgFragment fragment = new NoRegisterDlgFragment();
        fragment.is_no_register = is_no_register;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_register, container);

        btn_ok = view.findViewById(R.id.btn_ok);
        txt_description = view.findViewById(R.id.txt_description);
        txt_device_key = view.findViewById(R.id.txt_device_key);
        txt_mac_address = view.findViewById(R.id.txt_mac_address);

        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();

        txt_mac_address.setText(sharedPreferenceHelper.getSharedPreferenceMacAddress());
        // The device key comes from the stored app info, while the MAC address has its own stored
        // value.
        txt_device_key.setText(appInfoModel.getDevice_key());

        if (is_no_register) {
            btn_ok.setVisibility(View.VISIBLE);
            txt_description.setText(getString(R.string.no_registerd_description));
        } else {
            btn_ok.setVisibility(View.GONE);
            txt_description.setText(getString(R.string.trial_expired_description));
        }

        // Reached only in the unregistered mode, since the button is hidden otherwise; the
        // listener must already be set by then.
        btn_ok.setOnClickListener(v -> {
            listener.onOkClick();
        });
        // Swallow the back key while the device is unregistered
        getDialog().setOnKeyListener((d, k, e) ->
        {
            // Only the key-down of back is consumed; returning false leaves every other key, and
            // back in the trial-expired mode, to the dialog's default handling.
            if (is_no_register && e.getAction() == KeyEvent.ACTION_DOWN && e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            } else
                return false;
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    onOkClickListener listener;

    public void setOnOkClickListener(onOkClickListener listener) {
        this.listener = listener;
    }
}
