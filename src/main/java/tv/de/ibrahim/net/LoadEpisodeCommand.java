/*
 * Builds episode models from the app's M3U series items in their order, dropping any item that
 * EpisodeModel.fromM3UItem maps to null; episodes are not numbered.
 */
package tv.de.ibrahim.net;

import java.io.IOException;
import java.util.ArrayList;

import m3u.iptv.parser.M3UItem;

import tv.de.ibrahim.apps.XtreamPlayerAPP;
import tv.de.ibrahim.models.EpisodeModel;

public class LoadEpisodeCommand {

    public ArrayList<EpisodeModel> execute() throws IOException {
        XtreamPlayerAPP app = XtreamPlayerAPP.getInstance();
        ArrayList<EpisodeModel> episodes = new ArrayList<>();
        for (M3UItem item : app.getM3USeriesItems()) {
            EpisodeModel episode = EpisodeModel.fromM3UItem(item);
            if (episode != null) episodes.add(episode);
        }

        return episodes;
    }
}
