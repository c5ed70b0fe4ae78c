/*
 * Shows language names with a check mark on one row, initially the row at select_pos. A click
 * reports the position to the callback and then moves the mark. It remembers the previous
 * selection, stores the new one and refreshes only those two rows.
 */
package tv.de.iboplayer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import tv.de.ibrahim.R;

public class LanguageRecyclerAdapter extends RecyclerView.Adapter<LanguageRecyclerAdapter.LanguageViewHolder> {
    List<String> language_data;
    Function1<Integer, Unit> clickFunctionListener;
    /**
     * Position currently showing the check mark; onBindViewHolder compares each row against it.
     */
    int new_pos;
    /**
     * Previous marked position, assigned inside the click handler just before the two row
     * refreshes.
     */
    int old_pos = -1;


    public LanguageRecyclerAdapter(List<String> language_data, int select_pos,Function1<Integer, Unit> clickFunctionListener) {
        this.language_data = language_data;
        this.clickFunctionListener = clickFunctionListener;
        this.new_pos=select_pos;
    }

    @Override
    public int getItemCount() {
        // No null guard, so the list must be non-null.
        return language_data.size();
    }

    @Override
    public LanguageRecyclerAdapter.LanguageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new LanguageRecyclerAdapter.LanguageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_language, viewGroup, false));

    }

    @Override
    public void onBindViewHolder( LanguageViewHolder holder, int pos) {
        holder.txt_language.setText(language_data.get(pos));
        if(new_pos==pos){
            holder.image_check.setVisibility(View.VISIBLE);
        } else {
            holder.image_check.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(v -> {
            // The callback runs before new_pos changes, so code reacting to it sees the old
            // selection. Trace: with the mark on 2 and row 5 clicked, old_pos becomes 2 and
            // new_pos becomes 5. Rows 2 and 5 then rebind, hiding the mark on 2 and showing it on
            // 5. Clicking the already marked row refreshes the same row twice.
            clickFunctionListener.invoke(pos);
            old_pos=new_pos;
            new_pos=pos;
            notifyItemChanged(old_pos);
            notifyItemChanged(new_pos);
        });

    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder{
        TextView txt_language;
        ImageView image_check;
        public LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_language=itemView.findViewById(R.id.txt_language);
            image_check=itemView.findViewById(R.id.image_check);

        }
    }

}
