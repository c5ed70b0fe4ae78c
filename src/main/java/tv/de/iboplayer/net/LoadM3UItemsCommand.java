package tv.de.iboplayer.net;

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

import tv.de.iboplayer.apps.XtreamPlayerAPP;
import tv.de.ibrahim.utils.Utils;

public class LoadM3UItemsCommand extends BaseCommand {


    public LoadM3UItemsCommand(String urlServer, ArrayList<NameValuePair> params) {
        super(urlServer, params);

    }


    /**
     * Overwrites the file rather than appending. Write errors are rethrown after logging.
     */
    private void saveToM3UFile(String playlist, File   file) throws IOException {

        BufferedWriter bwr = null;
        try {
            //create file if not exist


            if (!file.exists()) {
                file.createNewFile();

            }
            //write to file
            FileWriter fw = new FileWriter(file );

            //Construct the BufferedWriter object
            bwr = new BufferedWriter(fw);

            //Start writing to the output stream
            bwr.write(playlist);

           System.out.println("File written Successfully");

        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            //Close the BufferedWriter
            try {
                if (bwr != null) {
                    bwr.close();
                }
            } catch (Exception ex) {
                System.out.println("Error in closing the BufferedWriter" + ex);
                // A failure while closing is also rethrown to the caller.
                throw ex;
            }

        }
    }
    /**
     * Returns playlist items, using a cached file named after the server's domain. The cache is
     * refreshed at most once per calendar day, and when another playlist was fetched last.
     */
    public List<M3UItem> execute() throws IOException {
        String items = "";
        // The day string is compared with the stored date. A change of local date, e.g.
        // "2024-01-01" to "2024-01-02", triggers a download.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");

        File dir = new File(Utils.getDefaultAssetsPath(XtreamPlayerAPP.getInstance()).getPath());
        if (!dir.exists()) {
            dir.mkdir();
        }
        File file ;
        // From Android Q the file lives in the app's external files directory. Otherwise it goes
        // in the assets path directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            file = new File(XtreamPlayerAPP.getInstance().getExternalFilesDir(null), Utils.getM3uDomain(urlServer) + ".m3u");
        }else {
            file = new File(dir.getPath() + "/" + Utils.getM3uDomain(urlServer) + ".m3u");
        }
        Log.e("m3u","" +file.getPath());
        // Re-download the playlist when there is no cached file or it was not this playlist that
        // was fetched today
        if (!file.exists() ||!(urlServer + " " + dateformat.format(new Date())).equals(XtreamPlayerAPP.instance.getM3uDate())){
            if(file.exists()){
                file.delete();
            }
            // If the download throws, the failure reaches the caller before anything is saved, so
            // the next call tries again.
            try {
                items = XtreamPlayerAPP.instance.getApiClient().m3UPlaylist(urlServer);
            } catch (Exception e) {
                throw new IOException(e);
            }
            // The date is saved before the file is written, so a failed write still counts as
            // today's fetch.
            XtreamPlayerAPP.instance.setM3uDate(urlServer + " " + dateformat.format(new Date()));


            saveToM3UFile(items,file);
        }


        M3UToolSet m3UToolSet = M3UToolSet.load(file.getPath());


        return m3UToolSet.getItems();
    }
}
