// Stand-in for the m3u.iptv.parser library: one playlist entry, as M3UToolSet read it.
package m3u.iptv.parser;

public class M3UItem {
    String channelName;
    String groupTitle;
    String logoURL;
    String streamURL;

    public String getChannelName() {
        return channelName;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public String getStreamURL() {
        return streamURL;
    }
}
