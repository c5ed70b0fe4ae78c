/*
 * Shows category names with checkboxes and reports each toggle to the listener given in the
 * constructor, passing the dialog, the row position and the new checked state. The check state
 * lives in the adapter, which is built from the parallel data and checks arrays. A toggle can
 * reach the listener through the adapter's own callback or through a row click, which flips the
 * adapter state first. A key override moves focus from the list to the two buttons on horizontal
 * D-pad presses, and the television layout is chosen when the device is detected as one.
 */
package tv.de.iboplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import tv.de.iboplayer.adapter.HideCategoryListAdapter;
import tv.de.iboplayer.helper.SharedPreferenceHelper;
import tv.de.iboplayer.models.AppInfoModel;
import tv.de.iboplayer.models.WordModel;
import tv.de.ibrahim.utils.Utils;
import tv.de.ibrahim.R;

/**
 * Checkbox list for hiding categories. data and checks are passed together to the adapter, so
 * they are expected to have matching lengths.
 */
public class HideCategoryDlg extends MyDialog {

    Context context;

    TextView txt_header;
    private HideCategoryListAdapter adapter;
    DialogSearchListener listener;

    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModel wordModel;

    public HideCategoryDlg(Context context, String[] data, boolean[] checks, final DialogSearchListener listener) {
        super(context);

        this.context = context;
        this.listener = listener;

        // Both layouts need category_list, txt_header, btn_ok and btn_cancel, since the lookups
        // below and in dispatchKeyEvent use those ids.
        if (Utils.checkIsTelevision(context))
            setContentView(R.layout.dlg_hide_category_tv);
        else
            setContentView(R.layout.dlg_hide_category);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ListView dialogList = findViewById(R.id.category_list);
        dialogList.requestFocus();

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();

        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();

        txt_header = findViewById(R.id.txt_header);
        txt_header.setText(wordModel.getSelect_category());

        adapter = new HideCategoryListAdapter(context, data, checks, (position, checked) -> {
            listener.OnItemClick(HideCategoryDlg.this, position, checked);
            return false;
        });
        dialogList.setAdapter(adapter);

        dialogList.setOnItemClickListener((parent, view, position, id) -> {
            // The state is toggled before it is read, so getCheckedItem returns the state after
            // this click: a row that was unchecked reports true.
            adapter.toggleChecked(position);
            listener.OnItemClick(HideCategoryDlg.this, position, adapter.getCheckedItem(position));
        });

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Focus moves only when the list itself holds it, and the event still goes on to the
        // default handling below.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (getCurrentFocus().getId() == R.id.category_list) {
                    View yesBtn = findViewById(R.id.btn_ok);
                    yesBtn.requestFocus();
                }
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (getCurrentFocus().getId() == R.id.category_list) {
                    View noBtn = findViewById(R.id.btn_cancel);
                    noBtn.requestFocus();
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    public interface DialogSearchListener {
        void OnItemClick(final Dialog dialog, int position, boolean checked);
    }

}
