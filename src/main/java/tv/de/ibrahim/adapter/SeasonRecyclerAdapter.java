/*
 * Shows season names and reports focus with a false flag and clicks with a true flag through one
 * callback, passing the season and its position. No selection is kept. The focused row only marks
 * its name as selected, and that mark is cleared when focus leaves.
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
import tv.de.ibrahim.models.SeasonModel;

public class SeasonRecyclerAdapter extends RecyclerView.Adapter<SeasonRecyclerAdapter.SeasonHolder> {
    Context context;
    List<SeasonModel> modelList;
    /**
     * Callback that receives the season, its position and whether the event was a click.
     */
    Function3<SeasonModel, Integer, Boolean, Unit> clickFunctionListener;
    public SeasonRecyclerAdapter(Context context, List<SeasonModel> seasonModels, Function3<SeasonModel, Integer, Boolean, Unit> clickFunctionListener){
        this.context = context;
        this.modelList = seasonModels;
        this.clickFunctionListener = clickFunctionListener;
    }
    public class SeasonHolder extends RecyclerView.ViewHolder {
        TextView txt_name;
        public SeasonHolder(@NonNull View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }
    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if (modelList == null){
            return 0;
        }
        return modelList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SeasonHolder holder, int position) {
        holder.txt_name.setText(modelList.get(position).getName());
        // The listeners look the season up by the bound position when they fire. Each bind
        // replaces them, so a recycled view reports its new row.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                clickFunctionListener.invoke(modelList.get(position), position, false);
                // Marking the name as selected lets marquee scrolling run if the layout sets it.
                // Losing focus clears the mark, so only the focused row scrolls.
                holder.txt_name.setSelected(true);
            } else {
                holder.txt_name.setSelected(false);
            }
        });
        holder.itemView.setOnClickListener(v -> clickFunctionListener.invoke(modelList.get(position), position,true));
    }

    @NonNull
    @Override
    public SeasonHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_season,parent,false);
        return new SeasonHolder(view);
    }
}
