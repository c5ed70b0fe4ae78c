/*
 * Base for the app's dialogs: it removes the title bar and keeps the navigation bar hidden in
 * sticky immersive mode. The window is marked not focusable while hidden and becomes focusable
 * only after show. Dismiss sets the not-focusable and immersive flags back.
 */
package tv.de.ibrahim.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Stay unfocusable until shown so the system bars remain hidden
        getWindow().setFlags(LayoutParams.FLAG_NOT_FOCUSABLE,
                LayoutParams.FLAG_NOT_FOCUSABLE);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        getWindow().setFlags(LayoutParams.FLAG_NOT_FOCUSABLE,
                LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void show() {
        super.show();

        // Clearing the flag only after super.show lets the dialog take key input, and its fields
        // take focus, once it is on screen.
        getWindow().clearFlags(LayoutParams.FLAG_NOT_FOCUSABLE);
    }


}
