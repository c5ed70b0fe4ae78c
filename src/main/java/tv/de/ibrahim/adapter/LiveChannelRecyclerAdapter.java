/*
 * Binds a list of channels into rows that show number, name, logo and a favourite mark, and
 * reports row events through one four-argument callback. Focus, click and long click each call
 * that callback with the channel and its position, and the two flags tell them apart: focus passes
 * false and false, a click true and false, a long click false and true. A row's background comes
 * from its focus state plus a kept selection (selected_position with is_selected). setSelectItem
 * sets that selection and setChannelList clears it. Each bind re-applies the background, so a
 * recycled view shows the state of its new position.
 */
package tv.de.ibrahim.adapter;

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

import tv.de.ibrahim.R;
import tv.de.ibrahim.models.EPGChannel;
import tv.de.ibrahim.utils.Utils;

public class LiveChannelRecyclerAdapter extends RecyclerView.Adapter<LiveChannelRecyclerAdapter.LiveChannelHolder> {

    Context context;
    List<EPGChannel> epgChannelList;
    /**
     * Callback that receives the channel, its position, a click flag and a long-click flag.
     */
    Function4<EPGChannel, Integer, Boolean,Boolean,Unit> clickFunctionListener;
    /**
     * Index of the kept selection, or -1 when there is none; the row is drawn as selected only
     * while is_selected is also true.
     */
    int selected_position = -1;
    boolean is_selected = false;
    public class LiveChannelHolder extends RecyclerView.ViewHolder {
        TextView txt_num,txt_name;
        ImageView image_logo,image_fav;
        ConstraintLayout info_lay;

        public LiveChannelHolder(@NonNull View itemView) {
            super(itemView);
            txt_num = itemView.findViewById(R.id.txt_num);
            txt_name = itemView.findViewById(R.id.txt_name);
            image_logo = itemView.findViewById(R.id.image_logo);
            image_fav = itemView.findViewById(R.id.image_fav);
            info_lay = itemView.findViewById(R.id.info_lay);
        }
    }

    public LiveChannelRecyclerAdapter(Context context, List<EPGChannel> epgChannelList, Function4<EPGChannel, Integer, Boolean,Boolean,Unit> liveClickFunction){
        this.context = context;
        this.epgChannelList = epgChannelList;
        this.clickFunctionListener = liveClickFunction;
    }

    /**
     * A row gaining focus clears is_selected and reports the focused channel, so moving focus
     * drops the kept highlight the next time that row is bound. The selected drawable is applied
     * last, so it overrides both the focus background and the transparent one, and the kept row
     * then asks for focus.
     */
    private void setBackgroundColor(LiveChannelHolder holder, int position, boolean hasFocus){
        if (hasFocus){
            is_selected = false;
            EPGChannel channel = epgChannelList.get(position);
            clickFunctionListener.invoke(channel,position,false,false);
            holder.info_lay.setBackgroundResource(R.drawable.item_category_bg);
        } else {
            holder.info_lay.setBackgroundResource(R.color.transparent);
        }
        if (position == selected_position && is_selected){
            holder.info_lay.setBackgroundResource(R.drawable.item_category_sel);
            holder.itemView.requestFocus();
        }
    }
    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        if (epgChannelList == null){
            return 0;
        }
        return epgChannelList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LiveChannelHolder holder, int position) {

        EPGChannel channel = epgChannelList.get(position);
        holder.txt_num.setText(channel.getNum());
        holder.txt_name.setText(channel.getName());
        // A channel whose icon URL is null or empty shows the app launcher icon instead.
        if (channel.getStream_icon() != null && ! channel.getStream_icon().isEmpty()){
            Glide.with(context).load(channel.getStream_icon()).into(holder.image_logo);
        } else {
            Glide.with(context).load(R.mipmap.ic_launcher).into(holder.image_logo);
        }
        if (channel.is_favorite()){
            holder.image_fav.setVisibility(View.VISIBLE);
        }else {
            holder.image_fav.setVisibility(View.GONE);
        }
        // The listeners capture the position and channel of this bind, and each bind replaces
        // them, so a recycled view never reports its old row.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> setBackgroundColor(holder,position,hasFocus));
        holder.itemView.setOnClickListener(v -> {
            // On devices that Utils does not report as television, a tap also marks the row as the
            // kept selection before the callback runs, so the row is redrawn with the selected
            // background.
            if (!Utils.checkIsTelevision(context)){
                setSelectItem(position,true);
            }
            clickFunctionListener.invoke(channel,position,true,false);
        });
        holder.itemView.setOnLongClickListener(v -> {
            clickFunctionListener.invoke(channel,position,false,true);
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
        // The current focus state is applied at once; without this, a rebound row would keep
        // whatever background it showed before.
        setBackgroundColor(holder,position,holder.itemView.isFocused());

    }

    @NonNull
    @Override
    public LiveChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_channel,parent,false);
        return new LiveChannelHolder(view);
    }

    /**
     * Replacing the list also drops the kept selection, since its index would point into the old
     * list.
     */
    public void setChannelList(List<EPGChannel> channelList){
        epgChannelList = channelList;
        selected_position = -1;
        is_selected = false;
        notifyDataSetChanged();
    }

    /**
     * Redraws both the previous row and the new one. For example, moving from 3 to 7 rebinds rows
     * 3 and 7, and row 3 loses the selected background because selected_position no longer equals
     * 3. When there was no earlier selection (-1), the first rebind is skipped.
     */
    public void setSelectItem(int position, boolean is_selected){
        this.is_selected = is_selected;
        int temp_pos = selected_position;
        selected_position = position;
        if (temp_pos != -1){
            notifyItemChanged(temp_pos);
        }
        notifyItemChanged(selected_position);
    }

}
