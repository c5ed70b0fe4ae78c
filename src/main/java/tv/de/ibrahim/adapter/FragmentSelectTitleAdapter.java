/*
 * Shows a list of title strings in a RecyclerView and reports a tapped row to the caller through a
 * three-argument callback. Each bind sets the row text, a focus listener and a click listener. It
 * also requests focus for the row whose index matches selected_pos.
 */
package tv.de.ibrahim.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import tv.de.ibrahim.R;

public class FragmentSelectTitleAdapter extends RecyclerView.Adapter<FragmentSelectTitleAdapter.CategoryListViewHolder>{
    Context context;
    private List<String> datas;
    /**
     * -1 matches no index, so while it holds this value no row requests focus during bind.
     */
    private int selected_pos = -1;

    Function3<String, Integer, Boolean, Unit> clickFunctionListener;

    public FragmentSelectTitleAdapter(Context context, List<String> datas, Function3<String, Integer, Boolean, Unit> clickFunction){
        this.context = context;
        this.datas = datas;
        this.clickFunctionListener = clickFunction;
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they follow the row's place in datas rather than its content.
        return i;
    }

    @Override
    public void onBindViewHolder(final CategoryListViewHolder viewHolder, final int i) {

        // The "*" wildcard is shown as "All", but the click still reports the raw "*" string.
        if (datas.get(i).equalsIgnoreCase("*")){
            viewHolder.txt_name.setText("All") ;
        }else {
            viewHolder.txt_name.setText(datas.get(i));
        }

        viewHolder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                viewHolder.txt_name.setTextColor(Color.parseColor("#ffffff"));
            }else{
                viewHolder.txt_name.setTextColor( Color.parseColor("#ffffff"));
            }
        });
        // Reports the string, its index and true; the index is the one captured at bind time, and
        // the string is read from datas when the click happens.
        viewHolder.itemView.setOnClickListener(v -> clickFunctionListener.invoke(datas.get(i), i, true));

        // Requesting focus from bind moves focus to the matching row each time that row is
        // rebound, for example after notifyItemChanged.
        if(selected_pos == i){
            viewHolder.itemView.requestFocus();
        }
    }

    @NonNull
    @Override
    public CategoryListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_title, viewGroup, false);

        return new CategoryListViewHolder(view);
    }


    /**
     * item_title must contain both main_lay and txt_name for these lookups.
     */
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
