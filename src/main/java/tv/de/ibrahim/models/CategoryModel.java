package tv.de.ibrahim.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A live, VOD or series category. The same JSON keys are used for the server reply and for the
 * copy kept in preferences.
 */
public class CategoryModel implements Serializable {

    /**
     * The annotations fix the JSON keys, so the Java fields can be renamed without breaking server
     * replies or stored copies.
     */
    @SerializedName("category_id")
    private String id;

    @SerializedName("category_name")
    private String name;

    public CategoryModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
