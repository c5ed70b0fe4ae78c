/*
 * Lists live categories in a RecyclerView and highlights a row for two reasons: it has focus, or
 * it is the explicitly selected row. When a row gains focus, the category goes to the callback
 * with false and is_selected is cleared. A click sends the category with true, and on non-TV
 * devices setSelectItem first marks that row. setBackgroundColor runs both from the focus listener
 * and at the end of each bind, and setSelectItem refreshes the old and new selected rows.
 */
package tv.de.iboplayer.adapter;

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

import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.utils.Utils;
import tv.de.ibrahim.R;

public class LiveCategoryRecyclerAdapter extends RecyclerView.Adapter<LiveCategoryRecyclerAdapter.LiveCategoryHolder> {
    List<CategoryModel> categoryModelList;
    Context context;
    Function3<CategoryModel, Integer, Boolean, Unit> clickFunctionListener;
    /**
     * Row marked by setSelectItem; -1 means none, and its highlight only shows while is_selected
     * is true.
     */
    int selected_position = -1;
    boolean is_selected = false;

    public LiveCategoryRecyclerAdapter(Context context, List<CategoryModel> categoryModels, Function3<CategoryModel, Integer, Boolean, Unit> clickFunctionListener) {
        this.categoryModelList = categoryModels;
        this.clickFunctionListener = clickFunctionListener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return categoryModelList == null ? 0 : categoryModelList.size();
    }

    @Override
    public LiveCategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LiveCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_category, parent, false));
    }

    @Override
    public void onBindViewHolder(LiveCategoryHolder holder, int position) {
        CategoryModel category = categoryModelList.get(position);
        String name = category.getName();
        String formattedName;

        // Names may carry a prefix separated by "!@#%"; only the part after it is shown
        if (name.contains("!@#%")) {
            String[] line = name.split("!@#%", -1);
            formattedName = line[1];
        } else {
            formattedName = name;
        }

        holder.txt_name.setText(formattedName);

        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> setBackgroundColor(holder, position, hasFocus));

        holder.itemView.setOnClickListener(v -> {
            if (!Utils.checkIsTelevision(context)) {
                // On TV the highlight is left to focus; on other devices a tap first marks the
                // row, so it stays highlighted after the callback runs.
                setSelectItem(position, true);
            }
            clickFunctionListener.invoke(category, position, true);
        });

        // Running this at bind time redraws reused views correctly. However, a row that is focused
        // when bound also fires the callback again with false.
        setBackgroundColor(holder, position, holder.itemView.isFocused());
    }

    private void setBackgroundColor(LiveCategoryHolder holder, int position, boolean hasFocus) {
        if (hasFocus) {
            // Any row gaining focus clears the explicit selection. Trace: on a phone, a tap on row
            // 3 sets is_selected; later focus on row 5 resets it, and when row 3 next rebinds it
            // is highlighted only if it has focus.
            is_selected = false;
            CategoryModel category = categoryModelList.get(position);
            clickFunctionListener.invoke(category, position, false);
            holder.txt_name.setBackgroundResource(R.drawable.item_category_sel);
            Log.e("focused_category_true", "" + hasFocus);
        } else {
            holder.txt_name.setBackgroundResource(R.color.transparent);
            Log.e("focused_category_false", "" + hasFocus);
        }

        // Checked after the focus branch so a selected row keeps its highlight even while
        // unfocused.
        if (position == selected_position && is_selected) {
            holder.txt_name.setBackgroundResource(R.drawable.item_category_sel);
        }
    }

    public class LiveCategoryHolder extends RecyclerView.ViewHolder {
        TextView txt_name;

        public LiveCategoryHolder(@NonNull View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }

    /**
     * Example: selection on 2, then setSelectItem(7, true) rebinds rows 2 and 7. Starting from -1,
     * only the new row is refreshed. Passing false keeps the position but hides its highlight on
     * the next bind.
     */
    public void setSelectItem(int pos, boolean is_selected) {
        this.is_selected = is_selected;
        int old_position = selected_position;
        selected_position = pos;
        if (old_position != -1) {
            notifyItemChanged(old_position);
        }
        notifyItemChanged(selected_position);
    }

    /**
     * Named alias for the click callback type; the constructor takes any Function3 of the same
     * shape, so plain lambdas work as well.
     */
    public interface OnItemListener extends Function3<CategoryModel, Integer, Boolean, Unit> {
    }
}
