// Stand-in for gomobile's go.Seq (the Java half of a Go binding): the Go side is absent, so there
// is no Go object to keep alive or release and the reference calls have nothing to do.
package go;

public final class Seq {
    public interface Proxy {
        int incRefnum();
    }

    private Seq() {
    }

    public static void incGoRef(int refnum, Proxy proxy) {
    }

    public static void trackGoRef(int refnum, Proxy proxy) {
    }
}
