/*
 * Lists playlists by name for a ListView-style widget, picking a TV or phone row layout. Only the
 * row whose index was passed in as selected_position shows the "playing" label. Rows are reused
 * when the widget supplies an old view.
 */
package tv.de.ibrahim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tv.de.ibrahim.R;
import tv.de.ibrahim.models.AppInfoModel;
import tv.de.ibrahim.utils.Utils;

public class PlaylistAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * These hold the views of the row last bound in getView, and every call looks them up again.
     */
    TextView txt_name,txt_playing;
    List<AppInfoModel.UrlModels> urlModels;
    /**
     * Index of the row marked as playing; -1, or any index outside the list, marks no row.
     */
    int selected_position = -1;

    public PlaylistAdapter(Context context,int selected_position,List<AppInfoModel.UrlModels> urlModels){
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.urlModels = urlModels;
        this.selected_position = selected_position;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        if (urlModels == null){
            return 0;
        }
        return urlModels.size();
    }

    @Override
    public Object getItem(int position) {
        return urlModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A row is inflated only when there is no view to reuse, and the TV or phone choice is
        // made at that moment.
        if (view == null){
            if (Utils.checkIsTelevision(context)){
                view = inflater.inflate(R.layout.item_playlist,parent,false);
            } else {
                view = inflater.inflate(R.layout.item_playlist_phone,parent,false);
            }
        }
        txt_name = view.findViewById(R.id.txt_name);
        txt_name.setText(urlModels.get(position).getPlaylist_name());
        txt_playing = view.findViewById(R.id.txt_playing);
        // Both branches set the visibility, so a reused row never keeps the label from its former
        // position.
        if (selected_position == position){
            txt_playing.setVisibility(View.VISIBLE);
        }else {
            txt_playing.setVisibility(View.GONE);
        }
        return view;
    }
}
