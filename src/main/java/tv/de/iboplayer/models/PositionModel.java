/*
 * Serializable holder for a name with a long duration, a long time and an int pro, each read and
 * written through its own getter and setter.
 */
package tv.de.iboplayer.models;

import java.io.Serializable;

public class PositionModel implements Serializable {

    /**
     * Until its setter runs, each field holds the Java default: zero for the numbers and null for
     * name.
     */
    long duration;
    String name;
    int pro;
    long time;

    public long getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public int getPro() {
        return pro;
    }

    public long getTime() {
        return time;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPro(int pro) {
        this.pro = pro;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
