/*
 * Turns the app's M3U channel items into EPG channels in order, skipping items that fromM3UItem
 * maps to null.
 */
package tv.de.ibrahim.net;

import java.util.ArrayList;

import m3u.iptv.parser.M3UItem;

import tv.de.ibrahim.apps.XtreamPlayerAPP;
import tv.de.ibrahim.models.EPGChannel;
import tv.de.ibrahim.utils.Utils;

public class LoadChannelsCommand {
    /**
     * The first kept channel's URL is stored as the playlist URL; the flag then stays false for
     * this instance.
     */
    boolean is_create = true;

    ArrayList<EPGChannel> epgChannels;

    public ArrayList<EPGChannel> execute() {
        XtreamPlayerAPP app = XtreamPlayerAPP.getInstance();
        epgChannels = new ArrayList<>();
        int num = 0;
        for (M3UItem item : app.getM3UChannelsItems()) {
            EPGChannel epgChannel = EPGChannel.fromM3UItem(item);
            if (epgChannel != null) {
                if (is_create) {
                    Utils.setPlayListUrl(epgChannel.getUrl(), XtreamPlayerAPP.getInstance());
                    is_create = false;
                }
                // Only kept channels are counted, so items A, null, B are numbered "1" and "2".
                num++;
                epgChannel.setNum(String.valueOf(num));
                epgChannels.add(epgChannel);
            }
        }

        return epgChannels;
    }
}
