/*
 * Lists live categories in a RecyclerView and reports them to a callback in two ways: with true
 * when a row is clicked, and with false when a row gains focus or is bound while focused.
 * setBackgroundColor draws the highlight from the focus state. A separate selection,
 * selected_position together with is_selected, keeps a row highlighted on non-TV devices, where a
 * click selects the row. The is_selected flag is shared by all rows and is cleared whenever any
 * row gains focus, so moving focus ends the lasting highlight the next time the selected row is
 * rebound.
 */
package tv.de.ibrahim.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import tv.de.ibrahim.R;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.utils.Utils;

public class LiveCategoryRecyclerAdapter extends RecyclerView.Adapter<LiveCategoryRecyclerAdapter.LiveCategoryHolder> {
    Context context;
    List<CategoryModel> categoryModelList;

    public class LiveCategoryHolder extends RecyclerView.ViewHolder {
        TextView txt_name;

        public LiveCategoryHolder(@NonNull View itemView) {
            super(itemView);

            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }

    /**
     * -1 means no row is selected; setSelectItem skips notifying an old row in that case.
     */
    int selected_position = -1;

    Function3<CategoryModel, Integer, Boolean, Unit> clickFunctionListener;

    public LiveCategoryRecyclerAdapter(Context context, List<CategoryModel> categoryModel, Function3<CategoryModel, Integer, Boolean, Unit> clickFunction){
        this.categoryModelList = categoryModel;
        this.clickFunctionListener = clickFunction;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return categoryModelList == null ? 0 : categoryModelList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LiveCategoryHolder holder, final int position) {

        CategoryModel model = categoryModelList.get(position);
        String category_name = model.getName();

        // Names holding the "!@#%" separator show only the text after it, empty for a name that
        // ends at the separator.
        if (category_name.contains("!@#%")) {
            category_name = category_name.split("!@#%", -1)[1];
        }
        holder.txt_name.setText(category_name);

        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> setBackgroundColor(holder, position, hasFocus));
        holder.itemView.setOnClickListener(view -> {
            // Only non-TV devices record the click as a selection; on TV the highlight comes from
            // focus alone.
            if(!Utils.checkIsTelevision(context)){
                setSelectItem(position, true);
            }

            clickFunctionListener.invoke(model, position, true);
        });

        // Applies the highlight for the row's current focus state at bind time; for a focused row
        // this also calls the callback again with false and clears is_selected.
        setBackgroundColor(holder, position, holder.itemView.isFocused());
    }

    boolean is_selected = false;

    private void setBackgroundColor(LiveCategoryHolder holder, int position, boolean hasFocus) {
        if(hasFocus){
            is_selected = false;

            CategoryModel model = categoryModelList.get(position);

            // Passing false lets the callback tell a focus change from a click, which passes true.
            clickFunctionListener.invoke(model, position, false);

            holder.txt_name.setBackgroundResource(R.drawable.item_category_sel);
            Log.e("focused_category_true", hasFocus + "");
        }else {
            holder.txt_name.setBackgroundResource(R.color.transparent);
            Log.e("focused_category_false", hasFocus + "");
        }

        // Runs after the focus branch, so the selected row stays highlighted even without focus,
        // but only while is_selected is still true.
        if(position == selected_position && is_selected){
            holder.txt_name.setBackgroundResource(R.drawable.item_category_sel);
        }
    }

    @NonNull
    @Override
    public LiveCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new LiveCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_category, parent, false));
    }



    public void setSelectItem(int position, boolean is_selected){

        // Example: with row 3 selected, setSelectItem(7, true) sets is_selected, moves
        // selected_position to 7 and rebinds rows 3 and 7, so row 7 gets the highlight and row 3
        // turns transparent unless it has focus.
        this.is_selected = is_selected;

        int old_position = selected_position;
        selected_position = position;

        if (old_position != -1) notifyItemChanged(old_position);
        notifyItemChanged(selected_position);
    }
}
