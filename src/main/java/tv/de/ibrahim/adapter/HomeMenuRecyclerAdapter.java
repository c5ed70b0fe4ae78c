/*
 * Renders the side menu as a RecyclerView of rows with an icon and a name, and reports taps
 * through a callback with the item's id and position. The row layout depends on whether
 * Utils.checkIsTelevision reports a TV device. Focus changes restore the focused row to full size
 * with a rounded background and shrink the others. setHomeLists swaps in a new list and redraws
 * every row.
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
import kotlin.jvm.functions.Function2;

import tv.de.ibrahim.R;
import tv.de.ibrahim.apps.SideMenu;
import tv.de.ibrahim.utils.Utils;

public class HomeMenuRecyclerAdapter extends RecyclerView.Adapter<HomeMenuRecyclerAdapter.HomelistHolder> {
    Context context;
    List<SideMenu> homeLists;

    public class HomelistHolder extends RecyclerView.ViewHolder {
        TextView txt_name;
        ImageView image_logo;

        public HomelistHolder(@NonNull View itemView) {
            super(itemView);

            txt_name = itemView.findViewById(R.id.txt_name);
            image_logo = itemView.findViewById(R.id.image_logo);
        }
    }

    /**
     * Receives the tapped item's id string and its position.
     */
    Function2<String, Integer, Unit> clickFunctionListener;

    public HomeMenuRecyclerAdapter(Context context, List<SideMenu> homeLists, Function2<String, Integer, Unit> clickFunction){
        this.homeLists = homeLists;
        this.clickFunctionListener = clickFunction;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return homeLists == null ? 0 : homeLists.size();
    }

    @Override
    public void onBindViewHolder(@NonNull HomelistHolder holder, final int position) {

        holder.txt_name.setText(homeLists.get(position).getName());
        // getImage must return a drawable resource id, since the value goes to setImageResource.
        holder.image_logo.setImageResource(homeLists.get(position).getImage());

        // Scale and background are only set here, so a row keeps the layout's own scale until it
        // first gains or loses focus; after that an unfocused row sits at 90% size with a
        // transparent background.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if(hasFocus){
                holder.itemView.setScaleX(1);
                holder.itemView.setScaleY(1);
                holder.txt_name.setSelected(true);
                holder.itemView.setBackgroundResource(R.drawable.round_home_item_bg);
            }else {
                holder.itemView.setScaleX(0.9f);
                holder.itemView.setScaleY(0.9f);
                holder.itemView.setBackgroundResource(R.color.transparent);
            }
        });
        holder.itemView.setOnClickListener(view -> {
            // Reads the list at click time with the position from bind time, so it uses whichever
            // list setHomeLists installed last.
            clickFunctionListener.invoke(homeLists.get(position).getId(), position);
        });
    }

    @NonNull
    @Override
    public HomelistHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The device check uses the adapter's stored context rather than the parent's; item_menu
        // and item_menu_phone both need txt_name and image_logo.
        if(Utils.checkIsTelevision(context))
            return new HomelistHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false));
        else
            return new HomelistHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_phone, parent, false));
    }

    public void setHomeLists(List<SideMenu> homeLists){
        this.homeLists = homeLists;
        // A full refresh is used because the new list may differ in size and order.
        notifyDataSetChanged();
    }
}
