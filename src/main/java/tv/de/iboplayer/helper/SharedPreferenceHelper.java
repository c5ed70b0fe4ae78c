package tv.de.iboplayer.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import tv.de.iboplayer.apps.XtreamPlayerAPP;
import tv.de.iboplayer.models.AppInfoModel;
import tv.de.ibrahim.models.CatchUpEpg;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.iboplayer.models.EpisodeModel;
import tv.de.iboplayer.models.PositionModel;
import tv.de.iboplayer.models.SelectedChannel;
import tv.de.ibrahim.utils.Utils;

/**
 * Wraps the single "PREF" preferences file. Getters never throw: read or parse failures fall back
 * to a fixed default (empty list, empty string, 0, 1, -1, "0000" or null depending on the method).
 * Keys combined with USER_ID hold data per account; the rest are global to the device.
 */
public class SharedPreferenceHelper {

    private final static String PREF_FILE = "PREF";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String SERVER_URL = "server_url";
    private static final String MAC_ADDRESS = "mac_address";
    private static final String AUTO_START = "auto_start";
    private static final String EXTERNAL_PLAYER = "external_player";
    private static final String IS_M3U = "is_m3u";
    private static final String M3U_URL = "m3u_url";
    private static final String LANGUAGE_POSITION = "language_position";
    private static final String THEME_POSITION = "theme_position";
    private static final String LAST_EPG_DATE = "last_epg_date";
    private static final String LAST_M3U_DATE = "LastM3uDate";
    private static final String LAST_PLAYLIST_DATE = "last_playlist_date";
    private static final String LAST_PLAYLIST_POSITION = "last_playlist_position";
    private static final String LIVE_CATEGORY = "live_category";
    private static final String LIVE_CATEGORY_POS = "live_category_pos";
    private static final String LIVE_CHANNEL_POS = "live_channel_pos";
    private static final String LIVE_CHANNEL_SORT = "live_channel_sort";
    private static final String SERIES_CATEGORY = "series_category";
    private static final String SERIES_CATEGORY_POS = "series_category_pos";
    private static final String VOD_CATEGORY = "vod_category";
    private static final String VOD_ORDER = "vod_order";
    private static final String VOD_CATEGORY_POS = "vod_category_pos";
    private static final String APP_INFO = "app_info";
    private static final String INVISIBLE_LIVE_CATEGORIES = "invisible_live_categories";
    private static final String INVISIBLE_SERIES_CATEGORIES = "invisible_series_categories";
    private static final String INVISIBLE_VOD_CATEGORIES = "invisible_vod_categories";
    private static final String TIME_FORMAT = "time_format";
    private static final String POSITION_MODEL = "position_model";
    private static final String CATCH_UP_MODELS = "catch_up_models";
    private static final String CURRENT_MOVIES = "current_movies";
    private static final String EXPIRE_DATE = "expire_date";
    private static final String PIN_CODE = "pin_code";
    private static final String PREF_KEY_CHANNEL_ID = "pref_key_channel_id";

    private static final String PREF_KEY_CHANNEL_NUMBER = "pref_key_channel_number";

    private static final String PREF_KEY_CHANNEL_NAME = "pref_key_channel_name";

    private static final String PREF_KEY_CHANNEL_LOGO = "pref_key_channel_logo";

    private SharedPreferences settings;
    Gson gson = new Gson();
    /**
     * Static and shared by all instances; it is appended to many keys to keep data per account or
     * per M3U domain. While it is null, string concatenation produces keys ending in "null", so
     * such data lands in a separate bucket until it is set.
     */
    public static String USER_ID;

    public SharedPreferenceHelper(Context context) {
        // Private mode, so the file is readable only by this app.
        settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }


    /**
     * Removes any key by its full stored name; for per-user data the caller must append USER_ID
     * itself.
     */
    public void deleteSharedPreference(String key_name){
        settings.edit().remove(key_name).apply();
    }

    /**
     * Get shared pref data for live category.
     *
     * @return List of CategoryModel.
     */
    public List<CategoryModel> getSharedLiveCategoryModels() {

        try {
            // An empty or missing value gives an empty list rather than null, so callers can
            // iterate without a null check. Malformed JSON is also caught and gives an empty list.
            String json = settings.getString(LIVE_CATEGORY + USER_ID, "");
            if (json == null || json.isEmpty()) {
                return new ArrayList<>();
            } else {
                return gson.fromJson(json, new TypeToken<List<CategoryModel>>() {
                }.getType());
            }
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    /**
     * Get shared pref data for app info.
     *
     * @return AppInfoModel.
     */
    public AppInfoModel getSharedPreferenceAppInfo() {

        try {
            String json = settings.getString(APP_INFO, "");
            if (json == null || json.isEmpty()) {
                // Unlike the list getters, a missing app info returns null, so callers must handle
                // null.
                return null;
            } else {
                return gson.fromJson(json, new TypeToken<AppInfoModel>() {
                }.getType());
            }
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Get shared pref boolean values for auto start.
     *
     * @return boolean values.
     */
    public boolean getSharedPreferenceAutoStart() {

        try {
            return settings.getBoolean(AUTO_START, false);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Get shared pref data for catch up epg models.
     *
     * @return List of CatchUpEpg.
     */
    public List<CatchUpEpg> getSharedPreferenceCatchUpModels() {
        try {
            String json = settings.getString(CATCH_UP_MODELS, "");
            if (json == null || json.isEmpty()) {
                return new ArrayList<>();
            } else {
                return gson.fromJson(json, new TypeToken<List<CatchUpEpg>>() {
                }.getType());
            }
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    /**
     * Get shared pref data for episodes models.
     *
     * @return List of EpisodeModel.
     */
    public List<EpisodeModel> getSharedPreferenceCurrentEpisodes() {
        try {
            String json = settings.getString(CURRENT_MOVIES, "");
            if (json == null || json.isEmpty()) {
                return new ArrayList<>();
            } else {
                return gson.fromJson(json, new TypeToken<List<EpisodeModel>>() {
                }.getType());
            }
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    /**
     * Get shared pref data for expire date.
     *
     * @return long values.
     */
    public long getSharedPreferenceExpireDate() {

        try {
            return settings.getLong(EXPIRE_DATE, 0);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Get shared pref data for external player.
     *
     * @return int values.
     */

    public int getSharedPreferenceExternalPlayer() {

        try {
            return settings.getInt(EXTERNAL_PLAYER, 0);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Get shared pref data for is m3u.
     *
     * @return boolean values.
     */
    public boolean getSharedPreferenceISM3U() {
        try {
            return settings.getBoolean(IS_M3U, false);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Get shared pref data for invisible live category.
     *
     * @return List of String.
     */
    public List<String> getSharedPreferenceInvisibleLiveCategory() {
        try {
            String json = settings.getString(INVISIBLE_LIVE_CATEGORIES + USER_ID, "");
            if (json == null || json.isEmpty()) {
                return new ArrayList<>();
            } else {
                return gson.fromJson(json, new TypeToken<List<String>>() {
                }.getType());
            }
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    /**
     * Get shared pref data for invisible series category.
     *
     * @return List of String.
     */

    public List<String> getSharedPreferenceInvisibleSeriesCategory() {
        try {
            String json = settings.getString(INVISIBLE_SERIES_CATEGORIES + USER_ID, "");
            if (json == null || json.isEmpty()) {
                return new ArrayList<>();
            } else {
                return gson.fromJson(json, new TypeToken<List<String>>() {
                }.getType());
            }
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    /**
     * Get shared pref data for invisible vod category.
     *
     * @return List of String.
     */
    public List<String> getSharedPreferenceInvisibleVodCategory() {
        try {
            String json = settings.getString(INVISIBLE_VOD_CATEGORIES + USER_ID, "");
            if (json == null || json.isEmpty()) {
                return new ArrayList<>();
            } else {
                return gson.fromJson(json, new TypeToken<List<String>>() {
                }.getType());
            }
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    /**
     * Get shared pref data for language position.
     *
     * @return int values.
     */
    public int getSharedPreferenceLanguagePosition() {

        try {
            return settings.getInt(LANGUAGE_POSITION, 0);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Get shared pref data for last epg date.
     *
     * @return String.
     */
    public String getSharedPreferenceLastEpgDate() {

        try {
            // Per USER_ID, so the EPG date is tracked separately for each account or M3U domain.
            return settings.getString(LAST_EPG_DATE + USER_ID, "");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Get shared pref data for last m3u date.
     *
     * @return String.
     */
    public String getSharedPreferenceLastM3uDate() {
        try {
            String lastM3uDate = settings.getString(LAST_M3U_DATE + USER_ID, "");
            if (lastM3uDate == null || lastM3uDate.isEmpty()) {
                return "";
            } else {
                return lastM3uDate;
            }
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Get shared pref data for last playlist date.
     *
     * @return String.
     */
    public String getSharedPreferenceLastPlaylistDate() {
        try {
            String lastPlaylistDate = settings.getString(LAST_PLAYLIST_DATE + USER_ID, "");
            if (lastPlaylistDate == null || lastPlaylistDate.isEmpty()) {
                return "";
            } else {
                return lastPlaylistDate;
            }
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Get shared pref data for last playlist position.
     *
     * @return int values.
     */
    public int getSharedPreferenceLastPlaylistPosition() {

        try {
            // -1 is the default, meaning no playlist position has been saved yet; callers can tell
            // it apart from the valid index 0.
            return settings.getInt(LAST_PLAYLIST_POSITION, -1);
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Get shared pref data for live category position.
     *
     * @return int values.
     */
    public int getSharedPreferenceLiveCategoryPos() {
        int pos = 0;

        try {
            int savedPos = settings.getInt(LIVE_CATEGORY_POS + USER_ID, 0);

            // The saved index is kept only while it is within the current live category filter
            // list; otherwise position 0 is returned. Example: with 5 filtered categories a saved
            // 7 falls back to 0, a saved 4 is kept. A negative saved value passes this check
            // unchanged. Any exception, including one from reading the filter list, also yields 0.
            if (savedPos <= XtreamPlayerAPP.live_categories_filter.size() - 1) {
                pos = savedPos;
            }
        } catch (Exception ex) {
        }
        return pos;
    }

    /**
     * Get shared pref data for live channel position.
     *
     * @return int values.
     */
    public int getSharedPreferenceLiveChannelPos() {

        try {
            return settings.getInt(LIVE_CHANNEL_POS + USER_ID, 0);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Get shared pref data for live channel sort data.
     *
     * @return int values.
     */
    public int getSharedPreferenceLiveChannelSort() {

        try {
            // Default sort value is 1, not 0, when nothing is stored.
            return settings.getInt(LIVE_CHANNEL_SORT, 1);
        } catch (Exception ex) {
            return 1;
        }
    }

    /**
     * Get shared pref data for m3u url.
     *
     * @return String.
     */
    public String getSharedPreferenceM3U() {

        try {
            String m3u = settings.getString(M3U_URL, "");
            // A null stored value is mapped to "", so callers receive either the saved URL or an
            // empty string.
            if (m3u == null) {
                return "";
            } else {
                return m3u;
            }
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Get shared pref data for mac address.
     *
     * @return String.
     */
    public String getSharedPreferenceMacAddress() {

        try {
            return settings.getString(MAC_ADDRESS, "");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Get shared pref data for password .
     *
     * @return String.
     */
    public String getSharedPreferencePassword() {

        try {
            String password = settings.getString(PASSWORD, "");
            if (password == null) {
                return "";
            } else {
                return password;
            }
        } catch (Exception ex) {
            return "";
        }
    }
    /**
     * Get shared pref data for pin code.
     *
     * @return String.
     */
    public String getSharedPreferencePinCode() {

        try {
            // When no PIN has been stored, "0000" is returned as the PIN.
            return settings.getString(PIN_CODE, "0000");
        } catch (Exception ex) {
            return "0000";
        }
    }

    /**
     * Get shared pref data for position model.
     *
     * @return List of PositionModel.
     */
    public List<PositionModel> getSharedPreferencePositionModel() {
        try {
            String json = settings.getString(POSITION_MODEL + USER_ID, "");
            if (json == null || json.isEmpty()) {
                return new ArrayList<>();
            } else {
                return gson.fromJson(json, new TypeToken<List<PositionModel>>() {
                }.getType());
            }
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    /**
     * Get shared pref data for selected channel .
     *
     * @return SelectedChannel.
     */
    public SelectedChannel getSharedPreferenceSelectedChannel() {
        // The four fields are stored as separate plain strings, not as JSON, so the
        // JsonSyntaxException catch below does not guard these reads. A never-saved channel yields
        // an object whose fields are all empty strings, never null from this method in that case.
        try {
            String channelName = settings.getString(PREF_KEY_CHANNEL_NAME, "");
            String channelLogo = settings.getString(PREF_KEY_CHANNEL_LOGO, "");
            String channelId = settings.getString(PREF_KEY_CHANNEL_ID, "");
            String channelNum = settings.getString(PREF_KEY_CHANNEL_NUMBER, "");

            SelectedChannel selectedChannel = new SelectedChannel();
            selectedChannel.setChannel_name(channelName);
            selectedChannel.setLogo(channelLogo);
            selectedChannel.setChannel_num(channelNum);
            selectedChannel.setStream_id(channelId);

            return selectedChannel;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Get shared pref data for series category filter position.
     *
     * @return int.
     */
    public int getSharedPreferenceSeriesCategoryPos() {
        int pos = 0;

        try {
            int savedPos = settings.getInt(SERIES_CATEGORY_POS + USER_ID, 0);

            // The saved index is checked against the series category list stored for the current
            // USER_ID, so the list is parsed from JSON on every call. With no stored list the size
            // is 0, the bound is -1, and any non-negative saved index falls back to 0.
            if (savedPos <= getSharedSeriesCategoryModels().size() - 1) {
                pos = savedPos;
            }
        } catch (Exception ex) {
        }
        return pos;
    }

    /**
     * Get shared pref string values for server url.
     *
     * @return String.
     */
    public String getSharedPreferenceServerUrl() {
        try {
            String server = settings.getString(SERVER_URL, "");
            if (server == null) {
                return "";
            } else {
                return server;
            }
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Get shared pref int values for theme position.
     *
     * @return Integer.
     */
    public int getSharedPreferenceThemePosition() {

        try {
            return settings.getInt(THEME_POSITION, 0);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Get shared pref int values for time format.
     *
     * @return Integer.
     */
    public int getSharedPreferenceTimeFormat() {
        try {
            return settings.getInt(TIME_FORMAT, 0);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Get shared pref string values for username.
     *
     * @return String.
     */
    public String getSharedPreferenceUsername() {

        try {
            String username = settings.getString(USERNAME, "");
            if (username == null) {
                return "";
            } else {
                return username;
            }
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Get shared pref filter position of vod category.
     *
     * @return int.
     */
    public int getSharedPreferenceVodCategoryPos() {
        int pos = 0;

        try {
            int savedPos = settings.getInt(VOD_CATEGORY_POS + USER_ID, 0);

            // The saved index is checked against the VOD category list stored for the current
            // USER_ID, parsed from JSON on each call. An empty or unreadable list gives a bound of
            // -1, so any non-negative saved index falls back to 0.
            if (savedPos <= getSharedVodCategoryModels().size() - 1) {
                pos = savedPos;
            }
        } catch (Exception ex) {
        }
        return pos;
    }

    /**
     * Get shared pref int data of vod order.
     *
     * @return Integer.
     */
    public int getSharedPreferenceVodOrder() {
        try {
            // Default VOD order is 1 when nothing is stored.
            return settings.getInt(VOD_ORDER, 1);
        } catch (Exception ex) {
            return 1;
        }
    }

    /**
     * Get shared pref arraylist of series category models.
     *
     * @return List of CategoryModel.
     */
    public List<CategoryModel> getSharedSeriesCategoryModels() {

        try {
            String json = settings.getString(SERIES_CATEGORY + USER_ID, "");
            if (json == null || json.isEmpty()) {
                return new ArrayList<>();
            } else {
                return gson.fromJson(json, new TypeToken<List<CategoryModel>>() {
                }.getType());
            }
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    /**
     * Get shared pref arraylist of vod category models.
     *
     * @return List of CategoryModel.
     */
    public List<CategoryModel> getSharedVodCategoryModels() {

        try {
            String json = settings.getString(VOD_CATEGORY + USER_ID, "");
            if (json == null || json.isEmpty()) {
                return new ArrayList<>();
            } else {
                return gson.fromJson(json, new TypeToken<List<CategoryModel>>() {
                }.getType());
            }
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    /**
     * Set shared pref data for live category.
     *
     * @param liveCategory List of CategoryModel.
     */
    public void setSharedLiveCategory(List<CategoryModel> liveCategory) {

        SharedPreferences.Editor edit = settings.edit();
        // Gson writes a null list as "null"; the getter then returns whatever Gson parses from it,
        // which is null rather than an empty list.
        edit.putString(LIVE_CATEGORY + USER_ID, gson.toJson(liveCategory));
        // apply() schedules an asynchronous write and commit() then writes the same editor's
        // changes synchronously on the calling thread, so this call blocks until the data reaches
        // disk.
        edit.apply();
        edit.commit();
    }

    /**
     * Shared preference for app information.
     *
     * @param appInfo Class contains values.
     */
    public void setSharedPreferenceAppInfo(AppInfoModel appInfo) {

        SharedPreferences.Editor edit = settings.edit();
        // Stored under a global key, not per USER_ID, so one app info is shared across accounts.
        edit.putString(APP_INFO, gson.toJson(appInfo));
        edit.apply();
        edit.commit();
    }

    /**
     * Shared preference for auto start.
     *
     * @param is_start boolean type for auto start.
     */
    public void setSharedPreferenceAutoStart(boolean is_start) {

        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(AUTO_START, is_start);
        edit.apply();
    }

    /**
     * Shared preference for catch up epg models.
     *
     * @param catchUpEpgs List CatchUpEpg.
     */
    public void setSharedPreferenceCatchUpModels(List<CatchUpEpg> catchUpEpgs) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(CATCH_UP_MODELS, gson.toJson(catchUpEpgs));
        edit.apply();
        edit.commit();
    }

    /**
     * Shared preference for Episodes models.
     *
     * @param episodes List EpisodeModel.
     */
    public void setSharedPreferenceCurrentEpisodes(List<EpisodeModel> episodes) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(CURRENT_MOVIES, gson.toJson(episodes));
        edit.apply();
        edit.commit();
    }

    /**
     * Shared preference for expire date.
     *
     * @param expireDate long type.
     */
    public void setSharedPreferenceExpireDate(long expireDate) {

        SharedPreferences.Editor edit = settings.edit();
        edit.putLong(EXPIRE_DATE, expireDate);
        edit.apply();
    }

    /**
     * Shared preference for external player.
     *
     * @param externalPlayer int type.
     */
    public void setSharedPreferenceExternalPlayer(int externalPlayer) {

        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(EXTERNAL_PLAYER, externalPlayer);
        edit.apply();
    }

    /**
     * Shared preference for is m3u.
     *
     * @param is_m3u boolean type.
     */
    public void setSharedPreferenceISM3U(boolean is_m3u) {

        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(IS_M3U, is_m3u);
        edit.apply();
    }

    /**
     * Shared preference for invisible live categories.
     *
     * @param invisibleLiveCategory List of String.
     */
    public void setSharedPreferenceInvisibleLiveCategory(List<String> invisibleLiveCategory) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(INVISIBLE_LIVE_CATEGORIES + USER_ID, gson.toJson(invisibleLiveCategory));
        edit.apply();
        edit.commit();
    }

    /**
     * Shared preference for invisible series categories.
     *
     * @param invisibleSeriesCategory List of String.
     */
    public void setSharedPreferenceInvisibleSeriesCategory(List<String> invisibleSeriesCategory) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(INVISIBLE_SERIES_CATEGORIES + USER_ID, gson.toJson(invisibleSeriesCategory));
        edit.apply();
        edit.commit();
    }

    /**
     * Shared preference for invisible vod categories.
     *
     * @param invisibleVodCategory List of String.
     */
    public void setSharedPreferenceInvisibleVodCategory(List<String> invisibleVodCategory) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(INVISIBLE_VOD_CATEGORIES + USER_ID, gson.toJson(invisibleVodCategory));
        edit.apply();
        edit.commit();
    }

    /**
     * Shared preference for language position.
     *
     * @param position int.
     */
    public void setSharedPreferenceLanguagePosition(int position) {

        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(LANGUAGE_POSITION, position);
        edit.apply();
    }

    /**
     * Shared preference for last epg date.
     *
     * @param time String.
     */
    public void setSharedPreferenceLastEpgDate(String time) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(LAST_EPG_DATE + USER_ID, time);
        edit.apply();
    }

    /**
     * Shared preference for last m3u date.
     *
     * @param time String.
     */
    public void setSharedPreferenceLastM3uDate(String time) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(LAST_M3U_DATE + USER_ID, time);
        edit.apply();
    }

    /**
     * Shared preference for last playlist date.
     *
     * @param time String.
     */
    public void setSharedPreferenceLastPlaylistDate(String time) {

        SharedPreferences.Editor edit = settings.edit();
        edit.putString(LAST_PLAYLIST_DATE + USER_ID, time);
        edit.apply();
    }

    /**
     * Shared preference for Last Playlist Position.
     *
     * @param position int.
     */
    public void setSharedPreferenceLastPlaylistPosition(int position) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(LAST_PLAYLIST_POSITION, position);
        edit.apply();
    }

    /**
     * Shared preference for live category filter position.
     *
     * @param pos int.
     */
    public void setSharedPreferenceLiveCategoryPos(int pos) {

        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(LIVE_CATEGORY_POS + USER_ID, pos);
        edit.apply();
    }

    /**
     * Shared preference for live channel position.
     *
     * @param pos int.
     */
    public void setSharedPreferenceLiveChannelPos(int pos) {

        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(LIVE_CHANNEL_POS + USER_ID, pos);
        edit.apply();
    }

    /**
     * Shared preference for live channel sort.
     *
     * @param sort int type.
     */
    public void setSharedPreferenceLiveChannelSort(int sort) {

        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(LIVE_CHANNEL_SORT, sort);
        edit.apply();
    }

    /**
     * Shared preference for m3u url.
     */
    public void setSharedPreferenceM3U(String url){

        // USER_ID is reassigned before the URL is stored, so every later read or write of a
        // per-user key (categories, positions, invisible lists, dates) goes to the bucket of this
        // URL's domain. Changing the M3U URL therefore switches to a different set of saved data
        // rather than clearing the old one.
        USER_ID = Utils.getM3uDomain(url);

        SharedPreferences.Editor edit = settings.edit();
        edit.putString(M3U_URL, url);
        edit.apply();
    }

    /**
     * Shared preference for mac address.
     *
     * @param macAddress String.
     */
    public void setSharedPreferenceMacAddress(String macAddress) {

        SharedPreferences.Editor edit = settings.edit();
        edit.putString(MAC_ADDRESS, macAddress);
        edit.apply();
    }

    /**
     * Shared preference for password.
     *
     * @param password String.
     */
    public void setSharedPreferencePassword(String password) {

        SharedPreferences.Editor edit = settings.edit();
        edit.putString(PASSWORD, password);
        edit.apply();
    }

    /**
     * Shared preference for pin code.
     *
     * @param pinCode String.
     */
    public void setSharedPreferencePinCode(String pinCode) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(PIN_CODE, pinCode);
        edit.apply();
    }

    /**
     * Shared preference for position model.
     *
     * @param positionModels List of PositionModel.
     */
    public void setSharedPreferencePositionModel(List<PositionModel> positionModels) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(POSITION_MODEL + USER_ID, gson.toJson(positionModels));
        edit.apply();
        edit.commit();
    }

    /**
     * Shared preference for selected channel model.
     *
     * @param selectedChannel SelectedChannel.
     */
    public void setSharedPreferenceSelectedChannel(SelectedChannel selectedChannel) {
        SharedPreferences.Editor edit = settings.edit();

        // Passing null clears all four channel keys together so a later read yields empty strings
        // rather than a stale mix of old fields.
        if (selectedChannel == null) {
            edit.remove(PREF_KEY_CHANNEL_ID);
            edit.remove(PREF_KEY_CHANNEL_NUMBER);
            edit.remove(PREF_KEY_CHANNEL_NAME);
            edit.remove(PREF_KEY_CHANNEL_LOGO);
            edit.apply();
            edit.commit();
        } else {
            try {
                // Each field is written under its own key; the getter reads these same four keys,
                // so key names must stay in step with getSharedPreferenceSelectedChannel.
                edit.putString(PREF_KEY_CHANNEL_ID, selectedChannel.getStream_id());
                edit.putString(PREF_KEY_CHANNEL_LOGO, selectedChannel.getLogo());
                edit.putString(PREF_KEY_CHANNEL_NUMBER, selectedChannel.getChannel_num());
                edit.putString(PREF_KEY_CHANNEL_NAME, selectedChannel.getChannel_name());
                edit.apply();
                edit.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Shared preference for series category filter position.
     *
     * @param pos int.
     */
    public void setSharedPreferenceSeriesCategoryPos(int pos) {

        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(SERIES_CATEGORY_POS + USER_ID, pos);
        edit.apply();
    }

    /**
     * Shared preference for server url.
     *
     * @param url String.
     */
    public void setSharedPreferenceServerUrl(String url) {

        SharedPreferences.Editor edit = settings.edit();
        edit.putString(SERVER_URL, url);
        edit.apply();
    }

    /**
     * Shared preference for theme position.
     *
     * @param position int.
     */
    public void setSharedPreferenceThemePosition(int position) {

        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(THEME_POSITION, position);
        edit.apply();
        // Written synchronously as well as asynchronously, so the theme is persisted before this
        // call returns.
        edit.commit();
    }

    /**
     * Shared preference for time format.
     *
     * @param timeFormat Integer.
     */
    public void setSharedPreferenceTimeFormat(int timeFormat) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(TIME_FORMAT, timeFormat);
        edit.apply();
    }

    /**
     * Shared preference for username.
     *
     * @param username String.
     */
    public void setSharedPreferenceUsername(String username) {

        SharedPreferences.Editor edit = settings.edit();
        edit.putString(USERNAME, username);
        edit.apply();
    }

    /**
     * Shared preference for vod category filter position.
     *
     * @param pos int.
     */
    public void setSharedPreferenceVodCategoryPos(int pos) {

        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(VOD_CATEGORY_POS + USER_ID, pos);
        edit.apply();
    }

    /**
     * Shared preference for vod order.
     *
     * @param order Integer.
     */
    public void setSharedPreferenceVodOrder(int order) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(VOD_ORDER, order);
        edit.apply();
    }

    /**
     * Set shared pref data for series category.
     *
     * @param seriesCategory List of CategoryModel.
     */
    public void setSharedSeriesCategory(List<CategoryModel> seriesCategory) {

        SharedPreferences.Editor edit = settings.edit();
        edit.putString(SERIES_CATEGORY + USER_ID, gson.toJson(seriesCategory));
        edit.apply();
        edit.commit();
    }

    /**
     * Set shared pref data for vod category.
     *
     * @param vodCategory List of CategoryModel.
     */
    public void setSharedVodCategory(List<CategoryModel> vodCategory) {

        SharedPreferences.Editor edit = settings.edit();
        edit.putString(VOD_CATEGORY + USER_ID, gson.toJson(vodCategory));
        edit.apply();
        edit.commit();
    }
}
