/*
 * NetworkTask that creates a new LoadChannelsCommand on each run and returns its numbered channel
 * list; onPreExecute does nothing.
 */
package tv.de.iboplayer.net;

import java.io.IOException;
import java.util.List;

import tv.de.ibrahim.models.EPGChannel;
import tv.de.ibrahim.net.NetworkTask;

/**
 * Takes no input and reports no progress.
 */
public class FetchChannelsTask extends NetworkTask<Void, Void, List<EPGChannel>> {

    private LoadChannelsCommand command;

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected List<EPGChannel> doNetworkAction() throws IOException {
        command = new LoadChannelsCommand();
        return command.execute();
    }
}
