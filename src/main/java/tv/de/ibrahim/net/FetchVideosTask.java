/*
 * Task whose network action runs a new LoadVideosCommand and returns numbered movies built from
 * the app's M3U video items; onPreExecute does nothing.
 */
package tv.de.ibrahim.net;

import java.io.IOException;
import java.util.List;

import tv.de.ibrahim.models.MovieModel;

public class FetchVideosTask extends NetworkTask<Void, Void, List<MovieModel>> {
    private LoadVideosCommand command;

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected List<MovieModel> doNetworkAction() throws IOException {
        command = new LoadVideosCommand();
        return command.execute();
    }
}
