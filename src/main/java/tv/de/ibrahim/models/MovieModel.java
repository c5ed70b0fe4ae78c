package tv.de.ibrahim.models;

import android.text.TextUtils;

import io.realm.RealmObject;

import java.io.Serializable;

import m3u.iptv.parser.M3UItem;

/**
 * A movie, stored in Realm. The field names are the JSON keys of the VOD stream list and the Realm
 * field names the queries and sort orders use. category_name and url are only set for M3U movies,
 * and recent_mil is in epoch seconds.
 */
public class MovieModel extends RealmObject implements Serializable {

    /**
     * An int here, unlike the text num of EPGChannel, so Realm orders it by number.
     */
    private int num;
    private String name;
    private String stream_id;
    private String stream_icon;
    private String added;
    private String category_id;
    private String container_extension;
    private String category_name;
    private String url;
    private boolean is_favorite;
    private boolean is_recent;
    private long recent_mil;

    /**
     * Builds a movie from an M3U entry; returns null if anything throws while copying the fields.
     * The stream URL doubles as stream_id, so favourites and recents find the movie.
     */
    public static MovieModel fromM3UItem(M3UItem item) {
        // The catch covers anything the M3UItem getters or object creation throw, so callers have
        // to skip a null result.
        try {
            // An unmanaged Realm object; it is not stored until a caller copies it into Realm.
            MovieModel movie = new MovieModel();
            // An entry without a group title is placed in category "All".
            movie.setCategory_name(TextUtils.isEmpty(item.getGroupTitle()) ? "All" : item.getGroupTitle());
            // Fields whose M3U value is empty stay null, not empty strings.
            if (!TextUtils.isEmpty(item.getChannelName()))
                movie.setName(item.getChannelName());
            // Without a stream URL, url and stream_id both stay null.
            if (!TextUtils.isEmpty(item.getStreamURL())) {
                movie.setUrl(item.getStreamURL());
                movie.setStream_id(item.getStreamURL());
            }
            if (!TextUtils.isEmpty(item.getLogoURL()))
                movie.setStream_icon(item.getLogoURL());
            return movie;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public String getName() {
        return name;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getStream_id() {
        return stream_id;
    }

    public String getUrl() {
        return url;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public void setIs_recent(boolean is_recent) {
        this.is_recent = is_recent;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setRecent_mil(long recent_mil) {
        this.recent_mil = recent_mil;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
