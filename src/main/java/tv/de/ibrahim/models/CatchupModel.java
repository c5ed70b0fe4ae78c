/*
 * Groups catch-up EPG events under a day-of-week label and a name; it is a plain holder with
 * getters and setters and no logic of its own.
 */
package tv.de.ibrahim.models;

import java.io.Serializable;
import java.util.List;

public class CatchupModel implements Serializable {
    private String dayofweek;
    private String name;
    /**
     * Stays null until setEpgEvents is called, so getEpgEvents can return null.
     */
    private List<CatchUpEpg> epgEvents;

    public String getDayofweek() {
        return dayofweek;
    }

    public List<CatchUpEpg> getEpgEvents() {
        return epgEvents;
    }

    public String getName() {
        return name;
    }

    public void setDayofweek(String dayofweek) {
        this.dayofweek = dayofweek;
    }

    public void setEpgEvents(List<CatchUpEpg> epgEvents) {
        this.epgEvents = epgEvents;
    }

    public void setName(String name) {
        this.name = name;
    }
}
