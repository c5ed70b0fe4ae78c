package tv.de.ibrahim.fragment;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

/**
 * Base fragment for focus and key handling; both hooks default to true.
 */
public class MyFragment extends Fragment {
    /**
     * Sets the initial focus of the fragment
     */
    public boolean setMyFirstFocus(boolean bFromPrevious) {
        return true;
    }

    /**
     * Key event handler for the fragment
     *
     * @param event Key event
     */
    public boolean myOnKeyDown(KeyEvent event) {
        // Returns true by default, claiming every key.
        return true;
    }
}
