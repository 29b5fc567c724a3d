/*
 * Checks, before any download, that the files at a list of URLs together fit within a size limit.
 * run requests each URL in order with 30-second timeouts, keeps only the reported content length
 * and adds it to totalLength. The first URL that fails or reports no positive length stops the run
 * with onFailure("bad fileSize"). Otherwise listeners get onSuccess when the total is within
 * maxSize, or onFailure with a fixed out-of-space reason string.
 */
package app.download;

import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ContentLengthTask extends Thread {
    public interface ContentLengthListener {
        void onSuccess();

        void onFailure(String reason);
    }

    public String[] urlPaths = null;
    public long totalLength = -1;
    public long maxSize = -1;
    public final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();

    public ContentLengthTask(long maxSize, String[] urlPaths) {
        this.maxSize = maxSize;
        this.urlPaths = urlPaths;
    }

    public void run() {
        // Looper.prepare throws if this thread already has a Looper, so run must execute once per
        // thread.
        Looper.prepare();
        String[] paths = this.urlPaths;
        // A null or empty list only logs, and no listener is called.
        if (paths == null || paths.length == 0) {
            Log.e("ContentLengthTask", "run, no urlPaths");
            return;
        }
        Log.i("ContentLengthTask", "run");
        this.totalLength = 0;
        int length = paths.length;
        int index = 0;
        // index advances only after a good size, and every bad size returns, so the loop always
        // ends.
        while (index < length) {
            String urlPath = paths[index];
            int fileSize = -1;
            try {
                URLConnection openConnection = new URL(urlPath).openConnection();
                openConnection.setReadTimeout(30000);
                openConnection.setConnectTimeout(30000);
                openConnection.connect();
                InputStream inputStream = openConnection.getInputStream();
                fileSize = openConnection.getContentLength();
                inputStream.close();
            } catch (Exception e) {
                fileSize = -1;
            }

            if (fileSize > 0) {
                this.totalLength += (long) fileSize;
                index++;
            } else {
                Log.e("ContentLengthTask", "run, bad fileSize for urlPath " + urlPath);
                Iterator it = this.listeners.iterator();
                while (it.hasNext()) {
                    ((ContentLengthListener) it.next()).onFailure("bad fileSize");
                }
                return;
            }
        }
        long total = this.totalLength;
        // Example: maxSize 1000 with sizes 400 and 500 gives 900 and onSuccess; sizes 400 and 700
        // give 1100 and onFailure.
        if (total > 0 && total > this.maxSize) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((ContentLengthListener) it.next()).onFailure("com.vallazo.android.katapy.action.DOWNLOAD_OUT_OF_SPACE");
            }
        } else {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((ContentLengthListener) it.next()).onSuccess();
            }
        }
    }
}
