/*
 * Backs a search result list for one of three content kinds chosen by lay_pos: 0 for live
 * channels, 1 for movies, 2 for series. The constructor and setKey both query GetRealmModels with
 * the stored category and the search key, and each fills only the list for that kind. getCount,
 * getItem and getView switch on lay_pos the same way to read that list. Every row shows only the
 * item's name, in the item_search layout.
 */
package tv.de.iboplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tv.de.iboplayer.apps.GetRealmModels;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.models.EPGChannel;
import tv.de.ibrahim.models.MovieModel;
import tv.de.ibrahim.models.SeriesModel;
import tv.de.ibrahim.utils.Utils;
import tv.de.ibrahim.R;

public class SearchListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<EPGChannel> epgChannelList;
    List<MovieModel> movieModelList;
    List<SeriesModel> seriesModelList;
    TextView txt_name;
    CategoryModel categoryModel;
    String key;
    /**
     * Fixed at construction. Only 0, 1 and 2 load a list; any other value makes getCount return 0
     * and getItem return null.
     */
    int lay_pos;

    public SearchListAdapter(Context context, CategoryModel category, String key, int lay_pos){
        this.context = context;
        this.categoryModel = category;
        this.key = key;
        this.lay_pos = lay_pos;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (lay_pos){
            case 0:
                epgChannelList = GetRealmModels.getLiveChannels(context, category, key);
                break;
            case 1:
                // Movies and series each pass their own sort key from Utils, read fresh on every
                // query.
                movieModelList = GetRealmModels.getMovieModels(context, category, key, Utils.getSortKey(context));
                break;
            case 2:
                seriesModelList = GetRealmModels.getSeriesModels(context, category, key, Utils.getSeriesSortKey(context));
                break;
        }
    }

    @Override
    public int getCount() {
        switch (lay_pos){
            case 0 : return epgChannelList.size();
            case 1 : return movieModelList.size();
            case 2 : return seriesModelList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        switch (lay_pos){
            case 0 : return epgChannelList.get(i);
            case 1 : return movieModelList.get(i);
            case 2 : return seriesModelList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_search, viewGroup, false);
        }
        // Looked up on every call because convertView may be a recycled row from another position.
        txt_name = convertView.findViewById(R.id.txt_name);
        switch (lay_pos){
            case 0 : txt_name.setText(epgChannelList.get(i).getName());break;
            case 1 : txt_name.setText(movieModelList.get(i).getName());break;
            case 2 : txt_name.setText(seriesModelList.get(i).getName());break;
        }
        return convertView;
    }

    /**
     * Re-runs the query for the current kind with the new key and the category given at
     * construction, then notifies the widget to redraw.
     */
    public void setKey(String search_key){
        this.key = search_key;
        switch (lay_pos){
            case 0 : epgChannelList = GetRealmModels.getLiveChannels(context, categoryModel, key);break;
            case 1 : movieModelList = GetRealmModels.getMovieModels(context, categoryModel, key, Utils.getSortKey(context));break;
            case 2 : seriesModelList = GetRealmModels.getSeriesModels(context, categoryModel, key, Utils.getSeriesSortKey(context));break;
        }
        notifyDataSetChanged();
    }
}
