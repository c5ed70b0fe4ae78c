/*
 * Shows the names found by a search over one content type chosen by pos: 0 for live channels, 1
 * for movies, 2 for series. The constructor and setKey both query GetRealmModels with the stored
 * category and the key, using the sort key from Utils for movies and series. Each fills only the
 * list for that type. getCount, getItem and getView switch on the same lay_pos to read that list.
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
import tv.de.ibrahim.apps.GetRealmModels;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.models.EPGChannel;
import tv.de.ibrahim.models.MovieModel;
import tv.de.ibrahim.models.SeriesModel;
import tv.de.ibrahim.utils.Utils;

public class SearchListAdapter extends BaseAdapter {
    Context context;
    List<MovieModel> movieModelList;
    List<SeriesModel> seriesModelList;
    List<EPGChannel> epgChannelList;
    LayoutInflater inflater;
    /**
     * Refers to the name view of the row last bound; each getView looks it up again.
     */
    TextView txt_name;
    String key;
    /**
     * Chooses the content type: 0 for channels, 1 for movies, 2 for series. Any other value gives
     * an empty adapter.
     */
    int lay_pos = 0;
    CategoryModel categoryModel;

    public SearchListAdapter(Context context, CategoryModel categoryModel,String key, int pos){
        this.context = context;
        this.categoryModel = categoryModel;
        this.key = key;
        this.lay_pos = pos;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only the list for pos is filled, and the other two stay null.
        switch (pos){
            case 0:
                epgChannelList = GetRealmModels.getLiveChannels(context,categoryModel,key);
                break;
            case 1:
                movieModelList = GetRealmModels.getMovieModels(context,categoryModel,key, Utils.getSortKey(context));
                break;
            case 2:
                seriesModelList = GetRealmModels.getSeriesModels(context,categoryModel,key,Utils.getSeriesSortKey(context));
                break;
        }

    }
    @Override
    public int getCount() {
        // Any lay_pos outside 0 to 2 counts as empty.
        switch (lay_pos){
            case 0:
                return epgChannelList.size();
            case 1:
                return movieModelList.size();
            case 2:
                return seriesModelList.size();
            default:
                return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        switch (lay_pos){
            case 0:
                return epgChannelList.get(position);
            case 1:
                return movieModelList.get(position);
            case 2:
                return seriesModelList.get(position);
            default:
                // For a lay_pos outside 0 to 2, no list was filled, so there is no item to return.
                return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null){
            view = inflater.inflate(R.layout.item_search, parent,false);
        }
        txt_name = view.findViewById(R.id.txt_name);
        // A lay_pos outside 0 to 2 leaves the text of a reused row as it was.
        switch (lay_pos){
            case 0:
                txt_name.setText(epgChannelList.get(position).getName());
                break;
            case 1:
                txt_name.setText(movieModelList.get(position).getName());
                break;
            case 2:
                txt_name.setText(seriesModelList.get(position).getName());
                break;

        }
        return view;
    }
    /**
     * Re-runs the same query with the new key and the category given at construction, then redraws
     * the whole list.
     */
    public void setKey(String key){
        this.key = key;
        switch (lay_pos){
            case 0:
                epgChannelList = GetRealmModels.getLiveChannels(context,categoryModel,key);
                break;
            case 1:
                movieModelList = GetRealmModels.getMovieModels(context,categoryModel,key, Utils.getSortKey(context));
                break;
            case 2:
                seriesModelList = GetRealmModels.getSeriesModels(context,categoryModel,key,Utils.getSeriesSortKey(context));
                break;
        }
        notifyDataSetChanged();
    }
}
