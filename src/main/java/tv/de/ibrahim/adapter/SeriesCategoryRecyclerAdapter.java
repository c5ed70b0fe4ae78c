/*
 * Lists series categories by name in a RecyclerView and reports each event to a three-argument
 * callback as category, position and a flag that is true for a click and false for a focus. A
 * click stores the row through setSelectItem and then calls the callback. setBackgroundColor reads
 * the selection in selected_position and is_selected when it draws a row. When any row gains
 * focus, is_selected is cleared, so from its next bind the clicked row is drawn by its focus state
 * alone.
 */
package tv.de.ibrahim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import tv.de.ibrahim.R;
import tv.de.ibrahim.models.CategoryModel;

public class SeriesCategoryRecyclerAdapter extends RecyclerView.Adapter<SeriesCategoryRecyclerAdapter.SeriesCategoryHolder> {
    Context context;
    List<CategoryModel> series_categories;
    Function3<CategoryModel,Integer,Boolean, Unit> clickFunctionListener;
    /**
     * -1 means nothing has been clicked yet; setSelectItem skips notifying an old row in that
     * case.
     */
    int selected_position = -1;
    /**
     * Clicks set this to true. setBackgroundColor sets it to false whenever any row gains focus,
     * so the click highlight lasts only until focus moves.
     */
    boolean is_selected = false;

    public SeriesCategoryRecyclerAdapter(Context context,List<CategoryModel> series_categories, Function3<CategoryModel,Integer,Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.series_categories = series_categories;
        this.clickFunctionListener = clickFunctionListener;
    }

    @Override
    public SeriesCategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SeriesCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_category,parent,false));
    }

    @Override
    public void onBindViewHolder(SeriesCategoryHolder holder, int position) {
        String name = series_categories.get(position).getName();

        // A name containing the "!@#%" marker shows only the part after the first marker; a name
        // with nothing after it shows an empty text.
        if (name.contains("!@#%")){
            name = name.split("!@#%", -1)[1];
        }
        holder.txt_name.setText(name);

        // The lambda keeps the position from this bind. Rows redrawn by setSelectItem are bound
        // again and get fresh listeners.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> setBackgroundColor(holder,position,hasFocus));
        holder.itemView.setOnClickListener(v -> {
            // The selection is stored first so the callback already sees the new state, and the
            // notifications redraw the old and new rows.
            setSelectItem(position,true);
            clickFunctionListener.invoke(series_categories.get(position),position,true);
        });

        // Re-applying the focus state on every bind keeps a recycled view from showing the
        // previous row's background. A rebind is no focus change: a focused row that is the kept
        // selection (a TV click on it rebinds it) keeps that selection.
        setBackgroundColor(holder,position,holder.itemView.isFocused() && !(position == selected_position && is_selected));
    }

    @Override
    public int getItemCount() {
        return series_categories == null ? 0 : series_categories.size();
    }

    public class SeriesCategoryHolder extends RecyclerView.ViewHolder{
        TextView txt_name;
        public SeriesCategoryHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }

    /**
     * Stores the new row and rebinds both the old and new rows so their backgrounds update. For
     * example, a click on row 3 after row 1 notifies 1 and then 3. Clicking the same row again
     * notifies it twice.
     */
    public void setSelectItem(int pos,boolean selected){
        is_selected = selected;
        int tmp = selected_position;
        selected_position = pos;
        if(tmp != -1){
            notifyItemChanged(tmp);
        }
        notifyItemChanged(selected_position);
    }

    /**
     * A focused row gets the selected drawable, clears is_selected and reports the row to the
     * callback as a non-click. Calls from a bind therefore also fire the callback. The last check
     * puts the selected drawable back on the clicked row, even when it is unfocused, while
     * is_selected still holds.
     */
    private void setBackgroundColor(SeriesCategoryRecyclerAdapter.SeriesCategoryHolder holder,int pos,boolean hasFocus) {

        if (hasFocus) {
            is_selected = false;
            CategoryModel model = series_categories.get(pos);
            clickFunctionListener.invoke(model,pos,false);
            holder.txt_name.setBackgroundResource(R.drawable.item_category_sel);
        }
        else{
            holder.txt_name.setBackgroundResource(R.color.transparent);
        }
        if(pos == selected_position && is_selected){
            holder.txt_name.setBackgroundResource(R.drawable.item_category_sel);
        }
    }
}
