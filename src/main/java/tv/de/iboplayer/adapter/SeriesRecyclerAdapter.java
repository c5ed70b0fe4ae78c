/*
 * Shows series as poster tiles with a title, loading each poster through Glide with a default
 * image as fallback. When a tile gains focus it is drawn at full size and the listener is called
 * with false. When it loses focus it shrinks to 90 percent, and a click calls the listener with
 * true. The list can be replaced with given models, or with the result of a GetRealmModels query
 * for a category, a key and the stored series sort order. Either way every row is redrawn.
 */
package tv.de.iboplayer.adapter;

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

import tv.de.iboplayer.apps.GetRealmModels;
import tv.de.iboplayer.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.models.SeriesModel;
import tv.de.ibrahim.utils.Utils;
import tv.de.ibrahim.R;

public class SeriesRecyclerAdapter extends RecyclerView.Adapter<SeriesRecyclerAdapter.SeriesHolder> {
    Context context;
    List<SeriesModel> modelList;
    SharedPreferenceHelper sharedPreferenceHelper;

    Function3<SeriesModel, Integer, Boolean, Unit> clickFunctionListener;


    public SeriesRecyclerAdapter(Context context, List<SeriesModel> modelList, Function3<SeriesModel, Integer, Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.clickFunctionListener = clickFunctionListener;
        this.modelList = modelList;
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
    }


    @Override
    public SeriesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The tile layout depends on Utils.checkIsTelevision. Both layouts must contain movie_name
        // and movie_image, because SeriesHolder looks up those ids.
        if (Utils.checkIsTelevision(context))
            return new SeriesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_child, parent, false));
        else
            return new SeriesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_child_phone, parent, false));

    }

    @Override
    public void onBindViewHolder(SeriesHolder holder, int position) {
        SeriesModel movieModel = this.modelList.get(position);
        holder.txt_name.setText(movieModel.getName());
        // A null or empty icon URL goes straight to default_bg. A URL that fails to load also ends
        // on default_bg through error().
        if (movieModel.getStream_icon() != null && !movieModel.getStream_icon().isEmpty()) {
            Glide.with(context).load(movieModel.getStream_icon()).error(R.drawable.default_bg).into(holder.image_movie);
        } else {
            Glide.with(context).load(R.drawable.default_bg).error(R.drawable.default_bg).into(holder.image_movie);
        }

        // Scale changes only on focus changes, not at bind time: focused tiles are drawn at 1.0
        // and unfocused tiles at 0.9.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                clickFunctionListener.invoke(movieModel, position, false);
                holder.itemView.setScaleX(1.0f);
                holder.itemView.setScaleY(1.0f);
                // The title is made visible and selected on focus, and the unfocused branch leaves
                // both as they are.
                holder.txt_name.setVisibility(View.VISIBLE);
                holder.txt_name.setSelected(true);
            } else {
                holder.itemView.setScaleX(0.9f);
                holder.itemView.setScaleY(0.9f);
            }
        });
        holder.itemView.setOnClickListener(view -> {
            clickFunctionListener.invoke(movieModel, position, true);
        });
    }

    @Override
    public int getItemCount() {
        return this.modelList == null ? 0 : this.modelList.size();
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

    public void setKey(CategoryModel categoryModel, String key) {
        // The query result replaces the whole list, ordered by the key from
        // Utils.getSeriesSortKey.
        modelList = GetRealmModels.getSeriesModels(context, categoryModel, key, Utils.getSeriesSortKey(context));
        notifyDataSetChanged();
    }

    public void setSeriesModels(List<SeriesModel> movieModels) {
        this.modelList = movieModels;
        notifyDataSetChanged();
    }
}
