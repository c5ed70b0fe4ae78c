/*
 * Shows a full-screen list of external player names and saves the one the user picks as the stored
 * external player index. newInstance puts the names into the fragment arguments, and onCreateView
 * reads them back, takes the dialog title from the word model of the stored language, and hands
 * the stored index to the LanguageRecyclerAdapter. A click stores the clicked position, notifies
 * the optional SelectItemClickListener and dismisses the dialog.
 */
package tv.de.iboplayer.dialogFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tv.de.iboplayer.adapter.LanguageRecyclerAdapter;
import tv.de.ibrahim.apps.LiveVerticalGridView;
import tv.de.iboplayer.helper.SharedPreferenceHelper;
import tv.de.iboplayer.models.AppInfoModel;
import tv.de.iboplayer.models.WordModel;
import tv.de.ibrahim.R;

public class SelectExternalDlgFragment extends DialogFragment {

    public interface SelectItemClickListener {
        void onItemClick();
    }


    List<String> external_player_data;
    /**
     * Stored player index, loaded in onCreateView; the zero start is overwritten before it is
     * used.
     */
    int external_player_pos = 0;
    LiveVerticalGridView external_player_list;
    LanguageRecyclerAdapter adapter;
    SharedPreferenceHelper sharedPreferenceHelper;

    public static SelectExternalDlgFragment newInstance(List<String> externalPlayers) {
        SelectExternalDlgFragment fragment = new SelectExternalDlgFragment();
        // Kept in the arguments, so a fragment the system recreates gets the list back.
        Bundle arguments = new Bundle();
        // putStringArrayList takes an ArrayList, so any List is copied into one; a null list would
        // fail here.
        arguments.putStringArrayList("external_player_data", new ArrayList<>(externalPlayers));
        fragment.setArguments(arguments);
        return fragment;
    }

    public SelectExternalDlgFragment() {
        // Required empty public constructor
    }

    TextView txt_name;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the dialog adds the returned view to its own window.
        View v = inflater.inflate(R.layout.fragment_external_player, container, false);

        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        txt_name = v.findViewById(R.id.txt_name);

        AppInfoModel appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // The stored language position must be a valid index into the app info's language models.
        WordModel wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();
        txt_name.setText(wordModel.getExternal_player());

        external_player_list = v.findViewById(R.id.external_player_list);

        external_player_pos = sharedPreferenceHelper.getSharedPreferenceExternalPlayer();
        // requireArguments throws when no arguments were set, so the fragment has to be created
        // through newInstance.
        external_player_data = requireArguments().getStringArrayList("external_player_data");
        // The stored player position is passed to the adapter as the current choice. The click
        // value is saved as the new choice and the SelectItemClickListener, if any (a recreated
        // fragment has none), is told before the dialog closes.
        adapter = new LanguageRecyclerAdapter(external_player_data, external_player_pos, position -> {
            sharedPreferenceHelper.setSharedPreferenceExternalPlayer(position);
            if (listener != null) listener.onItemClick();
            dismiss();
            return null;
        });
        external_player_list.setAdapter(adapter);
        // Focus starts at row 0 whatever the stored player is; the stored index reaches only the
        // adapter.
        external_player_list.setSelectedPosition(0);
        external_player_list.setNumColumns(1);
        external_player_list.setPreserveFocusAfterLayout(true);

        // Same one-row highlight as in the order dialog: the array holds the last selected row
        // view so it can be cleared when another row is selected.
        final View[] previousSelectedView = {null};
        external_player_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedView[0] != null) {
                    previousSelectedView[0].setSelected(false);
                }
                if (child != null) {
                    previousSelectedView[0] = child.itemView;
                    previousSelectedView[0].setSelected(true); // Set selected state
                }
            }
        });
        return v;
    }

    /**
     * Set by setSelectItemClickListener; nothing else in this class assigns it.
     */
    SelectItemClickListener listener;

    public void setSelectItemClickListener(SelectItemClickListener listener) {
        this.listener = listener;
    }

}
