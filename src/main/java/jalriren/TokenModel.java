/*
 * Java proxy for a Go object with one string field, Token, reached through the gomobile Seq
 * bridge. The getter and setter are native calls, and equals, hashCode and toString all read the
 * field through getToken.
 */
package jalriren;

import go.Seq;

import java.util.Arrays;

public final class TokenModel implements Seq.Proxy {
    static {
        Jalriren.touch();
    }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    /**
     * Allocates a fresh Go object via __New and tracks its number, so the Go object is released
     * with this proxy.
     */
    public TokenModel() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    TokenModel(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    public final native String getToken();
    
    public final native void setToken(String v);
    
    /**
     * Equal when both tokens are null or both are equal strings; reference numbers are not
     * compared.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof jalriren.TokenModel)) {
            return false;
        }
        jalriren.TokenModel that = (jalriren.TokenModel)o;
        String thisToken = this.getToken();
        String thatToken = that.getToken();
        if (thisToken == null) {
            if (thatToken != null) {
                return false;
            }
        } else if (!thisToken.equals(thatToken)) {
            return false;
        }
        return true;
    }
    
    /**
     * With a null token this returns 31, since Arrays.hashCode starts at 1, multiplies by 31 and
     * adds 0 for null.
     */
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {getToken()});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("TokenModel").append("{");
        b.append("Token:").append(getToken()).append(",");
        b.append("}");
        return b.toString();
    }
}
