/*
 * Java proxy for a Go struct of thirteen string fields, reached through the gomobile Seq bridge.
 * It carries the same eleven fields as DataModel plus Status and Msg, but it is a separate type,
 * so a LoginModel never equals a DataModel. The Java side stores only the reference number. Every
 * accessor is a native call into Go, and equals, hashCode and toString are built on those
 * accessors, so each of them makes one bridge call per field. The static block runs
 * Jalriren.touch() before any native method of the class is used.
 */
package jalriren;

import go.Seq;

import java.util.Arrays;

public final class LoginModel implements Seq.Proxy {
    static {
        // Runs at class initialisation, ahead of any native call this class makes.
        Jalriren.touch();
    }
    
    /**
     * Handle naming the Go object in the bridge; it is final, so the proxy never switches to
     * another Go object.
     */
    private final int refnum;
    
    /**
     * Raises the Go-side count before returning the number, so the object survives being passed
     * into Go.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    /**
     * Creates a new Go model through __New and registers its number with Seq, tying release of the
     * Go object to this proxy.
     */
    public LoginModel() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    /**
     * For numbers that Go already owns, such as a model returned from a bridged call: it tracks
     * without allocating.
     */
    LoginModel(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    /**
     * Getters read the current Go value on each call; the proxy holds no copy, so values set
     * through the setters or on the Go side appear on the next read.
     */
    public final native String getApp_url();
    
    public final native String getMessage();
    
    public final native String getMessage_on_off();
    
    public final native String getMessage_time();
    
    public final native String getMsg();
    
    public final native String getPin_2();
    
    public final native String getPin_3();
    
    public final native String getPin_4();
    
    public final native String getSlider_time();
    
    public final native String getStatus();
    
    public final native String getUrl();
    
    public final native String getVersion();
    
    public final native String getVpn_ip();
    
    /**
     * Setters write into the Go object; none of them returns anything or declares an exception.
     */
    public final native void setApp_url(String v);
    
    public final native void setMessage(String v);
    
    public final native void setMessage_on_off(String v);
    
    public final native void setMessage_time(String v);
    
    public final native void setMsg(String v);
    
    public final native void setPin_2(String v);
    
    public final native void setPin_3(String v);
    
    public final native void setPin_4(String v);
    
    public final native void setSlider_time(String v);
    
    public final native void setStatus(String v);
    
    public final native void setUrl(String v);
    
    public final native void setVersion(String v);
    
    public final native void setVpn_ip(String v);
    
    /**
     * Equal when all thirteen fields match, checked from Status and Msg through Vpn_ip, returning
     * at the first mismatch. Reference numbers are ignored, so separate Go objects with identical
     * values compare equal. Only null or a non-LoginModel gives false before any field is read.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof jalriren.LoginModel)) {
            return false;
        }
        jalriren.LoginModel that = (jalriren.LoginModel)o;
        // Each field is read once per side into locals, so the null check and the equals call see
        // the same value even if Go changes it meanwhile.
        String thisStatus = this.getStatus();
        String thatStatus = that.getStatus();
        // Null-safe pattern reused for every field: both null is a match, one null is a mismatch,
        // and otherwise String.equals decides.
        if (thisStatus == null) {
            if (thatStatus != null) {
                return false;
            }
        } else if (!thisStatus.equals(thatStatus)) {
            return false;
        }
        // Msg and Message are distinct fields and are compared separately.
        String thisMsg = this.getMsg();
        String thatMsg = that.getMsg();
        if (thisMsg == null) {
            if (thatMsg != null) {
                return false;
            }
        } else if (!thisMsg.equals(thatMsg)) {
            return false;
        }
        String thisMessage = this.getMessage();
        String thatMessage = that.getMessage();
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
        // Reached only when all thirteen checks have passed.
        return true;
    }
    
    /**
     * Covers the same thirteen fields as equals, in the same order, keeping equal models
     * hash-equal. Arrays.hashCode starts at 1 and computes 31 times the running value plus each
     * element's hash, so an all-null model gives 31 to the thirteenth power, wrapped to int.
     */
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {getStatus(), getMsg(), getMessage(), getMessage_on_off(), getMessage_time(), getSlider_time(), getUrl(), getVersion(), getApp_url(), getPin_2(), getPin_3(), getPin_4(), getVpn_ip()});
    }
    
    /**
     * Produces text such as LoginModel{Status:ok,Msg:null,...,Vpn_ip:null,}, with a trailing comma
     * after the last field; null values print as null.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("LoginModel").append("{");
        b.append("Status:").append(getStatus()).append(",");
        b.append("Msg:").append(getMsg()).append(",");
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
