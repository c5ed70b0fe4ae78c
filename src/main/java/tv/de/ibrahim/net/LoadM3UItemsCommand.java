package tv.de.ibrahim.net;

import android.os.Build;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import m3u.iptv.parser.M3UItem;
import m3u.iptv.parser.M3UToolSet;

import org.apache.http.NameValuePair;

import tv.de.ibrahim.apps.XtreamPlayerAPP;
import tv.de.ibrahim.utils.Utils;

public class LoadM3UItemsCommand extends BaseCommand {
    public LoadM3UItemsCommand(String urlServer, ArrayList<NameValuePair> params) {
        super(urlServer, params);
    }

    /**
     * Overwrites m3uFile with playlist and closes the writer in every case. A failure to write or
     * close reaches the caller.
     */
    private void saveToM3UFile(String playlist, File m3uFile) throws IOException {
        BufferedWriter writer = null;
        try {
            if (!m3uFile.exists()) {
                m3uFile.createNewFile();
            }
            writer = new BufferedWriter(new FileWriter(m3uFile));
            writer.write(playlist);
            System.out.println("File written Successfully");
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception e) {
                System.out.println("Error in closing the BufferedWriter" + e);
                throw e;
            }
        }
    }

    @Override
    public List<M3UItem> execute() throws IOException {
        // Force redownload m3u file when date changes
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        File dir = new File(Utils.getDefaultAssetsPath(XtreamPlayerAPP.getInstance()).getPath());
        if (!dir.exists()) {
            dir.mkdir();
        }
        File file;
        if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)) {
            // From Android Q on, the file goes in the app's external files dir, and dir is left
            // unused.
            file = new File(XtreamPlayerAPP.getInstance().getExternalFilesDir(null), Utils.getM3uDomain(urlServer) + ".m3u");
        } else {
            file = new File(dir.getPath() + "/" + Utils.getM3uDomain(urlServer) + ".m3u");
        }
        String response = "";
        Log.e("m3u", "" + file.getPath());
        // The file is downloaded again when it's missing or the stored playlist and date aren't
        // this playlist and today, so it refreshes at most once a day and on a playlist change.
        if (!file.exists() || !(urlServer + " " + sdf.format(new Date())).equals(XtreamPlayerAPP.instance.getM3uDate())) {
            if (file.exists()) {
                file.delete();
            }
            try {
                // A failed download reaches the caller before anything is saved, so the next load
                // tries again.
                response = XtreamPlayerAPP.instance.getApiClient().m3UPlaylist(urlServer);
            } catch (Exception e) {
                throw new IOException(e);
            }
            // The date is stored before writing, so a failed write still marks today as done.
            XtreamPlayerAPP.instance.setM3uDate(urlServer + " " + sdf.format(new Date()));
            saveToM3UFile(response, file);
        }
        // Always parses from disk, whether the file is cached or freshly written.
        return M3UToolSet.load(file.getPath()).getItems();
    }
}
