/*
 * Holds a server time reading as both a numeric timestamp and a text form, with plain getters and
 * setters and a toString that prints both values.
 */
package tv.de.ibrahim.models;

import java.io.Serializable;

public class ServerModel implements Serializable {

    /**
     * Starts at 0, so a value of 0 means the timestamp was never set.
     */
    private long timestamp_now = 0;
    private String time_now;

    public String getTime_now() {
        return time_now;
    }

    public long getTimestamp_now() {
        return timestamp_now;
    }

    public void setTime_now(String time_now) {
        this.time_now = time_now;
    }

    public void setTimestamp_now(long timestamp_now) {
        this.timestamp_now = timestamp_now;
    }

    @Override
    public String toString() {
        return "ServerModel{" +
                "timestamp_now='" + timestamp_now + '\'' +
                ", time_now='" + time_now + '\'' +
                '}';
    }
}
