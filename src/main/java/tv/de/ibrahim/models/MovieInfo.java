/*
 * Holds the detail fields of one movie behind read-only getters, filled only from the parsed
 * reply. A key missing from the reply leaves its field null, or 0 for rating.
 */
package tv.de.ibrahim.models;

import java.io.Serializable;
import java.util.List;

/**
 * The info part of the VOD info reply; the Java field names match the JSON keys.
 */
public class MovieInfo implements Serializable {

    private String description;
    private String cast;
    private String duration;
    private String director;
    private String releasedate;
    private float rating;
    private String youtube_trailer;
    /**
     * A JSON array, kept as strings in the server's order; it is null when the key is absent.
     */
    private List<String> backdrop_path;

    public List<String> getBackdrop_path() {
        return backdrop_path;
    }

    public String getCast() {
        return cast;
    }

    public String getDescription() {
        return description;
    }

    public String getDirector() {
        return director;
    }

    public String getDuration() {
        return duration;
    }

    public float getRating() {
        return rating;
    }

    public String getReleasedate() {
        return releasedate;
    }

    public String getYoutube_trailer() {
        return youtube_trailer;
    }
}
