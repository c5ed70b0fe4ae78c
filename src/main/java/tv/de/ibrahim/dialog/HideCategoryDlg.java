/*
 * Shows a checklist of category names and reports each check change to the caller as it happens.
 * The data and checks arrays are handed to the adapter, which holds the checked state. Both row
 * clicks and the adapter's own callback reach the same DialogSearchListener with the dialog, the
 * row index and the new state. On television devices a separate layout is used, and
 * dispatchKeyEvent moves D-pad focus from the list to the buttons.
 */
package tv.de.ibrahim.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import tv.de.ibrahim.R;
import tv.de.ibrahim.adapter.HideCategoryListAdapter;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.AppInfoModel;
import tv.de.ibrahim.models.WordModel;
import tv.de.ibrahim.utils.Utils;

public class HideCategoryDlg extends MyDialog {

    private HideCategoryListAdapter adapter;
    Context context;
    DialogSearchListener listener;
    WordModel wordModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    TextView txt_header;

    public HideCategoryDlg(Context context, String[] data, final boolean[] checks, final DialogSearchListener listener) {
        super(context);

        this.context = context;
        this.listener = listener;

        if (Utils.checkIsTelevision(context)) {
            setContentView(R.layout.dlg_hide_category_tv);
        } else {
            setContentView(R.layout.dlg_hide_category);
        }

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ListView listView = findViewById(R.id.category_list);

        // Focus starts on the list so D-pad users can move through the rows straight away.
        listView.requestFocus();

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();

        txt_header = findViewById(R.id.txt_header);
        txt_header.setText(wordModel.getSelect_category());


        adapter = new HideCategoryListAdapter(context, data, checks, (position, isChecked) -> {
            // This callback returns false in every case; what the adapter does with that value is
            // decided inside the adapter.
            listener.OnItemClick(this, position, isChecked);

            return false;
        });

        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The adapter's state is toggled first, so getCheckedItem returns the new value; for
            // example, an unchecked row tapped once reports true.
            adapter.toggleChecked(position);

            listener.OnItemClick(this, position, adapter.getCheckedItem(position));
        });
        // Each choice is saved as it is made, so OK and Cancel only close the dialog.
        findViewById(R.id.btn_ok).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Right from the list jumps to Cancel and left jumps to OK. The event still passes to
        // super afterwards, so normal key handling runs as well.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (getCurrentFocus().getId() == R.id.category_list) {
                    findViewById(R.id.btn_cancel).requestFocus();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (getCurrentFocus().getId() == R.id.category_list) {
                    findViewById(R.id.btn_ok).requestFocus();
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    public interface DialogSearchListener {
        void OnItemClick(Dialog dialog, int item, boolean isChecked);
    }
}
