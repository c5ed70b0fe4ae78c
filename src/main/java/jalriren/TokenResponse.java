/*
 * Java proxy for a Go object that exposes no fields, reached through the gomobile Seq bridge. It
 * holds only the reference number, which it gets either from __New or from an existing number, and
 * tracks it with Seq.
 */
package jalriren;

import go.Seq;

import java.util.Arrays;

public final class TokenResponse implements Seq.Proxy {
    static {
        Jalriren.touch();
    }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    public TokenResponse() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    TokenResponse(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    /**
     * With nothing to compare, any two TokenResponse instances are equal, and hashCode always
     * returns 1 to match.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof jalriren.TokenResponse)) {
            return false;
        }
        jalriren.TokenResponse that = (jalriren.TokenResponse)o;
        return true;
    }
    
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("TokenResponse").append("{");
        b.append("}");
        return b.toString();
    }
}
