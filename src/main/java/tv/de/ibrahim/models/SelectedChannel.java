/*
 * Holds a channel's stream id, logo, name and number, and is built either empty or from all four
 * values at once.
 */
package tv.de.ibrahim.models;

public class SelectedChannel {
    private     String stream_id;
    /**
     * logo starts as an empty string while the other fields start null, so an object from the
     * no-argument constructor returns a non-null logo.
     */
    private     String logo="";
    private     String channel_name;
    private     String channel_num;

    public SelectedChannel() {
    }

    /**
     * Arguments come in the order stream id, logo, name, number, so swapping two String arguments
     * still compiles.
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

    @Override
    public String toString() {
        // Prints stream_id, logo and channel_name but not channel_num.
        return "SelectedChannel{" +
                "stream_id='" + stream_id + '\'' +
                ", logo=" + logo +
                ", channel_name=" + channel_name +
                '}';
    }
}
