/*
 * Shows movie posters with a name and favourite mark in a RecyclerView, picking a TV or phone row
 * layout through Utils.checkIsTelevision. Focus gains (false) and clicks (true) go through one
 * callback. Focus is shown by scale: a focused row is drawn at full size and a row that loses
 * focus shrinks to 90 percent. The list comes either from the caller through setMovieData or from
 * GetRealmModels through setKey, which queries by category, search key and the stored sort key.
 */
package tv.de.iboplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import tv.de.iboplayer.apps.GetRealmModels;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.models.MovieModel;
import tv.de.ibrahim.utils.Utils;
import tv.de.ibrahim.R;

public class MovieRecyclerAdapter extends RecyclerView.Adapter<MovieRecyclerAdapter.MovieHolder> {
    Context context;
    List<MovieModel> modelList;
    Function3<MovieModel, Integer, Boolean, Unit> clickFunctionListener;

    public MovieRecyclerAdapter(Context context, List<MovieModel> movies, Function3<MovieModel, Integer, Boolean, Unit> clickListener) {
        this.context = context;
        this.clickFunctionListener = clickListener;
        this.modelList = movies;
    }

    @Override
    public int getItemCount() {
        return modelList == null ? 0 : modelList.size();
    }

    @Override
    public void onBindViewHolder(MovieHolder holder, int position) {
        final MovieModel model = modelList.get(position);
        holder.txt_name.setText(model.getName());
        if (model.getStream_icon() != null && !model.getStream_icon().isEmpty()) {
            // Glide loads the icon URL and falls back to default_bg if loading fails; an empty or
            // null icon loads default_bg directly.
            Glide.with(context).load(model.getStream_icon()).error(R.drawable.default_bg).into(holder.image_movie);
        } else {
            Glide.with(context).load(R.drawable.default_bg).error(R.drawable.default_bg).into(holder.image_movie);
        }
        if(model.isIs_favorite()){
            holder.image_fav.setVisibility(View.VISIBLE);
        }else {
            holder.image_fav.setVisibility(View.GONE);
        }
        // Scale changes only on focus events, so a recycled view keeps the scale it had, while a
        // newly inflated one starts at full size until it first loses focus.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                clickFunctionListener.invoke(model, position, false);
                holder.itemView.setScaleX(1.0f);
                holder.itemView.setScaleY(1.0f);
                holder.txt_name.setSelected(true);
            } else {
                holder.itemView.setScaleX(0.9f);
                holder.itemView.setScaleY(0.9f);
            }
        });
        holder.itemView.setOnClickListener(view -> clickFunctionListener.invoke(model, position, true));
    }

    @NonNull
    @Override
    public MovieHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is chosen each time a holder is created, whatever the viewType.
        if (Utils.checkIsTelevision(context)) {
            return new MovieHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_child, parent, false));
        } else {
            return new MovieHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_child_phone, parent, false));
        }
    }

    public class MovieHolder extends RecyclerView.ViewHolder {
        TextView txt_name;
        ImageView image_movie;
        ImageView image_fav;
        public MovieHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.movie_name);
            image_movie = itemView.findViewById(R.id.movie_image);
            image_fav = itemView.findViewById(R.id.image_fav);
        }
    }

    /**
     * Replaces the list with a fresh query and rebinds every row. The sort key is read again on
     * each call, so a changed sort setting applies to the next search.
     */
    public void setKey(CategoryModel category, String key) {
        this.modelList = GetRealmModels.getMovieModels(context, category, key, Utils.getSortKey(context));
        notifyDataSetChanged();
    }

    /**
     * A null list is accepted and shows as empty through getItemCount.
     */
    public void setMovieData(List<MovieModel> models) {
        this.modelList = models;
        notifyDataSetChanged();
    }
}
