// Stand-in for gomobile's package class of the Go library jalriren: there is no native library to
// load; ApiClient's native methods are supplied by a Robolectric shadow.
package jalriren;

public final class Jalriren {
    private Jalriren() {
    }

    public static void touch() {
    }

    public static ApiClient newApiClient() {
        return new ApiClient();
    }
}
