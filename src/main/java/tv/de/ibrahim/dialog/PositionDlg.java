/*
 * Offers to resume playback from a saved position, shown as the timer string made by
 * Utils.milliSecondsToTimer. OK and Cancel each close the dialog and then report yes or no.
 * Pressing Back also reports no. The texts come from the layout, not from the word set.
 */
package tv.de.ibrahim.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import tv.de.ibrahim.R;
import tv.de.ibrahim.utils.Utils;

public class PositionDlg extends MyDialog {

    TextView txt_position;

    TextView str_resume;
    TextView str_resume_description;

    Button btn_ok;
    Button btn_cancel;

    PositionDlgListener listener;

    public PositionDlg(Context context, final long position, final PositionDlgListener listener) {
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


        btn_ok.setOnClickListener(view -> {
            dismiss();

            listener.OnYesClick(PositionDlg.this);
        });

        btn_cancel.setOnClickListener(view -> {
            dismiss();

            listener.OnNoClick(PositionDlg.this);
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is acted on, so one Back press calls OnNoClick once, not again on key
        // up. Back reports no before dismissing, the reverse of the buttons' order. The event
        // still goes on to super afterwards.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            listener.OnNoClick(PositionDlg.this);
            dismiss();
        }
        return super.dispatchKeyEvent(event);
    }

    public interface PositionDlgListener {
        void OnYesClick(Dialog dialog);

        void OnNoClick(Dialog dialog);
    }
}
