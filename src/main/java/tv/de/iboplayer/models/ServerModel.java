/*
 * Serializable holder for a server time, kept as a long timestamp_now that stays 0 until set and a
 * text time_now that stays null until set.
 */
package tv.de.iboplayer.models;

import java.io.Serializable;

public class ServerModel implements Serializable {

    private long timestamp_now = 0;
    private String time_now;

    public String getTime_now() {
        return time_now;
    }

    public long getTimestamp_now() { return timestamp_now; }

    public void setTime_now(String time_now) {
        this.time_now = time_now;
    }

    public void setTimestamp_now(long timestamp_now) { this.timestamp_now = timestamp_now; }

    @Override
    public String
    toString() {
        // Both values print inside single quotes, so an unset time_now shows as 'null'.
        return "ServerModel{" +
                "timestamp_now='" + timestamp_now + '\'' +
                ", time_now='" + time_now + '\'' +
                '}';
    }
}
