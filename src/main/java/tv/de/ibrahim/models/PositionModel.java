/*
 * A serializable holder for a name, two long values and an int, read and written only through
 * plain accessors, with nothing here linking or checking the values.
 */
package tv.de.ibrahim.models;

import java.io.Serializable;

public class PositionModel implements Serializable {

    String name;
    long time;
    long duration;
    /**
     * pro stays 0 until setPro is called, and no range is enforced.
     */
    int pro;


    public PositionModel() {
    }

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
