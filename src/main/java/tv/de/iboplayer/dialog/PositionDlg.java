/*
 * Offers to resume at a saved playback position. The millisecond value is formatted for display by
 * Utils.milliSecondsToTimer, and each answer is passed to the listener together with the dialog.
 */
package tv.de.iboplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import tv.de.ibrahim.utils.Utils;
import tv.de.ibrahim.R;

/**
 * Asks whether to resume playback at a saved position, given in milliseconds.
 */
public class PositionDlg extends MyDialog{

    TextView txt_position;
    TextView str_resume, str_resume_description;
    Button btn_ok;
    Button btn_cancel;
    PositionDlgListener listener;

    public PositionDlg(Context context, long position, final PositionDlgListener listener) {
        super(context);
        this.listener = listener;

        setContentView(R.layout.dlg_position);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        txt_position = findViewById(R.id.txt_position);
        str_resume = findViewById(R.id.str_resume);
        str_resume_description = findViewById(R.id.str_resume_description);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);


        txt_position.setText("" + Utils.milliSecondsToTimer(position));

        // Both buttons dismiss before notifying, so the listener sees a dialog that is already
        // closed.
        btn_ok.setOnClickListener(v -> {
            dismiss();
            listener.OnYesClick(PositionDlg.this);
        });

        btn_cancel.setOnClickListener(v -> {
            dismiss();
            listener.OnNoClick(PositionDlg.this);
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half of Back is handled, so one press reports OnNoClick once; here the
        // listener is called before dismiss, the reverse of the button order.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    listener.OnNoClick(this);
                    dismiss();
                    break;
            }
        }

        // The event still goes to the default handling, even after Back has already dismissed the
        // dialog.
        return super.dispatchKeyEvent(event);
    }

    public interface PositionDlgListener {
        void OnYesClick(final Dialog dialog);
        void OnNoClick(final Dialog dialog);
    }
}
