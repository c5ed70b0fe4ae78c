/*
 * Lists programme guide entries with a start time, a decoded title, an archive icon and a live
 * label. One callback reports focus with a false flag and clicks with a true flag. The highlighted
 * row is either the focused one or the kept selection (selected_pos with is_selected).
 * setSelectItem sets that selection on non-TV taps and setProgramList clears it. Each bind sets
 * listeners for its position and redraws the background from the current focus.
 */
package tv.de.ibrahim.adapter;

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

import tv.de.ibrahim.R;
import tv.de.ibrahim.models.CatchUpEpg;
import tv.de.ibrahim.utils.Utils;

public class ProgramRecyclerAdapter extends RecyclerView.Adapter<ProgramRecyclerAdapter.ProgramHolder> {
    Context context;
    List<CatchUpEpg> programList;
    /**
     * Callback that receives the programme, its position and whether the event was a click.
     */
    Function3<CatchUpEpg,Integer,Boolean,Unit> clickFunctionListener;
    int selected_pos = -1;
    boolean is_selected = false;

    public class ProgramHolder extends RecyclerView.ViewHolder {
        TextView txt_time,txt_program, txt_live;
        ImageView catch_image;
        public ProgramHolder(@NonNull View itemView) {
            super(itemView);

            txt_time = itemView.findViewById(R.id.txt_time);
            txt_live = itemView.findViewById(R.id.txt_live);
            txt_program = itemView.findViewById(R.id.txt_program);
            catch_image = itemView.findViewById(R.id.catch_image);
        }
    }
    public ProgramRecyclerAdapter(Context context, List<CatchUpEpg> programList, Function3<CatchUpEpg,Integer,Boolean,Unit> clickFunctionListener){
        this.context = context;
        this.programList = programList;
        this.clickFunctionListener = clickFunctionListener;
    }

    /**
     * Focusing a row clears is_selected and reports the programme, so focus replaces any kept
     * selection on later binds. The selected drawable is applied after the focus branch, so the
     * kept row stays highlighted even when it is not focused.
     */
    private void setBackgroundColor(ProgramHolder holder,int position,boolean isFocus){
        CatchUpEpg catchUpEpg =programList.get(position);

        if (isFocus){
            is_selected = false;
            clickFunctionListener.invoke(catchUpEpg,position,false);
            holder.itemView.setBackgroundResource(R.drawable.item_category_sel);

        } else {
            holder.itemView.setBackgroundResource(R.color.transparent);

        }
        if (position == selected_pos && is_selected){
            holder.itemView.setBackgroundResource(R.drawable.item_category_sel);

        }

    }
    @Override
    public int getItemCount() {
        return programList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull ProgramHolder holder, int position) {
        CatchUpEpg program = programList.get(position);
        // The title passes through Utils.decode64String before it is shown.
        holder.txt_program.setText(Utils.decode64String(program.getTitle()));
        // The start timestamp is multiplied by 1000, turning seconds into milliseconds, and the
        // long literal keeps the product from overflowing int. For example, 3600 becomes 3600000
        // before Utils.Offset formats it.
        holder.txt_time.setText(Utils.Offset(program.getStart_timestamp()*1000L,true));
        // Both flags are compared to exactly 1, so any other value hides the archive icon or the
        // live label.
        if (program.getHas_archive() == 1){
            holder.catch_image.setVisibility(View.VISIBLE);
        } else {
            holder.catch_image.setVisibility(View.GONE);
        }
        if (program.getNow_playing() == 1){
            holder.txt_live.setVisibility(View.VISIBLE);
        } else {
            holder.txt_live.setVisibility(View.GONE);
        }
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> setBackgroundColor(holder,position,hasFocus));
        // On devices that Utils does not report as television, a tap also marks the row as the
        // kept selection before the callback runs.
        holder.itemView.setOnClickListener(v -> {
            if (!Utils.checkIsTelevision(context)){
                setSelectItem(position,true);
            }
            clickFunctionListener.invoke(program,position,true);
        });
        setBackgroundColor(holder,position,holder.itemView.isFocused());

    }

    @NonNull
    @Override
    public ProgramHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Both the TV and the phone layout must provide txt_time, txt_live, txt_program and
        // catch_image.
        if (Utils.checkIsTelevision(context)){
             view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_program_tv,parent,false);

        }else {
             view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_program,parent,false);
        }
        return new ProgramHolder(view);
    }

    /**
     * Like setChannelList in the live adapter, this clears the selection, so no old index stays
     * marked in the new list.
     */
    public void setProgramList(List<CatchUpEpg> catchUpEpgs){
        programList = catchUpEpgs;
        selected_pos = -1;
        is_selected = false;
        notifyDataSetChanged();
    }
    /**
     * Redraws the previous selection, if there was one, and the new one. For example, moving from
     * 4 to 9 rebinds rows 4 and 9.
     */
    public void setSelectItem(int position,boolean is_selected){
        this.is_selected = is_selected;
        int temp = selected_pos;
        selected_pos = position;
        if (temp != -1){
            notifyItemChanged(temp);
        }
        notifyItemChanged(selected_pos);

    }
}
