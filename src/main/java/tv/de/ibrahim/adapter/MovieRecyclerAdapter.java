/*
 * Shows movies as poster tiles with a name and a favourite mark, choosing a TV or phone tile
 * layout when each tile is created. One callback reports focus with a false flag and a click with
 * a true flag. A focused tile is drawn at full scale and an unfocused one at 0.9, set both by the
 * focus listener and at bind time. setMovieData replaces the list directly, and setKey reloads it
 * from the stored models for a category and search key.
 */
package tv.de.ibrahim.adapter;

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

import tv.de.ibrahim.R;
import tv.de.ibrahim.apps.GetRealmModels;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.models.MovieModel;
import tv.de.ibrahim.utils.Utils;

public class MovieRecyclerAdapter extends RecyclerView.Adapter<MovieRecyclerAdapter.MovieHolder> {
    Context context;
    List<MovieModel> modelList;
    /**
     * Callback that receives the movie, its position and whether the event was a click.
     */
    Function3<MovieModel, Integer, Boolean, Unit> clickFunctionListener;
    public class MovieHolder extends RecyclerView.ViewHolder {
        ImageView image_movie,image_fav;
        TextView txt_name;
        public MovieHolder(@NonNull View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.movie_name);
            image_movie = itemView.findViewById(R.id.movie_image);
            image_fav = itemView.findViewById(R.id.image_fav);
        }
    }
    public MovieRecyclerAdapter(Context context,List<MovieModel> movieModels,Function3<MovieModel, Integer, Boolean, Unit> movieClick){
        this.context = context;
        this.clickFunctionListener = movieClick;
        modelList = movieModels;
    }
    @Override
    public int getItemCount() {
        // A null list shows no tiles.
        if (modelList == null){
            return 0;
        }
        return modelList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MovieHolder holder, int position) {
        MovieModel model = modelList.get(position);
        holder.txt_name.setText(model.getName());
        // A null or empty poster URL loads the default background, and a URL that fails to load
        // falls back to the same image through error().
        if (model.getStream_icon() !=null && ! model.getStream_icon().isEmpty()){
            Glide.with(context).load(model.getStream_icon()).error(R.drawable.default_bg).into(holder.image_movie);
        }else {
            Glide.with(context).load(R.drawable.default_bg).error(R.drawable.default_bg).into(holder.image_movie);

        }

        if (model.isIs_favorite()){
            holder.image_fav.setVisibility(View.VISIBLE);
        }else {
            holder.image_fav.setVisibility(View.GONE);
        }
        // Each bind sets this listener again, capturing the model and position of that bind.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                clickFunctionListener.invoke(model, position, false);
                holder.itemView.setScaleX(1.0f);
                holder.itemView.setScaleY(1.0f);
                // Marking the name as selected lets marquee scrolling run if the layout sets it.
                holder.txt_name.setSelected(true);
            } else {
                // Unfocused items are shrunk rather than focused ones enlarged, so the item keeps
                // its full layout size. A bound view takes the scale of its focus state below.
                holder.itemView.setScaleX(0.9f);
                holder.itemView.setScaleY(0.9f);

            }
        });
        // A recycled view keeps its previous scale, so the scale is set here from the current
        // focus before any focus change arrives.
        holder.itemView.setScaleX(holder.itemView.isFocused() ? 1.0f : 0.9f);
        holder.itemView.setScaleY(holder.itemView.isFocused() ? 1.0f : 0.9f);
        holder.itemView.setOnClickListener(v -> clickFunctionListener.invoke(model, position,true));
    }

    @NonNull
    @Override
    public MovieHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        // The layout depends on whether Utils reports a television device. Binding treats both
        // layouts the same, so each must provide movie_name, movie_image and image_fav.
        if (Utils.checkIsTelevision(context)){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_child,parent,false);
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_child_phone,parent,false);
        }
        return new MovieHolder(view);
    }
    /**
     * Reloads the list through GetRealmModels with the category, the search key and the sort key
     * stored by Utils, then redraws every tile.
     */
    public void setKey(CategoryModel categoryModel,String key){
        modelList = GetRealmModels.getMovieModels(context,categoryModel,key,Utils.getSortKey(context));
        notifyDataSetChanged();
    }
    /**
     * Takes the list as given; a null list shows no tiles.
     */
    public void setMovieData(List<MovieModel> movieModels){
        modelList = movieModels;
        notifyDataSetChanged();
    }
}
