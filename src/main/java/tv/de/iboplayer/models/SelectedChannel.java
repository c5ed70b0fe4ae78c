/*
 * Describes one channel by stream id, logo, name and number as plain strings, built either empty
 * and filled through setters or all at once through the four-argument constructor.
 */
package tv.de.iboplayer.models;

public class SelectedChannel {

    private String stream_id;
    /**
     * Starts as an empty string, so an instance made with the no-argument constructor has a
     * non-null logo while the other three fields stay null.
     */
    private String logo = "";
    private String channel_name;
    private String channel_num;

    public SelectedChannel(){}
    /**
     * Parameters arrive in the order stream id, logo, name, number; each is stored in the field of
     * the same name, and a null logo here replaces the empty default.
     */
    public SelectedChannel(String stream_id, String logo, String channel_name, String channel_num) {
        this.logo = logo;
        this.channel_name = channel_name;
        this.stream_id = stream_id;
        this.channel_num = channel_num;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public String getChannel_num() {
        return channel_num;
    }

    public String getLogo() {
        return logo;
    }

    public String getStream_id() {
        return stream_id;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public void setChannel_num(String channel_num) {
        this.channel_num = channel_num;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    /**
     * Only stream_id is quoted, and channel_num is left out of the text, so two channels differing
     * only in number print the same.
     */
    @Override
    public String toString() {
        return "SelectedChannel{" +
                "stream_id='" + stream_id + '\'' +
                ", logo=" + logo +
                ", channel_name=" + channel_name +
                '}';
    }
}
