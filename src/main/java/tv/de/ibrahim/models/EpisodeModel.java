/*
 * Stores one series episode as a Realm object that Gson can also fill from JSON, or that
 * fromM3UItem can build from an M3U playlist item. Gson maps "id", "title", "container_extension"
 * and "season" onto the annotated fields; the other fields are set only by code. fromM3UItem
 * derives the category, title, series and season names, stream URL and logo from the item, and
 * leaves id, extension and season number unset.
 */
package tv.de.ibrahim.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

import m3u.iptv.parser.M3UItem;

public class EpisodeModel extends RealmObject implements Serializable {


    @SerializedName("id")
    private String stream_id;

    @SerializedName("title")
    private String title;
    private String url;
    private boolean is_watched;
    private String stream_icon;
    private String series_name;
    private String season_name;
    private String category_name;

    @SerializedName("container_extension")
    private String container_extension;
    private EpisodeInfoModel episodeInfoModel;
    @SerializedName("season")
    private int seasonId;
    /**
     * Package-private; the constructor sets it to 0, and setPro and getPro are its accessors.
     */
    int pro;


    /**
     * Realm and Gson can both build objects through this no-argument constructor; it marks each
     * new episode unwatched and sets pro to 0.
     */
    public EpisodeModel() {
        setIs_watched(false);
        setPro(0);
    }

    /**
     * If any step throws, it prints the stack trace and returns null, so callers must check the
     * result.
     */
    public static EpisodeModel fromM3UItem(M3UItem item){
        try {
            EpisodeModel episode = new EpisodeModel();

            // A missing or empty group title puts the episode in the category "All".
            episode.setCategory_name(TextUtils.isEmpty(item.getGroupTitle())?"All":item.getGroupTitle());


            if (!TextUtils.isEmpty(item.getChannelName())){
                episode.setTitle(item.getChannelName());

                // A word like "S01" marks the season; the text before it is the series name
                for (String split : episode.getTitle().split(" ")) {
                    // The whole word must be S followed by exactly two digits, so "S01" matches
                    // while "S1", "s01" and "S01E02" do not. Each match overwrites the previous
                    // one, so the last such word wins. For the title "Show Name S02 E05", the text
                    // before "S02" is "Show Name ", so series_name becomes "Show Name " with its
                    // trailing space and season_name becomes "Show Name S02".
                    if (split.matches("S\\d{2}")){
                        episode.setSeason_name(episode.getTitle().split(split)[0]+split);
                        episode.setSeries_name(episode.getTitle().split(split)[0]);
                    }
                }
            }
            // URL and logo are set only when present; otherwise they stay null.
            if (!TextUtils.isEmpty(item.getStreamURL()))
                episode.setUrl(item.getStreamURL());
            if (!TextUtils.isEmpty(item.getLogoURL()))
                episode.setStream_icon(item.getLogoURL());

            return episode;
        }catch (Exception exception){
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
