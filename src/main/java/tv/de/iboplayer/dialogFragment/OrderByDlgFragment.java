/*
 * Shows a full-screen list of sort orders from Utils.getOrderLists, with the stored VOD order
 * selected first. Choosing an item dismisses the dialog and passes the item's text and index to
 * the SelectList set through setSelectListener, which must be set before a choice is made. The
 * dialog reads the stored order but does not write it.
 */
package tv.de.iboplayer.dialogFragment;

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

import tv.de.iboplayer.adapter.FragmentSelectTitleAdapter;
import tv.de.ibrahim.apps.LiveVerticalGridView;
import tv.de.iboplayer.helper.SharedPreferenceHelper;
import tv.de.ibrahim.utils.Utils;
import tv.de.ibrahim.R;

public class OrderByDlgFragment extends DialogFragment {
    List<String> orderLists=new ArrayList<>();
    private LiveVerticalGridView recyclerView;
    private SelectList selectListener;
    FragmentSelectTitleAdapter adapter;
    SharedPreferenceHelper sharedPreferenceHelper;

    public interface SelectList {
        void onSelect(String order, int pos);
    }

    public OrderByDlgFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);

    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_by, container);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
       // The saved order index becomes the starting selection, so it must fall within the list
       // from getOrderLists.
       int orderPos= sharedPreferenceHelper.getSharedPreferenceVodOrder();
        recyclerView = view.findViewById(R.id.recycler_view);

        orderLists = Utils.getOrderLists(getContext());

        // The dialog is dismissed before the listener runs, and isClicked is ignored; the callback
        // returns null because its type must give back a value.
        adapter = new FragmentSelectTitleAdapter(requireContext(), orderLists, (value, position, isClicked) -> {
            dismiss();
            selectListener.onSelect(value,position);
            return null;
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setSelectedPosition(orderPos);
        recyclerView.setLoop(false);
        recyclerView.setPreserveFocusAfterLayout(true);
        // A one-element array lets the anonymous listener replace the remembered row, which a
        // captured local could not; it keeps just one row marked selected, e.g. moving focus from
        // row 2 to row 3 clears row 2 and then marks row 3.
        final View[] previousSelectedView = {null};

        recyclerView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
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
        return view;
    }

    public void setSelectListener(SelectList listener) {
        this.selectListener = listener;
    }

}
