/*
 * Holds user-interface labels read from JSON, with Gson filling each field from the key named in
 * its @SerializedName annotation rather than from the Java field name. The class has no setters or
 * constructor, so values arrive only through deserialization and otherwise stay null. Callers read
 * labels only through the getters. getSelect_playlist, getNo_episode and getExit pass the raw
 * field through without a fallback. Serializable lets a whole instance be written out with Java
 * serialization.
 */
package tv.de.ibrahim.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This WordModel class holds the interface words.
 * Most getters return a default text when the value is missing or empty.
 */

public class WordModel implements Serializable {
    /**
     * The annotation value, not the field name, decides which JSON key fills the field. Renaming a
     * field is harmless, but editing an annotation value changes which key is read.
     */
    @SerializedName("string_default")
    String string_default;
    @SerializedName("movies")
    String movies;
    @SerializedName("series")
    String series;
    @SerializedName("live_tv")
    String live_tv;
    @SerializedName("exit")
    String exit;
    @SerializedName("refresh")
    String refresh;

    /**
     * Detail-screen labels. Several fallbacks end in a colon because a value is shown after them.
     */
    @SerializedName("cast")
    String cast;
    @SerializedName("director")
    String director;
    @SerializedName("release_date")
    String release_date;
    @SerializedName("trailer")
    String trailer;
    @SerializedName("no_trailer")
    String no_trailer;
    @SerializedName("play")
    String play;
    @SerializedName("catch_up")
    String catch_up;
    @SerializedName("favorite")
    String favorite;
    @SerializedName("no_episode")
    String no_episode;
    @SerializedName("vod_series_duration")
    String vod_series_duration;

    /**
     * Player track labels, each paired with a "no ..." text for when a stream offers no track.
     */
    @SerializedName("subtitle")
    String subtitle;
    @SerializedName("no_subtitle")
    String no_subtitle;
    @SerializedName("audio_track")
    String audio_track;
    @SerializedName("no_audio")
    String no_audio;

    @SerializedName("confirm_password")
    String confirm_password;
    @SerializedName("user_account")
    String user_account;
    @SerializedName("mac_address")
    String mac_address;
    @SerializedName("search")
    String search;
    @SerializedName("remove_favorites")
    String remove_favorites;
    @SerializedName("add_to_favorite")
    String add_to_favorite;
    @SerializedName("parent_control")
    String parent_control;
    @SerializedName("password")
    String password;
    @SerializedName("settings")
    String settings;

    @SerializedName("change_language")
    String change_language;
    @SerializedName("change_playlist")
    String change_playlist;
    @SerializedName("change_theme")
    String change_theme;
    @SerializedName("external_player")
    String external_player;
    /**
     * The JSON key install_external_player differs from the field name install_player, so a search
     * for the key will not find the getter name.
     */
    @SerializedName("install_external_player")
    String install_player;
    @SerializedName("want_external_player")
    String want_external_player;
    @SerializedName("mx_player")
    String mx_player;
    @SerializedName("vlc_player")
    String vlc_player;

    @SerializedName("select_playlist")
    String select_playlist;
    @SerializedName("hide_vod_category")
    String hide_vod_category;
    @SerializedName("hide_series_category")
    String hide_series_category;
    @SerializedName("hide_live_category")
    String hide_live_category;
    /**
     * The long JSON key select_categories_you_want_to_hide is read into the shorter field
     * select_category.
     */
    @SerializedName("select_categories_you_want_to_hide")
    String select_category;
    @SerializedName("update_now")
    String update_now;
    @SerializedName("new_software_update_available")
    String new_software_update_available;

    /**
     * Dialog buttons and alert texts; each of these has a fallback in its getter.
     */
    @SerializedName("ok")
    String ok;
    @SerializedName("cancel")
    String cancel;
    @SerializedName("skip")
    String skip;
    @SerializedName("exit_app")
    String exit_app;
    @SerializedName("net_pass")
    String net_pass;
    @SerializedName("pin_incorrect")
    String pin_incorrect;
    @SerializedName("add_correct_alert")
    String add_correct_alert;


    public String getCast() {
        // The null test comes first, so isEmpty is never called on null. A whitespace-only value
        // such as " " is not empty, so it is returned unchanged rather than replaced by "Cast:".
        if (cast == null || cast.isEmpty()){
            return "Cast:";
        }
        return cast;
    }

    public String getDirector() {
        if (director == null || director.isEmpty()){
            return "Director:";
        }
        return director;
    }

    public String getRelease_date() {
        if (release_date == null || release_date.isEmpty()){
            return "Release Date:";
        }
        return release_date;
    }

    public String getTrailer() {
        if (trailer == null || trailer.isEmpty()){
            return "Trailer";
        }
        return trailer;
    }

    public String getPlay() {
        if (play == null || play.isEmpty()){
            return "Play";
        }
        return play;
    }


    /**
     * Same pattern as the other getters: the fallback sentence is used when the key is absent or
     * mapped to "".
     */
    public String getNew_software_update_available() {
        if (new_software_update_available == null || new_software_update_available.isEmpty()) {
            return "New software update avaliable";
        }
        return new_software_update_available;
    }

    public String getUpdate_now() {
        if (update_now == null || update_now.isEmpty()) {
            return "Update Now";
        }
        return update_now;
    }

    /**
     * Reads the field filled from the key select_categories_you_want_to_hide. For example, if that
     * key is missing, the long English prompt is returned.
     */
    public String getSelect_category() {
        if (select_category == null || select_category.isEmpty()) {
            return "Select Categories you want to hide";
        }
        return select_category;
    }

    public String getHide_live_category() {
        if (hide_live_category == null || hide_live_category.isEmpty()) {
            return "Hide Live Categories";
        }
        return hide_live_category;
    }

    public String getHide_series_category() {
        if (hide_series_category == null || hide_series_category.isEmpty()) {
            return "Hide Series Categories";
        }
        return hide_series_category;
    }

    public String getHide_vod_category() {
        if (hide_vod_category == null || hide_vod_category.isEmpty()) {
            return "Hide Vod Categories";
        }
        return hide_vod_category;
    }

    /**
     * Unlike most neighbours, this returns the field as it stands. A missing select_playlist key
     * therefore yields null, and a caller that displays it must handle that case.
     */
    public String getSelect_playlist() {
        return select_playlist;
    }

    /**
     * Backed by the key install_external_player. An empty string there gives "Install External
     * Player".
     */
    public String getInstall_player() {
        if (install_player == null || install_player.isEmpty()) {
            return "Install External Player";
        }
        return install_player;
    }

    public String getWant_external_player() {
        if (want_external_player == null || want_external_player.isEmpty()) {
            return "Do you want to install this player?";
        }
        return want_external_player;
    }

    public String getVlc_player() {
        if (vlc_player == null || vlc_player.isEmpty()) {
            return "VLC Player";
        }
        return vlc_player;
    }

    public String getMx_player() {
        if (mx_player == null || mx_player.isEmpty()) {
            return "MX Player";
        }
        return mx_player;
    }

    public String getExternal_player() {
        if (external_player == null || external_player.isEmpty()) {
            return "External Player";
        }
        return external_player;
    }

    public String getChange_language() {
        if (change_language == null || change_language.isEmpty()) {
            return "Change Language";
        }
        return change_language;
    }

    public String getChange_playlist() {
        if (change_playlist == null || change_playlist.isEmpty()) {
            return "Change Playlist";
        }
        return change_playlist;
    }

    public String getChange_theme() {
        if (change_theme == null || change_theme.isEmpty()) {
            return "Change Theme";
        }
        return change_theme;
    }

    public String getSettings() {
        if (settings == null || settings.isEmpty()) {
            return "Settings";
        }
        return settings;
    }

    /**
     * Backed by the key net_pass, whose fallback is "New Password". Keep the two in step if either
     * is changed.
     */
    public String getNet_pass() {
        if (net_pass == null || net_pass.isEmpty()) {
            return "New Password";
        }
        return net_pass;
    }

    /**
     * Each password-related getter (password, new password, confirm password) falls back
     * independently, so one can be translated while another shows English.
     */
    public String getPassword() {
        if (password == null || password.isEmpty()) {
            return "Password";
        }
        return password;
    }

    public String getParent_control() {
        if (parent_control == null || parent_control.isEmpty()) {
            return "Parental Control";
        }
        return parent_control;
    }

    public String getAdd_to_favorite() {
        if (add_to_favorite == null || add_to_favorite.isEmpty()) {
            return "Add Favorite";
        }
        return add_to_favorite;
    }

    public String getRemove_favorites() {
        if (remove_favorites == null || remove_favorites.isEmpty()) {
            return "Remove Favorite";
        }
        return remove_favorites;
    }

    public String getSearch() {
        if (search == null || search.isEmpty()) {
            return "Search";
        }
        return search;
    }

    /**
     * If the JSON value is "", the English label "Mac Address" is shown instead of a blank.
     */
    public String getMac_address() {
        if (mac_address == null || mac_address.isEmpty()) {
            return "Mac Address";
        }
        return mac_address;
    }

    public String getUser_account() {
        if (user_account == null || user_account.isEmpty()) {
            return "User Account";
        }
        return user_account;
    }

    public String getConfirm_password() {
        if (confirm_password == null || confirm_password.isEmpty()) {
            return "Confirm Password";
        }
        return confirm_password;
    }

    public String getNo_audio() {
        if (no_audio == null || no_audio.isEmpty()) {
            return "No Audio";
        }
        return no_audio;
    }

    public String getAudio_track() {
        if (audio_track == null || audio_track.isEmpty()) {
            return "Audio Track";
        }
        return audio_track;
    }

    public String getNo_subtitle() {
        if (no_subtitle == null || no_subtitle.isEmpty()) {
            return "No Subtitle";
        }
        return no_subtitle;
    }

    public String getSubtitle() {
        if (subtitle == null || subtitle.isEmpty()) {
            return "Subtitle";
        }
        return subtitle;
    }

    /**
     * Backed by the key vod_series_duration. The fallback "Length:" expects a duration value to
     * follow it on screen.
     */
    public String getVod_series_duration() {
        if (vod_series_duration == null || vod_series_duration.isEmpty()) {
            return "Length:";
        }
        return vod_series_duration;
    }

    /**
     * The fallback is a full sentence, unlike the short label from getTrailer, and is meant to
     * stand alone as a message.
     */
    public String getNo_trailer() {
        if (no_trailer == null || no_trailer.isEmpty()) {
            return "This movie does not have trailer";
        }
        return no_trailer;
    }
    /**
     * Returns the raw field with no fallback, so an absent no_episode key gives null to the
     * caller.
     */
    public String getNo_episode() {
        return no_episode;
    }

    public String getFavorite() {
        if (favorite == null || favorite.isEmpty()) {
            return "Favorite";
        }
        return favorite;
    }

    public String getCatch_up() {
        if (catch_up == null || catch_up.isEmpty()) {
            return "Catch Up";
        }
        return catch_up;
    }

    /**
     * Backed by the key string_default. When the value is null or "", "Default" is returned.
     */
    public String getString_default() {
        if (string_default == null || string_default.isEmpty()) {
            return "Default";
        }
        return string_default;
    }

    /**
     * The three section titles (Live TV, Series, Movies) each fall back separately. A JSON object
     * holding only "movies" still yields English titles for the other two.
     */
    public String getLive_tv() {
        if (live_tv == null || live_tv.isEmpty()) {
            return "Live TV";
        }
        return live_tv;
    }

    public String getSeries() {
        if (series == null || series.isEmpty()) {
            return "Series";
        }
        return series;
    }

    public String getMovies() {
        if (movies == null || movies.isEmpty()) {
            return "Movies";
        }
        return movies;
    }


    /**
     * Returns the raw exit field with no fallback, unlike getExit_app, which supplies a default
     * question. A missing exit key therefore gives null here.
     */
    public String getExit() {
        return exit;
    }

    public String getRefresh() {
        if (refresh == null || refresh.isEmpty()) {
            return "Refresh";
        }
        return refresh;
    }

    public String getSkip() {
        if (skip == null || skip.isEmpty()) {
            return "Skip";
        }
        return skip;
    }

    /**
     * The button labels ok, cancel and skip each fall back to their English word when the key is
     * absent or empty.
     */
    public String getOk() {
        if (ok == null || ok.isEmpty()) {
            return "Ok";
        }
        return ok;
    }

    public String getCancel() {
        if (cancel == null || cancel.isEmpty()) {
            return "Cancel";
        }
        return cancel;
    }

    /**
     * Separate from getExit: this is the confirmation question, and it has a default sentence.
     */
    public String getExit_app() {
        if (exit_app == null || exit_app.isEmpty()) {
            return "Do you want to exit the app?";
        }
        return exit_app;
    }
    /**
     * If pin_incorrect is absent, callers get "Pin incorrect".
     */
    public String getPin_incorrect() {
        if (pin_incorrect == null || pin_incorrect.isEmpty()) {
            return "Pin incorrect";
        }
        return pin_incorrect;
    }

    /**
     * The fallback mentions m3u playlists. For example, deserializing {} returns "Please add
     * correct m3u playlist" here.
     */
    public String getAdd_correct_alert() {
        if (add_correct_alert == null || add_correct_alert.isEmpty()) {
            return "Please add correct m3u playlist";
        }
        return add_correct_alert;
    }
}
