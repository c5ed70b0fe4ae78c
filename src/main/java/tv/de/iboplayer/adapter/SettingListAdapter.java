/*
 * Feeds an adapter-based list view with setting entries, each shown as the name and icon resource
 * of a SideMenu item. getView reuses a recycled row when one is passed in. It chooses a layout
 * through Utils.checkIsTelevision only when it must inflate a new row. setSettingData swaps the
 * list and asks the view to refresh.
 */
package tv.de.iboplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.de.ibrahim.apps.SideMenu;
import tv.de.ibrahim.utils.Utils;
import tv.de.ibrahim.R;

public class SettingListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<SideMenu> settingData;
    /**
     * These fields are shared across getView calls and overwritten on each one, so they hold only
     * the views of the last row bound.
     */
    TextView txt_name;
    ImageView image_logo;
    Context context;


    public SettingListAdapter(Context context, List<SideMenu> model) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.settingData = model;
    }

    @Override
    public int getCount() {
        return settingData == null ? 0 : settingData.size();
    }

    @Override
    public Object getItem(int i) {
        return settingData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, so an id follows the index rather than the entry when the
        // list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            if (Utils.checkIsTelevision(context))
                view = inflater.inflate(R.layout.item_setting_tv, viewGroup, false);
            else
                view = inflater.inflate(R.layout.item_setting, viewGroup, false);
        }
        // Views are looked up again on every call, including for reused rows, since no holder
        // object is kept.
        txt_name = view.findViewById(R.id.txt_name);
        txt_name.setText(this.settingData.get(position).getName());
        image_logo = view.findViewById(R.id.image_logo);
        image_logo.setImageResource(this.settingData.get(position).getImage());
        return view;
    }

    public void setSettingData(List<SideMenu> models) {
        this.settingData = models;
        notifyDataSetChanged();
    }

}
