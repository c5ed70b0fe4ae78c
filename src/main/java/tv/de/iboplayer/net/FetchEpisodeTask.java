package tv.de.iboplayer.net;

import java.io.IOException;
import java.util.List;

import tv.de.iboplayer.models.EpisodeModel;
import tv.de.ibrahim.net.NetworkTask;

public class FetchEpisodeTask extends NetworkTask<Void, Void, List<EpisodeModel>> {

    private LoadEpisodeCommand command;

    /**
     * Nothing needs preparing: the command reads items already held by the app.
     */
    @Override
    protected void onPreExecute() {
    }

    @Override
    protected List<EpisodeModel> doNetworkAction() throws IOException {
        // A new command per run, so no state is carried over between runs.
        command = new LoadEpisodeCommand();
        return command.execute();
    }
}
