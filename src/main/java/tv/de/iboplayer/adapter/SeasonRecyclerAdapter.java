/*
 * Lists seasons by name in a RecyclerView and reports focus gains (false) and clicks (true)
 * through one callback. No selection is kept; focus only toggles the selected state of the name
 * view.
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

import tv.de.ibrahim.models.SeasonModel;
import tv.de.ibrahim.R;

public class SeasonRecyclerAdapter extends RecyclerView.Adapter<SeasonRecyclerAdapter.SeasonHolder> {

    Context context;
    List<SeasonModel> modelList;
    Function3<SeasonModel, Integer, Boolean, Unit> clickFunctionListener;

    public SeasonRecyclerAdapter(Context context, List<SeasonModel> seasonModels, Function3<SeasonModel, Integer, Boolean, Unit> clickListener) {
        this.context = context;
        this.modelList = seasonModels;
        this.clickFunctionListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return modelList == null ? 0 : modelList.size();
    }

    @Override
    public void onBindViewHolder(SeasonHolder holder, int position) {
        holder.txt_name.setText(modelList.get(position).getName());
        // Both listeners read modelList when the event fires, not at bind time, using the position
        // captured at bind.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                clickFunctionListener.invoke(modelList.get(position), position, false);
                holder.txt_name.setSelected(true);
            } else {
                // Clearing the selected state on focus loss leaves only the focused row selected.
                holder.txt_name.setSelected(false);
            }
        });
        holder.itemView.setOnClickListener(view -> clickFunctionListener.invoke(modelList.get(position), position, true));
    }

    @Override
    public SeasonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SeasonHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_season, parent, false));
    }

    public class SeasonHolder extends RecyclerView.ViewHolder {
        TextView txt_name;

        public SeasonHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }
}
