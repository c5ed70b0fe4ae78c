/*
 * Java proxy for a Go struct with eleven string fields, reached through the gomobile Seq bridge.
 * The Java object stores only the reference number, and each getter and setter is a native call
 * that reads or writes the Go-side value. Because equals, hashCode and toString read every field
 * through those getters, each of them crosses into Go once per field per object. Their results
 * therefore follow whatever the Go object holds at the moment of the call. The static block runs
 * Jalriren.touch() before any native method of the class is used.
 */
package jalriren;

import go.Seq;

import java.util.Arrays;

public final class DataModel implements Seq.Proxy {
    static {
        // Class initialisation runs this first, so it precedes every native getter, setter and
        // constructor call below.
        Jalriren.touch();
    }
    
    /**
     * The only Java-side state; the field values themselves are not held here, so there is nothing
     * to keep in sync on the Java side.
     */
    private final int refnum;
    
    /**
     * Used when the proxy is passed into Go: the reference count is raised before the number is
     * returned, so the Go object outlives the hand-off.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    /**
     * Allocates a new, empty model in Go, then registers the number with Seq so release of the Go
     * object follows this proxy.
     */
    public DataModel() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    /**
     * Wraps a model that Go already created, for example one returned from a bridged call; it
     * tracks the number but allocates nothing.
     */
    DataModel(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    /**
     * Getters fetch the value from Go on every call with no caching, so two calls can differ if a
     * setter runs in between.
     */
    public final native String getApp_url();
    
    public final native String getMessage();
    
    public final native String getMessage_on_off();
    
    public final native String getMessage_time();
    
    public final native String getPin_2();
    
    public final native String getPin_3();
    
    public final native String getPin_4();
    
    public final native String getSlider_time();
    
    public final native String getUrl();
    
    public final native String getVersion();
    
    public final native String getVpn_ip();
    
    /**
     * Setters push the string into the Go object; the Java proxy keeps no copy, so the getters are
     * the only way to read it back.
     */
    public final native void setApp_url(String v);
    
    public final native void setMessage(String v);
    
    public final native void setMessage_on_off(String v);
    
    public final native void setMessage_time(String v);
    
    public final native void setPin_2(String v);
    
    public final native void setPin_3(String v);
    
    public final native void setPin_4(String v);
    
    public final native void setSlider_time(String v);
    
    public final native void setUrl(String v);
    
    public final native void setVersion(String v);
    
    public final native void setVpn_ip(String v);
    
    /**
     * Two models are equal when all eleven string fields match. Fields are checked in a fixed
     * order and the method returns at the first mismatch. Reference numbers are not compared, so
     * two distinct Go objects with the same values are equal.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof jalriren.DataModel)) {
            return false;
        }
        jalriren.DataModel that = (jalriren.DataModel)o;
        // Each field is read once per side into locals, so the null check and equals call work on
        // the same value.
        String thisMessage = this.getMessage();
        String thatMessage = that.getMessage();
        // Null-safe comparison: two nulls count as a match, and null against non-null is a
        // mismatch; the same pattern repeats for every field below.
        if (thisMessage == null) {
            if (thatMessage != null) {
                return false;
            }
        } else if (!thisMessage.equals(thatMessage)) {
            return false;
        }
        String thisMessage_on_off = this.getMessage_on_off();
        String thatMessage_on_off = that.getMessage_on_off();
        if (thisMessage_on_off == null) {
            if (thatMessage_on_off != null) {
                return false;
            }
        } else if (!thisMessage_on_off.equals(thatMessage_on_off)) {
            return false;
        }
        String thisMessage_time = this.getMessage_time();
        String thatMessage_time = that.getMessage_time();
        if (thisMessage_time == null) {
            if (thatMessage_time != null) {
                return false;
            }
        } else if (!thisMessage_time.equals(thatMessage_time)) {
            return false;
        }
        String thisSlider_time = this.getSlider_time();
        String thatSlider_time = that.getSlider_time();
        if (thisSlider_time == null) {
            if (thatSlider_time != null) {
                return false;
            }
        } else if (!thisSlider_time.equals(thatSlider_time)) {
            return false;
        }
        String thisUrl = this.getUrl();
        String thatUrl = that.getUrl();
        if (thisUrl == null) {
            if (thatUrl != null) {
                return false;
            }
        } else if (!thisUrl.equals(thatUrl)) {
            return false;
        }
        String thisVersion = this.getVersion();
        String thatVersion = that.getVersion();
        if (thisVersion == null) {
            if (thatVersion != null) {
                return false;
            }
        } else if (!thisVersion.equals(thatVersion)) {
            return false;
        }
        String thisApp_url = this.getApp_url();
        String thatApp_url = that.getApp_url();
        if (thisApp_url == null) {
            if (thatApp_url != null) {
                return false;
            }
        } else if (!thisApp_url.equals(thatApp_url)) {
            return false;
        }
        String thisPin_2 = this.getPin_2();
        String thatPin_2 = that.getPin_2();
        if (thisPin_2 == null) {
            if (thatPin_2 != null) {
                return false;
            }
        } else if (!thisPin_2.equals(thatPin_2)) {
            return false;
        }
        String thisPin_3 = this.getPin_3();
        String thatPin_3 = that.getPin_3();
        if (thisPin_3 == null) {
            if (thatPin_3 != null) {
                return false;
            }
        } else if (!thisPin_3.equals(thatPin_3)) {
            return false;
        }
        String thisPin_4 = this.getPin_4();
        String thatPin_4 = that.getPin_4();
        if (thisPin_4 == null) {
            if (thatPin_4 != null) {
                return false;
            }
        } else if (!thisPin_4.equals(thatPin_4)) {
            return false;
        }
        String thisVpn_ip = this.getVpn_ip();
        String thatVpn_ip = that.getVpn_ip();
        if (thisVpn_ip == null) {
            if (thatVpn_ip != null) {
                return false;
            }
        } else if (!thisVpn_ip.equals(thatVpn_ip)) {
            return false;
        }
        // Reached only after all eleven comparisons have passed.
        return true;
    }
    
    /**
     * Hashes exactly the fields that equals compares, in the same order, so equal models hash
     * alike. A null field adds 0 at its step, so a model with every field null hashes to 31 to the
     * eleventh power, wrapped to int.
     */
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {getMessage(), getMessage_on_off(), getMessage_time(), getSlider_time(), getUrl(), getVersion(), getApp_url(), getPin_2(), getPin_3(), getPin_4(), getVpn_ip()});
    }
    
    /**
     * Produces text such as DataModel{Message:hi,...,Vpn_ip:null,}, with a comma after every field
     * including the last; StringBuilder prints a null field as null.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("DataModel").append("{");
        b.append("Message:").append(getMessage()).append(",");
        b.append("Message_on_off:").append(getMessage_on_off()).append(",");
        b.append("Message_time:").append(getMessage_time()).append(",");
        b.append("Slider_time:").append(getSlider_time()).append(",");
        b.append("Url:").append(getUrl()).append(",");
        b.append("Version:").append(getVersion()).append(",");
        b.append("App_url:").append(getApp_url()).append(",");
        b.append("Pin_2:").append(getPin_2()).append(",");
        b.append("Pin_3:").append(getPin_3()).append(",");
        b.append("Pin_4:").append(getPin_4()).append(",");
        b.append("Vpn_ip:").append(getVpn_ip()).append(",");
        b.append("}");
        return b.toString();
    }
}
