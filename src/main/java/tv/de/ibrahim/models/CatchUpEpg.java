package tv.de.ibrahim.models;

import java.io.Serializable;

/**
 * One programme of an EPG listing. title is base64 as the server sends it, start is the server's
 * local time as "yyyy-MM-dd HH:mm:ss", and the timestamps are epoch seconds. has_archive and
 * now_playing come only with the full listing and stay 0 otherwise.
 */
public class CatchUpEpg implements Serializable {

    private String title;
    private String start;
    private long start_timestamp;
    private long stop_timestamp;
    private int has_archive;
    private int now_playing;

    public int getHas_archive() {
        return has_archive;
    }

    public int getNow_playing() {
        return now_playing;
    }

    public String getStart() {
        return start;
    }

    public long getStart_timestamp() {
        return start_timestamp;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The Xtream timeshift URL of this programme: its length in minutes and its start as
     * "yyyy-MM-dd:HH-mm" in the server's time, e.g. ".../timeshift/user/pass/60/2024-01-01:20-00/101.ts".
     */
    public String getUrl(String server_url, String username, String password, String stream_id) {
        // The colons are replaced before the space becomes one. "2024-01-01 20:00:00" becomes
        // "2024-01-01 20:00", then "2024-01-01 20-00", then "2024-01-01:20-00". A start shorter
        // than 16 characters throws.
        String start_time = start.substring(0, 16).replace(':', '-').replace(' ', ':');
        // Integer division drops partial minutes; 5430 seconds gives 90.
        long duration = (stop_timestamp - start_timestamp) / 60;
        return (server_url.endsWith("/") ? server_url : server_url + "/") + "timeshift/" + username + "/" + password + "/" + duration + "/" + start_time + "/" + stream_id + ".ts";
    }
}
