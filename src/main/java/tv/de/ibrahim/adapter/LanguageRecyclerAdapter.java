/*
 * Shows language names in a RecyclerView with a check mark on one row, and moves that mark to
 * whichever row is tapped. new_pos tracks the checked row. A click invokes the callback, then
 * rebinds the old and new rows so only the new one shows the mark.
 */
package tv.de.ibrahim.adapter;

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
     * new_pos starts at the constructor's next_pos; a click writes old_pos before it is ever read.
     */
    int old_pos = -1, new_pos;

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        TextView txt_language;
        ImageView image_check;
        public LanguageViewHolder(View itemView) {
            super(itemView);

            txt_language = itemView.findViewById(R.id.txt_language);
            image_check = itemView.findViewById(R.id.image_check);
        }
    }

    public LanguageRecyclerAdapter (List<String> data, int next_pos, Function1<Integer, Unit> clickFunction){
        this.language_data = data;
        this.clickFunctionListener = clickFunction;
        this.new_pos = next_pos;
    }

    @Override
    public int getItemCount() {
        return language_data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {

        holder.txt_language.setText(language_data.get(position));

        // Only the row equal to new_pos shows the check; every other row hides it with GONE, so it
        // takes no space.
        if(new_pos == position){
            holder.image_check.setVisibility(View.VISIBLE);
        }else {
            holder.image_check.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(view -> {
            // The callback runs before the mark moves, so it gets the tapped position while
            // new_pos still holds the previous choice.
            clickFunctionListener.invoke(position);

            // Example: with row 2 checked, tapping row 5 sets old_pos to 2 and new_pos to 5, then
            // rebinds rows 2 and 5, hiding the mark on row 2 and showing it on row 5; tapping the
            // row that is already checked rebinds it twice with no visible change.
            old_pos = new_pos;
            new_pos = position;

            notifyItemChanged(old_pos);
            notifyItemChanged(new_pos);
        });
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LanguageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false));
    }
}
