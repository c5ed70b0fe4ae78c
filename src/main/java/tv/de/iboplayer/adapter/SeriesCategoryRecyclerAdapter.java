/*
 * Binds series categories to rows that show each name, and tracks one clicked row as selected.
 * Focusing a row highlights it and calls the listener with false. Clicking a row records it
 * through setSelectItem and then calls the listener with true. The fields selected_position and
 * is_selected are shared by all rows. Any focus gain clears is_selected, so a later rebind of the
 * clicked row no longer forces its highlight.
 */
package tv.de.iboplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.R;

public class SeriesCategoryRecyclerAdapter extends RecyclerView.Adapter<SeriesCategoryRecyclerAdapter.SeriesCategoryHolder> {
    Context context;
    List<CategoryModel> series_categories;
    /**
     * A value of -1 means no row has been clicked yet, and setSelectItem then skips refreshing an
     * old row.
     */
    int selected_position = -1;
    boolean is_selected = false;
    Function3<CategoryModel, Integer, Boolean, Unit> clickFunctionListener;


    public SeriesCategoryRecyclerAdapter(Context context, List<CategoryModel> series_categories, Function3<CategoryModel, Integer, Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.series_categories = series_categories;
        this.clickFunctionListener = clickFunctionListener;
    }

    @Override
    public SeriesCategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SeriesCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_category, parent, false));
    }

    @Override
    public void onBindViewHolder(SeriesCategoryHolder holder, int position) {
        String category_name = series_categories.get(position).getName();
        // Names carrying the "!@#%" marker show only the part after its first occurrence. A name
        // ending in the marker shows an empty text.
        if (category_name.contains("!@#%"))
            category_name = category_name.split("!@#%", -1)[1];
        holder.txt_name.setText(category_name);
        // Both lambdas capture the position given to this bind, so they act on that index until
        // the row is bound again.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            setBackgroundColor(holder, position, hasFocus);
        });

        holder.itemView.setOnClickListener(view -> {
            setSelectItem(position, true);
            clickFunctionListener.invoke(series_categories.get(position), position, true);
        });

        // Applies the style for the row's current focus state. A row that is already focused when
        // bound also fires the listener with false from here.
        setBackgroundColor(holder, position, holder.itemView.isFocused());
    }

    private void setBackgroundColor(SeriesCategoryHolder holder, int position, boolean hasFocus) {
        if (hasFocus) {
            is_selected = false;
            CategoryModel categoryModel = this.series_categories.get(position);
            clickFunctionListener.invoke(categoryModel, position, false);
            holder.txt_name.setBackgroundResource(R.drawable.item_category_sel);
        } else {
            holder.txt_name.setBackgroundResource(R.color.transparent);
        }

        // This check runs after the focus branch, so the clicked row stays highlighted even
        // without focus, as long as no later focus has cleared is_selected.
        if (position == this.selected_position && is_selected) {
            holder.txt_name.setBackgroundResource(R.drawable.item_category_sel);
        }
    }

    @Override
    public int getItemCount() {
        return this.series_categories == null ? 0 : this.series_categories.size();
    }


    public class SeriesCategoryHolder extends RecyclerView.ViewHolder {
        TextView txt_name;

        public SeriesCategoryHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);

        }
    }

    /**
     * Example: with row 1 selected, setSelectItem(3, true) stores 3 and rebinds rows 1 and 3, so
     * row 1 loses its forced highlight and row 3 gains it.
     */
    public void setSelectItem(int pos, boolean is_selected) {
        this.is_selected = is_selected;
        int last_selected_pos = this.selected_position;
        this.selected_position = pos;
        if (last_selected_pos != -1) {
            notifyItemChanged(last_selected_pos);
        }
        notifyItemChanged(this.selected_position);
    }

}
