/*
 * NetworkTask that creates a new LoadVideosCommand on each run and returns its numbered movie
 * list; onPreExecute does nothing.
 */
package tv.de.iboplayer.net;

import java.io.IOException;
import java.util.List;

import tv.de.ibrahim.models.MovieModel;
import tv.de.ibrahim.net.NetworkTask;

/**
 * Takes no input and reports no progress.
 */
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
