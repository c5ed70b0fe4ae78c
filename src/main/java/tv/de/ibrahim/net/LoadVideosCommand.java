package tv.de.ibrahim.net;

import java.io.IOException;
import java.util.ArrayList;

import m3u.iptv.parser.M3UItem;

import tv.de.ibrahim.apps.XtreamPlayerAPP;
import tv.de.ibrahim.models.MovieModel;

public class LoadVideosCommand {

    public ArrayList<MovieModel> execute() throws IOException {
        XtreamPlayerAPP app = XtreamPlayerAPP.getInstance();
        ArrayList<MovieModel> vids = new ArrayList<>();
        // Numbering counts only the movies kept, starting at 1.
        int m = 0;
        for (M3UItem item : app.getM3UVideosItems()) {
            MovieModel video = MovieModel.fromM3UItem(item);
            if (video != null) {
                m++;
                video.setNum(m);
                vids.add(video);
            }
        }

        return vids;
    }
}
