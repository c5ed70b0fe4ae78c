package tv.de.ibrahim.models;

import java.io.Serializable;

/**
 * The user_info part of the login reply; the Java field names match the JSON keys. exp_date is in
 * epoch seconds and stays 0 when the server sends none.
 */
public class LoginModel implements Serializable {

    private String status;
    private long exp_date;

    public long getExp_date() {
        return exp_date;
    }

    public String getStatus() {
        return status;
    }
}
