/*
 * Shows live channels in a RecyclerView, each row with a number, name, logo and favourite mark.
 * Focus, click and long click all go through one four-argument callback, and its two booleans tell
 * them apart: a click sends (true, false), a long click (false, true) and a focus gain (false,
 * false). selected_position and is_selected mark one tapped row, and setSelectItem moves that mark
 * and rebinds the old and new rows. Any focus gain clears is_selected, so the focused row's look
 * wins. setChannelList swaps the list and resets the mark.
 */
package tv.de.iboplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

import tv.de.ibrahim.models.EPGChannel;
import tv.de.ibrahim.utils.Utils;
import tv.de.ibrahim.R;

public class LiveChannelRecyclerAdapter extends RecyclerView.Adapter<LiveChannelRecyclerAdapter.LiveChannelHolder> {
    Context context;
    /**
     * -1 means no row is marked; setSelectItem rebinds the old row only when this is not -1.
     */
    int selected_position = -1;
    List<EPGChannel> epgChannelList;
    /**
     * Set by setSelectItem and cleared by every focus gain and by setChannelList; the selected
     * background shows only while this holds and the position matches.
     */
    boolean is_selected = false;
    Function4<EPGChannel, Integer, Boolean, Boolean, Unit> clickFunctionListener;

    public LiveChannelRecyclerAdapter(final Context context, List<EPGChannel> channels, Function4<EPGChannel, Integer, Boolean, Boolean, Unit> clickListener) {
        this.context = context;
        this.epgChannelList = channels;
        this.clickFunctionListener = clickListener;
    }

    @Override
    public LiveChannelHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_channel, parent, false);
        return new LiveChannelHolder(convertView);
    }

    /**
     * Runs on every focus change and again at the end of each bind, so a row that is rebound while
     * focused reports its channel again with both flags false. The focus or transparent background
     * is set first, and the check below may then override it for the marked row.
     */
    private void setBackgroundColor(final LiveChannelHolder holder, final int position, final boolean hasFocus) {
        if (hasFocus) {
            is_selected = false;
            final EPGChannel channel_ = epgChannelList.get(position);
            clickFunctionListener.invoke(channel_, position, false, false);
            holder.info_lay.setBackgroundResource(R.drawable.item_category_bg);
        } else {
            holder.info_lay.setBackgroundResource(R.color.transparent);
        }

        // Because a focus gain has just cleared is_selected, this branch runs only when hasFocus
        // is false. For example, after a tap on row 3, rebinding row 3 without focus gives it the
        // selected background and asks for focus.
        if ((position == selected_position && is_selected)) {
            holder.info_lay.setBackgroundResource(R.drawable.item_category_sel);
            holder.itemView.requestFocus();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return epgChannelList == null ? 0 : epgChannelList.size();
    }

    @Override
    public void onBindViewHolder(final LiveChannelHolder holder, final int position) {
        final EPGChannel channel = epgChannelList.get(position);
        holder.txt_num.setText(channel.getNum());
        holder.txt_name.setText(channel.getName());
        if (channel.getStream_icon() != null && !channel.getStream_icon().isEmpty()) {
            Glide.with(context).load(channel.getStream_icon()).into(holder.image_logo);
        } else {
            Glide.with(context).load(R.mipmap.ic_launcher).into(holder.image_logo);
        }
        if (channel.is_favorite()) {
            holder.image_fav.setVisibility(View.VISIBLE);
        } else {
            holder.image_fav.setVisibility(View.GONE);
        }

        // The lambdas capture this bind's position and channel, and a recycled holder gets fresh
        // listeners on its next bind.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> setBackgroundColor(holder, position, hasFocus));
        holder.itemView.setOnClickListener(view -> {
            // A tap marks the row only when Utils.checkIsTelevision returns false; either way the
            // click is reported with (true, false).
            if (!Utils.checkIsTelevision(context)) {
                setSelectItem(position, true);
            }
            clickFunctionListener.invoke(channel, position, true, false);
        });
        // Returning true consumes the long press, so no click follows it.
        holder.itemView.setOnLongClickListener(view -> {
            clickFunctionListener.invoke(channel, position, false, true);
            return true;
        });
        // Applies the background for the current focus state at once, so a reused holder does not
        // keep the look of the row it showed before.
        setBackgroundColor(holder, position, holder.itemView.isFocused());

    }

    /**
     * Resetting the mark stops a position from the old list from highlighting an unrelated row in
     * the new one.
     */
    public void setChannelList(List<EPGChannel> channel_list) {
        epgChannelList = channel_list;
        selected_position = -1;
        is_selected = false;
        notifyDataSetChanged();
    }

    public class LiveChannelHolder extends RecyclerView.ViewHolder {
        TextView txt_num;
        TextView txt_name;
        ImageView image_logo;
        ImageView image_fav;
        ConstraintLayout info_lay;

        public LiveChannelHolder(@NonNull final View itemView) {

            super(itemView);
            txt_num = itemView.findViewById(R.id.txt_num);
            txt_name = itemView.findViewById(R.id.txt_name);
            image_logo = itemView.findViewById(R.id.image_logo);
            image_fav = itemView.findViewById(R.id.image_fav);
            info_lay = itemView.findViewById(R.id.info_lay);
        }
    }

    /**
     * The old row is rebound first to drop its highlight, then the new row. With is_sel false the
     * position is stored but no highlight shows.
     */
    public void setSelectItem(int position, boolean is_sel) {
        is_selected = is_sel;
        int prev_sel = selected_position;
        selected_position = position;
        if (prev_sel != -1)  // if any previous highlighted item exist , REMOVE IT
            notifyItemChanged(prev_sel);
        notifyItemChanged(selected_position);     // HIGHLIGHT THE SELECTED ITEM
    }

    /**
     * A named type for the same four-argument callback; the constructor accepts any plain
     * Function4.
     */
    public interface OnItemClickListener extends Function4<EPGChannel, Integer, Boolean, Boolean, Unit> {
    }
}
