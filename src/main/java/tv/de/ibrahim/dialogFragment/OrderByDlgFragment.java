/*
 * Shows a full-screen dialog listing sort-order names from Utils.getOrderLists, with the stored
 * VOD order index as the initial selection. Picking a row dismisses the dialog, then passes the
 * order string and its index to the SelectList given to setSelectListener. The fragment does not
 * write the choice back to preferences; that is left to the listener. A child-selection listener
 * keeps the selected state on the focused row only.
 */
package tv.de.ibrahim.dialogFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tv.de.ibrahim.R;
import tv.de.ibrahim.adapter.FragmentSelectTitleAdapter;
import tv.de.ibrahim.apps.LiveVerticalGridView;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.utils.Utils;

public class OrderByDlgFragment extends DialogFragment {
    private LiveVerticalGridView recyclerView;
    List<String> orderLists = new ArrayList<>();

    FragmentSelectTitleAdapter adapter;
    SharedPreferenceHelper sharedPreferenceHelper;

    public OrderByDlgFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_by, container);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        // The stored index points into orderLists and is used below to put the initial selection
        // on the current order.
        int orderPos = sharedPreferenceHelper.getSharedPreferenceVodOrder();

        recyclerView = rootView.findViewById(R.id.recycler_view);

        orderLists = Utils.getOrderLists(getContext());

        // The adapter passes the order name, its index and a click flag; the flag is ignored. The
        // callback returns null because the adapter's callback type needs a return value.
        adapter = new FragmentSelectTitleAdapter(requireContext(), orderLists, (order, pos, isClicked) -> {
            // Dismiss runs before the listener is called, so the listener always runs with the
            // dialog already closing.
            dismiss();
            selectListener.onSelect(order, pos);
            return null;
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setSelectedPosition(orderPos);
        recyclerView.setLoop(false);
        recyclerView.setPreserveFocusAfterLayout(true);
        // A one-element array lets the anonymous listener reassign a captured local. Moving focus
        // from row 2 to row 3 clears row 2's selected state and sets row 3's.
        final View[] previousSelectedView = {null};
        recyclerView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(@NonNull RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedView[0] != null) {
                    previousSelectedView[0].setSelected(false);
                }
                // A null child means nothing is selected, so the last row stays remembered and is
                // cleared on the next selection.
                if (child != null) {
                    previousSelectedView[0] = child.itemView;
                    previousSelectedView[0].setSelected(true);
                }
            }
        });
        return rootView;
    }

    /**
     * This is called on each pick; it must be set before a row is chosen.
     */
    private SelectList selectListener;

    public void setSelectListener(SelectList selectListener) {
        this.selectListener = selectListener;
    }

    public interface SelectList {
        void onSelect(String order, int pos);
    }
}
