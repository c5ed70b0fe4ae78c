/*
 * Holds the device and app status that the server returns as JSON, mapped by Gson through the
 * SerializedName keys: registration flag, trial state, expiry, playlist URLs, languages, a notice,
 * themes and update info. Nested types model each list entry. Beyond plain access, the class only
 * turns a chosen theme entry into an activity background through Glide. getThemeLists substitutes
 * an empty list for a missing one, so that path never dereferences a null list.
 */
package tv.de.iboplayer.models;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.de.ibrahim.R;

public class AppInfoModel implements Serializable {
    /**
     * Gson keeps field initializers when a key is absent because the class has a no-argument
     * constructor, so a reply without "mac_registered" reads as registered (true) and one without
     * "is_trial" reads as 0.
     */
    @SerializedName("mac_registered")
    private boolean success = true;

    @SerializedName("is_trial")
    private int is_trial = 0;

    @SerializedName("expire_date")
    private String expiredDate;

    @SerializedName("urls")
    private List<UrlModels> result;

    @SerializedName("languages")
    private List<LanguageModel> languageModels;

    @SerializedName("notification")
    private Notification notification;

    @SerializedName("device_key")
    private String device_key;

    @SerializedName("themes")
    private List<ThemeList> themeLists;

    @SerializedName("apk_url")
    String apk_url;

    @SerializedName("trial_days")
    private int trial_days;

    /**
     * Kept as a String, so any numeric comparison with an installed version code needs parsing
     * first.
     */
    @SerializedName("android_version_code")
    String android_version_code;

    public String getAndroid_version_code() {
        return android_version_code;
    }

    public String getApk_url() {
        return apk_url;
    }

    public String getDevice_key() {
        return device_key;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public int getIs_trial() {
        return is_trial;
    }

    public List<LanguageModel> getLanguageModels() {
        return languageModels;
    }

    public Notification getNotification() {
        return notification;
    }

    public List<UrlModels> getResult() {
        return result;
    }

    public boolean getSuccess() {
        return success;
    }

    /**
     * Never returns null. A missing "themes" array yields a fresh empty list that is not stored,
     * so adding to it leaves the model unchanged.
     */
    public List<ThemeList> getThemeLists() {
        return themeLists == null ? new ArrayList<>() : themeLists;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public void setIs_trial(int is_trial) {
        this.is_trial = is_trial;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public void setResult(List<UrlModels> result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Loads the theme image at index pos and sets it as the background of the activity's
     * fullContainer view. Disk caching is off and the memory cache is skipped, so each call
     * fetches the image again. An index outside the list, such as pos 0 with no themes, throws
     * inside the try and is only printed, and the background stays unchanged. The view lookup runs
     * later in the Glide callback.
     */
    public void setupBackgroundActivity(Activity activity, int pos) {
        try {
            Glide.with(activity).load(getThemeLists().get(pos).getUrl())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)).into(new CustomTarget<Drawable>() {

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    activity.findViewById(R.id.fullContainer).setBackground(resource);
                }

                // Nothing is released here, so the drawable already set as the background stays in
                // place when Glide clears the request.
                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One playlist entry from "urls". Every field, including is_protected, is kept as the raw
     * string from the JSON.
     */
    public static class UrlModels implements Serializable {
        public String getEpg_url() {
            return epg_url;
        }

        public String getId() {
            return id;
        }

        public String getIs_protected() {
            return is_protected;
        }

        public String getPassword() {
            return password;
        }

        public String getPlaylist_name() {
            return playlist_name;
        }

        public String getPlaylist_type() {
            return playlist_type;
        }

        public String getUrl() {
            return url;
        }

        public String getUsername() {
            return username;
        }

        @SerializedName("id")
        private String id;

        @SerializedName("url")
        private String url;

        @SerializedName("is_protected")
        private String is_protected;

        @SerializedName("username")
        private String username;

        @SerializedName("password")
        private String password;

        @SerializedName("playlist_name")
        private String playlist_name;

        @SerializedName("playlist_type")
        private String playlist_type;

        @SerializedName("epg_url")
        private String epg_url;
    }

    /**
     * Title and body of the server notice. Without annotations, Gson fills them from the "content"
     * and "title" keys.
     */
    public static class Notification implements Serializable {
        public String getContent() {
            // A null or empty content falls back to a fixed default message, so callers always get
            // displayable text.
            return content != null && !content.isEmpty() ? content : "IBO PLAYER is General Media Player and it doesn't include any content or playlists";
        }

        public String getTitle() {
            return title != null && !title.isEmpty() ? title : "IBO PLAYER doesn't sell playlist or subscriptions";
        }

        private String content, title;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * A theme entry: a display name plus the image URL that setupBackgroundActivity loads.
     */
    public static class ThemeList implements Serializable {
        @SerializedName("url")
        private String url;

        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
