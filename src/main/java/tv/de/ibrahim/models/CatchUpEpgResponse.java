/*
 * Wraps the catch-up EPG entries of a response under the field epg_listings, and has a toString
 * that prints the list.
 */
package tv.de.ibrahim.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CatchUpEpgResponse implements Serializable {
    /**
     * Starts empty, so the getter returns an empty list rather than null unless the setter is
     * passed null.
     */
    List<CatchUpEpg> epg_listings = new ArrayList<>();

    public List<CatchUpEpg> getEpg_listings() {
        return epg_listings;
    }

    public void setEpg_listings(List<CatchUpEpg> epg_listings) {
        this.epg_listings = epg_listings;
    }

    @Override
    public String toString() {
        return "CatchUpEpgResponse{" +
                "epg_listings=" + epg_listings +
                '}';
    }
}
