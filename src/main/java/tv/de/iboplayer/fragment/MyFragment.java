/*
 * Base fragment whose key-down and first-focus hooks just return true until subclasses override
 * them.
 */
package tv.de.iboplayer.fragment;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

public class MyFragment extends Fragment {

    public boolean myOnKeyDown(KeyEvent  event) {
        return true;
    }

    public boolean setMyFirstFocus(boolean left) {
        return true;
    }
}
