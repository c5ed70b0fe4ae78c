/*
 * Shows a full-screen dialog listing the external player names given to newInstance. Its title
 * comes from the word model of the currently stored language. The stored external-player index is
 * passed to the adapter as the current entry. Choosing a row saves that row's index, notifies an
 * optional SelectItemClickListener and closes the dialog. A child-selection listener moves the
 * selected state from row to row as focus changes.
 */
package tv.de.ibrahim.dialogFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tv.de.ibrahim.R;
import tv.de.ibrahim.adapter.LanguageRecyclerAdapter;
import tv.de.ibrahim.apps.LiveVerticalGridView;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.WordModel;

public class SelectExternalDlgFragment extends DialogFragment {
    TextView txt_name;
    LiveVerticalGridView external_player_list;
    LanguageRecyclerAdapter adapter;
    List<String> external_player_data;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Starts at 0, is replaced by the stored preference in onCreateView, and is handed to the
     * adapter as the current choice.
     */
    int external_player_pos = 0;
    SelectItemClickListener listener;

    public SelectExternalDlgFragment() {
    }

    public static SelectExternalDlgFragment newInstance(List<String> external_player_data) {
        SelectExternalDlgFragment fragment = new SelectExternalDlgFragment();
        // Kept in the arguments, so a fragment the system recreates gets the list back.
        Bundle arguments = new Bundle();
        // putStringArrayList needs an ArrayList, so the list is copied into one. A null list
        // throws here.
        arguments.putStringArrayList("external_player_data", new ArrayList<>(external_player_data));
        fragment.setArguments(arguments);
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

        // attachToRoot is false because the dialog attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_external_player, container, false);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        txt_name = rootView.findViewById(R.id.txt_name);
        // The title uses the language at the stored language position in the app info's language
        // list, so that index must be within the list.
        WordModel wordModel = sharedPreferenceHelper.getSharedPreferenceAppInfo().getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();
        txt_name.setText(wordModel.getExternal_player());
        external_player_list = rootView.findViewById(R.id.external_player_list);
        external_player_pos = sharedPreferenceHelper.getSharedPreferenceExternalPlayer();
        // requireArguments throws IllegalStateException if the fragment was built without
        // newInstance and has no arguments.
        external_player_data = requireArguments().getStringArrayList("external_player_data");

        // The adapter reports the row index. That index is what gets stored, and it is read back
        // as external_player_pos the next time the dialog opens. The callback returns null because
        // the adapter's callback type needs a return value.
        adapter = new LanguageRecyclerAdapter(external_player_data, external_player_pos, position -> {
            // The choice is persisted, then the SelectItemClickListener is told; a fragment the
            // system recreates has none.
            sharedPreferenceHelper.setSharedPreferenceExternalPlayer(position);
            if (listener != null) listener.onItemClick();
            dismiss();
            return null;
        });

        external_player_list.setAdapter(adapter);
        // Initial focus is always row 0. The stored index reaches only the adapter, not the grid
        // selection.
        external_player_list.setSelectedPosition(0);
        // A single column makes the grid a plain vertical list.
        external_player_list.setNumColumns(1);
        external_player_list.setPreserveFocusAfterLayout(true);

        // A one-element array lets the anonymous listener reassign the last selected row, so only
        // one row keeps the selected state at a time.
        final View[] previousSelectedView = {null};
        external_player_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(@NonNull RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedView[0] != null) {
                    previousSelectedView[0].setSelected(false);
                }
                if (child != null) {
                    previousSelectedView[0] = child.itemView;
                    previousSelectedView[0].setSelected(true);
                }
            }
        });


        return rootView;
    }

    /**
     * Optional, since the click handler checks for null; a later call replaces the earlier
     * listener.
     */
    public void setSelectItemClickListener(SelectItemClickListener listener) {
        this.listener = listener;
    }

    public interface SelectItemClickListener {
        void onItemClick();
    }
}
