/*
 * Holds display texts for the interface, filled by Gson from a JSON object whose keys are named in
 * the @SerializedName annotations. The fields are package-private and have no setters, so code
 * outside this package sees only what deserialization put there. Most getters share one rule: a
 * text that is null or empty is replaced by a fixed English default, so a partial word set still
 * gives a label for every item. The getters for select_playlist, no_episode and exit skip that
 * rule and can return null. Implementing Serializable lets a whole word set go through Java
 * serialization as one object.
 */
package tv.de.iboplayer.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WordModel implements Serializable {

    /**
     * A field is set only when the JSON has the key named in its annotation; a missing key leaves
     * it null, which the fallback getters treat the same as an empty text.
     */
    @SerializedName("catch_up")
    String catch_up;

    @SerializedName("cast")
    String cast;

    @SerializedName("director")
    String director;


    @SerializedName("release_date")
    String release_date;

    @SerializedName("exit")
    String exit;

    @SerializedName("live_tv")
    String live_tv;

    @SerializedName("movies")
    String movies;

    @SerializedName("search")
    String search;

    @SerializedName("series")
    String series;

    @SerializedName("settings")
    String settings;

    @SerializedName("favorite")
    String favorite;

    @SerializedName("add_to_favorite")
    String add_to_favorite;

    @SerializedName("remove_favorites")
    String remove_favorites;

    @SerializedName("no_audio")
    String no_audio;

    @SerializedName("subtitle")
    String subtitle;

    @SerializedName("no_subtitle")
    String no_subtitle;

    @SerializedName("audio_track")
    String audio_track;

    @SerializedName("no_episode")
    String no_episode;

    @SerializedName("trailer")
    String trailer;

    @SerializedName("ok")
    String ok;

    @SerializedName("cancel")
    String cancel;

    @SerializedName("exit_app")
    String exit_app;

    @SerializedName("select_playlist")
    String select_playlist;

    @SerializedName("add_correct_alert")
    String add_correct_alert;

    @SerializedName("string_default")
    String string_default;

    @SerializedName("parent_control")
    String parent_control;

    @SerializedName("password")
    String password;

    @SerializedName("confirm_password")
    String confirm_password;

    @SerializedName("change_playlist")
    String change_playlist;

    @SerializedName("change_theme")
    String change_theme;

    @SerializedName("change_language")
    String change_language;

    @SerializedName("hide_live_category")
    String hide_live_category;

    @SerializedName("hide_series_category")
    String hide_series_category;

    /**
     * Here the JSON key differs from the field name: the field can be renamed freely, but the
     * annotation string must keep matching the incoming key or the value is lost and the default
     * is shown.
     */
    @SerializedName("select_categories_you_want_to_hide")
    String select_category;


    @SerializedName("hide_vod_category")
    String hide_vod_category;


    @SerializedName("mac_address")
    String mac_address;

    @SerializedName("new_software_update_available")
    String new_software_update_available;

    @SerializedName("update_now")
    String update_now;
    @SerializedName("want_external_player")
    String want_external_player;

    @SerializedName("vod_series_duration")
    String vod_series_duration;

    @SerializedName("external_player")
    String external_player;

    @SerializedName("vlc_player")
    String vlc_player;

    @SerializedName("mx_player")
    String mx_player;

    /**
     * Another key that differs from its field: install_external_player feeds install_player and
     * getInstall_player.
     */
    @SerializedName("install_external_player")
    String install_player;

    @SerializedName("pin_incorrect")
    String pin_incorrect;

    @SerializedName("no_trailer")
    String no_trailer;

    @SerializedName("skip")
    String skip;

    /**
     * Read through getNet_pass, whose fallback text is New Password.
     */
    @SerializedName("net_pass")
    String net_pass;

    @SerializedName("play")
    String play;
    @SerializedName("refresh")
    String refresh;
    @SerializedName("user_account")
    String user_account;

    /**
     * No fallback here, so a missing or null select_playlist reaches the caller as null, and an
     * empty string comes back unchanged.
     */
    public String getSelect_playlist() {
        return select_playlist;
    }

    /**
     * Both checks are needed: null comes from a missing key and the empty string from a key
     * present with a blank value. Example: {"series": ""} gives Series, while {"series": " "}
     * returns the single space, because isEmpty does not trim. A whitespace-only value therefore
     * replaces the default.
     */
    public String getSeries() {
        if (series != null && !series.isEmpty()) {
            return series;
        } else {
            return "Series";
        }
    }

    /**
     * Same null-or-empty fallback as getSeries; only the default text changes from getter to
     * getter.
     */
    public String getLive_tv() {
        if (live_tv != null && !live_tv.isEmpty()) {
            return live_tv;
        } else {
            return "Live TV";
        }
    }

    public String getMovies() {
        if (movies != null && !movies.isEmpty()) {
            return movies;
        } else {
            return "Movies";
        }
    }

    public String getSearch() {
        if (search != null && !search.isEmpty()) {
            return search;
        } else {
            return "Search";
        }
    }

    /**
     * The default is returned exactly as written in this literal whenever the JSON value is
     * missing or empty.
     */
    public String getNew_software_update_available() {
        if (new_software_update_available != null && !new_software_update_available.isEmpty()) {
            return new_software_update_available;
        } else {
            return "New software update avaliable";
        }
    }

    public String getUpdate_now() {
        if (update_now != null && !update_now.isEmpty()) {
            return update_now;
        } else {
            return "Update Now";
        }
    }

    public String getSettings() {
        if (settings != null && !settings.isEmpty()) {
            return settings;
        } else {
            return "Settings";
        }
    }

    /**
     * Each getter reads its field anew on every call, so no default is ever written back into the
     * field.
     */
    public String getCatch_up() {
        if (catch_up != null && !catch_up.isEmpty()) {
            return catch_up;
        } else {
            return "Catch Up";
        }
    }

    public String getFavorite() {
        if (favorite != null && !favorite.isEmpty()) {
            return favorite;
        } else {
            return "Favorite";
        }
    }

    public String getAdd_to_favorite() {
        if (add_to_favorite != null && !add_to_favorite.isEmpty()) {
            return add_to_favorite;
        } else {
            return "Add Favorite";
        }
    }

    /**
     * This default ends with a colon, as do the director, release date and length defaults; a
     * translated value is returned as it stands, so any colon must come from the JSON text itself.
     */
    public String getCast() {
        if (cast != null && !cast.isEmpty()) {
            return cast;
        } else {
            return "Cast:";
        }
    }

    public String getDirector() {
        if (director != null && !director.isEmpty()) {
            return director;
        } else {
            return "Director:";
        }
    }

    public String getRelease_date() {
        if (release_date != null && !release_date.isEmpty()) {
            return release_date;
        } else {
            return "Release Date:";
        }
    }

    public String getRemove_favorites() {
        if (remove_favorites != null && !remove_favorites.isEmpty()) {
            return remove_favorites;
        } else {
            return "Remove Favorite";
        }
    }

    public String getNo_audio() {
        if (no_audio != null && !no_audio.isEmpty()) {
            return no_audio;
        } else {
            return "No Audio";
        }
    }

    /**
     * Falls back to the word Default for the key string_default.
     */
    public String getString_default() {
        if (string_default != null && !string_default.isEmpty()) {
            return string_default;
        } else {
            return "Default";
        }
    }

    public String getSubtitle() {
        if (subtitle != null && !subtitle.isEmpty()) {
            return subtitle;
        } else {
            return "Subtitle";
        }
    }

    public String getNo_subtitle() {
        if (no_subtitle != null && !no_subtitle.isEmpty()) {
            return no_subtitle;
        } else {
            return "No Subtitle";
        }
    }

    public String getAudio_track() {
        if (audio_track != null && !audio_track.isEmpty()) {
            return audio_track;
        } else {
            return "Audio Track";
        }
    }

    /**
     * Returns the raw field, so callers get null when no_episode is missing and must handle that
     * themselves.
     */
    public String getNo_episode() {
        return no_episode;
    }

    public String getTrailer() {
        if (trailer != null && !trailer.isEmpty()) {
            return trailer;
        } else {
            return "Trailer";
        }
    }

    /**
     * Also returns the raw field with no default, unlike getExit_app below, which falls back when
     * its own key is missing.
     */
    public String getExit() {
        return exit;
    }


    /**
     * The fallback here is a whole question rather than a single word; a JSON value replaces it as
     * a whole.
     */
    public String getExit_app() {
        if (exit_app != null && !exit_app.isEmpty()) {
            return exit_app;
        } else {
            return "Do you want to exit the app?";
        }
    }

    /**
     * Fallback text for the key add_correct_alert, returned only when that value is missing or
     * empty.
     */
    public String getAdd_correct_alert() {
        if (add_correct_alert != null && !add_correct_alert.isEmpty()) {
            return add_correct_alert;
        } else {
            return "Please add correct m3u playlist";
        }
    }

    public String getChange_playlist() {
        if (change_playlist != null && !change_playlist.isEmpty()) {
            return change_playlist;
        } else {
            return "Change Playlist";
        }
    }

    public String getChange_language() {
        if (change_language != null && !change_language.isEmpty()) {
            return change_language;
        } else {
            return "Change Language";
        }
    }

    /**
     * Short button texts such as ok and cancel follow the same rule, so a blank JSON value still
     * gives Ok or Cancel.
     */
    public String getOk() {
        if (ok != null && !ok.isEmpty()) {
            return ok;
        } else {
            return "Ok";
        }
    }

    public String getCancel() {
        if (cancel != null && !cancel.isEmpty()) {
            return cancel;
        } else {
            return "Cancel";
        }
    }

    /**
     * The three hide-category getters differ only in their defaults: Live, Series and Vod.
     */
    public String getHide_live_category() {
        if (hide_live_category != null && !hide_live_category.isEmpty()) {
            return hide_live_category;
        } else {
            return "Hide Live Categories";
        }
    }

    public String getHide_series_category() {
        if (hide_series_category != null && !hide_series_category.isEmpty()) {
            return hide_series_category;
        } else {
            return "Hide Series Categories";
        }
    }

    public String getHide_vod_category() {
        if (hide_vod_category != null && !hide_vod_category.isEmpty()) {
            return hide_vod_category;
        } else {
            return "Hide Vod Categories";
        }
    }

    /**
     * Returns the text parsed from the key mac_address, or the words Mac Address; no device
     * address is read here.
     */
    public String getMac_address() {
        if (mac_address != null && !mac_address.isEmpty()) {
            return mac_address;
        } else {
            return "Mac Address";
        }
    }

    public String getWant_external_player() {
        if (want_external_player != null && !want_external_player.isEmpty()) {
            return want_external_player;
        } else {
            return "Do you want to install this player?";
        }
    }

    public String getVod_series_duration() {
        if (vod_series_duration != null && !vod_series_duration.isEmpty()) {
            return vod_series_duration;
        } else {
            return "Length:";
        }
    }

    public String getExternal_player() {
        if (external_player != null && !external_player.isEmpty()) {
            return external_player;
        } else {
            return "External Player";
        }
    }

    /**
     * Player names fall back to VLC Player and MX Player when their keys are missing or empty.
     */
    public String getVlc_player() {
        if (vlc_player != null && !vlc_player.isEmpty()) {
            return vlc_player;
        } else {
            return "VLC Player";
        }
    }

    public String getMx_player() {
        if (mx_player != null && !mx_player.isEmpty()) {
            return mx_player;
        } else {
            return "MX Player";
        }
    }

    public String getInstall_player() {
        if (install_player != null && !install_player.isEmpty()) {
            return install_player;
        } else {
            return "Install External Player";
        }
    }

    public String getPin_incorrect() {
        if (pin_incorrect != null && !pin_incorrect.isEmpty()) {
            return pin_incorrect;
        } else {
            return "Pin incorrect";
        }
    }

    public String getNo_trailer() {
        if (no_trailer != null && !no_trailer.isEmpty()) {
            return no_trailer;
        } else {
            return "This movie does not have trailer";
        }
    }

    public String getParent_control() {
        if (parent_control != null && !parent_control.isEmpty()) {
            return parent_control;
        } else {
            return "Parental Control";
        }
    }

    /**
     * Returns the text parsed from the JSON key password, or the word Password when that text is
     * missing or empty.
     */
    public String getPassword() {
        if (password != null && !password.isEmpty()) {
            return password;
        } else {
            return "Password";
        }
    }



    /**
     * The getter follows the field name, not the JSON key select_categories_you_want_to_hide.
     */
    public String getSelect_category() {
        if (select_category != null && !select_category.isEmpty()) {
            return select_category;
        } else {
            return "Select Categories you want to hide";
        }
    }
    public String getSkip() {
        if (skip != null && !skip.isEmpty()) {
            return skip;
        } else {
            return "Skip";
        }
    }
    /**
     * Field and key are both net_pass; only the fallback text, New Password, is spelled out in
     * full.
     */
    public String getNet_pass() {
        if (net_pass != null && !net_pass.isEmpty()) {
            return net_pass;
        } else {
            return "New Password";
        }
    }
    /**
     * Same rule: a null or empty confirm_password yields Confirm Password.
     */
    public String getConfirm_password() {
        if (confirm_password != null && !confirm_password.isEmpty()) {
            return confirm_password;
        } else {
            return "Confirm Password";
        }
    }
    public String getPlay() {
        if (play != null && !play.isEmpty()) {
            return play;
        } else {
            return "Play";
        }
    }

    /**
     * The refresh text falls back to Refresh under the same null-or-empty check.
     */
    public String getRefresh() {
        if (refresh != null && !refresh.isEmpty()) {
            return refresh;
        } else {
            return "Refresh";
        }
    }
    public String getChange_theme() {
        if (change_theme != null && !change_theme.isEmpty()) {
            return change_theme;
        } else {
            return "Change Theme";
        }
    }

    /**
     * Last of the fallback getters; a new label behaves like these only if it gets a field, an
     * annotation with its JSON key and a getter with the same null-or-empty check.
     */
    public String getUser_account() {
        if (user_account != null && !user_account.isEmpty()) {
            return user_account;
        } else {
            return "User Account";
        }
    }
}
