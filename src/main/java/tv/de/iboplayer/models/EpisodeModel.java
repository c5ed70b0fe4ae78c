/*
 * Stores one series episode as a Realm object that can also be parsed from JSON by Gson and is
 * Serializable. Episodes come either from a JSON reply, where "id", "season",
 * "container_extension" and "title" map onto fields, or from an M3U playlist line through
 * fromM3UItem. That path fills category, title, series and season names, URL and icon. Watched
 * state and pro are local fields that start cleared.
 */
package tv.de.iboplayer.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

import m3u.iptv.parser.M3UItem;
import tv.de.ibrahim.models.EpisodeInfoModel;

public class EpisodeModel extends RealmObject implements Serializable {
    @SerializedName("id")
    private String stream_id;
    @SerializedName("season")
    private int seasonId;
    @SerializedName("container_extension")
    private String container_extension;
    @SerializedName("title")
    private String title;
    private String url;
    private String series_name;
    private String season_name;
    private String category_name;
    private EpisodeInfoModel episodeInfoModel;
    private String stream_icon;
    private boolean is_watched;
    /**
     * Package-private int with no JSON key. The constructor sets it to 0.
     */
    int pro;

    /**
     * Realm needs a public no-argument constructor. It also sets the starting state: not watched,
     * and pro 0.
     */
    public EpisodeModel() {
        is_watched = false;
        pro = 0;
    }

    /**
     * Builds an episode from a parsed M3U line. An empty group title becomes category "All", and
     * an empty URL or logo leaves that field null. Returns null only when an exception is thrown.
     */
    public static EpisodeModel fromM3UItem(M3UItem m3uItem) {
        try {
            EpisodeModel episodeModel = new EpisodeModel();
            episodeModel.setCategory_name(TextUtils.isEmpty(m3uItem.getGroupTitle()) ? "All" : m3uItem.getGroupTitle());
            if (!TextUtils.isEmpty(m3uItem.getChannelName())) {
                episodeModel.setTitle(m3uItem.getChannelName());
                // Each space-separated word matching S plus two digits splits the title at that
                // word. For "My Show S01 E02", the word "S01" gives season name "My Show S01" and
                // series name "My Show " with its trailing space. A title that starts with the
                // token gives series name "". When several words match, the last one wins.
                for (String s : episodeModel.getTitle().split(" ")) {
                    if (s.matches("S\\d{2}")) {
                        episodeModel.setSeason_name(episodeModel.getTitle().split(s)[0] + s);
                        episodeModel.setSeries_name(episodeModel.getTitle().split(s)[0]);
                    }
                }
            }
            if (!TextUtils.isEmpty(m3uItem.getStreamURL())) {
                episodeModel.setUrl(m3uItem.getStreamURL());
            }
            if (!TextUtils.isEmpty(m3uItem.getLogoURL())) {
                episodeModel.setStream_icon(m3uItem.getLogoURL());
            }
            return episodeModel;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public EpisodeInfoModel getEpisodeInfoModel() {
        return episodeInfoModel;
    }

    public int getPro() {
        return pro;
    }

    public int getSeasonId() {
        return seasonId;
    }

    public String getSeason_name() {
        return season_name;
    }

    public String getSeries_name() {
        return series_name;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getStream_id() {
        return stream_id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isIs_watched() {
        return is_watched;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setContainer_extension(String container_extension) {
        this.container_extension = container_extension;
    }

    public void setEpisodeInfoModel(EpisodeInfoModel episodeInfoModel) {
        this.episodeInfoModel = episodeInfoModel;
    }

    public void setIs_watched(boolean is_watched) {
        this.is_watched = is_watched;
    }

    public void setPro(int pro) {
        this.pro = pro;
    }

    public void setSeason_name(String season_name) {
        this.season_name = season_name;
    }

    public void setSeries_name(String series_name) {
        this.series_name = series_name;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
