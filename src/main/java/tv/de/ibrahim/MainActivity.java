/*
 * Startup screen that turns a stored device id into app settings and then into either a playlist
 * grid or a loaded playlist. After the permission step, a worker thread fetches the portal
 * response, parses and stores it in appInfoModel, and offers an APK update. It then checks
 * registration and expiry before choosing the grid, a registration dialog, or a direct load
 * through goToLogin or reloadM3UData. The outcome of a load arrives in doNextTask, which opens
 * HomeActivity under request code 1000. Later callbacks such as onActivityResult, doNextTask and
 * grid clicks read the shared appInfoModel, so they assume the fetch has completed.
 */
package tv.de.ibrahim;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

import androidx.annotation.Nullable;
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
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import tv.de.ibrahim.activities.HomeActivity;
import tv.de.ibrahim.adapter.PlaylistAdapter;
import tv.de.ibrahim.apps.LoadingActivity;
import tv.de.ibrahim.apps.XtreamPlayerAPP;
import tv.de.ibrahim.dialog.ExitDlg;
import tv.de.ibrahim.dialog.UpdateDlg;
import tv.de.ibrahim.dialogFragment.NoRegisterDlgFragment;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.AppInfoModel;
import tv.de.ibrahim.utils.Utils;

public class MainActivity extends LoadingActivity {

    TextView str_device_key;
    TextView txt_device_key;
    TextView str_mac;
    TextView txt_mac_address;
    TextView txt_right_first;
    TextView txt_right_second;
    TextView txt_right_third;
    TextView txt_right_fourth;

    TextView notiTitle;
    TextView notiContent;

    /**
     * Shown while network work runs. The steps below toggle it together with layNecessary.
     */
    GifImageView splash_gif;

    /**
     * Container for the playlist grid, the device key and the notification text. It is hidden at
     * start and shown only by showGridLayout.
     */
    ConstraintLayout layNecessary;

    GridView playlist_grid;
    PlaylistAdapter adapter;

    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Set only by getInitResponse from the parsed portal response, and null before that.
     */
    AppInfoModel appInfoModel;

    /**
     * Last "is_reload" value returned by HomeActivity, 0 by default. When it is 1, the back key
     * reopens HomeActivity instead of showing the exit dialog.
     */
    int exit_position = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The TV and phone layouts must both define every id that initView looks up.
        if (Utils.checkIsTelevision(this)) setContentView(R.layout.activity_main);
        else setContentView(R.layout.activity_main_phone);

        Utils.FullScreenCall(MainActivity.this);

        sharedPreferenceHelper = new SharedPreferenceHelper(MainActivity.this);

        initView();

        // The device id is generated once and kept. Later launches reuse the stored value.
        if (sharedPreferenceHelper.getSharedPreferenceMacAddress().isEmpty()) {

            sharedPreferenceHelper.setSharedPreferenceMacAddress(Utils.getDeviceId(this));
        }
        txt_mac_address.setText("ID: " + sharedPreferenceHelper.getSharedPreferenceMacAddress());


        // Runtime permissions are requested only on API 23 to 28. Other levels go straight to the
        // fetch, which runs on its own thread because it makes a blocking request.
        if (Build.VERSION.SDK_INT > 22 && Build.VERSION.SDK_INT < 29) {

            CheckSDK23Permission();

        } else {

            new Thread(this::getInitResponse).start();

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // 1000 is the request code that dispatchKeyEvent and doNextTask use to start HomeActivity.
        if (requestCode == 1000) {
            if (data != null && resultCode == RESULT_OK) {

                // 1 shows the grid again, 2 reloads the remembered playlist, and any other value,
                // including a missing extra, ends the app.
                exit_position = data.getIntExtra("is_reload", 0);

                if (exit_position == 1) {

                    showGridLayout(appInfoModel);

                } else if (exit_position == 2) {

                    getDataLoading(appInfoModel);

                } else {

                    Log.e("finish", "finish");

                    // Closes every activity in this task and then terminates the process.
                    finishAffinity();
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        if (manager != null) {
                            List<ActivityManager.AppTask> tasks = manager.getAppTasks();
                            if (tasks != null && tasks.size() > 0)
                                tasks.get(0).setExcludeFromRecents(true);
                        }

                        finishAndRemoveTask();
                    }

                }

            }
        }

        // Runs for every request code, so other results still reach the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of BACK is consumed. Returning true stops the default back handling
        // from finishing this activity.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:

                    if (exit_position == 1) {
                        Intent intent = new Intent(this, HomeActivity.class);
                        intent.putExtra("is_url_bad", false);
                        startActivityForResult(intent, 1000);
                    } else {
                        showExitDlg();
                    }

                    return true;

            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * OK ends the process and removes the task from recents where the API allows it. Cancel leaves
     * the user on this screen.
     */
    private void showExitDlg() {

        ExitDlg dlg = new ExitDlg(this);
        dlg.setOnButtonClickListener(new ExitDlg.onButtonClickListener() {
            @Override
            public void onOkClick() {
                dlg.dismiss();

                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    if (manager != null) {
                        List<ActivityManager.AppTask> tasks = manager.getAppTasks();
                        if (tasks != null && tasks.size() > 0)
                            tasks.get(0).setExcludeFromRecents(true);
                    }

                    finishAndRemoveTask();
                } else {
                    finish();
                }
            }

            @Override
            public void onCancelClick() {

            }
        });

        dlg.show();
    }

    private void CheckSDK23Permission() {

        List<String> listPermissionsNeeded = new ArrayList<>();
        List<String> permissions = new ArrayList<>();

        // addPermission adds any permission not yet granted, whatever it returns. The request
        // therefore covers every missing permission, and only that list decides whether to request
        // or fetch.
        if (!addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            listPermissionsNeeded.add("READ / WRITE SD CARD");

        if (!addPermission(permissions, Manifest.permission.READ_PHONE_STATE))
            listPermissionsNeeded.add("READPHONE");

        if (permissions.size() > 0) {

            // 124 is the request code. onRequestPermissionsResult ignores the code and the grant
            // results.
            requestPermissions(permissions.toArray(new String[permissions.size()]), 124);

        } else {

            new Thread(this::getInitResponse).start();

        }
    }

    /**
     * Returns true when the permission is already granted. Otherwise it adds the permission to the
     * list and returns shouldShowRequestPermissionRationale.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            permissionsList.add(permission);
            return shouldShowRequestPermissionRationale(permission);

        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The fetch starts after any permission result, granted or denied.
        new Thread(this::getInitResponse).start();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void getInitResponse() {

        // Runs on a worker thread, so view changes are posted to the UI thread.
        runOnUiThread(() -> {
            splash_gif.setVisibility(View.VISIBLE);
            layNecessary.setVisibility(View.GONE);
        });

        try {
            // The device id plus "/android" identifies this device to the portal. A network
            // failure shows a toast, and so does a parse failure below; the splash stays visible.
            String response = XtreamPlayerAPP.getInstance().getApiClient().macPortal(sharedPreferenceHelper.getSharedPreferenceMacAddress() + "/android");

            try {

                Log.e("response", response);

                // Parsing into JSONObject first makes a malformed response throw here. The inner
                // catch then shows the toast before Gson runs.
                JSONObject allData = new JSONObject(response);
                Gson gson = new Gson();
                Type type = new TypeToken<AppInfoModel>() {
                }.getType();
                appInfoModel = gson.fromJson(allData.toString(), type);

                // Persisted so that other screens can read the same model.
                sharedPreferenceHelper.setSharedPreferenceAppInfo(appInfoModel);

                // A theme index past the last theme resets to 0. With 3 themes, a stored 3 or 4
                // resets to 0, and a stored 2 is kept.
                if (appInfoModel.getThemeLists().size() <= sharedPreferenceHelper.getSharedPreferenceThemePosition()) {
                    sharedPreferenceHelper.setSharedPreferenceThemePosition(0);
                }

                // The language index uses the same comparison as the theme index above.
                if (appInfoModel.getLanguageModels().size() <= sharedPreferenceHelper.getSharedPreferenceLanguagePosition()) {
                    sharedPreferenceHelper.setSharedPreferenceLanguagePosition(0);
                }

                // Continues the chain on the same worker thread.
                checkUpdate(appInfoModel);

            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> Toasty.error(MainActivity.this, "Network Error!", Toasty.LENGTH_SHORT).show());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            runOnUiThread(() -> Toasty.error(MainActivity.this, "Network Error!", Toasty.LENGTH_SHORT).show());
        }

    }

    private void checkUpdate(AppInfoModel appInfoModel) {

        XtreamPlayerAPP.getInstance().versionCheck();
        // Stays 0 when the server version code is missing or not a number. Unless the local
        // version parses below 0, that case skips the update dialog.
        double current_version = 0;

        try {
            current_version = Double.parseDouble(appInfoModel.getAndroid_version_code());
        } catch (Exception ex) {
        }

        XtreamPlayerAPP.getInstance().loadVersion();
        // If the local version name does not parse, the exception reaches the inner catch in
        // getInitResponse and shows "Network Error!".
        double old_version = Double.parseDouble(XtreamPlayerAPP.version_name);

        // Example: a server value of 2.8 against a local 2.7 shows the dialog, while 2.7 against
        // 2.7 goes straight to checkExpiredDate.
        if (current_version > old_version)
            runOnUiThread(() -> new UpdateDlg(MainActivity.this, new UpdateDlg.DialogUpdateListener() {
                @Override
                public void OnUpdateNowClick(Dialog dialog) {

                    dialog.dismiss();
                    // The update path downloads apk_url and does not run the expiry check.
                    new versionUpdate().execute(appInfoModel.getApk_url());

                }

                @Override
                public void OnUpdateSkipClick(Dialog dialog) {
                    dialog.dismiss();

                    checkExpiredDate(appInfoModel);
                }
            }).show());
        else checkExpiredDate(appInfoModel);

    }

    /**
     * Called from the worker thread and from the skip button on the UI thread, so each view change
     * is posted.
     */
    final void checkExpiredDate(AppInfoModel appInfoModel) {

        runOnUiThread(() -> {
            splash_gif.setVisibility(View.GONE);
            layNecessary.setVisibility(View.GONE);
        });

        // An unsuccessful response shows the dialog with is_no_register true. Every expiry failure
        // shows it with false.
        if (appInfoModel.getSuccess()) {

            // -1 means no playlist has been chosen yet, so the user picks one from the grid.
            if (sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition() == -1) {

                runOnUiThread(() -> showGridLayout(appInfoModel));

            } else {

                // Trial value 2 skips the expiry check entirely.
                if (appInfoModel.getIs_trial() == 2) {
                    getDataLoading(appInfoModel);
                } else {
                    Date mExpiredDate = Utils.getDateFromString("yyyy-MM-dd", appInfoModel.getExpiredDate());
                    if (mExpiredDate != null) {
                        // The date is parsed as "yyyy-MM-dd" and compared to the current time in
                        // milliseconds. An earlier date, or one that fails to parse, blocks
                        // loading.
                        if (mExpiredDate.getTime() < System.currentTimeMillis()) {
                            runOnUiThread(() -> showNoRegisterDlgFragment(false));
                        } else {
                            getDataLoading(appInfoModel);
                        }
                    } else {
                        runOnUiThread(() -> showNoRegisterDlgFragment(false));
                    }
                }

            }
        } else {
            runOnUiThread(() -> showNoRegisterDlgFragment(true));
        }

    }

    /**
     * Loads the remembered playlist. A stored position past the end falls back to the first entry.
     */
    private void getDataLoading(AppInfoModel appInfoModel) {

        // With no playlist listed there is nothing to load: the grid shows the device key instead.
        if (appInfoModel.getResult().isEmpty()) {
            runOnUiThread(() -> showGridLayout(appInfoModel));
            return;
        }

        runOnUiThread(() -> {
            splash_gif.setVisibility(View.VISIBLE);
            layNecessary.setVisibility(View.GONE);
        });

        int index = sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition();
        // Example: with 3 playlists, a stored 5 gives 2 < 5, so index 0 is used, while a stored 2
        // is kept.
        if (appInfoModel.getResult().size() - 1 < sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition())
            index = 0;

        String url = appInfoModel.getResult().get(index).getUrl();
        AppInfoModel.UrlModels urlModels = appInfoModel.getResult().get(index);
        // A URL that contains "username", or a type of "xc", goes through goToLogin. Everything
        // else is reloaded as M3U. The M3U flag is stored before the call, so later screens can
        // read which kind was loaded.
        if (url.contains("username") || urlModels.getPlaylist_type().equals("xc")) {

            sharedPreferenceHelper.setSharedPreferenceISM3U(false);
            goToLogin(url, urlModels);

        } else {

            sharedPreferenceHelper.setSharedPreferenceISM3U(true);
            reloadM3UData(appInfoModel.getResult().get(index).getUrl());

        }
    }

    /**
     * Receives a success flag. Success opens HomeActivity under code 1000. Failure shows a toast
     * and returns to the grid built from the stored model.
     */
    @Override
    protected void doNextTask(boolean is_success) {

        if (is_success) {

            Log.e("success", "success");
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("is_url_bad", false);
            startActivityForResult(intent, 1000);

        } else {

            runOnUiThread(() -> {
                Toasty.error(MainActivity.this, R.string.pls_check_your_url, Toasty.LENGTH_SHORT).show();
                showGridLayout(appInfoModel);
            });

        }

    }

    /**
     * Binds the views once after setContentView. It must run before any method that touches these
     * fields.
     */
    private void initView() {

        layNecessary = findViewById(R.id.layNecessary);

        txt_right_first = findViewById(R.id.txt_right_first);
        txt_right_second = findViewById(R.id.txt_right_second);
        txt_right_third = findViewById(R.id.txt_right_third);
        txt_right_fourth = findViewById(R.id.txt_right_fourth);

        str_mac = findViewById(R.id.str_mac);
        txt_mac_address = findViewById(R.id.txt_mac_address);
        str_device_key = findViewById(R.id.str_device_key);
        txt_device_key = findViewById(R.id.txt_device_key);
        notiTitle = findViewById(R.id.notiTitle);
        notiContent = findViewById(R.id.notiContent);

        playlist_grid = findViewById(R.id.playlist_grid);

        splash_gif = findViewById(R.id.splash_gif);

        layNecessary.setVisibility(View.GONE);

        if (!Utils.checkIsTelevision(this)) {
            // Phones get a 2-column grid. TVs keep the column count from the layout.
            playlist_grid.setNumColumns(2);
        }

    }

    /**
     * Touches views, so callers must be on the UI thread. The notification object in the model
     * must not be null.
     */
    @SuppressLint("SetTextI18n")
    private void showGridLayout(AppInfoModel appInfoModel) {

        layNecessary.setVisibility(View.VISIBLE);
        splash_gif.setVisibility(View.GONE);

        txt_device_key.setText("Key: " + appInfoModel.getDevice_key());
        notiTitle.setText(appInfoModel.getNotification().getTitle());
        notiContent.setText(appInfoModel.getNotification().getContent());
        // Applies the background for the stored theme position, which getInitResponse has already
        // reset to 0 when out of range.
        appInfoModel.setupBackgroundActivity(MainActivity.this, sharedPreferenceHelper.getSharedPreferenceThemePosition());

        List<AppInfoModel.UrlModels> urlArrayList = appInfoModel.getResult();
        int index = sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition();
        // Uses the same fallback to index 0 as getDataLoading, so the highlighted item matches the
        // one that would be loaded.
        if (appInfoModel.getResult().size() - 1 < sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition())
            index = 0;

        adapter = new PlaylistAdapter(MainActivity.this, index, urlArrayList);
        playlist_grid.setAdapter(adapter);
        playlist_grid.requestFocus();
        playlist_grid.setSelection(index);
        // A click remembers the chosen position before loading it, so the next launch starts from
        // that playlist.
        playlist_grid.setOnItemClickListener((parent, view, position, id) -> {

            sharedPreferenceHelper.setSharedPreferenceLastPlaylistPosition(position);
            getDataLoading(appInfoModel);

        });

    }

    /**
     * When a dialog with this tag already exists, the method returns without showing a second one.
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

        NoRegisterDlgFragment exportFragment = NoRegisterDlgFragment.newInstance(is_no_register);
        // OK resets the remembered playlist to the first entry and tries to load it. An empty
        // playlist list leads to the grid instead.
        exportFragment.setOnOkClickListener(() -> {
            exportFragment.dismiss();

            sharedPreferenceHelper.setSharedPreferenceLastPlaylistPosition(0);
            getDataLoading(appInfoModel);
        });
        exportFragment.show(fm, "fragment_no_register");
    }

    /**
     * Downloads the APK at url[0]. doInBackground returns null on success or cancellation, or the
     * exception text on failure, and onPostExecute installs only on null with a matching signer.
     */
    @SuppressLint("StaticFieldLeak")
    class versionUpdate extends AsyncTask<String, Integer, String> {

        ProgressDialog mProgressDialog;
        File file;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Non-cancelable and indeterminate until the first progress value arrives.
            mProgressDialog = new ProgressDialog(MainActivity.this);
            mProgressDialog.setMessage(getResources().getString(R.string.request_download));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... url) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL download_url = new URL(url[0]);
                connection = (HttpURLConnection) download_url.openConnection();

                // Connecting may wait up to 60 seconds (60 * 1000 ms) before it throws.
                connection.setConnectTimeout(60 * 1000);

                connection.connect();

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();
                // download the file
                input = connection.getInputStream();


                String path = Environment.getExternalStorageDirectory() + "/";
                String fileName = "tv.de.ibrahim.apk";
                String destination = path + fileName;
                String path_pic = "file://" + destination;
                final Uri imagePath = Uri.parse(path_pic);

                // From API 29 the file goes to the app-specific external files directory. Below
                // that, it goes to the root of external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    file = new File(XtreamPlayerAPP.getInstance().getExternalFilesDir(null), "tv.de.ibrahim.apk");
                } else {
                    file = new File(destination);
                }
                // Any earlier download is deleted, and the stream is opened with append set to
                // false, so the file holds only this download.
                if (file.exists()) {
                    file.delete();
                }
                output = new FileOutputStream(file, false);

                byte[] data = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    // total is a long, so total * 100 does not overflow on large files. Example:
                    // 500,000 of 2,000,000 bytes gives 50,000,000 / 2,000,000 = 25 percent.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return e.toString();
            } finally {
                // Runs on success, failure and cancellation. Close errors are ignored so that the
                // connection is still disconnected.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        /**
         * Called on the UI thread after doInBackground finishes.
         */
        @Override
        protected void onPostExecute(String result) {
            mProgressDialog.dismiss();
            // A non-null result means the download threw. In that case the signer check is skipped
            // by short-circuit evaluation and the update fails.
            if (result != null || !hasSameSigner(file))
                Toasty.error(getApplicationContext(), "Update Failed", Toasty.LENGTH_LONG).show();
            else startInstall(file);
        }

    }

    /**
     * Returns true only when the downloaded archive is readable, has the same package name as this
     * app, and has signatures equal to the installed ones. Arrays.equals compares them element by
     * element in order, and any exception yields false.
     */
    @SuppressWarnings("deprecation")
    private boolean hasSameSigner(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName))
                return false;
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK starts the installer in its own task. The MIME type marks the data as
     * an APK.
     */
    private void startInstall(File fileName){
        Intent promptInstall = new Intent(Intent.ACTION_VIEW);
        // From API 24 the file is shared through a FileProvider whose authority is the
        // application id plus ".provider", with read permission granted to the installer. Below
        // API 24 a file URI is used directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            promptInstall.setDataAndType(FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".provider", fileName), "application/vnd.android.package-archive");
            promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            promptInstall.setDataAndType(Uri.fromFile(fileName), "application/vnd.android.package-archive");
            promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(promptInstall);
    }
}
