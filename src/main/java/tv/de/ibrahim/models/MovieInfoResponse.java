/*
 * Pairs a movie's info object with its movie data in one serializable value that has a no-argument
 * constructor, plain getters and setters, and a toString that prints both.
 */
package tv.de.ibrahim.models;

import java.io.Serializable;

public class MovieInfoResponse implements Serializable {
    MovieInfo info;
    MovieData movie_data;


    public MovieInfoResponse() {
    }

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
        // Each nested object prints through its own toString, and a null field appears as the text
        // null.
        return "MovieInfoResponse{" +
                "info=" + info +
                ", movie_data=" + movie_data +
                '}';
    }
}
