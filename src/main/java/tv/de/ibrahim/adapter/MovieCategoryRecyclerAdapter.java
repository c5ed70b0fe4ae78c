/*
 * Lists movie categories by name and reports focus and clicks through a callback whose flag is
 * false for focus and true for a click. It keeps one selected row (selected_position with
 * is_selected), which setSelectItem sets and redraws on every click. A row's text background shows
 * either that selection or focus. Focusing any row clears is_selected, so the highlight follows
 * focus until the next click.
 */
package tv.de.ibrahim.adapter;

import android.content.Context;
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

public class MovieCategoryRecyclerAdapter extends RecyclerView.Adapter<MovieCategoryRecyclerAdapter.MovieCategoryHolder> {
    Context context;
    List<CategoryModel> vod_categories;
    /**
     * Callback that receives the category, its position and whether the event was a click.
     */
    Function3<CategoryModel, Integer, Boolean, Unit> clickFunctionListener;
    int selected_position = -1;
    boolean is_selected = false;

    public class MovieCategoryHolder extends RecyclerView.ViewHolder {
        TextView txt_name;
        public MovieCategoryHolder(@NonNull View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }

    public MovieCategoryRecyclerAdapter(Context context, List<CategoryModel> vod_categories, Function3<CategoryModel, Integer, Boolean,Unit> movieClick){
        this.context = context;
        this.vod_categories = vod_categories;
        clickFunctionListener = movieClick;
    }

    /**
     * The focused or selected row gets the selected drawable on its text, and every other row
     * turns transparent. The selection check runs last so that it can override the transparent
     * background of an unfocused row.
     */
    private void setBackgroundColor(MovieCategoryHolder holder, int position, boolean hasFocus){
        if (hasFocus){
            is_selected = false;
            CategoryModel categoryModel = vod_categories.get(position);
            clickFunctionListener.invoke(categoryModel, position, false);
            holder.txt_name.setBackgroundResource(R.drawable.item_category_sel);

        } else {
            holder.txt_name.setBackgroundResource(R.color.transparent);
        }
        if (position == selected_position && is_selected){
            holder.txt_name.setBackgroundResource(R.drawable.item_category_sel);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if (vod_categories == null){
            return 0;
        } else {
            return vod_categories.size();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MovieCategoryHolder holder, int position) {
        // A name containing the "!@#%" marker shows only the text after the first marker; a name
        // that ends right at the marker has nothing after it and shows an empty text.
        String txt = vod_categories.get(position).getName();
        if (txt.contains("!@#%")){
            // The limit of -1 keeps the trailing empty piece, so index 1 exists even when the
            // marker ends the name. For example, "ab!@#%cd!@#%ef" splits into ab, cd and ef, and
            // the row shows "cd".
            txt = txt.split("!@#%", -1)[1];
        }
        holder.txt_name.setText(txt);
        holder.itemView.setOnFocusChangeListener(((v, hasFocus) -> setBackgroundColor(holder,position,hasFocus)));
        // A click marks the selection on every device type. The selection is set before the
        // callback runs, so the rows it redraws already reflect it.
        holder.itemView.setOnClickListener(v -> {
            setSelectItem(position, true);
            clickFunctionListener.invoke(vod_categories.get(position), position, true);
        });
        // A rebind is no focus change: a focused row that is the kept selection (a TV click on
        // it rebinds it) keeps that selection instead of clearing it and reporting itself again.
        setBackgroundColor(holder,position,holder.itemView.isFocused() && !(position == selected_position && is_selected));
    }

    @NonNull
    @Override
    public MovieCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_category,parent,false);
        return new MovieCategoryHolder(view);
    }
    /**
     * Rebinds the previous selection, if there is one, and the new one. For example, moving from 2
     * to 5 rebinds both rows, and row 2 drops the highlight unless it is focused.
     */
    public void setSelectItem(int position, boolean is_selected){
        this.is_selected = is_selected;
        int temp_position = selected_position;
        selected_position = position;
        if (temp_position != -1){
            notifyItemChanged(temp_position);
        }
        notifyItemChanged(selected_position);

    }
}
