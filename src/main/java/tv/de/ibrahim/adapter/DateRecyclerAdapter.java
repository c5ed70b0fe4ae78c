/*
 * Binds one row per CatchupModel, showing its name and weekday, and reports rows to one
 * three-argument callback. It passes false when a row gains focus and true when a row is clicked.
 * A row's background is lit either because it has focus or because it is the sticky selection,
 * held in selected_pos together with is_selected. setSelectItem and setCatchUpModels change that
 * selection and ask RecyclerView to rebind rows, and each bind reapplies the highlight through
 * setBackgroundColor.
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
import tv.de.ibrahim.models.CatchupModel;
import tv.de.ibrahim.utils.Utils;

/**
 * Adapter for the catch-up day list, with focus reporting and sticky selection like the programme
 * adapter.
 */
public class DateRecyclerAdapter extends RecyclerView.Adapter<DateRecyclerAdapter.DateHolder> {
    Context context;
    List<CatchupModel> catchupModels;
    Function3<CatchupModel,Integer,Boolean,Unit> clickFunctionListener;
    /**
     * Stays -1 until a row is chosen; setSelectItem then skips refreshing an old row.
     */
    int selected_pos = -1;
    /**
     * Gaining focus on any row clears this, so the sticky highlight shows only until focus next
     * lands on a row.
     */
    boolean is_selected = false;

    public class DateHolder extends RecyclerView.ViewHolder {
        TextView txt_name, txt_day;
        public DateHolder(@NonNull View itemView) {
            super(itemView);

            txt_name = itemView.findViewById(R.id.txt_name);
            txt_day = itemView.findViewById(R.id.txt_day);
        }
    }
    public DateRecyclerAdapter(Context context, List<CatchupModel> catchupModels, Function3<CatchupModel,Integer,Boolean,Unit> clickFunctionListener){
        this.context = context;
        this.catchupModels = catchupModels;
        this.clickFunctionListener = clickFunctionListener;
    }

    /**
     * The sticky check runs last so it overrides the transparent background. For example, with
     * selected_pos 3 and is_selected true, an unfocused row 3 is first cleared and then lit again.
     */
    private void setBackgroundColor(DateHolder holder,int position,boolean isFocus){
        if (isFocus){
            is_selected = false;
            clickFunctionListener.invoke(catchupModels.get(position),position,false);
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
        // A null list counts as empty, so the list shows no rows instead of throwing.
        return catchupModels == null ? 0 : catchupModels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DateHolder holder, int position) {
        CatchupModel catchupModel = catchupModels.get(position);
        holder.txt_name.setText(catchupModel.getName());
        holder.txt_day.setText(catchupModel.getDayofweek());
        // Both listeners capture the position of this bind and are replaced whenever the holder is
        // bound again.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> setBackgroundColor(holder,position,hasFocus));
        holder.itemView.setOnClickListener(v -> {
            // As in the programme list, only devices without focus highlight set the selection on
            // a tap.
            if (!Utils.checkIsTelevision(context)){
                setSelectItem(position,true);
            }
            // The tap is reported with true on every device, whether or not the selection moved.
            clickFunctionListener.invoke(catchupModel,position,true);
        });
        // The focus listener fires only on a change, so a recycled view gets its background here.
        // A row bound while focused also reports itself again with false.
        setBackgroundColor(holder,position,holder.itemView.isFocused());
    }

    @NonNull
    @Override
    public DateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DateHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date,parent,false));
    }

    /**
     * selectedPos becomes the marked row; -1 marks none.
     */
    public void setCatchUpModels(List<CatchupModel> catchupModels, int selectedPos){
        this.catchupModels = catchupModels;
        // is_selected is left as it was, so the given row lights up only if the flag is already
        // true; notifyDataSetChanged rebinds every row.
        selected_pos = selectedPos;
        notifyDataSetChanged();
    }

    public void setSelectItem(int position,boolean is_selected){
        this.is_selected = is_selected;
        // Keeps the old row so it can be rebound and lose its highlight. Moving from 2 to 5
        // rebinds rows 2 and 5, and moving from -1 to 5 rebinds only row 5.
        int temp = selected_pos;
        selected_pos = position;
        if (temp != -1){
            notifyItemChanged(temp);
        }
        notifyItemChanged(selected_pos);
    }
}
