/*
 * Turns the app's cached M3U video items into MovieModel objects and returns them, numbered from 1
 * in list order.
 */
package tv.de.iboplayer.net;

import java.io.IOException;
import java.util.ArrayList;

import m3u.iptv.parser.M3UItem;

import tv.de.iboplayer.apps.XtreamPlayerAPP;
import tv.de.ibrahim.models.MovieModel;

public class LoadVideosCommand
{
    public LoadVideosCommand() {}

    public ArrayList<MovieModel> execute() throws IOException
    {
        XtreamPlayerAPP app = XtreamPlayerAPP.getInstance();
        ArrayList<MovieModel> movies = new ArrayList<>();
        int i = 0;
        for (M3UItem item : app.getM3UVideosItems()) {
            MovieModel movie = MovieModel.fromM3UItem(item);
            if (movie != null) {
                // Numbering counts only movies that converted, so skipped items leave no gaps in
                // the numbers.
                movie.setNum(++i);
                movies.add(movie);
            }
        }
        return movies;
    }
}
