/*
 * Task whose network action runs a new LoadEpisodeCommand and returns episodes built from the
 * app's M3U series items; onPreExecute does nothing.
 */
package tv.de.ibrahim.net;

import java.io.IOException;
import java.util.List;

import tv.de.ibrahim.models.EpisodeModel;

public class FetchEpisodeTask extends NetworkTask<Void, Void, List<EpisodeModel>> {
    private LoadEpisodeCommand command;

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected List<EpisodeModel> doNetworkAction() throws IOException {
        command = new LoadEpisodeCommand();
        return command.execute();
    }
}
