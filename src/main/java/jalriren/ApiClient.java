/*
 * Java proxy for a client object that lives in Go, reached through the gomobile Seq bridge. Each
 * instance holds only an integer reference number, and every public method is native and takes and
 * returns strings, so all the work behind those calls happens on the Go side. The static block
 * runs Jalriren.touch() before any instance exists, the constructors register the reference number
 * with Seq, and incRefnum lets the bridge pass the same Go object back across the boundary.
 * Methods that declare Exception report Go-side failures that way; the rest return a value with no
 * checked error.
 */
package jalriren;

import go.Seq;

import java.util.Arrays;

public final class ApiClient implements Seq.Proxy {
    static {
        // Runs once, when the class is first initialised, so it comes before every native call
        // made through this class.
        Jalriren.touch();
    }
    
    /**
     * Handle that names the Go object inside the Seq bridge; it is final, so a proxy stays bound
     * to one Go object for its whole life.
     */
    private final int refnum;
    
    /**
     * Called when this proxy is handed into Go: the count is raised before the number is returned,
     * so the Go object stays alive while Go holds it.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    /**
     * Asks Go to allocate a new client, then tracks the returned number so the Go object's
     * lifetime is tied to this Java proxy.
     */
    public ApiClient() { this.refnum = __NewApiClient(); Seq.trackGoRef(refnum, this); }
    
    /**
     * Wraps a Go object that already exists, given its reference number; it only tracks the number
     * and allocates nothing.
     */
    ApiClient(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    private static native int __NewApiClient();
    
    /**
     * Each method here that declares Exception can fail on the Go side, so callers must catch or
     * propagate it; the result always comes back as a String.
     */
    public native String authenticate(String username, String password) throws Exception;
    /**
     * The build*URL methods declare no checked exception, so they hand back a string with no error
     * path visible to Java.
     */
    public native String buildCatchupStreamURL(String username, String password, String streamID, String startUnix, long duration);
    public native String buildLiveStreamURL(String username, String password, String streamID, String extension);
    public native String buildMovieStreamURL(String username, String password, String streamID, String extension);
    public native String buildSeriesStreamURL(String username, String password, String streamID, String extension);
    public native String buildXmlURL(String username, String password);
    public native String getAllEPG(String username, String password) throws Exception;
    public native String getAllEPGOfStream(String username, String password, String streamID) throws Exception;
    public native String getAppSetting(String key) throws Exception;
    public native String getExpired();
    public native String getLiveCategories(String username, String password) throws Exception;
    public native String getLiveStreams(String username, String password) throws Exception;
    public native String getLiveStreamsForCategory(String username, String password, String categoryID) throws Exception;
    public native String getMovieCategories(String username, String password) throws Exception;
    public native String getMovies(String username, String password) throws Exception;
    public native String getMoviesForCategory(String username, String password, String categoryID) throws Exception;
    public native String getSecondUrl();
    public native String getSeries(String username, String password) throws Exception;
    public native String getSeriesCategories(String username, String password) throws Exception;
    public native String getSeriesForCategory(String username, String password, String categoryID) throws Exception;
    public native String getSeriesInfo(String username, String password, String seriesID) throws Exception;
    public native String getShakUrl();
    public native String getShortEPG(String username, String password, String streamID, long limit) throws Exception;
    public native String getThirdUrl();
    public native String getToken();
    public native String getUrl();
    public native String getVodInfo(String username, String password, String vodID) throws Exception;
    public native String login(String value) throws Exception;
    public native String m3UPlaylist(String fileURL) throws Exception;
    public native String m3UXtreamApi(String fileURL, String timezone) throws Exception;
    public native String macCmd(String macCmd) throws Exception;
    public native String macGetOrderedList(String url) throws Exception;
    public native String macGetOrderedRadioList(String url) throws Exception;
    public native String macGetTokenApi(String url, String macID) throws Exception;
    public native String macGetVodCategory() throws Exception;
    public native String macGetVodOrderedList(String url) throws Exception;
    public native String macPortal(String url) throws Exception;
    public native String macSeriesCmd(String url, String series) throws Exception;
    public native String macVodCmd(String macCmd) throws Exception;
    /**
     * The only bridged call here that returns a boolean instead of a string, and it declares no
     * exception.
     */
    public native boolean setUrl(String url);
    public native String streaminyXML(String URL) throws Exception;
    
    /**
     * No fields are compared, so any two ApiClient instances are equal, even ones wrapping
     * different Go objects; only null or another type gives false.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof jalriren.ApiClient)) {
            return false;
        }
        jalriren.ApiClient that = (jalriren.ApiClient)o;
        return true;
    }
    
    /**
     * Hashes an empty array, which under the Arrays.hashCode rule always yields 1, so it stays
     * consistent with equals.
     */
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {});
    }
    
    /**
     * No fields are appended, so the text is always ApiClient{}.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ApiClient").append("{");
        b.append("}");
        return b.toString();
    }
}
