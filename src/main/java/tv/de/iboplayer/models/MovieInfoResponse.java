/*
 * Holds a movie's info and its movie data together as one Serializable pair, each field read and
 * written only through its getter and setter.
 */
package tv.de.iboplayer.models;

import java.io.Serializable;
import tv.de.ibrahim.models.MovieData;
import tv.de.ibrahim.models.MovieInfo;

public class MovieInfoResponse implements Serializable {
    MovieInfo info;
    MovieData movie_data;

    public MovieInfo getInfo() {
        return info;
    }

    public MovieData getMovie_data() {
        return movie_data;
    }

    public void setInfo(MovieInfo info) {
        this.info = info;
    }

    public void setMovie_data(MovieData movie_data) {
        this.movie_data = movie_data;
    }

    @Override
    public String toString() {
        // Each field is printed through its own toString, so an unset field appears as null.
        return "MovieInfoResponse{" +
                "info=" + info +
                ", movie_data=" + movie_data +
                '}';
    }
}
