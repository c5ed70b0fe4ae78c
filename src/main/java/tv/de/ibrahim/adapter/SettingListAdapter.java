/*
 * Feeds a ListView-style widget with side-menu entries, each row showing a SideMenu name and its
 * image resource. Recycled row views are reused, and a new view gets the television or phone
 * layout depending on the context. setSettingData swaps the list and asks the widget to redraw.
 */
package tv.de.ibrahim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.de.ibrahim.R;
import tv.de.ibrahim.apps.SideMenu;
import tv.de.ibrahim.utils.Utils;

public class SettingListAdapter extends BaseAdapter {

    LayoutInflater inflater;
    /**
     * Both are reassigned on every getView call, so between calls they point at the views of the
     * last row drawn.
     */
    TextView txt_name;
    ImageView image_logo;
    List<SideMenu> settingData;
    Context context;



    public SettingListAdapter(Context context,List<SideMenu> settingData) {
        inflater =
                (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.settingData = settingData;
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
        // The position serves as the id, so ids follow list order rather than the entries.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new layout is chosen only when nothing is recycled; a recycled view keeps the layout
        // it was inflated with.
        if (view == null){
            if(Utils.checkIsTelevision(context))
                view = inflater.inflate(R.layout.item_setting_tv,viewGroup,false);
            else
                view = inflater.inflate(R.layout.item_setting,viewGroup,false);
        }

        txt_name = view.findViewById(R.id.txt_name);
        txt_name.setText(settingData.get(i).getName());
        image_logo = view.findViewById(R.id.image_logo);
        image_logo.setImageResource(settingData.get(i).getImage());

        return view;
    }

    public void setSettingData(List<SideMenu> settingData){
        this.settingData = settingData;
        notifyDataSetChanged();
    }
}
