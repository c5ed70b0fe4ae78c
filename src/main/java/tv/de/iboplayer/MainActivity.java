/*
 * Starts the app: it gets a device ID and fetches app info from the server on a background thread.
 * Depending on the reply, it offers an update, shows a playlist grid, shows a registration dialog,
 * or loads the saved playlist. getInitResponse parses the reply into appInfoModel and passes it to
 * checkUpdate, which continues to checkExpiredDate and then to getDataLoading or showGridLayout.
 * HomeActivity is started with request code 1000, and its is_reload extra picks the next step. The
 * nested versionUpdate task downloads an update APK and installs it only when its signatures match
 * the installed app's.
 */
package tv.de.iboplayer;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import tv.de.iboplayer.activities.HomeActivity;
import tv.de.iboplayer.adapter.PlaylistAdapter;
import tv.de.ibrahim.apps.LoadingActivity;
import tv.de.iboplayer.apps.XtreamPlayerAPP;
import tv.de.iboplayer.dialog.ExitDlg;
import tv.de.iboplayer.dialog.UpdateDlg;
import tv.de.iboplayer.dialogFragment.NoRegisterDlgFragment;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.AppInfoModel;
import tv.de.ibrahim.utils.Utils;
import tv.de.ibrahim.R;

public class MainActivity extends LoadingActivity {

    PlaylistAdapter adapter;
    /**
     * Set by getInitResponse and reused later by the registration dialog, doNextTask and
     * onActivityResult, so those paths depend on a successful fetch.
     */
    AppInfoModel appInfoModel;
    /**
     * Holds the last is_reload value returned by HomeActivity; when it is 1, Back reopens
     * HomeActivity instead of showing the exit dialog.
     */
    int exit_position = 0;
    ConstraintLayout layNecessary;
    TextView notiContent;
    TextView notiTitle;
    GridView playlist_grid;
    SharedPreferenceHelper sharedPreferenceHelper;
    GifImageView splash_gif;
    TextView str_device_key;
    TextView str_mac;
    TextView txt_device_key;
    TextView txt_mac_address;
    TextView txt_right_first;
    TextView txt_right_fourth;
    TextView txt_right_second;
    TextView txt_right_third;

    /**
     * Collects the storage and phone-state permissions that are not yet granted. If any are
     * missing, it requests them with code 124 and the fetch starts later from
     * onRequestPermissionsResult; otherwise the fetch starts on a new thread at once.
     */
    private void CheckSDK23Permission() {
        List<String> messages = new ArrayList<>();
        List<String> permissionsList = new ArrayList<>();
        if (!addPermission(permissionsList, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            messages.add("READ / WRITE SD CARD");
        }
        if (!addPermission(permissionsList, "android.permission.READ_PHONE_STATE")) {
            messages.add("READPHONE");
        }
        if (permissionsList.size() > 0) {
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 124);
        } else {
            new Thread(()->{
                getInitResponse();
            }).start();
        }
    }

    /**
     * Adds the permission to the list whenever it is not granted. Returns false only when it is
     * not granted and no rationale is to be shown; a granted permission, or one that needs a
     * rationale, returns true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Picks the screen after the update check. It can run on a background thread, so every view
     * change goes through runOnUiThread. A reply without success shows the dialog with true. A
     * stored position of -1 shows the grid. is_trial 2 loads without any date check. Otherwise the
     * expiry date, parsed as yyyy-MM-dd, must be present and later than now, or the dialog shows
     * with false.
     */
    final void checkExpiredDate(AppInfoModel appInfo) {
        runOnUiThread(()->{
            splash_gif.setVisibility(View.GONE);
            layNecessary.setVisibility(View.GONE);
        });
        if (appInfo.getSuccess()) {
            if (sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition() == -1) {
                runOnUiThread(()->{
                    showGridLayout(appInfo);
                });
            } else if (appInfo.getIs_trial() == 2) {
                getDataLoading(appInfo);
            } else {
                Date expired_date = Utils.getDateFromString("yyyy-MM-dd", appInfo.getExpiredDate());
                if (expired_date == null) {
                    runOnUiThread(()->{
                        showNoRegisterDlgFragment(false);
                    });
                } else if (expired_date.getTime() < System.currentTimeMillis()) {
                    runOnUiThread(()->{
                        showNoRegisterDlgFragment(false);
                    });
                } else {
                    getDataLoading(appInfo);
                }
            }
        } else {
            runOnUiThread(()->{
                showNoRegisterDlgFragment(true);
            });
        }
    }

    /**
     * Compares the server version and the local version as doubles. For example, a server value of
     * "3.0" against a local "2.6" gives 3.0 > 2.6 and shows the update dialog. A server value that
     * does not parse stays 0.0, so no dialog appears and the flow continues to checkExpiredDate.
     */
    private void checkUpdate(final AppInfoModel appInfo) {
        XtreamPlayerAPP.getInstance().versionCheck();
        double versionServer = 0.0d;
        try {
            versionServer = Double.parseDouble(appInfo.getAndroid_version_code());
        } catch (Exception e) {
        }
        XtreamPlayerAPP.getInstance().loadVersion();
        if (versionServer > Double.parseDouble(XtreamPlayerAPP.version_name)) {
            runOnUiThread(()->{
                (new UpdateDlg(MainActivity.this, new UpdateDlg.DialogUpdateListener() {
                    public void OnUpdateNowClick(Dialog dialog) {
                        dialog.dismiss();
                        // Choosing update does not continue to checkExpiredDate; only skip does.
                        new versionUpdate().execute(appInfo.getApk_url());
                    }

                    public void OnUpdateSkipClick(Dialog dialog) {
                        dialog.dismiss();
                        checkExpiredDate(appInfo);
                    }
                })).show();
            });
        } else {
            checkExpiredDate(appInfo);
        }
    }

    /**
     * Loads the stored playlist. A position past the end falls back to 0; for example, with 3
     * playlists and stored position 5, 2 < 5 gives 0. A URL containing "username", or type "xc",
     * clears the M3U flag and goes to goToLogin. Any other URL sets the flag and is passed to
     * reloadM3UData.
     */
    private void getDataLoading(AppInfoModel appInfo) {
        runOnUiThread(()->{
            splash_gif.setVisibility(View.VISIBLE);
            layNecessary.setVisibility(View.GONE);
        });
        int last_playlist_position = sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition();
        if (appInfo.getResult().size() - 1 < last_playlist_position) {
            last_playlist_position = 0;
        }
        final String url = appInfo.getResult().get(last_playlist_position).getUrl();
        final AppInfoModel.UrlModels model = appInfo.getResult().get(last_playlist_position);
        if (url.contains("username") || model.getPlaylist_type().equals("xc")) {
            sharedPreferenceHelper.setSharedPreferenceISM3U(false);
            goToLogin(url, model);
            return;
        }
        sharedPreferenceHelper.setSharedPreferenceISM3U(true);
        reloadM3UData(appInfo.getResult().get(last_playlist_position).getUrl());
    }

    /**
     * Does a network call, so each caller starts it on a new thread. The request path is the
     * stored device ID followed by "/android". A failure in the call itself hits the outer catch
     * and shows the same toast as a parse failure.
     */
    private void getInitResponse() {
        runOnUiThread(()->{
            splash_gif.setVisibility(View.VISIBLE);
            layNecessary.setVisibility(View.GONE);
        });

        try {
            String response = XtreamPlayerAPP.getInstance().getApiClient().macPortal(sharedPreferenceHelper.getSharedPreferenceMacAddress() + "/android");
            // A JSON or parse failure in this block shows the same toast; the splash stays visible.
            try {
                Log.e("response", "app info received");
                JSONObject object = new JSONObject(response);
                // Invalid JSON fails in the JSONObject constructor before Gson runs, and lands in
                // the inner catch.
                appInfoModel = (AppInfoModel) new Gson().fromJson(object.toString(), new TypeToken<AppInfoModel>() {
                }.getType());
                // The model is saved before the index checks below, so it is stored even if a
                // later step throws.
                sharedPreferenceHelper.setSharedPreferenceAppInfo(appInfoModel);
                // A stored theme index past the last theme returns to 0. For example, with 4
                // themes and stored index 4 or 6, the index becomes 0.
                if (appInfoModel.getThemeLists().size() <= sharedPreferenceHelper.getSharedPreferenceThemePosition()) {
                    sharedPreferenceHelper.setSharedPreferenceThemePosition(0);
                }
                // Same rule as for themes: a stored language index at or past the list size
                // returns to 0.
                if (appInfoModel.getLanguageModels().size() <= sharedPreferenceHelper.getSharedPreferenceLanguagePosition()) {
                    sharedPreferenceHelper.setSharedPreferenceLanguagePosition(0);
                }
                checkUpdate(appInfoModel);
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(()->{
                    Toasty.error(MainActivity.this, "Network Error!", 0).show();
                });
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            runOnUiThread(()->{
                Toasty.error(MainActivity.this, "Network Error!", 0).show();
            });
        }
    }

    /**
     * Looks up every view used later, so it must run after setContentView. The panel starts hidden
     * behind the splash. Non-TV devices get a 2-column grid.
     */
    private void initView() {
        this.layNecessary = findViewById(R.id.layNecessary);
        this.txt_right_first = findViewById(R.id.txt_right_first);
        this.txt_right_second = findViewById(R.id.txt_right_second);
        this.txt_right_third = findViewById(R.id.txt_right_third);
        this.txt_right_fourth = findViewById(R.id.txt_right_fourth);
        this.str_mac = findViewById(R.id.str_mac);
        this.txt_mac_address = findViewById(R.id.txt_mac_address);
        this.str_device_key = findViewById(R.id.str_device_key);
        this.txt_device_key = findViewById(R.id.txt_device_key);
        this.notiTitle = findViewById(R.id.notiTitle);
        this.notiContent = findViewById(R.id.notiContent);
        this.playlist_grid = findViewById(R.id.playlist_grid);
        this.splash_gif = findViewById(R.id.splash_gif);
        this.layNecessary.setVisibility(View.GONE);
        if (!Utils.checkIsTelevision(this)) {
            this.playlist_grid.setNumColumns(2);
        }
    }

    /**
     * OK ends the process with System.exit, and Cancel leaves the app running.
     */
    private void showExitDlg() {
        final ExitDlg dlg = new ExitDlg(this);
        dlg.setOnButtonClickListener(new ExitDlg.onButtonClickListener() {
            public void onOkClick() {
                dlg.dismiss();
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityManager mActivityManager = (ActivityManager) MainActivity.this.getSystemService(
                            Context.ACTIVITY_SERVICE);
                    if (mActivityManager != null) {
                        List<ActivityManager.AppTask> listAppTasks = mActivityManager.getAppTasks();
                        if (listAppTasks != null && listAppTasks.size() > 0) {
                            listAppTasks.get(0).setExcludeFromRecents(true);
                        }
                    }
                    MainActivity.this.finishAndRemoveTask();
                    return;
                }
                MainActivity.this.finish();
            }

            public void onCancelClick() {
            }
        });
        dlg.show();
    }

    /**
     * Touches views directly, so it runs on the UI thread: its callers in checkExpiredDate and
     * doNextTask use runOnUiThread, and onActivityResult is already on that thread. A stored
     * position past the end selects 0; with 3 playlists and stored position 4, 2 < 4 gives 0.
     */
    private void showGridLayout(AppInfoModel appInfo) {
        int selected_position;
        layNecessary.setVisibility(View.VISIBLE);
        splash_gif.setVisibility(View.GONE);
        txt_device_key.setText("Key: " + appInfo.getDevice_key());
        notiTitle.setText(appInfo.getNotification().getTitle());
        notiContent.setText(appInfo.getNotification().getContent());
        appInfo.setupBackgroundActivity(this, sharedPreferenceHelper.getSharedPreferenceThemePosition());
        List<AppInfoModel.UrlModels> resultLists = appInfo.getResult();
        int last_playlist_position = sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition();
        if (appInfo.getResult().size() - 1 < last_playlist_position) {
            selected_position = 0;
        } else {
            selected_position = last_playlist_position;
        }
        adapter = new PlaylistAdapter(this, selected_position, resultLists);
        playlist_grid.setAdapter(adapter);
        playlist_grid.requestFocus();
        playlist_grid.setSelection(selected_position);
        // A tap stores the chosen position before loading, so on the next launch checkExpiredDate
        // skips the grid and loads that playlist.
        playlist_grid.setOnItemClickListener((parent, view, position, id)->{
            sharedPreferenceHelper.setSharedPreferenceLastPlaylistPosition(position);
            getDataLoading(appInfo);
        });
    }

    /**
     * When a dialog with this tag already exists, it returns without showing another one. Pressing
     * OK on a new dialog resets the stored position to 0 and loads the first playlist from
     * appInfoModel.
     */
    private void showNoRegisterDlgFragment(boolean is_no_register) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_no_register");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }
        final NoRegisterDlgFragment fragment_no_register = NoRegisterDlgFragment.newInstance(is_no_register);
        fragment_no_register.setOnOkClickListener(()->{
            fragment_no_register.dismiss();
            sharedPreferenceHelper.setSharedPreferenceLastPlaylistPosition(0);
            getDataLoading(appInfoModel);
        });
        fragment_no_register.show(fm, "fragment_no_register");
    }

    /**
     * Accepts the APK only when its package name equals this app's and its set of signatures
     * equals the installed app's set. Sets make the order irrelevant. A missing archive, empty
     * signatures, or any exception gives false.
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)
                    || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * On Android N and later, the file is shared through a content URI from FileProvider; on older
     * versions it is shared through a plain file URI.
     */
    private void startInstall(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority string must match the FileProvider declared for this package.
            // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content URI.
            intent.setDataAndType(FileProvider.getUriForFile(this, "tv.de.iboplayer.provider", apkFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    /**
     * Acts only on the key-down event, so one press of Back runs once.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed so the activity is not closed by default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (exit_position == 1) {
                Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                intent.putExtra("is_url_bad", false);
                startActivityForResult(intent, 1000);
            } else {
                showExitDlg();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * On success opens HomeActivity with request code 1000, which onActivityResult handles. On
     * failure it shows a URL error and returns to the grid on the UI thread.
     */
    protected void doNextTask(boolean is_success) {
        if (is_success) {
            Log.e("success", "success");
            Intent intent = new Intent(MainActivity.this, HomeActivity.class);
            intent.putExtra("is_url_bad", false);
            startActivityForResult(intent, 1000);
            return;
        }
        runOnUiThread(()->{
            Toasty.error(MainActivity.this, R.string.pls_check_your_url, Toast.LENGTH_SHORT).show();
            showGridLayout(appInfoModel);
        });
    }

    /**
     * Only a result with code 1000, a non-null data Intent and RESULT_OK changes state; any other
     * result goes straight to super. The value is also kept in exit_position for Back handling.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // is_reload 1 shows the grid, 2 reloads the current playlist,
        // and any other value exits the app.
        if (requestCode == 1000 && data != null && resultCode == RESULT_OK) {
            exit_position = data.getIntExtra("is_reload", 0);
            if (exit_position == 1) {
                showGridLayout(appInfoModel);
            } else if (exit_position == 2) {
                getDataLoading(appInfoModel);
            } else {
                Log.e("finish", "finish");
                finishAffinity();
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    if (mActivityManager != null) {
                        List<ActivityManager.AppTask> listAppTasks = mActivityManager.getAppTasks();
                        if (listAppTasks != null && listAppTasks.size() > 0) {
                            (listAppTasks.get(0)).setExcludeFromRecents(true);
                        }
                    }
                    finishAndRemoveTask();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Chooses the TV or phone layout before initView looks up the views. The device ID is
     * generated only when none is stored, so it stays the same across launches.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.checkIsTelevision(this)) {
            setContentView(R.layout.activity_main);
        } else {
            setContentView(R.layout.activity_main_phone);
        }
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        initView();
        if (sharedPreferenceHelper.getSharedPreferenceMacAddress().isEmpty()) {
            sharedPreferenceHelper.setSharedPreferenceMacAddress(Utils.getDeviceId(this));
        }
        txt_mac_address.setText("ID: " + sharedPreferenceHelper.getSharedPreferenceMacAddress());
        // Android 5.1 and older, and Android 10 and newer, skip the runtime request; versions 23
        // to 28 ask first.
        if (Build.VERSION.SDK_INT <= 22 || Build.VERSION.SDK_INT >= 29) {
            new Thread(()->{
                getInitResponse();
            }).start();
        } else {
            CheckSDK23Permission();
        }
    }

    /**
     * Starts the fetch whatever the grant results are, so a denied permission does not block
     * startup.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        new Thread(()->{
            getInitResponse();
        }).start();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Downloads the update APK and starts its installation.
    class versionUpdate extends AsyncTask<String, Integer, String> {
        /**
         * Set in doInBackground and read in onPostExecute for the signature check, install or
         * delete.
         */
        File file;
        ProgressDialog mProgressDialog;

        versionUpdate() {
        }

        /**
         * The dialog stays indeterminate and non-cancelable until the first progress update.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(MainActivity.this);
            mProgressDialog.setMessage(getResources().getString(R.string.request_download));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        /**
         * Returns null when the stream ends or the task is cancelled, and returns the exception
         * text on failure; onPostExecute treats any non-null result as a failed update.
         */
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(sUrl[0]).openConnection();
                connection.setConnectTimeout(60000);
                connection.connect();
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                String downloadPath = Environment.getExternalStorageDirectory() + "/";
                String DESTINATION_FILE_PATH = downloadPath + "tv.de.iboplayer.apk";
                Uri.parse("file://" + DESTINATION_FILE_PATH);
                // Android 10 and newer write to the app's own external files directory instead of
                // the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    file = new File(XtreamPlayerAPP.getInstance().getExternalFilesDir(null), "tv.de.iboplayer.apk");
                } else {
                    file = new File(DESTINATION_FILE_PATH);
                }
                // Any earlier download is removed, and the stream opens with append false, so the
                // file holds only this download.
                if (file.exists()) {
                    file.delete();
                }
                output = new FileOutputStream(file, false);
                byte[] data = new byte[4096];
                long total = 0;
                while (true) {
                    int count = input.read(data);
                    if (count == -1) {
                        try {
                            output.close();
                            if (input != null) {
                                input.close();
                            }
                        } catch (IOException ignored) {
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                        return null;
                    } else if (isCancelled()) {
                        input.close();
                        try {
                            output.close();
                            if (input != null) {
                                input.close();
                            }
                        } catch (IOException ignored) {
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                        return null;
                    } else {
                        total += count;
                        if (fileLength > 0) {
                            // total is a long, so 100 * total does not overflow int. For example,
                            // 2,000,000 of 8,000,000 bytes gives 25. An unknown length (-1) sends
                            // no progress, and the bar stays indeterminate.
                            publishProgress((int) ((100 * total) / fileLength));
                        }
                        output.write(data, 0, count);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                String error = e.toString();
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
                if (connection == null) {
                    return error;
                }
                connection.disconnect();
                return error;
            } catch (Throwable th) {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
                if (connection != null) {
                    connection.disconnect();
                }
                throw th;
            }
        }

        /**
         * The first update switches the bar to a determinate 0 to 100 range.
         */
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        /**
         * A null result still has to pass the signature check; a mismatching file is deleted
         * instead of installed. A cancelled download also returns null and goes through the same
         * check.
         */
        protected void onPostExecute(String result) {
            mProgressDialog.dismiss();
            if (result != null) {
                Toasty.error(getApplicationContext(), "Update Failed", Toast.LENGTH_LONG).show();
            } else if (!isSignedLikeThisApp(file)) {
                file.delete();
                Toasty.error(getApplicationContext(), "Update Failed", Toast.LENGTH_LONG).show();
            } else {
                startInstall(file);
            }
        }
    }
}
