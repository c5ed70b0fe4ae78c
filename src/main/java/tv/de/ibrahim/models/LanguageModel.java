/*
 * One language entry from the app configuration: its code, its display name and the WordModel read
 * from the "words" key; it has getters only.
 */
package tv.de.ibrahim.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LanguageModel implements Serializable {

    @SerializedName("words")
    WordModel wordModel;
    @SerializedName("code")
    String code;
    @SerializedName("name")
    String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public WordModel getWordModel() {
        return wordModel;
    }
}
