/*
 * Shows series as poster cards with a name and reports each event to a callback as model, position
 * and a flag that is true for a click and false for a focus. The card layout is chosen once per
 * holder, one layout for television and another for phone. A focused card is drawn at full size
 * and every other card at 0.9 scale. setKey reloads the list from GetRealmModels and
 * setSeriesModels replaces it; both then redraw every row.
 */
package tv.de.ibrahim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import tv.de.ibrahim.R;
import tv.de.ibrahim.apps.GetRealmModels;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.models.SeriesModel;
import tv.de.ibrahim.utils.Utils;

public class SeriesRecyclerAdapter extends RecyclerView.Adapter<SeriesRecyclerAdapter.SeriesHolder> {
    Context context;
    List<SeriesModel> modelList;
    Function3<SeriesModel,Integer,Boolean, Unit> clickFunctionListener;
    SharedPreferenceHelper sharedPreferenceHelper;

    public SeriesRecyclerAdapter(Context context, List<SeriesModel> modelList,Function3<SeriesModel,Integer,Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.clickFunctionListener = clickFunctionListener;
        this.modelList = modelList;
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
    }

    @Override
    public SeriesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The choice depends on the adapter's context, not the parent. There is only one view
        // type, so holders made from either layout are never mixed.
        if(Utils.checkIsTelevision(context))
            return new SeriesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_child,parent,false));
        else
            return new SeriesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_child_phone,parent,false));
    }



    @Override
    public void onBindViewHolder(SeriesHolder holder, final int position) {
        SeriesModel model = modelList.get(position);
        holder.txt_name.setText(model.getName());

        // A null or empty icon loads default_bg directly; error() also shows default_bg when a
        // non-empty URL fails to load.
        if(model.getStream_icon() != null && !model.getStream_icon().isEmpty()){
            Glide.with(context).load(model.getStream_icon()).error(R.drawable.default_bg).into(holder.image_movie);
        }else{
            Glide.with(context).load(R.drawable.default_bg).error(R.drawable.default_bg).into(holder.image_movie);
        }

        // On focus the card reports a non-click, returns to full size and makes its name visible
        // and selected. On focus loss it only shrinks, so the name keeps its visibility.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus) {
                clickFunctionListener.invoke(model, position, false);
                holder.itemView.setScaleX(1.0f);
                holder.itemView.setScaleY(1.0f);
                holder.txt_name.setVisibility(View.VISIBLE);
                holder.txt_name.setSelected(true);
            }
            else {
                holder.itemView.setScaleX(0.900f);
                holder.itemView.setScaleY(0.900f);
            }
        });
        // A bound card takes the scale of its focus state, so a recycled one keeps no old size.
        holder.itemView.setScaleX(holder.itemView.isFocused() ? 1.0f : 0.9f);
        holder.itemView.setScaleY(holder.itemView.isFocused() ? 1.0f : 0.9f);

        // Clicks report the same model and position with the flag set to true.
        holder.itemView.setOnClickListener(view -> clickFunctionListener.invoke(model,position,true));
    }

    @Override
    public int getItemCount() {
        return modelList == null ? 0 : modelList.size();
    }

    public class SeriesHolder extends RecyclerView.ViewHolder {
        TextView txt_name;
        ImageView image_movie;

        public SeriesHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.movie_name);
            image_movie = itemView.findViewById(R.id.movie_image);
        }
    }

    /**
     * Reloads the list for the given category and key, sorted by the key from
     * Utils.getSeriesSortKey, and redraws all rows.
     */
    public void setKey(CategoryModel categoryModel,String key){
        modelList = GetRealmModels.getSeriesModels(context,categoryModel,key, Utils.getSeriesSortKey(context));
        notifyDataSetChanged();
    }

    public void setSeriesModels(List<SeriesModel> seriesModels){
        this.modelList = seriesModels;
        notifyDataSetChanged();
    }
}
