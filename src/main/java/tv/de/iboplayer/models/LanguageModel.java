/*
 * One entry of the languages list: a display name, a code, and its "words" object as a WordModel.
 * There are no setters, so Gson parsing fills the values.
 */
package tv.de.iboplayer.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LanguageModel implements Serializable {

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public WordModel getWordModel() {
        return wordModel;
    }

    @SerializedName("name")
    String name;

    @SerializedName("code")
    String code;

    @SerializedName("words")
    WordModel wordModel;

}
