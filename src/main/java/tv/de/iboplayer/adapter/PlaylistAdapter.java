/*
 * Fills an AdapterView with playlist names and shows a "playing" label only on the row at
 * selected_position. getView reuses a recycled row when one is passed; otherwise it inflates a TV
 * or phone layout depending on Utils.checkIsTelevision.
 */
package tv.de.iboplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tv.de.ibrahim.models.AppInfoModel;
import tv.de.ibrahim.utils.Utils;
import tv.de.ibrahim.R;

public class PlaylistAdapter extends BaseAdapter {
    List<AppInfoModel.UrlModels> urlModels;
    Context context;
    /**
     * Overwritten on every getView call, so these fields only point at the views of the row built
     * last.
     */
    TextView txt_name;
    TextView txt_playing;
    /**
     * Fixed at construction. -1 or any position outside the list leaves every label hidden.
     */
    int selected_position = -1;
    LayoutInflater inflater;

    public PlaylistAdapter(Context context, int selected_position, List<AppInfoModel.UrlModels> urlModels){
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.urlModels = urlModels;
        this.selected_position = selected_position;
    }

    @Override
    public int getCount() {
        return urlModels == null ? 0 : urlModels.size();
    }

    @Override
    public Object getItem(int position) {
        return urlModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){ // if it's not recycled, initialize some attributes
            if(Utils.checkIsTelevision(context)){
                convertView = inflater.inflate(R.layout.item_playlist, parent, false);
            }else {
                convertView = inflater.inflate(R.layout.item_playlist_phone, parent, false);
            }
        }
        // The views are looked up on every call because a recycled row may come from another
        // position. Visibility is set in both branches, so a reused row never keeps its old label.
        txt_name = convertView.findViewById(R.id.txt_name);
        txt_name.setText(urlModels.get(position).getPlaylist_name());
        txt_playing = convertView.findViewById(R.id.txt_playing);
        if(selected_position == position){
            txt_playing.setVisibility(View.VISIBLE);
        }else{
            txt_playing.setVisibility(View.GONE);
        }
        return convertView;
    }

}
