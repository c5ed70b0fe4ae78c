package tv.de.ibrahim.models;

import android.text.TextUtils;

import io.realm.RealmObject;

import java.io.Serializable;

import m3u.iptv.parser.M3UItem;

/**
 * A live channel, stored in Realm. The field names are the JSON keys of the live stream list and
 * the Realm field names the queries use; tv_archive is kept as text, "1" meaning catch-up exists.
 * category_name and url are only set for M3U channels.
 */
public class EPGChannel extends RealmObject implements Serializable {

    /**
     * Kept as text here, while MovieModel keeps num as an int.
     */
    private String num;
    private String name;
    private String stream_id;
    private String stream_icon;
    private String category_id;
    private String tv_archive;
    private String category_name;
    private String url;
    private boolean is_favorite;
    private boolean is_recent;

    /**
     * Builds a channel from an M3U entry; returns null if anything throws while copying the
     * fields. The stream URL doubles as stream_id, so favourites and recents find the channel.
     */
    public static EPGChannel fromM3UItem(M3UItem item) {
        // The catch covers anything the M3UItem getters or object creation throw, so callers have
        // to skip a null result.
        try {
            // An unmanaged Realm object; it is not stored until a caller copies it into Realm.
            EPGChannel channel = new EPGChannel();
            // An entry without a group title is placed in category "All".
            channel.setCategory_name(TextUtils.isEmpty(item.getGroupTitle()) ? "All" : item.getGroupTitle());
            // Fields whose M3U value is empty stay null, not empty strings.
            if (!TextUtils.isEmpty(item.getChannelName()))
                channel.setName(item.getChannelName());
            // Without a stream URL, url and stream_id both stay null.
            if (!TextUtils.isEmpty(item.getStreamURL())) {
                channel.setUrl(item.getStreamURL());
                channel.setStream_id(item.getStreamURL());
            }
            if (!TextUtils.isEmpty(item.getLogoURL()))
                channel.setStream_icon(item.getLogoURL());
            return channel;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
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

    public boolean isIs_recent() {
        return is_recent;
    }

    public boolean is_favorite() {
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

    public void setNum(String num) {
        this.num = num;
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
