/*
 * Renders side-menu entries, each with a name and an icon, in a RecyclerView and picks the TV or
 * phone row layout from Utils.checkIsTelevision. Focus drives the look of each row: a focused row
 * is drawn at full scale with a rounded background, and an unfocused row shrinks to 90% with a
 * transparent background. A click passes the entry's id and position to the callback. setHomeLists
 * swaps in a new list and redraws every row.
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
import kotlin.jvm.functions.Function2;

import tv.de.ibrahim.apps.SideMenu;
import tv.de.ibrahim.utils.Utils;
import tv.de.ibrahim.R;

public class HomeMenuRecyclerAdapter extends RecyclerView.Adapter<HomeMenuRecyclerAdapter.HomelistHolder> {
    List<SideMenu> homeLists;
    Function2<String,Integer, Unit> clickFunctionListener;
    Context context;

    public HomeMenuRecyclerAdapter(Context context, List<SideMenu> list, Function2<String,Integer, Unit> clickFunctionListener) {
        this.homeLists = list;
        this.clickFunctionListener = clickFunctionListener;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        // A null list, as setHomeLists allows, yields zero rows.
        return homeLists == null?0: homeLists.size();
    }

    @Override
    public HomelistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The device check uses the adapter's stored context and ignores viewType, so all holders
        // share one layout per device.
        if(Utils.checkIsTelevision(context)) {
            return new HomelistHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false));
        } else {
            return new HomelistHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_phone, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(HomelistHolder holder, int position) {

        holder.txt_name.setText(homeLists.get(position).getName());
        holder.image_logo.setImageResource(homeLists.get(position).getImage());

        // Scale and background change only on focus transitions; a row keeps its inflated look
        // until it first gains and then loses focus.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus) {
                // 1.0 versus 0.9 makes the focused row stand out by about ten percent against its
                // unfocused neighbours.
                holder.itemView.setScaleX(1.0f);
                holder.itemView.setScaleY(1.0f);
                holder.txt_name.setSelected(true);
                holder.itemView.setBackgroundResource(R.drawable.round_home_item_bg);
            } else {
                holder.itemView.setScaleX(0.9f);
                holder.itemView.setScaleY(0.9f);
                holder.itemView.setBackgroundResource(R.color.transparent);
            }

        });

        holder.itemView.setOnClickListener(v -> {
            // The entry is read from homeLists at click time, so after setHomeLists a stale holder
            // reports whatever is now at that position.
            clickFunctionListener.invoke(homeLists.get(position).getId(),position);

        });
    }

    public class HomelistHolder extends RecyclerView.ViewHolder{
        TextView txt_name;
        ImageView image_logo;
        public HomelistHolder(@NonNull View itemView) {
            super(itemView);
            txt_name=itemView.findViewById(R.id.txt_name);
            image_logo=itemView.findViewById(R.id.image_logo);

        }
    }

    public void setHomeLists(List<SideMenu> homeLists) {
        this.homeLists = homeLists;
        // A full refresh is used because no diff between the old and new lists is computed.
        notifyDataSetChanged();
    }


}
