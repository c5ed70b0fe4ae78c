/*
 * Turns the app's cached M3U series items into EpisodeModel objects and returns them in list
 * order.
 */
package tv.de.iboplayer.net;

import java.io.IOException;
import java.util.ArrayList;

import m3u.iptv.parser.M3UItem;

import tv.de.iboplayer.apps.XtreamPlayerAPP;
import tv.de.iboplayer.models.EpisodeModel;

public class LoadEpisodeCommand
{
    public LoadEpisodeCommand() {}

    public ArrayList<EpisodeModel> execute() throws IOException
    {
        XtreamPlayerAPP app = XtreamPlayerAPP.getInstance();
        ArrayList<EpisodeModel> episodes = new ArrayList<>();
        for (M3UItem item : app.getM3USeriesItems()) {
            // Items that do not convert come back as null and are dropped, so the list can be
            // shorter than the input.
            EpisodeModel episode = EpisodeModel.fromM3UItem(item);

            if (episode != null) {
                episodes.add(episode);
            }
        }
        return episodes;
    }
}
