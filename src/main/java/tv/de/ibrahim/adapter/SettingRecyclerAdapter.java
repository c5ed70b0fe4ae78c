/*
 * Lists setting labels in a RecyclerView and reports a label and its position to a two-argument
 * callback whenever a row gains focus. The row at selected_pos is drawn with a light gray
 * background and bold 22sp text, and every other row with a transparent background and plain 20sp
 * text. Focus alone never moves that highlight; only selectItem changes it, and it rebinds the
 * affected rows.
 */
package tv.de.ibrahim.adapter;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import tv.de.ibrahim.R;

public class SettingRecyclerAdapter extends RecyclerView.Adapter<SettingRecyclerAdapter.SettingHolder> {
    List<String> settingStringList;
    Function2<String,Integer, Unit> clickFunctionListener;
    /**
     * Starts at 0, so the first row is highlighted before any selectItem call.
     */
    int selected_pos = 0;

    public SettingRecyclerAdapter(List<String> settingStringList, Function2<String,Integer, Unit> clickFunctionListener) {
        this.settingStringList = settingStringList;
        this.clickFunctionListener = clickFunctionListener;
    }



    @Override
    public SettingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SettingHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting,parent,false));
    }

    @Override
    public void onBindViewHolder(SettingHolder holder, int position) {
        holder.txt_name.setText(settingStringList.get(position));
        
        // Only gaining focus reports the row; losing focus does nothing, and the callback decides
        // whether to call selectItem.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus) {
                clickFunctionListener.invoke(settingStringList.get(position),position);
            }
        });

        // Both branches set the background, size and typeface, so a recycled view never keeps the
        // previous row's style.
        if(selected_pos == position){
            holder.itemView.setBackgroundResource(R.color.light_gray);
            holder.txt_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,22.0f);
            holder.txt_name.setTypeface(Typeface.DEFAULT_BOLD);
        }else{
            holder.itemView.setBackgroundResource(R.color.transparent);
            holder.txt_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,20.0f);
            holder.txt_name.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public int getItemCount() {
        return settingStringList == null ? 0 : settingStringList.size();
    }

    public class SettingHolder extends RecyclerView.ViewHolder {
        TextView txt_name;
        public SettingHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }

    /**
     * Rebinds the old row to plain and the new one to highlighted. For example, moving from 2 to 5
     * notifies 2 and then 5; choosing the current row notifies it twice.
     */
    public void selectItem(int pos){
        int last = selected_pos;
        selected_pos = pos;
        notifyItemChanged(last);
        notifyItemChanged(selected_pos);
    }
}
