package tv.de.ibrahim.models;

import java.io.Serializable;

/**
 * The movie_data part of the VOD info reply; none of its keys are read.
 */
public class MovieData implements Serializable {
}
