/*
 * Lists VOD categories by name in a RecyclerView and reports them through a three-argument
 * callback whose boolean is true for a click and false for a focus gain. selected_position and
 * is_selected keep one tapped row highlighted. setSelectItem moves that mark, and any focus gain
 * clears is_selected. A tap always marks its row, whatever the device type.
 */
package tv.de.iboplayer.adapter;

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

import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.R;

public class MovieCategoryRecyclerAdapter extends RecyclerView.Adapter<MovieCategoryRecyclerAdapter.MovieCategoryHolder> {
    Context context;
    List<CategoryModel> vod_categories;
    int selected_position = -1;
    boolean is_selected = false;
    Function3<CategoryModel, Integer, Boolean, Unit> clickFunctionListener;

    public MovieCategoryRecyclerAdapter(Context context, List<CategoryModel> categories, Function3<CategoryModel, Integer, Boolean, Unit> clickListener) {
        this.context = context;
        this.vod_categories = categories;
        this.clickFunctionListener = clickListener;
    }

    /**
     * Called on each focus change and at the end of each bind. On focus gain it reports the
     * category with false and puts the selected drawable on the name; otherwise it clears the
     * background. Since a focus gain resets is_selected, the check below restores the selected
     * look only on an unfocused row that was tapped earlier.
     */
    private void setBackgroundColor(final MovieCategoryHolder holder, final int position, final boolean hasFocus){
        if(hasFocus){
            is_selected = false;
            final CategoryModel category = vod_categories.get(position);
            clickFunctionListener.invoke(category, position, false);
            holder.txt_name.setBackgroundResource(R.drawable.item_category_sel);
        }else{
            holder.txt_name.setBackgroundResource(R.color.transparent);
        }

        if ((position == selected_position && is_selected)) {
            holder.txt_name.setBackgroundResource(R.drawable.item_category_sel);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return vod_categories == null ? 0 : vod_categories.size();
    }

    @Override
    public void onBindViewHolder(MovieCategoryHolder holder, int position) {
        String name = vod_categories.get(position).getName();
        String final_name = name;
        // A name holding the marker "!@#%" shows only the part after the first marker. With
        // nothing after the marker, that part is empty.
        if(name.contains("!@#%")){
            // With limit -1, split keeps trailing empty parts, which is why index 1 exists even
            // then. Text after a second marker is dropped: "a!@#%b!@#%c" shows "b".
            final_name = name.split("!@#%", -1)[1];
        }
        holder.txt_name.setText(final_name);
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> setBackgroundColor(holder, position, hasFocus));
        holder.itemView.setOnClickListener(view -> {
            // The row is marked before the click is reported, and the category is read from the
            // list as it is at tap time.
            setSelectItem(position, true);
            clickFunctionListener.invoke(vod_categories.get(position), position, true);
        });
        setBackgroundColor(holder, position, holder.itemView.isFocused());
    }

    @NonNull
    @Override
    public MovieCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MovieCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_category, parent, false));
    }

    public class MovieCategoryHolder extends RecyclerView.ViewHolder{
        TextView txt_name;

        public MovieCategoryHolder(@NonNull View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }

    /**
     * Rebinds the previously marked row, if any, and then the new one, so onBindViewHolder redraws
     * both backgrounds from the updated fields.
     */
    public void setSelectItem(int position, boolean is_sel) {
        is_selected = is_sel;
        int prev_sel = selected_position;
        selected_position = position;
        if (prev_sel != -1)  // if any previous highlighted item exist , REMOVE IT
            notifyItemChanged(prev_sel);
        notifyItemChanged(selected_position);     // HIGHLIGHT THE SELECTED ITEM
    }
}
