/*
 * Holds the app configuration that Gson fills from JSON keys such as "mac_registered", "urls",
 * "languages" and "themes". Nested types hold the notice, each playlist entry and each theme. Most
 * members are plain getters and setters, but a few getters supply defaults so callers need no null
 * checks. setupBackgroundActivity reads the theme list to paint an activity's background, so the
 * index a caller passes must lie within the list the server sent.
 */
package tv.de.ibrahim.models;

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
     * Starts as true, so if the JSON lacks this key and Gson builds the object through the
     * implicit no-argument constructor, the device counts as registered.
     */
    @SerializedName("mac_registered")
    private boolean success = true;
    @SerializedName("notification")
    private Notification notification;
    @SerializedName("urls")
    private List<UrlModels> result;
    @SerializedName("languages")
    private List<LanguageModel> languageModels;
    @SerializedName("trial_days")
    private int trial_days;
    /**
     * An int flag, not a boolean; it stays 0 unless the JSON or setIs_trial gives another value.
     */
    @SerializedName("is_trial")
    private int is_trial = 0;
    @SerializedName("expire_date")
    private String expiredDate;
    @SerializedName("device_key")
    private String device_key;
    @SerializedName("themes")
    private List<ThemeList> themeLists;

    /**
     * The version code and the APK link are both kept as strings, exactly as received; nothing in
     * this class parses or compares them.
     */
    @SerializedName("android_version_code")
    String android_version_code;
    @SerializedName("apk_url")
    String apk_url;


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
     * Returns a fresh empty list when no themes arrived, so indexing or looping never meets null;
     * anything added to that empty list is not kept.
     */
    public List<ThemeList> getThemeLists() {
        if (themeLists == null) {
            return new ArrayList<>();
        }
        return themeLists;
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
     * Notice text for the user; its fields carry no SerializedName, so Gson maps them by the names
     * title and content.
     */
    public static class Notification implements Serializable {
        private String title;
        private String content;


        public String getContent() {
            // Null and empty both fall back to a fixed text, so the caller always gets a non-empty
            // body.
            if (content == null || content.isEmpty()) {
                return "IBO PLAYER is General Media Player and it doesn't include any content or playlists";
            }
            return content;
        }

        public String getTitle() {
            // Uses the same fallback rule as getContent, with its own fixed heading.
            if (title == null || title.isEmpty()) {
                return "IBO PLAYER doesn't sell playlist or subscriptions";
            }
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * One playlist source: server address, credentials, EPG address, id and labels, all kept as
     * strings, is_protected included.
     */
    public static class UrlModels implements Serializable {
        @SerializedName("url")
        private String url;
        @SerializedName("username")
        private String username;
        @SerializedName("password")
        private String password;
        @SerializedName("epg_url")
        private String epg_url;
        @SerializedName("is_protected")
        private String is_protected;
        @SerializedName("id")
        private String id;
        @SerializedName("playlist_name")
        private String playlist_name;
        @SerializedName("playlist_type")
        private String playlist_type;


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
    }

    /**
     * Name and image URL of one background theme, picked by its position in the list.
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


    /**
     * Loads the image of the theme at index position and sets it as the background of the view
     * whose id is fullContainer. Disk and memory caching are both turned off, so each call
     * downloads the image again. The catch covers only the synchronous part, such as an index
     * outside the theme list, which is any index when the list is empty; errors inside the
     * callback are not caught here.
     */
    public void setupBackgroundActivity(Activity activity, int position) {
        try {
            Glide.with(activity).load(getThemeLists().get(position).getUrl()).
                    apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).
                    skipMemoryCache(true)).into(new CustomTarget<Drawable>() {
                        // Nothing happens on clear, so the background set earlier stays on the
                        // view.
                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            // Runs after the image arrives, which is after setupBackgroundActivity
                            // has returned; it relies on the activity's layout containing
                            // fullContainer.
                            activity.findViewById(R.id.fullContainer).setBackground(resource);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
