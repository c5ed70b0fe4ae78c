/*
 * Wraps the epg_listings array of a catch-up EPG reply. The list starts empty, so the getter
 * returns a non-null list unless null is set or parsed.
 */
package tv.de.iboplayer.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import tv.de.ibrahim.models.CatchUpEpg;

public class CatchUpEpgResponse implements Serializable {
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
