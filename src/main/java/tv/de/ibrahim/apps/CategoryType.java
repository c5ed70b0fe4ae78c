/*
 * Three category kinds whose lowercase constants make name() return live, vod or series.
 */
package tv.de.ibrahim.apps;

public enum CategoryType {
    live, vod, series
}
