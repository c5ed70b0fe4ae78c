/*
 * Lists EPG catch-up programmes in a RecyclerView. Each row shows the decoded title and the start
 * time, plus an archive icon when has_archive is 1 and a live label when now_playing is 1. Focus
 * gains are reported through the callback with false and clicks with true. selected_pos and
 * is_selected keep one tapped row highlighted: setSelectItem updates them and any focus gain
 * clears is_selected. A tap marks its row only when Utils.checkIsTelevision returns false.
 */
package tv.de.iboplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import tv.de.ibrahim.models.CatchUpEpg;
import tv.de.ibrahim.utils.Utils;
import tv.de.ibrahim.R;

public class ProgramRecyclerAdapter extends RecyclerView.Adapter<ProgramRecyclerAdapter.ProgramHolder> {

    Context context;
    List<CatchUpEpg> programList;
    int selected_pos = -1;
    boolean is_selected = false;
    Function3<CatchUpEpg, Integer, Boolean, Unit> clickFunctionListener;

    public ProgramRecyclerAdapter(Context context, List<CatchUpEpg> epgs, Function3<CatchUpEpg, Integer, Boolean, Unit> clickListener){
        this.context = context;
        this.programList = epgs;
        this.clickFunctionListener = clickListener;
    }

    /**
     * Called on each focus change and at the end of each bind. The programme is read before the
     * focus check, so the position must still be valid in the current list when focus is lost.
     */
    private void setBackgroundColor(final ProgramHolder holder, final int position, final boolean hasFocus){
        final CatchUpEpg catchUpEpg = programList.get(position);
        if(hasFocus){
            is_selected = false;
            clickFunctionListener.invoke(catchUpEpg, position, false);
            holder.itemView.setBackgroundResource(R.drawable.item_category_sel);
        }else{
            holder.itemView.setBackgroundResource(R.color.transparent);
        }

        // Reached only without focus, since a focus gain has just reset is_selected; it restores
        // the highlight on a tapped row.
        if ((position == selected_pos && is_selected)) {
            holder.itemView.setBackgroundResource(R.drawable.item_category_sel);
        }
    }

    @Override
    public int getItemCount() {
        // programList must not be null by the time the RecyclerView asks for the count.
        return programList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(ProgramHolder holder, int position) {
        final CatchUpEpg catchUpEpg = programList.get(position);
        holder.txt_program.setText(Utils.decode64String(catchUpEpg.getTitle()));
        // The timestamp is multiplied by 1000L before Utils.Offset; the long factor keeps the
        // product from overflowing int. For example, 1000000000 becomes 1000000000000.
        holder.txt_time.setText(Utils.Offset(catchUpEpg.getStart_timestamp() * 1000L, true) );
        if(catchUpEpg.getHas_archive() == 1){
            holder.catch_image.setVisibility(View.VISIBLE);
        }else{
            holder.catch_image.setVisibility(View.GONE);
        }

        if(catchUpEpg.getNow_playing() == 1){
            holder.txt_live.setVisibility(View.VISIBLE);
        }else{
            holder.txt_live.setVisibility(View.GONE);
        }

        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> setBackgroundColor(holder, position, hasFocus));
        holder.itemView.setOnClickListener(view -> {
            // On non-TV devices a tap also marks the row; the click is reported with true in both
            // cases.
            if (!Utils.checkIsTelevision(context)) {
                setSelectItem(position, true);
            }
            clickFunctionListener.invoke(catchUpEpg, position, true);
        });
        setBackgroundColor(holder, position, holder.itemView.isFocused());
    }

    @Override
    public ProgramHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (Utils.checkIsTelevision(context)) {
            return new ProgramHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_program_tv, parent, false));
        }else {
            return new ProgramHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_program, parent, false));
        }
    }

    public class ProgramHolder extends RecyclerView.ViewHolder{
        TextView txt_time, txt_program;
        TextView txt_live;
        ImageView catch_image;
        public ProgramHolder(@NonNull View itemView) {
            super(itemView);
            txt_time = itemView.findViewById(R.id.txt_time);
            txt_live = itemView.findViewById(R.id.txt_live);
            txt_program = itemView.findViewById(R.id.txt_program);
            catch_image = itemView.findViewById(R.id.catch_image);
        }
    }

    /**
     * selected_pos and is_selected are kept, so after a swap the same position in the new list can
     * still show as selected.
     */
    public void setProgramList(List<CatchUpEpg> catchUpEpgs){
        this.programList = catchUpEpgs;
        notifyDataSetChanged();
    }

    /**
     * Rebinds the previously marked row, if any, and then the new one, so both backgrounds are
     * redrawn from the updated fields.
     */
    public void setSelectItem(int position, boolean is_sel) {
        is_selected = is_sel;
        int prev_sel = selected_pos;
        selected_pos = position;
        if (prev_sel != -1)  // if any previous highlighted item exist , REMOVE IT
            notifyItemChanged(prev_sel);
        notifyItemChanged(selected_pos);     // HIGHLIGHT THE SELECTED ITEM
    }
}
