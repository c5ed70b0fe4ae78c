/*
 * Turns the app's cached M3U channel items into EPGChannel objects, skipping items that do not
 * convert. The channels are numbered from 1 in list order, and the first converted channel's URL
 * is saved as the playlist URL.
 */
package tv.de.iboplayer.net;

import java.util.ArrayList;

import m3u.iptv.parser.M3UItem;

import tv.de.iboplayer.apps.XtreamPlayerAPP;
import tv.de.ibrahim.models.EPGChannel;
import tv.de.ibrahim.utils.Utils;

public class LoadChannelsCommand
{
    public LoadChannelsCommand() {}

    /**
     * Cleared after the first channel, so each command instance saves the playlist URL once.
     */
    boolean is_create = true;

    ArrayList<EPGChannel> epgChannels;



    public ArrayList<EPGChannel> execute()
    {
        XtreamPlayerAPP app = XtreamPlayerAPP.getInstance();
        epgChannels = new ArrayList<>();
        int i = 0;
        for (M3UItem item : app.getM3UChannelsItems()) {
            EPGChannel channel = EPGChannel.fromM3UItem(item);
            if (channel != null) {
                if (is_create) {
                    Utils.setPlayListUrl(channel.getUrl(),XtreamPlayerAPP.getInstance());
                    is_create = false;
                }
                // Only converted items are counted; for items A (skipped), B and C, B gets "1" and
                // C gets "2".
                channel.setNum(String.valueOf((++i)));
                epgChannels.add(channel);
            }
        }
        return epgChannels;
    }
}
