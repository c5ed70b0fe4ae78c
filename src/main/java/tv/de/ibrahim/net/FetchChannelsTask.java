/*
 * Task whose network action runs a new LoadChannelsCommand and returns its numbered EPG channel
 * list; onPreExecute does nothing.
 */
package tv.de.ibrahim.net;

import java.io.IOException;
import java.util.List;

import tv.de.ibrahim.models.EPGChannel;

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
