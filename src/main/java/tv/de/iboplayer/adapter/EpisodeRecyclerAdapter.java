/*
 * Lists either seasons or episodes in a RecyclerView, and is_season decides both the row layout
 * and where the data comes from. With is_season set and the stored preference marking an M3U
 * source, the constructor ignores the passed list and loads episodes from GetRealmModels by series
 * and season name. In every other case the passed list is used as given. Each bound row shows the
 * title and a one-based number, and a click hands the model, its position and true to the
 * callback.
 */
package tv.de.iboplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import tv.de.iboplayer.apps.GetRealmModels;
import tv.de.iboplayer.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.EpisodeModel;
import tv.de.ibrahim.R;

public class EpisodeRecyclerAdapter extends RecyclerView.Adapter<EpisodeRecyclerAdapter.EpisodeHolder> {
    List<EpisodeModel> modelList;
    Context context;
    String season_name,series_name;
    boolean is_season = true;
    Function3<EpisodeModel,Integer, Boolean,Unit> clickFunctionListener;
    SharedPreferenceHelper sharedPreferenceHelper;

    public EpisodeRecyclerAdapter(Context context, List<EpisodeModel> list, String series_name,String season_name,boolean is_season, Function3<EpisodeModel,Integer, Boolean,Unit> clickFunctionListener) {
        this.context = context;
        this.season_name = season_name;
        this.series_name = series_name;
        this.is_season = is_season;
        this.clickFunctionListener = clickFunctionListener;
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        // Trace: is_season false with an M3U source still uses the passed list; only the pair
        // is_season true plus M3U triggers the database lookup.
        if(is_season) {
            if(sharedPreferenceHelper.getSharedPreferenceISM3U()) {
                modelList = GetRealmModels.getEpisodesBySeason(context, series_name, season_name);
            } else {
                modelList = list;
            }
        } else {
            modelList = list;
        }

    }

    @Override
    public int getItemCount() {
        // A null list, possible when the caller passes null, yields zero rows instead of an
        // exception.
        return modelList == null?0: modelList.size();
    }

    @Override
    public EpisodeRecyclerAdapter.EpisodeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted; the layout for every holder comes from the is_season flag
        // fixed in the constructor.
        if(is_season) {
            return new EpisodeRecyclerAdapter.EpisodeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_season, parent, false));
        } else {
            return new EpisodeRecyclerAdapter.EpisodeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode_1, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(EpisodeRecyclerAdapter.EpisodeHolder holder, int position) {

        EpisodeModel episodeModel=modelList.get(position);

        holder.txt_name.setText(episodeModel.getTitle());
        // Numbers come from the row position, not from the model: position 0 shows "1", position 4
        // shows "5".
        holder.txt_num.setText(String.valueOf(position+1));

        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            // The title's selected state mirrors focus, so selection-dependent styling follows the
            // D-pad cursor.
            holder.txt_name.setSelected(hasFocus);
        });

        holder.itemView.setOnClickListener(v -> {
            // The position is the one captured at bind time; the third argument is fixed at true
            // for clicks from this adapter.
            clickFunctionListener.invoke(episodeModel, position,true);

        });
    }

    public class EpisodeHolder extends RecyclerView.ViewHolder{
        TextView txt_name, txt_num;
        public EpisodeHolder(@NonNull View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_num = itemView.findViewById(R.id.txt_num);
        }
    }
}
