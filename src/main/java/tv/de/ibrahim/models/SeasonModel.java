package tv.de.ibrahim.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One season of a series, read from the "seasons" array or grouped from M3U episodes. It is not
 * stored in Realm.
 */
public class SeasonModel implements Serializable {

    @SerializedName("season_number")
    private String season_number;

    @SerializedName("name")
    private String name;

    /**
     * The JSON key episode_count fills total. A season made with the key constructor has total 0
     * until setTotal.
     */
    @SerializedName("episode_count")
    private int total;
    private String category_name;
    private List<EpisodeModel> episodeModels;

    /**
     * Used by Gson, so fields missing from the JSON stay null and total stays 0.
     */
    public SeasonModel() {
    }

    /**
     * A season the "seasons" array did not list, named after its episodes key; key "3" gives
     * "Season 3".
     */
    public SeasonModel(String key) {
        // The key is kept as text, so "3" stays "3" in season_number.
        season_number = key;
        name = "Season " + key;
    }

    public List<EpisodeModel> getEpisodeModels() {
        return episodeModels;
    }

    public String getName() {
        return name;
    }

    public String getSeason_number() {
        return season_number;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setEpisodeModels(List<EpisodeModel> episodeModels) {
        this.episodeModels = episodeModels;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
