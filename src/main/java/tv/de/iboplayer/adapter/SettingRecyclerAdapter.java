/*
 * Lists setting names as text rows, with one row styled as selected. Focusing a row calls the
 * listener with its text and position. selectItem moves the selected style by rebinding the old
 * row and the new row. The selected row has a light gray background and 22sp bold text, and the
 * others are transparent with 20sp regular text.
 */
package tv.de.iboplayer.adapter;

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
    /**
     * This starts at 0, so the first row is styled as selected before selectItem is ever called.
     */
    int selected_pos = 0;
    Function2<String, Integer, Unit> clickFunctionListener;

    public SettingRecyclerAdapter(List<String> settingStringList, Function2<String, Integer, Unit> clickFunctionListener) {
        this.settingStringList = settingStringList;
        this.clickFunctionListener = clickFunctionListener;
    }

    @Override
    public SettingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SettingHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(SettingHolder holder, int position) {
        holder.txt_name.setText(this.settingStringList.get(position));
        // Only focus gain reports to the listener. No click listener is set, so the selected style
        // changes only through selectItem.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus)
                clickFunctionListener.invoke(this.settingStringList.get(position), position);
        });
        // Both branches set background, size and typeface, so a recycled view never carries the
        // selected style over to another row.
        if (selected_pos == position) {
            holder.itemView.setBackgroundResource(R.color.light_gray);
            holder.txt_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
            holder.txt_name.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            holder.itemView.setBackgroundResource(R.color.transparent);
            holder.txt_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
            holder.txt_name.setTypeface(Typeface.DEFAULT);
        }

    }

    @Override
    public int getItemCount() {
        return this.settingStringList == null ? 0 : this.settingStringList.size();
    }

    public class SettingHolder extends RecyclerView.ViewHolder {
        TextView txt_name;

        public SettingHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }

    public void selectItem(int pos) {
        int last_selected_pos = this.selected_pos;
        this.selected_pos = pos;
        // If pos equals the current selection, the same row is simply refreshed twice.
        notifyItemChanged(last_selected_pos);
        notifyItemChanged(this.selected_pos);
    }
}
