/*
 * Downloads one URL into a named file in a directory on its own thread and reports the outcome to
 * every registered listener. run opens the connection with five-minute timeouts and reads the
 * declared length. It refuses the download when that length exceeds the directory's free space.
 * Otherwise it replaces any existing file and copies the body in chunks of up to 5120 bytes.
 * Listeners get onProgress for each chunk and then onComplete, or onError on a space shortfall or
 * any exception, with every callback running on this download thread.
 */
package app.download;

import util.LogHelper;

import android.os.Looper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public final class AudioDownloadTask extends Thread {
    public interface AudioDownloadListener {
        void onError(String reason);

        void onProgress(int bytesWritten);

        void onComplete();
    }

    public File directory = null;
    public String url = null;
    public String fileName = null;
    /**
     * Set from the response in run: -1 until then, and -1 again when the server reports no length.
     */
    public int contentLength = -1;
    /**
     * Raw set meant to hold AudioDownloadListener objects. Each loop walks a snapshot, so a
     * listener may add or remove listeners inside a callback without disturbing the current loop.
     */
    public final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();

    public void run() {
        Log.i("AudioDownloadTask", LogHelper.builder("run ").append(this.url).toString());
        // Attaches a Looper to this worker thread; Looper.prepare throws if the thread already has
        // one, so run must execute only once per thread.
        Looper.prepare();
        BufferedInputStream bufferedInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            URLConnection openConnection = new URL(this.url).openConnection();
            openConnection.setReadTimeout(300000);
            openConnection.setConnectTimeout(300000);
            openConnection.connect();
            InputStream inputStream = openConnection.getInputStream();
            // Wrapped at once, so the finally block closes the stream on every way out.
            bufferedInputStream = new BufferedInputStream(inputStream, 5120);
            this.contentLength = openConnection.getContentLength();
            Log.i("AudioDownloadTask", "size " + this.url + " is " + this.contentLength);
            // Skipped when the length is unknown (-1) or zero. Example: 8,000,000 bytes declared
            // with 5,000,000 free fails. The early return still runs the finally block but skips
            // the closing log line.
            if (this.contentLength > 0 && this.directory.getFreeSpace() < this.contentLength) {
                // Not enough free space: report it and stop without downloading
                Iterator spaceIterator = this.listeners.iterator();
                while (spaceIterator.hasNext()) {
                    ((AudioDownloadListener) spaceIterator.next()).onError("insufficient space");
                }
                return;
            }
            File file = new File(this.directory, this.fileName);
            // Any earlier file of the same name is removed, so each download starts from an empty
            // file.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[5120];
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
                // onProgress receives this chunk's byte count, not a running total, so a listener
                // that wants the total must add the values up.
                Iterator progressIterator = this.listeners.iterator();
                while (progressIterator.hasNext()) {
                    ((AudioDownloadListener) progressIterator.next()).onProgress(read);
                }
            }
            Iterator completeIterator = this.listeners.iterator();
            while (completeIterator.hasNext()) {
                ((AudioDownloadListener) completeIterator.next()).onComplete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // getMessage may be null, and that null is passed to onError as it is.
            String message = ex.getMessage();
            Iterator errorIterator = this.listeners.iterator();
            while (errorIterator.hasNext()) {
                ((AudioDownloadListener) errorIterator.next()).onError(message);
            }
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (IOException ignored) {
            }
        }
        LogHelper.appendAndLog(LogHelper.builder("run completed "), this.url, "AudioDownloadTask");
    }

    public AudioDownloadTask(File directory, String url, String fileName) {
        this.directory = directory;
        this.url = url;
        this.fileName = fileName;
    }
}
