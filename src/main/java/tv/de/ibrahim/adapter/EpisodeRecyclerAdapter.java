/*
 * Lists episodes or seasons in a RecyclerView and hands each tap to a callback supplied by the
 * caller. The constructor picks the data source: in season mode with the M3U preference set, rows
 * come from GetRealmModels for the given series and season, and the passed list is ignored;
 * otherwise the passed list is shown. The same is_season flag later chooses the row layout, so
 * both decisions hang on one value.
 */
package tv.de.ibrahim.adapter;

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

import tv.de.ibrahim.R;
import tv.de.ibrahim.apps.GetRealmModels;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.EpisodeModel;

public class EpisodeRecyclerAdapter extends RecyclerView.Adapter<EpisodeRecyclerAdapter.EpisodeHolder> {
    Context context;
    List<EpisodeModel> modelList;

    SharedPreferenceHelper sharedPreferenceHelper;

    String series_name, season_name;

    /**
     * Defaults to true, but the only constructor overwrites it.
     */
    boolean is_season = true;

    public class EpisodeHolder extends RecyclerView.ViewHolder {
        TextView txt_name, txt_num;

        public EpisodeHolder(View view) {
            super(view);

            txt_name = view.findViewById(R.id.txt_name);
            txt_num = view.findViewById(R.id.txt_num);
        }
    }

    /**
     * Called with the episode, its position and true on each row click.
     */
    Function3<EpisodeModel, Integer, Boolean, Unit> clickFunctionListener;

    public EpisodeRecyclerAdapter(Context context, List<EpisodeModel> models, String series_name, String season_name, boolean is_season, Function3<EpisodeModel, Integer, Boolean, Unit> clickFunction){
        this.context = context;
        this.season_name = season_name;
        this.series_name = series_name;
        this.is_season = is_season;
        this.clickFunctionListener = clickFunction;

        sharedPreferenceHelper = new SharedPreferenceHelper(context);

        if(is_season){
            if(sharedPreferenceHelper.getSharedPreferenceISM3U()){
                modelList = GetRealmModels.getEpisodesBySeason(context, series_name, season_name);
            }else {
                modelList = models;
            }
        }else {
            modelList = models;
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of failing.
        return  modelList == null ? 0 : modelList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull EpisodeHolder holder, int position) {

        EpisodeModel model = modelList.get(position);

        holder.txt_name.setText(model.getTitle());
        // Numbering is one-based: position 0 shows "1".
        holder.txt_num.setText(String.valueOf(position+1));

        // The title's selected state follows the row's focus, so any selected-state styling or
        // marquee set in the layout applies only to the focused row.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> holder.txt_name.setSelected(hasFocus));

        holder.itemView.setOnClickListener(view -> {
            // model and position are captured at bind time, so the callback receives the values
            // from this holder's last bind.
            clickFunctionListener.invoke(model, position, true);
        });
    }

    @NonNull
    @Override
    public EpisodeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Season mode uses item_season, otherwise item_episode_1; both must contain txt_name and
        // txt_num for EpisodeHolder to find them.
        if(is_season)
            return new EpisodeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_season, parent, false));
        else
            return new EpisodeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode_1, parent, false));
    }
}
