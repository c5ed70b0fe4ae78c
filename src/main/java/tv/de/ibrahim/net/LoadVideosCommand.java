/*
 * Builds movie models from the app's M3U video items in their order, dropping items that
 * fromM3UItem maps to null.
 */
package tv.de.ibrahim.net;

import java.io.IOException;
import java.util.ArrayList;

import m3u.iptv.parser.M3UItem;

import tv.de.ibrahim.apps.XtreamPlayerAPP;
import tv.de.ibrahim.models.MovieModel;

public class LoadVideosCommand {

    public ArrayList<MovieModel> execute() throws IOException {
        XtreamPlayerAPP app = XtreamPlayerAPP.getInstance();
        ArrayList<MovieModel> movies = new ArrayList<>();
        int num = 0;
        for (M3UItem item : app.getM3UVideosItems()) {
            MovieModel movie = MovieModel.fromM3UItem(item);
            if (movie != null) {
                // Numbering counts only kept movies, so items A, null, B get 1 and 2.
                num++;
                movie.setNum(num);
                movies.add(movie);
            }
        }

        return movies;
    }
}
