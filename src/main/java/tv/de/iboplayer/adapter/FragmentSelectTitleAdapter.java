/*
 * Shows a list of title strings in a RecyclerView and reports clicks through a three-argument
 * callback with the string, its position and true. The string "*" is displayed as "All". However,
 * the callback still receives the raw "*" because only the label is changed. Binding a row whose
 * position equals selected_pos asks that row for focus.
 */
package tv.de.iboplayer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import tv.de.ibrahim.R;

public class FragmentSelectTitleAdapter extends RecyclerView.Adapter<FragmentSelectTitleAdapter.CategoryListViewHolder> {

    Context context;
    private List<String> datas;
    Function3<String,Integer,Boolean, Unit> clickFunctionListener;

    /**
     * Row that requests focus when bound; -1 matches no position, so no row grabs focus by
     * default.
     */
    private int selected_pos=-1;
    public FragmentSelectTitleAdapter(Context context, List<String> data, Function3<String,Integer,Boolean, Unit> clickFunctionListener) {
        this.context = context;
        datas = data;
        this.clickFunctionListener = clickFunctionListener;
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return datas==null?0:datas.size();
    }

    public long getItemId(int position) {
        return position;
    }



    @Override
    public void onBindViewHolder(final CategoryListViewHolder viewHolder, final int position) {
        // Only the label is replaced: datas keeps "*", so the click callback below passes "*"
        // rather than "All".
        if(datas.get(position).equalsIgnoreCase("*")){
            viewHolder.txt_name.setText("All");
        } else {
            viewHolder.txt_name.setText(datas.get(position));
        }

        viewHolder.itemView.setOnFocusChangeListener((focusedView, isFocus) -> {
            if(isFocus) {
                viewHolder.txt_name.setTextColor(Color.parseColor("#ffffff"));
            } else {
                viewHolder.txt_name.setTextColor(Color.parseColor("#ffffff"));
            }
        });

        viewHolder.itemView.setOnClickListener(v -> {
            // The string is fetched from datas when the click happens, so if the list is changed
            // without a rebind the callback receives whatever now sits at that index.
            clickFunctionListener.invoke(datas.get(position), position,true);
        });

        if(selected_pos==position){
            // Focus is requested during binding, so it only takes effect once the row at
            // selected_pos is bound, for example after scrolling it into view or a data refresh.
            viewHolder.itemView.requestFocus();
        }
    }

    @Override
    public CategoryListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row uses the same title layout; viewType is ignored.
        return new CategoryListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_title, viewGroup, false));
    }


     class CategoryListViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout main_lay;
        private TextView txt_name;
        public CategoryListViewHolder(View view) {
            super(view);

            main_lay = view.findViewById(R.id.main_lay);
            txt_name = view.findViewById(R.id.txt_name);

        }


    }
}
