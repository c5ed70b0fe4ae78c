/*
 * Keeps the app's settings, login fields and cached lists in one private SharedPreferences file,
 * read and written through matching getter and setter pairs. Numbers and flags are stored as they
 * are, while lists and the app-info object go through Gson as JSON strings and are rebuilt with a
 * TypeToken. Keys ending in the static USER_ID are kept per account, and only
 * setSharedPreferenceM3U assigns that value here, so it must run before any per-account read or
 * write. Getters catch exceptions and fall back to a default, so a missing or unreadable value
 * never reaches the caller as an error.
 */
package tv.de.ibrahim.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tv.de.ibrahim.apps.XtreamPlayerAPP;
import tv.de.ibrahim.models.AppInfoModel;
import tv.de.ibrahim.models.CatchUpEpg;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.models.EpisodeModel;
import tv.de.ibrahim.models.PositionModel;
import tv.de.ibrahim.models.SelectedChannel;
import tv.de.ibrahim.utils.Utils;

public class SharedPreferenceHelper {

    /**
     * Every instance opens this same file name, so all helpers created from any Context read and
     * write one shared store.
     */
    private static final String PREF_FILE = "PREF";
    private static final String PREF_KEY_CHANNEL_NAME = "pref_key_channel_name";
    private static final String PREF_KEY_CHANNEL_LOGO = "pref_key_channel_logo";
    private static final String PREF_KEY_CHANNEL_ID = "pref_key_channel_id";
    private static final String PREF_KEY_CHANNEL_NUMBER = "pref_key_channel_number";
    private static final String USERNAME= "username";
    private static final String PASSWORD= "password";
    private static final String SERVER_URL= "server_url";
    private static final String EXPIRE_DATE= "expire_date";
    /**
     * Suffix added to the per-account keys, such as live_category plus USER_ID. It is static and
     * not final, so its value is shared by every instance. While it is still null, Java string
     * concatenation turns the key into, for example, live_categorynull.
     */
    public static String USER_ID;
    private static final String LIVE_CATEGORY = "live_category";
    private static final String VOD_CATEGORY = "vod_category";
    private static final String SERIES_CATEGORY = "series_category";
    private static final String CURRENT_MOVIES = "current_movies";
    private static final String LIVE_CATEGORY_POS = "live_category_pos";
    private static final String VOD_CATEGORY_POS = "vod_category_pos";
    private static final String SERIES_CATEGORY_POS = "series_category_pos";
    private static final String LIVE_CHANNEL_SORT = "live_channel_sort";
    private static final String EXTERNAL_PLAYER = "external_player";
    private static final String TIME_FORMAT = "time_format";
    private static final String THEME_POSITION = "theme_position";
    private static final String LAST_PLAYLIST_DATE = "last_playlist_date";
    private static final String LAST_PLAYLIST_POSITION = "last_playlist_position";
    private static final String MAC_ADDRESS = "mac_address";
    private static final String APP_INFO = "app_info";
    private static final String AUTO_START = "auto_start";
    private static final String PIN_CODE = "pin_code";
    private static final String IS_M3U = "is_m3u";
    private static final String M3U_URL = "m3u_url";
    private static final String LANGUAGE_POSITION = "language_position";
    private static final String LIVE_CHANNEL_POS = "live_channel_pos";
    private static final String LAST_M3U_DATE = "LastM3uDate";
    private static final String VOD_ORDER = "vod_order";
    private static final String LAST_EPG_DATE = "last_epg_date";
    private static final String CATCH_UP_MODELS = "catch_up_models";
    private static final String POSITION_MODEL = "position_model";
    private static final String INVISIBLE_LIVE_CATEGORIES = "invisible_live_categories";
    private static final String INVISIBLE_VOD_CATEGORIES = "invisible_vod_categories";
    private static final String INVISIBLE_SERIES_CATEGORIES = "invisible_series_categories";

    /**
     * One Gson instance does all JSON conversion for the list and app-info entries. Reads and
     * writes of the same key use the same model type, so the JSON shape matches in both
     * directions.
     */
    Gson gson = new Gson();
    private SharedPreferences settings ;


    public SharedPreferenceHelper(Context context) {
        // MODE_PRIVATE: the file is readable only by this app.
        settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    /**
     * The key is used exactly as given. To delete a per-account entry, the caller must add the
     * same USER_ID suffix that the setters add.
     */
    public void deleteSharedPreference(String key_name){
        settings.edit().remove(key_name).apply();
    }

    /**
     * Reads the JSON written by setSharedLiveCategory under the current account's key. A missing
     * key or an empty string gives a new empty list, and any parse failure is caught and also
     * gives an empty list.
     */
    public List<CategoryModel> getSharedLiveCategoryModels() {
        try {
            String json = settings.getString(LIVE_CATEGORY+USER_ID, "");
            if (json != null && !json.isEmpty()) {
                // An anonymous TypeToken subclass keeps the generic element type, which erasure
                // would otherwise lose, so Gson builds CategoryModel objects rather than plain
                // maps.
                Type type = new TypeToken<List<CategoryModel>>(){}.getType();
                // If the stored text is the JSON literal null, which Gson writes for a null list,
                // this returns null and not an empty list.
                return gson.fromJson(json, type);
            } else {
                return new ArrayList<>();
            }
        }catch (Exception ex){
            return new ArrayList<>();
        }
    }

    /**
     * Unlike the list getters, this one returns null both when nothing is stored and when parsing
     * fails, so callers must check for null.
     */
    public AppInfoModel getSharedPreferenceAppInfo(){
        try {
            String json = settings.getString(APP_INFO, "");
            if (json != null && !json.isEmpty()) {
                Type type = new TypeToken<AppInfoModel>(){}.getType();
                return gson.fromJson(json, type);
            } else {
                return null;
            }
        }catch (Exception ex){
            return null;
        }
    }

    /**
     * getBoolean throws ClassCastException if the key holds a value of another type. The catch
     * turns that into false.
     */
    public boolean getSharedPreferenceAutoStart(){
        try {
            return settings.getBoolean(AUTO_START, false);
        }catch (Exception ex){
            return false;
        }
    }

    /**
     * Catch-up entries use a global key with no USER_ID suffix, so switching accounts keeps the
     * same list.
     */
    public List<CatchUpEpg> getSharedPreferenceCatchUpModels() {
        try {
            String json = settings.getString(CATCH_UP_MODELS, "");
            if (json != null && !json.isEmpty()) {
                Type type = new TypeToken<List<CatchUpEpg>>(){}.getType();
                return gson.fromJson(json, type);
            } else {
                return new ArrayList<>();
            }
        }catch (Exception ex){
            return new ArrayList<>();
        }
    }

    /**
     * Stored under the global CURRENT_MOVIES key, which holds a list of EpisodeModel, and is not
     * kept per account.
     */
    public List<EpisodeModel> getSharedPreferenceCurrentEpisodes() {
        try {
            String json = settings.getString(CURRENT_MOVIES, "");
            if (json != null && !json.isEmpty()) {
                Type type = new TypeToken<List<EpisodeModel>>(){}.getType();
                return gson.fromJson(json, type);
            } else {
                return new ArrayList<>();
            }
        }catch (Exception ex){
            return new ArrayList<>();
        }
    }

    /**
     * Returns 0 when nothing has been stored yet.
     */
    public long getSharedPreferenceExpireDate(){
        try {
            return settings.getLong(EXPIRE_DATE, 0);
        }catch (Exception ex){
            return 0;
        }
    }

    /**
     * A stored value of any type other than int makes getInt throw, and the catch turns that into
     * 0.
     */
    public int getSharedPreferenceExternalPlayer(){
        try {
            return settings.getInt(EXTERNAL_PLAYER, 0);
        }catch (Exception ex){
            return 0;
        }
    }

    /**
     * Defaults to false until setSharedPreferenceISM3U writes a value.
     */
    public boolean getSharedPreferenceISM3U(){
        try {
            return settings.getBoolean(IS_M3U, false);
        }catch (Exception ex){
            return false;
        }
    }

    /**
     * Category IDs hidden for the current account, read back as a list of strings. A missing entry
     * or unreadable JSON gives an empty list, so every category counts as visible.
     */
    public List<String> getSharedPreferenceInvisibleLiveCategory() {
        try {
            String json = settings.getString(INVISIBLE_LIVE_CATEGORIES+USER_ID, "");
            if (json != null && !json.isEmpty()) {
                Type type = new TypeToken<List<String>>(){}.getType();
                return gson.fromJson(json, type);
            } else {
                return new ArrayList<>();
            }
        }catch (Exception ex){
            return new ArrayList<>();
        }
    }

    /**
     * Same pattern as the live list, but under the series key for the current account.
     */
    public List<String> getSharedPreferenceInvisibleSeriesCategory() {
        try {
            String json = settings.getString(INVISIBLE_SERIES_CATEGORIES+USER_ID, "");
            if (json != null && !json.isEmpty()) {
                Type type = new TypeToken<List<String>>(){}.getType();
                return gson.fromJson(json, type);
            } else {
                return new ArrayList<>();
            }
        }catch (Exception ex){
            return new ArrayList<>();
        }
    }

    /**
     * Same pattern as the live list, but under the VOD key for the current account.
     */
    public List<String> getSharedPreferenceInvisibleVodCategory() {
        try {
            String json = settings.getString(INVISIBLE_VOD_CATEGORIES+USER_ID, "");
            if (json != null && !json.isEmpty()) {
                Type type = new TypeToken<List<String>>(){}.getType();
                return gson.fromJson(json, type);
            } else {
                return new ArrayList<>();
            }
        }catch (Exception ex){
            return new ArrayList<>();
        }
    }

    /**
     * Global key that falls back to 0 until a position has been saved.
     */
    public int getSharedPreferenceLanguagePosition(){
        try {
            return settings.getInt(LANGUAGE_POSITION, 0);
        }catch (Exception ex){
            return 0;
        }
    }

    /**
     * Per-account value that falls back to an empty string when nothing is stored.
     */
    public String getSharedPreferenceLastEpgDate(){
        try {
            return settings.getString(LAST_EPG_DATE+USER_ID, "");
        }catch (Exception ex){
            return "";
        }
    }

    /**
     * Any result other than a non-empty string is replaced by an empty string, so callers can test
     * isEmpty() without a null check.
     */
    public String getSharedPreferenceLastM3uDate(){
        try {
            String result = settings.getString(LAST_M3U_DATE+USER_ID, "");
            if (result != null && !result.isEmpty()) {
                return result;
            }else {
                return "";
            }
        }catch (Exception ex){
            return "";
        }
    }

    /**
     * Per-account date string. It goes through the same null and empty handling as the M3U date,
     * so callers receive either a stored value or an empty string.
     */
    public String getSharedPreferenceLastPlaylistDate(){
        try {
            String result = settings.getString(LAST_PLAYLIST_DATE+USER_ID, "");
            if (result != null && !result.isEmpty()) {
                return result;
            }else {
                return "";
            }
        }catch (Exception ex){
            return "";
        }
    }

    /**
     * The default is -1 rather than 0, so a caller can tell "never saved" apart from the first
     * position.
     */
    public int getSharedPreferenceLastPlaylistPosition(){
        try {
            return settings.getInt(LAST_PLAYLIST_POSITION, -1);
        }catch (Exception ex){
            return -1;
        }
    }

    /**
     * The saved index is only kept if it fits the live filter list held in XtreamPlayerAPP. For
     * example, a saved 5 with 3 entries fails the test 5 <= 2, so 0 is returned. Only the upper
     * bound is checked, so a stored negative value passes through unchanged. If that list is null,
     * the exception is caught and 0 is returned.
     */
    public int getSharedPreferenceLiveCategoryPos(){
        try {
            int pos =settings.getInt(LIVE_CATEGORY_POS+USER_ID, 0);
            if (pos <= (XtreamPlayerAPP.live_categories_filter.size() - 1)) {
                return pos;
            }else {
                return 0;
            }
        }catch (Exception ex){
            return 0;
        }
    }

    /**
     * Per-account channel index with no bounds check. The caller must check it against its own
     * channel list.
     */
    public int getSharedPreferenceLiveChannelPos(){
        try {
            return settings.getInt(LIVE_CHANNEL_POS+USER_ID, 0);
        }catch (Exception ex){
            return 0;
        }
    }

    /**
     * Falls back to 1, not 0, when no sort choice has been saved.
     */
    public int getSharedPreferenceLiveChannelSort(){
        try {
            return settings.getInt(LIVE_CHANNEL_SORT, 1);
        }catch (Exception ex){
            return 1;
        }
    }

    /**
     * Global key, so the URL is kept across account switches. The null check only matters if
     * getString ever returns null, and in that case it becomes an empty string.
     */
    public String getSharedPreferenceM3U(){
        try {
            String result = settings.getString(M3U_URL, "");
            if (result != null) {
                return result;
            }else {
                return "";
            }
        }catch (Exception ex){
            return "";
        }
    }

    /**
     * Returns an empty string until setSharedPreferenceMacAddress has stored a value.
     */
    public String getSharedPreferenceMacAddress(){
        try {
            return settings.getString(MAC_ADDRESS, "");
        }catch (Exception ex){
            return "";
        }
    }

    /**
     * Returns the stored password, or an empty string if none was stored or reading failed.
     */
    public String getSharedPreferencePassword(){
        try {
            String result = settings.getString(PASSWORD, "");
            if (result != null) {
                return result;
            }else {
                return "";
            }
        }catch (Exception ex){
            return "";
        }
    }

    /**
     * Without a stored PIN, both the missing-key path and the error path return the same default
     * string.
     */
    public String getSharedPreferencePinCode(){
        try {
            return settings.getString(PIN_CODE, "0000");
        }catch (Exception ex){
            return "0000";
        }
    }

    /**
     * Per-account list of PositionModel entries. A missing entry or a parse failure gives an empty
     * list.
     */
    public List<PositionModel> getSharedPreferencePositionModel() {
        try {
            String json = settings.getString(POSITION_MODEL+USER_ID, "");
            if (json != null && !json.isEmpty()) {
                Type type = new TypeToken<List<PositionModel>>(){}.getType();
                return gson.fromJson(json, type);
            } else {
                return new ArrayList<>();
            }
        }catch (Exception ex){
            return new ArrayList<>();
        }
    }

    /**
     * Builds a SelectedChannel from four separate string keys rather than from JSON. A key that
     * was never written becomes an empty string, so with nothing stored the object gets four empty
     * values instead of null.
     */
    public SelectedChannel getSharedPreferenceSelectedChannel() {
        try {
            String name = settings.getString(PREF_KEY_CHANNEL_NAME, "");
            String logo = settings.getString(PREF_KEY_CHANNEL_LOGO, "");
            String id = settings.getString(PREF_KEY_CHANNEL_ID, "");
            String num = settings.getString(PREF_KEY_CHANNEL_NUMBER, "");
            // A new object is built on every call, so changing it does not change the stored
            // values until it is passed back to the setter.
            SelectedChannel selectedChannel=new SelectedChannel();
            selectedChannel.setChannel_name(name);
            selectedChannel.setLogo(logo);
            selectedChannel.setChannel_num(num);
            selectedChannel.setStream_id(id);
            return selectedChannel;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The saved index is checked against the stored series category list, which is fully parsed on
     * every call. For example, a saved 4 with 4 categories fails 4 <= 3, so 0 is returned. With an
     * empty list, 0 <= -1 also fails, but the result is 0 either way.
     */
    public int getSharedPreferenceSeriesCategoryPos(){
        try {
            int pos =settings.getInt(SERIES_CATEGORY_POS+USER_ID, 0);
            if (pos <= (getSharedSeriesCategoryModels().size() - 1)) {
                return pos;
            }else {
                return 0;
            }
        }catch (Exception ex){
            return 0;
        }
    }

    /**
     * Global server address, with an empty string for a missing or unreadable value.
     */
    public String getSharedPreferenceServerUrl(){
        try {
            String result = settings.getString(SERVER_URL, "");
            if (result != null) {
                return result;
            }else {
                return "";
            }
        }catch (Exception ex){
            return "";
        }
    }

    /**
     * Theme index, with 0 when unset.
     */
    public int getSharedPreferenceThemePosition(){
        try {
            return settings.getInt(THEME_POSITION, 0);
        }catch (Exception ex){
            return 0;
        }
    }

    /**
     * Time format index, with 0 when unset.
     */
    public int getSharedPreferenceTimeFormat(){
        try {
            return settings.getInt(TIME_FORMAT, 0);
        }catch (Exception ex){
            return 0;
        }
    }

    /**
     * Returns the stored username, or an empty string.
     */
    public String getSharedPreferenceUsername(){
        try {
            String result = settings.getString(USERNAME, "");
            if (result != null) {
                return result;
            }else {
                return "";
            }
        }catch (Exception ex){
            return "";
        }
    }

    /**
     * Works like the series version, but checks against the VOD category list stored for the
     * current account.
     */
    public int getSharedPreferenceVodCategoryPos(){
        try {
            int pos =settings.getInt(VOD_CATEGORY_POS+USER_ID, 0);
            // getSharedVodCategoryModels returns an empty list on failure, so size() is never
            // called on null here unless the stored JSON is the literal null.
            if (pos <= (getSharedVodCategoryModels().size() - 1)) {
                return pos;
            }else {
                return 0;
            }
        }catch (Exception ex){
            return 0;
        }
    }

    /**
     * Falls back to 1 when unset, the same default as the live channel sort.
     */
    public int getSharedPreferenceVodOrder(){
        try {
            return settings.getInt(VOD_ORDER, 1);
        }catch (Exception ex){
            return 1;
        }
    }

    /**
     * Series categories for the current account, with an empty list as the fallback.
     */
    public List<CategoryModel> getSharedSeriesCategoryModels() {
        try {
            String json = settings.getString(SERIES_CATEGORY+USER_ID, "");
            if (json != null && !json.isEmpty()) {
                Type type = new TypeToken<List<CategoryModel>>(){}.getType();
                return gson.fromJson(json, type);
            } else {
                return new ArrayList<>();
            }
        }catch (Exception ex){
            return new ArrayList<>();
        }
    }

    /**
     * VOD categories for the current account. This list is also used to limit the saved VOD
     * category position.
     */
    public List<CategoryModel> getSharedVodCategoryModels() {
        try {
            String json = settings.getString(VOD_CATEGORY+USER_ID, "");
            if (json != null && !json.isEmpty()) {
                Type type = new TypeToken<List<CategoryModel>>(){}.getType();
                return gson.fromJson(json, type);
            } else {
                return new ArrayList<>();
            }
        }catch (Exception ex){
            return new ArrayList<>();
        }
    }

    /**
     * Writes the whole list as one JSON string under the current account's key, replacing any
     * earlier value.
     */
    public void setSharedLiveCategory(List<CategoryModel> liveCategory) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LIVE_CATEGORY+USER_ID, gson.toJson(liveCategory));
        // apply() makes the new value visible at once to reads through settings. The commit() that
        // follows runs on the same editor, and its boolean result is not checked.
        editor.apply();
        editor.commit();
    }

    /**
     * Serializes the whole model. Passing null stores the JSON text null, which the getter reads
     * back as null.
     */
    public void setSharedPreferenceAppInfo(AppInfoModel appInfoModel) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(APP_INFO, gson.toJson(appInfoModel));
        editor.apply();
        editor.commit();
    }

    /**
     * apply() writes to disk in the background, so the value can be read back at once through this
     * store, but it may not be on disk yet.
     */
    public void setSharedPreferenceAutoStart(boolean is_start) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(AUTO_START, is_start);
        editor.apply();
    }

    /**
     * Global key, so the list is shared across all accounts.
     */
    public void setSharedPreferenceCatchUpModels(List<CatchUpEpg> catchUpEpgs) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(CATCH_UP_MODELS, gson.toJson(catchUpEpgs));
        editor.apply();
        editor.commit();
    }

    /**
     * Writes under the same global key that getSharedPreferenceCurrentEpisodes reads.
     */
    public void setSharedPreferenceCurrentEpisodes(List<EpisodeModel> episodes) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(CURRENT_MOVIES, gson.toJson(episodes));
        editor.apply();
        editor.commit();
    }

    /**
     * Stored as a long, so it must be read back with getLong, which the matching getter does.
     */
    public void setSharedPreferenceExpireDate(long expire_date) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(EXPIRE_DATE, expire_date);
        editor.apply();
    }

    /**
     * Stored as an int, so it must be read back with getInt, which the matching getter does.
     */
    public void setSharedPreferenceExternalPlayer(int external_player) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(EXTERNAL_PLAYER, external_player);
        editor.apply();
    }

    /**
     * Global flag, not kept per account.
     */
    public void setSharedPreferenceISM3U(boolean is_m3u) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(IS_M3U, is_m3u);
        editor.apply();
    }

    /**
     * Replaces the whole hidden-ID list for the current account. To change one entry, callers read
     * the list, edit it and write it back.
     */
    public void setSharedPreferenceInvisibleLiveCategory(List<String> invisibleLiveCategoryList) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(INVISIBLE_LIVE_CATEGORIES+USER_ID, gson.toJson(invisibleLiveCategoryList));
        editor.apply();
        editor.commit();
    }

    /**
     * Replaces the hidden series list for the current account.
     */
    public void setSharedPreferenceInvisibleSeriesCategory(List<String> invisibleSeriesCategoryList) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(INVISIBLE_SERIES_CATEGORIES+USER_ID, gson.toJson(invisibleSeriesCategoryList));
        editor.apply();
        editor.commit();
    }

    /**
     * Replaces the hidden VOD list for the current account.
     */
    public void setSharedPreferenceInvisibleVodCategory(List<String> invisibleVodCategoryList) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(INVISIBLE_VOD_CATEGORIES+USER_ID, gson.toJson(invisibleVodCategoryList));
        editor.apply();
        editor.commit();
    }

    /**
     * Stored under a global key.
     */
    public void setSharedPreferenceLanguagePosition(int language_pos) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(LANGUAGE_POSITION, language_pos);
        editor.apply();
    }

    /**
     * The key includes USER_ID, so it must be set to the right account first, or the date is saved
     * for a different account.
     */
    public void setSharedPreferenceLastEpgDate(String epg_date) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LAST_EPG_DATE+USER_ID, epg_date);
        editor.apply();
    }

    /**
     * Per-account date string, which the matching getter returns as an empty string when it is
     * absent.
     */
    public void setSharedPreferenceLastM3uDate(String m3u_date) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LAST_M3U_DATE+USER_ID, m3u_date);
        editor.apply();
    }

    /**
     * Per-account date string.
     */
    public void setSharedPreferenceLastPlaylistDate(String playlist_date) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LAST_PLAYLIST_DATE+USER_ID, playlist_date);
        editor.apply();
    }

    /**
     * Global index. The getter returns -1 when nothing has been written here.
     */
    public void setSharedPreferenceLastPlaylistPosition(int playlist_position) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(LAST_PLAYLIST_POSITION, playlist_position);
        editor.apply();
    }

    /**
     * No range check is made on write. The getter resets an out-of-range value to 0.
     */
    public void setSharedPreferenceLiveCategoryPos(int live_category_post) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(LIVE_CATEGORY_POS+USER_ID, live_category_post);
        editor.apply();
    }

    /**
     * Per-account index, stored without any check.
     */
    public void setSharedPreferenceLiveChannelPos(int live_channel_post) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(LIVE_CHANNEL_POS+USER_ID, live_channel_post);
        editor.apply();
    }

    /**
     * Global sort choice.
     */
    public void setSharedPreferenceLiveChannelSort(int live_channel_sort) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(LIVE_CHANNEL_SORT, live_channel_sort);
        editor.apply();
    }

    /**
     * Sets USER_ID from the URL's domain before writing, so this call changes the key suffix for
     * every later per-account read and write. The URL itself is stored under a global key, while
     * USER_ID lives only in this static field.
     */
    public void setSharedPreferenceM3U(String m3u) {
        USER_ID= Utils.getM3uDomain(m3u);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(M3U_URL, m3u);
        editor.apply();
    }

    /**
     * Global string value.
     */
    public void setSharedPreferenceMacAddress(String mac_address) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(MAC_ADDRESS, mac_address);
        editor.apply();
    }

    /**
     * Password stored as given, under a global key.
     */
    public void setSharedPreferencePassword(String password) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PASSWORD, password);
        editor.apply();
    }

    /**
     * Overwrites the PIN, which otherwise defaults in the getter.
     */
    public void setSharedPreferencePinCode(String pin_code) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PIN_CODE, pin_code);
        editor.apply();
    }

    /**
     * Replaces the whole position list for the current account.
     */
    public void setSharedPreferencePositionModel(List<PositionModel> positionModels) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(POSITION_MODEL+USER_ID, gson.toJson(positionModels));
        editor.apply();
        editor.commit();
    }

    /**
     * Passing null removes all four channel keys in one edit. Any other value overwrites all four,
     * so the stored fields always come from a single channel.
     */
    public void setSharedPreferenceSelectedChannel(SelectedChannel selectedChannel) {
        SharedPreferences.Editor editor = settings.edit();
        if (selectedChannel==null){
            editor.remove(PREF_KEY_CHANNEL_ID);
            editor.remove(PREF_KEY_CHANNEL_NUMBER);
            editor.remove(PREF_KEY_CHANNEL_NAME);
            editor.remove(PREF_KEY_CHANNEL_LOGO);
            editor.apply();
            editor.commit();
        }else {
            // If a getter on the model throws, the exception is printed, and because apply() had
            // not run yet, none of the four values are saved.
            try {
                editor.putString(PREF_KEY_CHANNEL_ID, selectedChannel.getStream_id());
                editor.putString(PREF_KEY_CHANNEL_LOGO, selectedChannel.getLogo());
                editor.putString(PREF_KEY_CHANNEL_NUMBER, selectedChannel.getChannel_num());
                editor.putString(PREF_KEY_CHANNEL_NAME, selectedChannel.getChannel_name());
                editor.apply();
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stored without a bounds check. The getter resets the value to 0 when it is past the stored
     * series list.
     */
    public void setSharedPreferenceSeriesCategoryPos(int series_category_post) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(SERIES_CATEGORY_POS+USER_ID, series_category_post);
        editor.apply();
    }

    /**
     * Global value.
     */
    public void setSharedPreferenceServerUrl(String server_url) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SERVER_URL, server_url);
        editor.apply();
    }

    /**
     * Also commits after apply, like the JSON list setters.
     */
    public void setSharedPreferenceThemePosition(int theme_position) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(THEME_POSITION, theme_position);
        editor.apply();
        editor.commit();
    }

    /**
     * Global int.
     */
    public void setSharedPreferenceTimeFormat(int time_format) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(TIME_FORMAT, time_format);
        editor.apply();
    }

    /**
     * Global string, shared by all accounts.
     */
    public void setSharedPreferenceUsername(String username) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USERNAME, username);
        editor.apply();
    }

    /**
     * Per-account index, checked only when it is read back.
     */
    public void setSharedPreferenceVodCategoryPos(int vod_category_post) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(VOD_CATEGORY_POS+USER_ID, vod_category_post);
        editor.apply();
    }

    /**
     * Global int. The getter returns 1 when it is absent.
     */
    public void setSharedPreferenceVodOrder(int vod_order) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(VOD_ORDER, vod_order);
        editor.apply();
    }

    /**
     * Replaces the series list for the current account. getSharedPreferenceSeriesCategoryPos
     * checks positions against this list.
     */
    public void setSharedSeriesCategory(List<CategoryModel> series_category) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SERIES_CATEGORY+USER_ID, gson.toJson(series_category));
        editor.apply();
        editor.commit();
    }

    /**
     * Replaces the VOD list for the current account. getSharedPreferenceVodCategoryPos checks
     * positions against this list.
     */
    public void setSharedVodCategory(List<CategoryModel> vod_category) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(VOD_CATEGORY+USER_ID, gson.toJson(vod_category));
        editor.apply();
        editor.commit();
    }

}
