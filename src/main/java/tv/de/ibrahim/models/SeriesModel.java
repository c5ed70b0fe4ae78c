package tv.de.ibrahim.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * A series, stored in Realm. The field names are the JSON keys of the series list and the Realm
 * field names the queries and sort orders use; the JSON key "cover" maps to stream_icon.
 * category_name is only set for series built from M3U episodes.
 */
public class SeriesModel extends RealmObject implements Serializable {

    /**
     * An int, so Realm orders it by number.
     */
    private int num;
    private String name;
    private String series_id;
    /**
     * The annotation affects Gson only. In Realm and in its queries the field is still
     * stream_icon.
     */
    @SerializedName("cover")
    private String stream_icon;
    private String category_id;
    private float rating;
    private String last_modified;
    /**
     * Null for series read from the server list, so readers must allow null.
     */
    private String category_name;
    private boolean is_favorite;
    private boolean is_recent;

    public String getCategory_name() {
        return category_name;
    }

    public String getName() {
        return name;
    }

    public float getRating() {
        return rating;
    }

    public String getSeries_id() {
        return series_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public boolean isIs_recent() {
        return is_recent;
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

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }
}
