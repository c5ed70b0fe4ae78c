/*
 * Groups catch-up EPG events under a day-of-week label and a name. It is a plain holder with no
 * JSON annotations, filled through setters, and every field stays null until set.
 */
package tv.de.iboplayer.models;

import java.io.Serializable;
import java.util.List;
import tv.de.ibrahim.models.CatchUpEpg;

public class CatchupModel implements Serializable{
    private String dayofweek;
    private String name;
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
